/*
 * A read-only holder for the token reply; a JSON parser sets its fields directly.
 */
package com.velvatro.tempusmall.wxapi;

/**
 * 微信 sns/oauth2/access_token 的应答（字段名即其 JSON 键）
 */
public class WXAccessToken {

	private String access_token;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}
}

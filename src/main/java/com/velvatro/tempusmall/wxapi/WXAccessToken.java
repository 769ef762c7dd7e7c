package com.velvatro.tempusmall.wxapi;

import com.zennolio.tool.model.BaseInfo;

/**
 * 微信 oauth2/access_token 的应答（字段名即其 JSON 键）
 */
public class WXAccessToken extends BaseInfo {
	private static final long serialVersionUID = 4273810912370938741L;

	private String access_token;
	private String openid;

	@Override
	public void clear() {
		access_token = null;
		openid = null;
	}

	@Override
	public boolean isEmpty() {
		return access_token == null;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}
}

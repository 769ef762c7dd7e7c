/*
 * A read-only holder for a JSON user-info reply. Its private fields have no setters, so whatever
 * parses the JSON writes the fields directly.
 */
package com.velvatro.tempusmall.wxapi;

/**
 * 微信 sns/userinfo 的应答（字段名即其 JSON 键）
 */
public class BindOauthUserinfo {

	private String openid;
	private String nickname;
	/** 1 男，2 女，0 未知 */
	private int sex;
	private String province;
	private String city;
	private String headimgurl;

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}

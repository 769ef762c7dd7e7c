package com.velvatro.tempusmall.wxapi;

import com.zennolio.tool.model.BaseInfo;

/**
 * 微信 sns/userinfo 的应答（字段名即其 JSON 键）
 */
public class BindOauthUserinfo extends BaseInfo {
	private static final long serialVersionUID = 1826305576491320683L;

	private String openid;
	private String nickname;
	private int sex;
	private String province;
	private String city;
	private String headimgurl;

	@Override
	public void clear() {
		openid = null;
		nickname = null;
		sex = 0;
		province = null;
		city = null;
		headimgurl = null;
	}

	@Override
	public boolean isEmpty() {
		return openid == null;
	}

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

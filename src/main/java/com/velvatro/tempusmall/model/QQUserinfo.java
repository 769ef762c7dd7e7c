/*
 * Holds the nickname, gender, province, city and figureurl_qq_2 values as strings, with getters
 * only. isEmpty depends on nickname alone. clear nulls every field, so the object reads as empty
 * afterwards.
 */
package com.velvatro.tempusmall.model;

import com.zennolio.tool.model.BaseInfo;

/**
 * QQ 用户资料（get_user_info 的应答，字段名即其 JSON 键）
 */
public class QQUserinfo extends BaseInfo {
	private static final long serialVersionUID = 6021350727180455338L;

	private String nickname;
	private String gender;
	private String province;
	private String city;
	private String figureurl_qq_2;

	@Override
	public void clear() {
		nickname = null;
		gender = null;
		province = null;
		city = null;
		figureurl_qq_2 = null;
	}

	@Override
	public boolean isEmpty() {
		return nickname == null;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGender() {
		return gender;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getFigureurl_qq_2() {
		return figureurl_qq_2;
	}
}

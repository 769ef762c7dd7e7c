/*
 * A member profile in which every field, balance and consumption included, is held as a string.
 * There are no setters. isEmpty treats a null Username as no profile, and clear nulls all fields,
 * which leaves the object empty.
 */
package com.velvatro.tempusmall.model;

import com.zennolio.tool.model.BaseInfo;

/**
 * 会员资料（Member/Get）
 */
public class MeberInfo extends BaseInfo {
	private static final long serialVersionUID = -1780562417924630195L;

	private String Avatar;
	private String Username;
	private String Name;
	private String Mobile;
	private String QQ;
	private String Email;
	/** 余额 */
	private String Balance;
	/** 总消费 */
	private String Consumption;

	@Override
	public void clear() {
		Avatar = null;
		Username = null;
		Name = null;
		Mobile = null;
		QQ = null;
		Email = null;
		Balance = null;
		Consumption = null;
	}

	@Override
	public boolean isEmpty() {
		return Username == null;
	}

	public String getAvatar() {
		return Avatar;
	}

	public String getUsername() {
		return Username;
	}

	public String getName() {
		return Name;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getQQ() {
		return QQ;
	}

	public String getEmail() {
		return Email;
	}

	public String getBalance() {
		return Balance;
	}

	public String getConsumption() {
		return Consumption;
	}
}

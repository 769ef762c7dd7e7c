/*
 * Holds a user's sign-in ticket and profile values, all as strings, along with KEY_USER as a
 * shared key constant. updateInfo copies the profile part of one instance onto another and leaves
 * the sign-in fields alone. The BaseInfo hooks report the object as never empty and do nothing on
 * clear.
 */
package com.velvatro.tempusmall.model;

import com.zennolio.tool.model.BaseInfo;

public class UserInfo extends BaseInfo {
	private static final long serialVersionUID = 1337683258242542824L;

	/**
	 * Any code that stores or reads a user under this key has to use this exact string, so
	 * referring to the constant keeps the two sides matching.
	 */
	public static final String KEY_USER = "com.velvatro.tempusmall.KEY_USRE";

	/** 签名验证票据 */
	private String AuthenTicket;

	/** 签名验证用户 */
	private String AuthenUserId;

	/** 显示用户名 */
	private String DisplayName;

	/** 时间戳 */
	private String Timestamp;

	/** 头像 */
	private String Avatar;

	/** 手机 */
	private String Mobile;

	/** 邮箱 */
	private String Email;

	/** 名称 */
	private String Name;

	/** QQ */
	private String QQ;

	/** 用户名 */
	private String Username;

	/** 余额 */
	private String Balance;

	/** 总消费 */
	private String Consumption;

	public String getAuthenTicket() {
		return AuthenTicket;
	}

	public void setAuthenTicket(String authenTicket) {
		AuthenTicket = authenTicket;
	}

	public String getAuthenUserId() {
		return AuthenUserId;
	}

	public void setAuthenUserId(String authenUserId) {
		AuthenUserId = authenUserId;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}

	public String getTimestamp() {
		return Timestamp;
	}

	public void setTimestamp(String timestamp) {
		Timestamp = timestamp;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String qQ) {
		QQ = qQ;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public String getBalance() {
		return Balance;
	}

	public void setBalance(String balance) {
		Balance = balance;
	}

	public String getConsumption() {
		return Consumption;
	}

	public void setConsumption(String consumption) {
		Consumption = consumption;
	}

	/**
	 * 更新用户的头像，电话，邮箱，名称，QQ，用户名，余额，总消费
	 * 
	 * @param source
	 *            要更新的用户信息
	 * @param target
	 *            提供新值的用户信息
	 */
	public void updateInfo(UserInfo source, UserInfo target) {
		// The object this is called on plays no part. Eight fields are copied one by one, and null
		// values are copied too, so a null in target clears the matching field in source.
		// AuthenTicket, AuthenUserId, DisplayName and Timestamp are not touched.
		source.setAvatar(target.getAvatar());
		source.setMobile(target.getMobile());
		source.setEmail(target.getEmail());
		source.setName(target.getName());
		source.setQQ(target.getQQ());
		source.setUsername(target.getUsername());
		source.setBalance(target.getBalance());
		source.setConsumption(target.getConsumption());
	}

	/**
	 * Always returns false, and clear is empty, so the user object never reports itself as blank.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void clear() {
		
	}
}

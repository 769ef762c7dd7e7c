/*
 * Holds merchant details that TftPay.getMerChant flattens into a key=value string, together with
 * the key names it writes and several code constants. Each field has a plain getter and setter
 * with no checks. Each KEY_ constant gives the key used for the field of the same name.
 */
package com.velvatro.tempusmall.tftpay;

import com.zennolio.tool.model.BaseInfo;

public class MerChantInfo extends BaseInfo {
	//*************     Debug      ******************************
    public static final String KEY_MERCHANTTEST = "merChantTest";

    //*************     银联BANK      ******************************
    public static final String ABC = "ABC";
    /**
     * These are bank code strings, and each value is identical to its constant's name.
     */
    public static final String BOC = "BOC";
    public static final String BOCM = "BOCM";
    public static final String CCB = "CCB";
    public static final String CEB = "CEB";
    public static final String CIB = "CIB";
    public static final String CMB = "CMB";
    public static final String CMBC = "CMBC";
    public static final String CNCB = "CNCB";
    public static final String GDB = "GDB";
    public static final String HXB = "HXB";
    public static final String ICBC = "ICBC";
    public static final String PSBC = "PSBC";
    public static final String SDB = "SDB";
    public static final String SPDB = "SPDB";
    /**
     * These are card payment codes written in hex, with the values 1, 2, 3, 4 and 8.
     */
    public static int CREDIT_CARD_PAY = 0x001;
    public static int DEBIT_CARD_PAY = 0x002;
    public static int BUSINESS_CARD_pay = 0x003;
    public static int TENGFUTONG_PAY = 0x004;
    public static int CREDIT_NEW_CARD_PAY = 0x008;

    //*************     交易类型      ******************************
    /**
     * 正常交易
     */
    public static final int NORMAL_PAY = 1;
    /**
     * 扣款
     */
    public static final int PAYMENT = 2;
    /**
     * 充值
     */
    public static final int RECHARGE = 3;
    /**
     * 提现
     */
    public static final int WITHDRAWALS = 4;
    /**
     * getMerChant writes each key, then '=' and the field of the same name. The order is test
     * flag, pay type, name, certificate number, bank card number, card type, merChantCardEnName,
     * business type and user info. Renaming a key changes that output.
     */
    public static final String KEY_MERCHANTNAME = "merChantName";
    public static final String KEY_MERCHANTBANKCARDNUMBER = "merChantBankCardNumber";
    public static final String KEY_MERCHANTBUSTYPE = "merChantBusType";
    public static final String KEY_MERCHANTCERTINUMBER = "merChantCertiNumber";
    public static final String KEY_MERCHANTCARDTYPE = "merChantCardType";
    public static final String KEY_MERCHANTCARDENNAME = "merChantCardEnName";
	public static final String KEY_MERCHANTPAYTYPE = "merChantPaytype";
    public static final String KEY_MERCHANTUSERINFO = "merChantUserInfo";


	/**
	 * This is a fixed serialization id. Java serialization compares it with the id in stored data,
	 * so changing it makes instances serialized earlier fail to load.
	 */
	private static final long serialVersionUID = 430940342507356655L;

	/**
	 * 测试还是正式
	 */
	private int merChantTest;

	/**
	 * Holds the transaction type code. NORMAL_PAY to WITHDRAWALS define the values 1 to 4, but the
	 * setter accepts any int and getMerChant writes it as a plain number.
	 */
	private int merChantPaytype;

	/**
	 * 商家名称
	 */
	private String merChantName;


	/**
	 * 商家证件号码
	 */
	private String merChantCertiNumber;

	/**
	 * 商家银行卡号
	 */
	private String merChantBankCardNumber;

	/**
	 * 商家证件类型
	 */
	private String merChantCardType;

	/**
	 * getMerChant writes this right after the card type, under KEY_MERCHANTCARDENNAME.
	 */
	private String merChantCardEnName;

	/**
	 * 商家企业类型
	 */
	private String merChantBusType;
	/**
	 * 商家登录后用户信息
	 */
	private String merChantUserInfo;

	/**
	 * Until they are set, the int fields read 0 and the String fields read null, which getMerChant
	 * appends as the text null.
	 */
	public int getMerChantTest() {
		return merChantTest;
	}

	public void setMerChantTest(int merChantTest) {
		this.merChantTest = merChantTest;
	}

	public int getMerChantPaytype() {
		return merChantPaytype;
	}

	public void setMerChantPaytype(int merChantPaytype) {
		this.merChantPaytype = merChantPaytype;
	}

	public String getMerChantName() {
		return merChantName;
	}

	public void setMerChantName(String merChantName) {
		this.merChantName = merChantName;
	}

	public String getMerChantCertiNumber() {
		return merChantCertiNumber;
	}

	public void setMerChantCertiNumber(String merChantCertiNumber) {
		this.merChantCertiNumber = merChantCertiNumber;
	}

	public String getMerChantBankCardNumber() {
		return merChantBankCardNumber;
	}

	public void setMerChantBankCardNumber(String merChantBankCardNumber) {
		this.merChantBankCardNumber = merChantBankCardNumber;
	}

	public String getMerChantCardType() {
		return merChantCardType;
	}

	public void setMerChantCardType(String merChantCardType) {
		this.merChantCardType = merChantCardType;
	}

	public String getMerChantCardEnName() {
		return merChantCardEnName;
	}

	public void setMerChantCardEnName(String merChantCardEnName) {
		this.merChantCardEnName = merChantCardEnName;
	}

	public String getMerChantBusType() {
		return merChantBusType;
	}

	public void setMerChantBusType(String merChantBusType) {
		this.merChantBusType = merChantBusType;
	}

	public String getMerChantUserInfo() {
		return merChantUserInfo;
	}

	public void setMerChantUserInfo(String merChantUserInfo) {
		this.merChantUserInfo = merChantUserInfo;
	}

	@Override
	public void clear() {
		
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
}

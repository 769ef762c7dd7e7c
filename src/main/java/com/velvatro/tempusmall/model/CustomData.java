/*
 * Holds the response code and message. clear sets code back to 0, the success value, and isEmpty
 * always answers false.
 */
package com.velvatro.tempusmall.model;

import com.zennolio.tool.model.BaseInfo;

/**
 * 接口应答的外层 {"code","msg","data"}；子类各自声明 data
 */
public class CustomData extends BaseInfo {
	private static final long serialVersionUID = -4017535219547830184L;

	/** 0 为成功 */
	private int code;

	private String msg;

	public int getCode() {
		return code;
	}

	@Override
	public void clear() {
		code = 0;
		msg = null;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
}

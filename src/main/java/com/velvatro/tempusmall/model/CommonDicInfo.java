/*
 * Holds a list of CommonItem entries under a single data field, with a plain getter and setter.
 */
package com.velvatro.tempusmall.model;

import java.util.List;

public class CommonDicInfo extends CustomData {
	private static final long	serialVersionUID	= -8954171380976549966L;

	private List<CommonItem>	data;

	public List<CommonItem> getData() {
		return data;
	}

	public void setData(List<CommonItem> data) {
		this.data = data;
	}
}

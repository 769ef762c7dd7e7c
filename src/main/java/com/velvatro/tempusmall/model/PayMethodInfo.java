/*
 * Holds a payment-method listing as a nested Data object with a total count and a list of
 * PayMethodSubInfo entries.
 */
package com.velvatro.tempusmall.model;

import java.util.List;

/**
 * 支付方式列表实体
 */
public class PayMethodInfo extends CustomData {

	private static final long	serialVersionUID	= -8954171380976549966L;

	private Data				data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so each Data instance is tied to an enclosing PayMethodInfo; the
	 * data field stays null until setData is called.
	 */
	public class Data {
		private int							TotalNumOfRecords;

		private List<PayMethodSubInfo>	Results;

		public int getTotalNumOfRecords() {
			return TotalNumOfRecords;
		}

		public void setTotalNumOfRecords(int totalNumOfRecords) {
			TotalNumOfRecords = totalNumOfRecords;
		}

		public List<PayMethodSubInfo> getResults() {
			return Results;
		}

		public void setResults(List<PayMethodSubInfo> results) {
			Results = results;
		}
	}
}

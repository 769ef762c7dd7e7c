/*
 * Holds a points and balance summary together with one page of transaction records, each record
 * being a PointsAndChargeItem. The outer object carries the totals and the record list, and each
 * item carries one trade's amounts, type code, points change and remark. PointsAndChargeItem is a
 * non-static inner class, so an item can only be created through an enclosing instance, as in
 * info.new PointsAndChargeItem().
 */
package com.velvatro.tempusmall.model;

import com.zennolio.tool.model.BaseInfo;

import java.util.List;

public class PointsAndChargeInfo extends CustomData {

	private static final long serialVersionUID = 1L;
	/**
	 * One transaction row. Most string fields start as "", but InpourId and RechargeWay have no
	 * initializer and stay null until set. Money amounts are floats.
	 */
	public class PointsAndChargeItem extends BaseInfo {
		/** 积分类型：优惠券 */
		public static final int JIFEN_YOUHUIQUAN = 0;

		/** 积分类型：礼品 */
		public static final int JIFEN_LIPIN = 1;

		/** 积分类型：奖励 */
		public static final int JIFEN_JILI = 2;

		/** 积分类型：退款 */
		public static final int JIFEN_TUIKUAN = 3;

		/**
		 * Trade type codes stored in TradeType run from 0 (NOTSET) to 7. Their declaration order
		 * differs from their values, for example CONSUME is 3 and BACKGROUNDADDMONEY is 2. The
		 * JIFEN constants above reuse the values 0 to 3, so a bare int does not tell which set it
		 * comes from. setTradeType accepts any int without a range check.
		 */
		public static final int SELFHELPINPOUR = 1; // 充值
		public static final int CONSUME = 3;	
		public static final int BACKGROUNDADDMONEY = 2;	
		public static final int DRAWREQUEST = 4;
		public static final int REFUNDORDER = 5; // 退单
		public static final int REFERRALDEDUCT = 6;
		public static final int RETURNORDER = 7;	 
		public static final int NOTSET = 0;
		private static final long serialVersionUID = -8264044957643513516L;

		/** 收入 */
		private float Income;

		/** 充值ID */
		private String InpourId;

		/** 支出 */
		private float Expenses;

		/** 充值方法名称 */
		private String RechargeWay;

		/** 余额流水号 */
		private String JournalNumber = "";

		/** 单号 */
		private String OrderId = "";

		/** 交易日期 */
		private String TradeDate = "";

		/** 交易类型 */
		private int TradeType;

		/** 积分 */
		private int Points;

		/** 扣减积分 */
		private int Reduced;

		/** 赠送积分 */
		private int Increased;;

		/** 详细说明 */
		private String Remark = "";

		/** 余额 */
		private float Balance;

		public float getIncome() {
			return Income;
		}

		public void setIncome(float income) {
			Income = income;
		}

		public float getBalance() {
			return Balance;
		}

		public void setBalance(float balance) {
			Balance = balance;
		}

		public String getInpourId() {
			return InpourId;
		}

		public void setInpourId(String inpourId) {
			InpourId = inpourId;
		}

		public float getExpenses() {
			return Expenses;
		}

		public void setExpenses(float expenses) {
			Expenses = expenses;
		}

		public String getRechargeWay() {
			return RechargeWay;
		}

		public void setRechargeWay(String rechargeWay) {
			RechargeWay = rechargeWay;
		}

		public String getJournalNumber() {
			return JournalNumber;
		}

		public void setJournalNumber(String journalNumber) {
			JournalNumber = journalNumber;
		}

		public String getOrderId() {
			return OrderId;
		}

		public void setOrderId(String orderId) {
			OrderId = orderId;
		}

		public String getTradeDate() {
			return TradeDate;
		}

		public void setTradeDate(String tradeDate) {
			TradeDate = tradeDate;
		}

		public int getTradeType() {
			return TradeType;
		}

		public void setTradeType(int tradeType) {
			TradeType = tradeType;
		}

		public int getPoints() {
			return Points;
		}

		public void setPoints(int points) {
			Points = points;
		}

		public int getReduced() {
			return Reduced;
		}

		public void setReduced(int reduced) {
			Reduced = reduced;
		}

		public int getIncreased() {
			return Increased;
		}

		public void setIncreased(int increased) {
			Increased = increased;
		}

		public String getRemark() {
			return Remark;
		}

		public void setRemark(String remark) {
			Remark = remark;
		}

		/**
		 * Always returns false and clear does nothing, so an item never reports itself as empty,
		 * whatever its fields hold.
		 */
		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void clear() {

		}
	}
	/** 余额 */
	private String Balance;
	/** 积分 */
	private int Points;

	/** 可用积分 */
	private int AvailablePoints;

	/** 交易记录总数 */
	private int TotalNumOfRecords;

	/** 交易记录列表 */
	private List<PointsAndChargeItem> Results;

	public int getPoints() {
		return Points;
	}

	public void setPoints(int points) {
		Points = points;
	}

	public int getAvailablePoints() {
		return AvailablePoints;
	}

	public void setAvailablePoints(int availablePoints) {
		AvailablePoints = availablePoints;
	}

	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

	public void setTotalNumOfRecords(int totalNumOfRecords) {
		TotalNumOfRecords = totalNumOfRecords;
	}

	/**
	 * The summary balance is kept as text, unlike the float balance on each item. It must be
	 * parsed before any arithmetic, and it is null until set.
	 */
	public String getBalance() {
		return Balance;
	}

	public void setBalance(String balance) {
		Balance = balance;
	}

	/**
	 * Returns the stored list itself, which is null until setResults is called. TotalNumOfRecords
	 * is set separately, so it can differ from the size of this list, for example a total of 42
	 * with a page of 10.
	 */
	public List<PointsAndChargeItem> getResults() {
		return Results;
	}

	public void setResults(List<PointsAndChargeItem> results) {
		Results = results;
	}
	
	
}

/*
 * A coupon list response: a total record count plus the coupons as ItemInfo objects, each with a
 * name, a threshold, a discount and start and closing times, all kept as strings.
 */
package com.velvatro.tempusmall.model;

import com.zennolio.tool.model.BaseInfo;

import java.util.List;

/**
 * 我的优惠券（Member/MyCoupons）
 */
public class DiscountCouponInfo extends BaseInfo {
	private static final long serialVersionUID = 2287906468137735043L;

	private int TotalNumOfRecords;
	private List<ItemInfo> Results;

	@Override
	public void clear() {
		TotalNumOfRecords = 0;
		Results = null;
	}

	@Override
	public boolean isEmpty() {
		// The response counts as empty when the list is missing or has no coupons, whatever the
		// total count says.
		return Results == null || Results.isEmpty();
	}

	public List<ItemInfo> getResults() {
		return Results;
	}

	/** 一张优惠券：满 Amount 减 DiscountValue */
	public static class ItemInfo extends BaseInfo {
		private static final long serialVersionUID = -3381618914962478218L;

		private String Name;
		private String Amount;
		private String DiscountValue;
		private String StartTime;
		private String ClosingTime;

		@Override
		public void clear() {
			Name = null;
			Amount = null;
			DiscountValue = null;
			StartTime = null;
			ClosingTime = null;
		}

		@Override
		public boolean isEmpty() {
			// A coupon counts as empty only when its name is null.
			return Name == null;
		}

		public String getName() {
			return Name;
		}

		public String getAmount() {
			return Amount;
		}

		public String getDiscountValue() {
			return DiscountValue;
		}

		public String getStartTime() {
			return StartTime;
		}

		public String getClosingTime() {
			return ClosingTime;
		}
	}
}

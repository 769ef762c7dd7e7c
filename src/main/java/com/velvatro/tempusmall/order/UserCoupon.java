/*
 * Holds one coupon's code, name, threshold and discount, with both amounts as doubles. isEmpty
 * tests only Code. clear sets both amounts to 0 and nulls the strings.
 */
package com.velvatro.tempusmall.order;

import com.zennolio.tool.model.BaseInfo;

/* 下单时可用的优惠券（Order/UserCoupons 的 Results）：满 Amount 减 DiscountValue */
public class UserCoupon extends BaseInfo {
	private static final long serialVersionUID = 1L;

	private String Code;
	private String Name;
	private double Amount;
	private double DiscountValue;

	public String getCode() {
		return Code;
	}

	public String getName() {
		return Name;
	}

	public double getAmount() {
		return Amount;
	}

	public double getDiscountValue() {
		return DiscountValue;
	}

	@Override
	public void clear() {
		Code = null;
		Name = null;
		Amount = 0;
		DiscountValue = 0;
	}

	@Override
	public boolean isEmpty() {
		return Code == null;
	}
}

/*
 * Holds a member's account summary: name and grade, points, balance and total spending, order
 * counts by state, refund, return and exchange counts, unused coupon and voucher counts, and the
 * cart item total. Username and Grade start as empty strings, and every numeric field starts at
 * zero, so a fresh instance reads as a member with nothing recorded. The isQuestNetwork flag
 * starts false and is set apart from the data fields.
 */
package com.velvatro.tempusmall.model;

import com.zennolio.tool.model.BaseInfo;

/**
 * 个人会员概述信息
 */
public class MeberSummaryInfo extends BaseInfo {
	
	private static final long	serialVersionUID	= 8230893970674732656L;

	/**
	 * 是否执行了解析
	 */
	private boolean isQuestNetwork;
	/**
	 * 会员名称
	 */
	private String Username = "";
	/**
	 * 会员等级
	 */
	private String Grade	= "";
	/**
	 * 临时币
	 */
	private int Points;
	/**
	 * 账户余额
	 */
	private double Balance;
	/**
	 * 累计消费
	 */
	private double	Expenditure;
	/**
	 * 订单数量
	 */
	private int OrderCount;
	/**
	 * 待支付订单
	 */
	private int WaitPayOrderCount;
	/**
	 * 已发货订单
	 */
	private int AlreadySentOrderCount;

	/**
	 * 退款订单
	 */
	private int	RefundCount;
	/**
	 * 已退货订单
	 */
	private int	ReturnCount;
	/**
	 * 换货订单
	 */
	private int	ReplacementCount;
	/**
	 * 未用优惠券
	 */
	private int UnreadCouponCount;
	/**
	 * 未用代金券
	 */
	private int UnreadVoucherCount;

	/**
	 * 购物车产品总数
	 */
	private int CartItemCount;

	/**
	 * The accessor pair follows the boolean property pattern, so bean introspection sees the
	 * property as questNetwork, not isQuestNetwork.
	 */
	public boolean isQuestNetwork() {
		return isQuestNetwork;
	}

	public void setQuestNetwork(boolean isQuestNetwork) {
		this.isQuestNetwork = isQuestNetwork;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public String getGrade() {
		return Grade;
	}

	public void setGrade(String grade) {
		Grade = grade;
	}

	public int getPoints() {
		return Points;
	}

	public void setPoints(int points) {
		Points = points;
	}

	/**
	 * Balance and Expenditure are doubles, so sums of them carry binary floating-point rounding;
	 * for example, 0.1 + 0.2 yields 0.30000000000000004, so format the values before display.
	 */
	public double getBalance() {
		return Balance;
	}

	public void setBalance(double balance) {
		Balance = balance;
	}

	public double getExpenditure() {
		return Expenditure;
	}

	public void setExpenditure(double expenditure) {
		Expenditure = expenditure;
	}

	public int getOrderCount() {
		return OrderCount;
	}

	public void setOrderCount(int orderCount) {
		OrderCount = orderCount;
	}

	public int getWaitPayOrderCount() {
		return WaitPayOrderCount;
	}

	public void setWaitPayOrderCount(int waitPayOrderCount) {
		WaitPayOrderCount = waitPayOrderCount;
	}

	public int getAlreadySentOrderCount() {
		return AlreadySentOrderCount;
	}

	public void setAlreadySentOrderCount(int alreadySentOrderCount) {
		AlreadySentOrderCount = alreadySentOrderCount;
	}

	public int getRefundCount() {
		return RefundCount;
	}

	public void setRefundCount(int refundCount) {
		RefundCount = refundCount;
	}

	public int getReturnCount() {
		return ReturnCount;
	}

	public void setReturnCount(int returnCount) {
		ReturnCount = returnCount;
	}

	public int getReplacementCount() {
		return ReplacementCount;
	}

	public void setReplacementCount(int replacementCount) {
		ReplacementCount = replacementCount;
	}

	public int getUnreadCouponCount() {
		return UnreadCouponCount;
	}

	public void setUnreadCouponCount(int unreadCouponCount) {
		UnreadCouponCount = unreadCouponCount;
	}

	public int getUnreadVoucherCount() {
		return UnreadVoucherCount;
	}

	public void setUnreadVoucherCount(int unreadVoucherCount) {
		UnreadVoucherCount = unreadVoucherCount;
	}

	public int getCartItemCount() {
		return CartItemCount;
	}

	public void setCartItemCount(int cartItemCount) {
		CartItemCount = cartItemCount;
	}

	@Override
	public void clear() {

	}

	/**
	 * isEmpty reports false for every instance, even a new one with all fields at their defaults,
	 * so it cannot tell whether a summary has been filled.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}
}

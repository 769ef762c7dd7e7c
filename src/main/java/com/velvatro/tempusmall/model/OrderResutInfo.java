/*
 * Holds order result data: whether payment is needed, the count of orders waiting for payment, the
 * amount to pay, the order id, and the product, freight and tax amounts. Amount and
 * WaitBuyerPayOrderCount are strings defaulting to "", while the three price parts are doubles
 * defaulting to 0.
 */
package com.velvatro.tempusmall.model;

public class OrderResutInfo extends CustomData {
	private static final long	serialVersionUID			= 6556154361448610469L;

	/**是否需支付金额**/
	private boolean				IsNeedPayment;
	
	/**待支付订单数**/
	private String				WaitBuyerPayOrderCount		= "";
	
	/**实付金额**/
	private String				Amount						= "";
	
	/**订单id**/
	private String				OrderId						= "";
	
	/**产品原价**/
	private double				ProductAmount;
	
	/**运费**/
	private double				Freight;
	
	/**关税**/
	private double				Tax;
	
	public double getTax() {
		return Tax;
	}
	
	public void setTax(double tax) {
		Tax = tax;
	}
	
	public double getFreight() {
		return Freight;
	}
	
	public void setFreight(double freight) {
		Freight = freight;
	}
	
	public double getProductAmount() {
		return ProductAmount;
	}
	
	public void setProductAmount(double productAmount) {
		ProductAmount = productAmount;
	}
	
	/**
	 * IsNeedPayment defaults to false, so an instance that is never set reads as needing no
	 * payment.
	 */
	public boolean isIsNeedPayment() {
		return IsNeedPayment;
	}
	
	public void setIsNeedPayment(boolean isNeedPayment) {
		IsNeedPayment = isNeedPayment;
	}
	
	public String getAmount() {
		return Amount;
	}
	
	public void setAmount(String amount) {
		Amount = amount;
	}
	
	public String getWaitBuyerPayOrderCount() {
		return WaitBuyerPayOrderCount;
	}
	
	public void setWaitBuyerPayOrderCount(String waitBuyerPayOrderCount) {
		WaitBuyerPayOrderCount = waitBuyerPayOrderCount;
	}
	
	public String getOrderId() {
		return OrderId;
	}
	
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

}

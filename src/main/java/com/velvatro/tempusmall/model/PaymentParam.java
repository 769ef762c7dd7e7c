/*
 * Carries the values needed to start a payment: order id, description, price, title and payment
 * type, plus a display name, a request-source number and a recognition string. Instances come only
 * from its two constructors. The setters for the fields the constructors take return this, so
 * calls can be chained.
 */
package com.velvatro.tempusmall.model;

import com.zennolio.tool.model.BaseInfo;

/****
 * 支付参数
 */
public class PaymentParam extends BaseInfo {

	private static final long	serialVersionUID	= -3542652166806892436L;

	private int	payTypeId;
	private String	orderId			= "";
	private String	paymentDes		= "";
	private String	price			= "";
	private String	title			= "";

	/**支付方式名称*/
	private String	paymentTypeName	= "";

	private int fromRequst;

	private String paymentRecognize = "";

	public String getPaymentRecognize() {
		return paymentRecognize;
	}

	public void setPaymentRecognize(String paymentRecognize) {
		this.paymentRecognize = paymentRecognize;
	}

	public int getFromRequst() {
		return fromRequst;
	}

	public void setFromRequst(int fromRequst) {
		this.fromRequst = fromRequst;
	}

	public String getPaymentTypeName() {
		return paymentTypeName;
	}

	public void setPaymentTypeName(String paymentTypeName) {
		this.paymentTypeName = paymentTypeName;
	}

	public PaymentParam(int payTypeId, String title, String paymentDes, String price, String orderId) {
		this.payTypeId = payTypeId;
		this.title = title;
		this.paymentDes = paymentDes;
		this.price = price;
		this.orderId = orderId;
	}

	/**
	 * Leaves payTypeId at 0 and title at "", since field initializers run before the constructor
	 * body; passing null for an argument replaces its "" default with null.
	 */
	public PaymentParam(String paymentDes, String price, String orderId) {
		this.paymentDes = paymentDes;
		this.price = price;
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * Returns this for chaining, as in new PaymentParam(d, p, id).setPayTypeId(2).setTitle(t). The
	 * setters for paymentRecognize, fromRequst and paymentTypeName return void and so end a chain.
	 */
	public PaymentParam setOrderId(String orderId) {
		this.orderId = orderId;
		return this;
	}

	public int getPayTypeId() {
		return payTypeId;
	}

	public PaymentParam setPayTypeId(int payTypeId) {
		this.payTypeId = payTypeId;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public PaymentParam setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getPaymentDes() {
		return paymentDes;
	}

	public PaymentParam setPaymentDes(String paymentDes) {
		this.paymentDes = paymentDes;
		return this;
	}

	public String getPrice() {
		return price;
	}

	public PaymentParam setPrice(String price) {
		this.price = price;
		return this;
	}

	@Override
	public void clear() {
		
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

}

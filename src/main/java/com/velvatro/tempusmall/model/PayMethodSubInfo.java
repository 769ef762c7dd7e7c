/*
 * One payment method with a numeric id, a gateway and a name. isEmpty is true while Name is null.
 */
package com.velvatro.tempusmall.model;

import com.zennolio.tool.model.BaseInfo;

/**
 * 一种支付方式（Order/PaymentMode 的 Results）；按 Id 排序
 */
public class PayMethodSubInfo extends BaseInfo implements Comparable<PayMethodSubInfo> {
	private static final long serialVersionUID = -6092417330758218830L;

	private int Id;
	/** alipay、wxtpay、tftpay、offlinepay */
	private String Name;
	private String Gateway;

	@Override
	public void clear() {
		Id = 0;
		Name = null;
		Gateway = null;
	}

	@Override
	public boolean isEmpty() {
		return Name == null;
	}

	@Override
	public int compareTo(PayMethodSubInfo another) {
		// Orders by ascending Id using comparisons rather than subtraction, so large or negative
		// ids cannot overflow. For example, Id 2 against Id 5 gives -1.
		return Id < another.Id ? -1 : (Id == another.Id ? 0 : 1);
	}

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getGateway() {
		return Gateway;
	}
}

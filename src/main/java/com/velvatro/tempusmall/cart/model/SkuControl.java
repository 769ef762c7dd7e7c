/*
 * Carries a single SKU id; the inherited clear() does nothing, and isEmpty() always returns false.
 */
package com.velvatro.tempusmall.cart.model;

import com.zennolio.tool.model.BaseInfo;

/**
 * 选择数量变化控制
 */
public class SkuControl  extends BaseInfo{

	private static final long serialVersionUID = -7973694333797335208L;
	private String SkuId;

	public String getSkuId() {
		return SkuId;
	}

	public void setSkuId(String skuId) {
		SkuId = skuId;
	}

	@Override
	public void clear() {
		
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
}

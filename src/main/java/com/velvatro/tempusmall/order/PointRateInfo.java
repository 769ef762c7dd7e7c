/*
 * Holds one point conversion rate as a float; clear() does nothing and isEmpty() always reports
 * false.
 */
package com.velvatro.tempusmall.order;

import com.zennolio.tool.model.BaseInfo;

/* 积分转换 */
public class PointRateInfo extends BaseInfo {
	private float PointRate;

	public float getPointRate() {
		return PointRate;
	}

	public void setPointRate(float pointRate) {
		PointRate = pointRate;
	}

	@Override
	public void clear() {
		
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

}

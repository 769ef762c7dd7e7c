/*
 * Describes one gift in a cart: its id, name, cost price, points needed to redeem it, quantity,
 * three thumbnail sizes, promotion type and point total. Each value is a plain field with a getter
 * and setter, and clear() and isEmpty() override inherited methods.
 */
package com.velvatro.tempusmall.cart.model;

import com.zennolio.tool.model.BaseInfo;

import java.io.Serializable;

public class GiftItem extends BaseInfo implements Serializable{

	private static final long serialVersionUID = 2783846319851579900L;
	private String GiftId;//赠品id
	private String Name;//赠品名称
	private double CostPrice;// 成本价
	private int NeedPoint;// 兑换积分
	private int Quantity;// 购买数量
	private String ThumbnailUrl40;
	private String ThumbnailUrl60;
	private String ThumbnailUrl100;
	private int PromoType;//促销类型
	/**
	 * Stored rather than computed, so with NeedPoint 50 and Quantity 2 this stays 0 until a caller
	 * sets it to 100.
	 */
	private int SubPointTotal;//赠品总积分

	public String getGiftId() {
		return GiftId;
	}
	public void setGiftId(String giftId) {
		GiftId = giftId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public double getCostPrice() {
		return CostPrice;
	}
	public void setCostPrice(double costPrice) {
		CostPrice = costPrice;
	}
	public int getNeedPoint() {
		return NeedPoint;
	}
	public void setNeedPoint(int needPoint) {
		NeedPoint = needPoint;
	}
	public int getQuantity() {
		return Quantity;
	}
	public void setQuantity(int quantity) {
		Quantity = quantity;
	}
	public String getThumbnailUrl40() {
		return ThumbnailUrl40;
	}
	public void setThumbnailUrl40(String thumbnailUrl40) {
		ThumbnailUrl40 = thumbnailUrl40;
	}
	public String getThumbnailUrl60() {
		return ThumbnailUrl60;
	}
	public void setThumbnailUrl60(String thumbnailUrl60) {
		ThumbnailUrl60 = thumbnailUrl60;
	}
	public String getThumbnailUrl100() {
		return ThumbnailUrl100;
	}
	public void setThumbnailUrl100(String thumbnailUrl100) {
		ThumbnailUrl100 = thumbnailUrl100;
	}
	public int getPromoType() {
		return PromoType;
	}
	public void setPromoType(int promoType) {
		PromoType = promoType;
	}
	public int getSubPointTotal() {
		return SubPointTotal;
	}
	public void setSubPointTotal(int subPointTotal) {
		SubPointTotal = subPointTotal;
	}
	/**
	 * Has no body, so clear() changes nothing on the gift.
	 */
	@Override
	public void clear() {
		
	}
	/**
	 * Always false, so a gift never reports itself empty, even when every field is unset.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}
}

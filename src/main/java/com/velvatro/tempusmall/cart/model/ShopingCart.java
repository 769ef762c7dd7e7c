/*
 * Aggregates a whole cart. It holds the list of CartItem lines and the list of GiftItem gifts,
 * order-level sums for weight, money, tax and points, and four order-wide promotions, each stored
 * as an id, a name and a flag. The reduction promotion also carries an amount, and the points
 * promotion carries a TimesPoint value. Every value is a plain field read and written through
 * accessors, and the class computes none of the sums itself. The clear() and isEmpty() methods
 * override inherited ones with fixed behavior.
 */
package com.velvatro.tempusmall.cart.model;

import com.zennolio.tool.model.BaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车信息
 */
public class ShopingCart extends BaseInfo implements Serializable{

	private static final long serialVersionUID = -453784149729370063L;
	/**
	 * Null until setCartItems is called. The getter hands back the stored list itself, so adding
	 * or removing through it changes this cart directly.
	 */
	private List<CartItem> CartItems;
	/**
	 * Shared the same way as CartItems: the list given to setGiftItems is kept as the same
	 * reference. No check ties its contents to IsSendGift.
	 */
	private List<GiftItem> GiftItems;
	/**
	 * Kept apart from TotalWeight; both are set independently, and nothing here makes them agree.
	 */
	private double Weight; // 总重量
	private double TotalWeight; // SubWeight的和
	/**
	 * Total, Amount, GetOriginalAmount, TotalTax and TotalIncludeTax are independent doubles. For
	 * example, setting TotalTax to 5 leaves TotalIncludeTax where it was.
	 */
	private double Total; // SubTotal的和
	private int TotalNeedPoint; // 总需要积分
	private int Point; // 可获得积分
	/**
	 * Declared int, unlike the double money fields around it, so it can hold whole numbers only.
	 */
	private int GetPointMoney; // 获得积分的金额
	private double Amount; // 订单总金额
	private double GetOriginalAmount; // 获得金额的原订单值
	private double TotalTax;//总税费
	private double TotalIncludeTax;//含税总金额
	private  int Quantity; // 配送数量
    /**
     * Neither this count nor Quantity is derived from CartItems; both stay 0 until set.
     */
    private  int SkuQuantity; //购物车中Sku总数量
  //总订单优惠
	private String ReducedPromotionId;
	private String ReducedPromotionName;
	private double ReducedPromotionAmount;
	/**
	 * Independent of ReducedPromotionId and ReducedPromotionAmount. Setting an id or an amount
	 * leaves this flag false until setIsReduced(true) is called, and the same holds for the other
	 * three promotion flags.
	 */
	private boolean IsReduced;
	private String SendGiftPromotionId;
	private String SendGiftPromotionName;
	private boolean IsSendGift;
	private String SentTimesPointPromotionId;
	private String SentTimesPointPromotionName;
	private boolean IsSendTimesPoint;
	private double TimesPoint;
	private String FreightFreePromotionId;
	private String FreightFreePromotionName;
	private boolean IsFreightFree;

	public String getReducedPromotionId() {
		return ReducedPromotionId;
	}

	public void setReducedPromotionId(String reducedPromotionId) {
		ReducedPromotionId = reducedPromotionId;
	}

	public String getReducedPromotionName() {
		return ReducedPromotionName;
	}

	public void setReducedPromotionName(String reducedPromotionName) {
		ReducedPromotionName = reducedPromotionName;
	}

	public double getReducedPromotionAmount() {
		return ReducedPromotionAmount;
	}

	public void setReducedPromotionAmount(double reducedPromotionAmount) {
		ReducedPromotionAmount = reducedPromotionAmount;
	}

	/**
	 * Since the field begins with Is, JavaBeans introspection names this property isReduced. The
	 * other three promotion flags get names the same way.
	 */
	public boolean isIsReduced() {
		return IsReduced;
	}

	public void setIsReduced(boolean isReduced) {
		IsReduced = isReduced;
	}

	public String getSendGiftPromotionId() {
		return SendGiftPromotionId;
	}

	public void setSendGiftPromotionId(String sendGiftPromotionId) {
		SendGiftPromotionId = sendGiftPromotionId;
	}

	public String getSendGiftPromotionName() {
		return SendGiftPromotionName;
	}

	public void setSendGiftPromotionName(String sendGiftPromotionName) {
		SendGiftPromotionName = sendGiftPromotionName;
	}

	public boolean isIsSendGift() {
		return IsSendGift;
	}

	public void setIsSendGift(boolean isSendGift) {
		IsSendGift = isSendGift;
	}

	public String getSentTimesPointPromotionId() {
		return SentTimesPointPromotionId;
	}

	public void setSentTimesPointPromotionId(String sentTimesPointPromotionId) {
		SentTimesPointPromotionId = sentTimesPointPromotionId;
	}

	public String getSentTimesPointPromotionName() {
		return SentTimesPointPromotionName;
	}

	public void setSentTimesPointPromotionName(String sentTimesPointPromotionName) {
		SentTimesPointPromotionName = sentTimesPointPromotionName;
	}

	public boolean isIsSendTimesPoint() {
		return IsSendTimesPoint;
	}

	public void setIsSendTimesPoint(boolean isSendTimesPoint) {
		IsSendTimesPoint = isSendTimesPoint;
	}

	public double getTimesPoint() {
		return TimesPoint;
	}

	public void setTimesPoint(double timesPoint) {
		TimesPoint = timesPoint;
	}

	public String getFreightFreePromotionId() {
		return FreightFreePromotionId;
	}

	public void setFreightFreePromotionId(String freightFreePromotionId) {
		FreightFreePromotionId = freightFreePromotionId;
	}

	public String getFreightFreePromotionName() {
		return FreightFreePromotionName;
	}

	public void setFreightFreePromotionName(String freightFreePromotionName) {
		FreightFreePromotionName = freightFreePromotionName;
	}

	public boolean isIsFreightFree() {
		return IsFreightFree;
	}

	public void setIsFreightFree(boolean isFreightFree) {
		IsFreightFree = isFreightFree;
	}

	public List<CartItem> getCartItems() {
		return CartItems;
	}

	public void setCartItems(List<CartItem> cartItems) {
		CartItems = cartItems;
	}

	public List<GiftItem> getGiftItems() {
		return GiftItems;
	}

	public void setGiftItems(List<GiftItem> giftItems) {
		GiftItems = giftItems;
	}

	public double getWeight() {
		return Weight;
	}

	public void setWeight(double weight) {
		Weight = weight;
	}

	public double getTotalWeight() {
		return TotalWeight;
	}

	public void setTotalWeight(double totalWeight) {
		TotalWeight = totalWeight;
	}

	public double getTotal() {
		return Total;
	}

	public void setTotal(double total) {
		Total = total;
	}

	public int getTotalNeedPoint() {
		return TotalNeedPoint;
	}

	public void setTotalNeedPoint(int totalNeedPoint) {
		TotalNeedPoint = totalNeedPoint;
	}

	public int getPoint() {
		return Point;
	}

	public void setPoint(int point) {
		Point = point;
	}

	public int getGetPointMoney() {
		return GetPointMoney;
	}

	public void setGetPointMoney(int getPointMoney) {
		GetPointMoney = getPointMoney;
	}

	public double getAmount() {
		return Amount;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	public double getGetOriginalAmount() {
		return GetOriginalAmount;
	}

	public void setGetOriginalAmount(double getOriginalAmount) {
		GetOriginalAmount = getOriginalAmount;
	}

	public double getTotalTax() {
		return TotalTax;
	}

	public void setTotalTax(double totalTax) {
		TotalTax = totalTax;
	}

	public double getTotalIncludeTax() {
		return TotalIncludeTax;
	}

	public void setTotalIncludeTax(double totalIncludeTax) {
		TotalIncludeTax = totalIncludeTax;
	}

	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	public int getSkuQuantity() {
		return SkuQuantity;
	}

	public void setSkuQuantity(int skuQuantity) {
		SkuQuantity = skuQuantity;
	}

	/**
	 * Empty override; clear() leaves both lists and every total untouched.
	 */
	@Override
	public void clear() {
		
	}

	/**
	 * Always false, even when both item lists are null and every total is zero.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}
}

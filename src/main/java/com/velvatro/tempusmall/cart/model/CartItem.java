/*
 * Holds one cart line for a single SKU: its ids, name, member and promotional prices, sale status,
 * stock, three thumbnail sizes, weight, spec text, supplier, quantity, promotion data, line
 * totals, selection flag, and tax, warehouse and logistics template ids. Each member is a plain
 * private field with a getter and setter. No method computes or validates anything, so line totals
 * hold only what a caller last set. The clear() and isEmpty() methods override inherited ones from
 * BaseInfo with fixed behavior.
 */
package com.velvatro.tempusmall.cart.model;

import com.zennolio.tool.model.BaseInfo;

import java.io.Serializable;

public class CartItem extends BaseInfo implements Serializable{

	/**
	 * Fixed stream version for Java serialization; changing it makes copies serialized earlier
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 6915437053688805173L;
	private  String SkuId;
	private  String ProductId;
	private  String SKU;
	private  String Name;
	/**
	 * Member price and promotional price are stored side by side, and this class never chooses
	 * between them or falls back from one to the other.
	 */
	private  double MemberPrice;// 会员价
	private  double DiscountPrice;// 促销价
	private  int SaleStatus;// 状态
    private int Stock; // 库存
    private String StockDesc;
    private boolean IsCustomsClearance;
    private String ThumbnailUrl40;
	private String ThumbnailUrl60;
	private String ThumbnailUrl100;
	private double Weight;// 重量
	private String SkuContent;// 规格
	private  String SupplierName;
	/**
	 * Stored with no range check, so zero or negative counts are kept exactly as given.
	 */
	private  int Quantity;// 购买数量
	private String PromotionId;//促销活动id
	private int PromoteType;//促销活动类型
	private String PromotionName;// 促销活动名
	private  double AdjustedPrice;// 调整价格
	/**
	 * SubTotal and SubWeight are not derived from price, Weight or Quantity anywhere in this
	 * class. A caller that changes Quantity from 2 to 3 must also reset both, or they keep
	 * describing the old count.
	 */
	private  double SubTotal; // 子类合计
	private  double SubWeight; // 子类重量合计
	/**
	 * Starts false, so a newly constructed line counts as unselected until setSelect(true) is
	 * called.
	 */
	private boolean isSelect;

	/**
	 * Tracked apart from Quantity; nothing here keeps the shipping count equal to or below the
	 * purchase count.
	 */
	private  int ShippQuantity; // 配送数量
	private  boolean IsSendGift;// 是否有赠品
	private  boolean IsFreeShipping; // 是否免国内物流费

	private  String SupplierId; // 供应商id
	private  double TaxRate;//税率
	private  String TaxRateId;//税率所属的类别Id
	private  String StoreId; // 仓库ID
	private  String TemplateId; // 物流模板id

	public int getSaleStatus() {
		return SaleStatus;
	}

	public void setSaleStatus(int saleStatus) {
		SaleStatus = saleStatus;
	}

	public int getStock() {
		return Stock;
	}

	public void setStock(int stock) {
		Stock = stock;
	}

	public String getStockDesc() {
		return StockDesc;
	}

	public void setStockDesc(String stockDesc) {
		StockDesc = stockDesc;
	}

	/**
	 * Because the field name already begins with Is, JavaBeans introspection sees this accessor
	 * pair as the property isCustomsClearance. IsSendGift and IsFreeShipping follow the same
	 * pattern.
	 */
	public boolean isIsCustomsClearance() {
		return IsCustomsClearance;
	}

	public void setIsCustomsClearance(boolean isCustomsClearance) {
		IsCustomsClearance = isCustomsClearance;
	}

	public String getSkuId() {
		return SkuId;
	}

	public void setSkuId(String skuId) {
		SkuId = skuId;
	}

	public String getProductId() {
		return ProductId;
	}

	public void setProductId(String productId) {
		ProductId = productId;
	}

	public String getSKU() {
		return SKU;
	}

	public void setSKU(String sKU) {
		SKU = sKU;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public double getMemberPrice() {
		return MemberPrice;
	}

	public void setMemberPrice(double memberPrice) {
		MemberPrice = memberPrice;
	}

	public double getDiscountPrice() {
		return DiscountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		DiscountPrice = discountPrice;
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

	public double getWeight() {
		return Weight;
	}

	public void setWeight(double weight) {
		Weight = weight;
	}

	public String getSkuContent() {
		return SkuContent;
	}

	public void setSkuContent(String skuContent) {
		SkuContent = skuContent;
	}

	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	public String getPromotionId() {
		return PromotionId;
	}

	public void setPromotionId(String promotionId) {
		PromotionId = promotionId;
	}

	public int getPromoteType() {
		return PromoteType;
	}

	public void setPromoteType(int promoteType) {
		PromoteType = promoteType;
	}

	public String getPromotionName() {
		return PromotionName;
	}

	public void setPromotionName(String promotionName) {
		PromotionName = promotionName;
	}

	public double getAdjustedPrice() {
		return AdjustedPrice;
	}

	public void setAdjustedPrice(double adjustedPrice) {
		AdjustedPrice = adjustedPrice;
	}

	public int getShippQuantity() {
		return ShippQuantity;
	}

	public void setShippQuantity(int shippQuantity) {
		ShippQuantity = shippQuantity;
	}

	public boolean isIsSendGift() {
		return IsSendGift;
	}

	public void setIsSendGift(boolean isSendGift) {
		IsSendGift = isSendGift;
	}

	public double getSubTotal() {
		return SubTotal;
	}

	public void setSubTotal(double subTotal) {
		SubTotal = subTotal;
	}

	public boolean isIsFreeShipping() {
		return IsFreeShipping;
	}

	public void setIsFreeShipping(boolean isFreeShipping) {
		IsFreeShipping = isFreeShipping;
	}

	public double getSubWeight() {
		return SubWeight;
	}

	public void setSubWeight(double subWeight) {
		SubWeight = subWeight;
	}

	public double getTaxRate() {
		return TaxRate;
	}

	public void setTaxRate(double taxRate) {
		TaxRate = taxRate;
	}

	public String getTaxRateId() {
		return TaxRateId;
	}

	public void setTaxRateId(String taxRateId) {
		TaxRateId = taxRateId;
	}

	public String getTemplateId() {
		return TemplateId;
	}

	public void setTemplateId(String templateId) {
		TemplateId = templateId;
	}

	public String getStoreId() {
		return StoreId;
	}

	public void setStoreId(String storeId) {
		StoreId = storeId;
	}

	public String getSupplierId() {
		return SupplierId;
	}

	public void setSupplierId(String supplierId) {
		SupplierId = supplierId;
	}

	public String getSupplierName() {
		return SupplierName;
	}

	public void setSupplierName(String supplierName) {
		SupplierName = supplierName;
	}

	/**
	 * Under JavaBeans naming this pair exposes a property called select, not isSelect, even though
	 * the field is named isSelect.
	 */
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * Empty override, so calling clear() leaves every field, including ids and totals, unchanged.
	 */
	@Override
	public void clear() {

	}

	/**
	 * Returns false whatever the fields hold, even for a fresh instance whose strings are null and
	 * numbers zero.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}
}

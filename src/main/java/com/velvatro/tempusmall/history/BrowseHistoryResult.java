/*
 * Holds one browse-history entry parsed by JSONUtils.getObject in the controller and read by the
 * adapter for display and add-to-cart. The field names keep the capitalized form used by the
 * response data.
 */
package com.velvatro.tempusmall.history;

import com.velvatro.tempusmall.product.ProductBase;
import com.zennolio.tool.model.BaseInfo;

import java.util.List;

/**
 * 浏览历史结果
 *
 */
public class BrowseHistoryResult extends BaseInfo{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
	 * unchanged.
	 */
	private static final long serialVersionUID = -8504593507658388700L;
	
	private int Id;
	
	private String BrowseTime;
	
	/**
	 * Used as the key for grouping date headers in the adapter, compared by string equality.
	 */
	private String BrowseDate;
	
	/**
	 * Used as the owner id in the adapter's date map and turned into a string for the product
	 * page, the cart productId and the "<id>_0" sku id.
	 */
	private long ProductId;
	
	private String Title;
	
	private String ImageUrl;

	private double SalePrice;
	
	private double MarketPrice;
	
	/**
	 * Zero means no discount, so the sale price is shown as the main price.
	 */
	private double DiscountPrice;
	
	/**
	 * Stored as a fraction; the adapter multiplies it by 100 for display.
	 */
	private double TaxRate;

	private int Quantity;
	
	/**
	 * True sends add-to-cart to the SKU selection page; false adds one unit directly.
	 */
	private boolean HasSku;
	
	private String SkuId;
	
	private String ShortDescription;
	
	private long CategoryId;
	
	/**
	 * Null or whitespace-only hides both the sale-off tag and the promotion text.
	 */
	private String PromotionName;
	
	private int SaleCounts;
	
	private int VistiCounts;
	
	/**
	 * SkuItems and Skus are passed to the selection page only when HasSku is true.
	 */
	private List<ProductBase.SkuItem> SkuItems;
	
	private List<ProductBase.Sku> Skus;
	
	//是否包邮
	private boolean IsFreeShipping;
	
	//是否清关
	private boolean IsCustomsClearance;
	
	//配送方式
	private String ShippingMode ;
	

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getBrowseTime() {
		return BrowseTime;
	}

	public void setBrowseTime(String browseTime) {
		BrowseTime = browseTime;
	}

	public String getBrowseDate() {
		return BrowseDate;
	}

	public void setBrowseDate(String browseDate) {
		BrowseDate = browseDate;
	}

	public long getProductId() {
		return ProductId;
	}

	public void setProductId(long productId) {
		ProductId = productId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public double getSalePrice() {
		return SalePrice;
	}

	public void setSalePrice(double salePrice) {
		SalePrice = salePrice;
	}

	public double getMarketPrice() {
		return MarketPrice;
	}

	public void setMarketPrice(double marketPrice) {
		MarketPrice = marketPrice;
	}

	public double getDiscountPrice() {
		return DiscountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		DiscountPrice = discountPrice;
	}

	public double getTaxRate() {
		return TaxRate;
	}

	public void setTaxRate(double taxRate) {
		TaxRate = taxRate;
	}

	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	public boolean isHasSku() {
		return HasSku;
	}

	public void setHasSku(boolean hasSku) {
		HasSku = hasSku;
	}

	public String getSkuId() {
		return SkuId;
	}

	public void setSkuId(String skuId) {
		SkuId = skuId;
	}


	public String getShortDescription() {
		return ShortDescription;
	}

	public void setShortDescription(String shortDescription) {
		ShortDescription = shortDescription;
	}

	public long getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(long categoryId) {
		CategoryId = categoryId;
	}

	public String getPromotionName() {
		return PromotionName;
	}

	public void setPromotionName(String promotionName) {
		PromotionName = promotionName;
	}

	public int getSaleCounts() {
		return SaleCounts;
	}

	public void setSaleCounts(int saleCounts) {
		SaleCounts = saleCounts;
	}

	public int getVistiCounts() {
		return VistiCounts;
	}

	public void setVistiCounts(int vistiCounts) {
		VistiCounts = vistiCounts;
	}

	public List<ProductBase.SkuItem> getSkuItems() {
		return SkuItems;
	}

	public void setSkuItems(List<ProductBase.SkuItem> skuItems) {
		SkuItems = skuItems;
	}

	public List<ProductBase.Sku> getSkus() {
		return Skus;
	}

	public void setSkus(List<ProductBase.Sku> skus) {
		Skus = skus;
	}

	/**
	 * When true, buildPeiSongStr puts the free-shipping label before the shipping mode.
	 */
	public boolean isIsFreeShipping() {
		return IsFreeShipping;
	}

	public void setIsFreeShipping(boolean isFreeShipping) {
		IsFreeShipping = isFreeShipping;
	}

	public boolean isIsCustomsClearance() {
		return IsCustomsClearance;
	}

	public void setIsCustomsClearance(boolean isCustomsClearance) {
		IsCustomsClearance = isCustomsClearance;
	}

	public String getShippingMode() {
		return ShippingMode;
	}

	public void setShippingMode(String shippingMode) {
		ShippingMode = shippingMode;
	}

	/**
	 * Leaves every field as it is, because the override performs no action.
	 */
	@Override
	public void clear() {
		
	}

	@Override
	public boolean isEmpty() {
		// Reports non-empty for every instance, whatever its field values.
		return false;
	}

	
}

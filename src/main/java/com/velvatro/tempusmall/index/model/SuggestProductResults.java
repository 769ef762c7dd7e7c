/*
 * Holds one page of suggested products: a record count and a list of SuggestProduct items. Each
 * item carries prices, stock, SKU data, a category, a promotion name, and sale and visit counters.
 * MultiSuggestProducts.putSuggestProducts2Array takes such a list and pairs its items. Every
 * member is a plain field behind a setter and getter with no validation.
 */
package com.velvatro.tempusmall.index.model;

import com.velvatro.tempusmall.product.ProductBase;
import com.zennolio.tool.model.BaseInfo;

import java.util.List;

public class SuggestProductResults extends BaseInfo {

	private int TotalNumOfRecords;
	
	private List<SuggestProduct> Results;
	
	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

	public void setTotalNumOfRecords(int totalNumOfRecords) {
		TotalNumOfRecords = totalNumOfRecords;
	}

	public List<SuggestProduct> getResults() {
		return Results;
	}

	public void setResults(List<SuggestProduct> results) {
		Results = results;
	}

	/**
	 * Never reports empty, even when Results is null; clear leaves both fields in place.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}
	
	@Override
	public void clear() {
	}

	/**
	 * Non-static inner class, so each SuggestProduct needs an enclosing SuggestProductResults
	 * instance to be created. MultiSuggestProducts refers to it through a nested import.
	 */
	public class SuggestProduct extends BaseInfo {
		
		private String ShippingMode;
		private long ProductId;
		private String Title;
		private String ImageUrl;
		/**
		 * Sale, market and discount prices and the tax rate are independent doubles. This class
		 * derives none of them from another, and no rule here ties DiscountPrice to SalePrice or
		 * MarketPrice.
		 */
		private double SalePrice;
		private double MarketPrice;
		private double DiscountPrice;
		private double TaxRate;
		/**
		 * Quantity is a plain int; no lower or upper bound is enforced here.
		 */
		private int Quantity;
		/**
		 * Nothing checks that HasSku agrees with SkuId, SkuItems or Skus; each setter stores its
		 * argument unchanged.
		 */
		private boolean HasSku;
		private String SkuId;
		private String ShortDescription;
		private long CategoryId;
		private String PromotionName;
		private int SaleCounts;
		/**
		 * The spelling VistiCounts is used in its getter and setter too, so all three must change
		 * together to keep them paired.
		 */
		private int VistiCounts;
		/**
		 * Both SKU lists hold ProductBase types and are kept by reference, so changes made through
		 * a list returned by the getter also appear in this object.
		 */
		private List<ProductBase.SkuItem> SkuItems;
		private List<ProductBase.Sku> Skus;
		
		public String getShippingMode() {
			return ShippingMode;
		}
		public void setShippingMode(String shippingMode) {
			ShippingMode = shippingMode;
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
		@Override
		public boolean isEmpty() {
			return false;
		}
		@Override
		public void clear() {
		}
		
	}

}

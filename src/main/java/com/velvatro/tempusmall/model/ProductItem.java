/*
 * Holds one product line for an order or cart: identifiers, price figures kept as strings, a
 * quantity, display text, and flags for selection, review and return. Each field has a plain
 * getter and setter with no checks, and the BaseInfo hooks always report the item as non-empty.
 */
package com.velvatro.tempusmall.model;

import com.zennolio.tool.model.BaseInfo;

/**
 * 商品条目数据
 * 
 */
public class ProductItem extends BaseInfo {

	private static final long serialVersionUID = -436417765653741321L;

	/** 价格 */
	private String Price;
	/** 税率 */
	private String TaxRate;
	/** 小计 */
	private String SubTotal;
	/** 调价后的价格 */
	private String AdjustedPrice;
	/** SKU ID */
	private String SkuId = "";

	/** 商品ID */
	private String ProductId = "";

	/** 商品SKU编码 */
	private String SkuCode = "";

	/** 数量 */
	private int Quantity;

	/** 商品描述 */
	private String Description = "";

	/** 缩略图 */
	private String ThumbnailsUrl = "";

	/** 商品SKU属性值 */
	private String SkuContent = "";

	/** 优惠名称 */
	private String PromotionName = "";

	/** 是否被选中 */
	private boolean choice;

	/** 是否已经评论 */
	private boolean comment;

	/** 退货数量（0-Quantity） */
	private int backCount = 1;

	/** 分享链接 */
	private String ShareUrl = "";

	/** 评分 */
	private float Score;

	/** 内容 */
	private String Content = "";

	/** 商品名称 */
	private String ProductName = "";

	/**评价状态 true可评价 false 不可评价*/
	private boolean IsCanReview = true;

	/**
	 * Price, TaxRate, SubTotal and AdjustedPrice have no initializer, so they are null until set.
	 * Most other text fields start as "". These values are text, and none of them is derived from
	 * another here; SubTotal is not computed from Price and Quantity.
	 */
	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getTaxRate() {
		return TaxRate;
	}

	public void setTaxRate(String taxRate) {
		TaxRate = taxRate;
	}

	public String getSubTotal() {
		return SubTotal;
	}

	public void setSubTotal(String subTotal) {
		SubTotal = subTotal;
	}

	public String getAdjustedPrice() {
		return AdjustedPrice;
	}

	public void setAdjustedPrice(String adjustedPrice) {
		AdjustedPrice = adjustedPrice;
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

	public String getSkuCode() {
		return SkuCode;
	}

	public void setSkuCode(String skuCode) {
		SkuCode = skuCode;
	}

	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getThumbnailsUrl() {
		return ThumbnailsUrl;
	}

	public void setThumbnailsUrl(String thumbnailsUrl) {
		ThumbnailsUrl = thumbnailsUrl;
	}

	public String getSkuContent() {
		return SkuContent;
	}

	public void setSkuContent(String skuContent) {
		SkuContent = skuContent;
	}

	public String getPromotionName() {
		return PromotionName;
	}

	public void setPromotionName(String promotionName) {
		PromotionName = promotionName;
	}

	public boolean isChoice() {
		return choice;
	}

	public void setChoice(boolean choice) {
		this.choice = choice;
	}

	public boolean isComment() {
		return comment;
	}

	public void setComment(boolean comment) {
		this.comment = comment;
	}

	/**
	 * backCount starts at 1, even while Quantity is still 0. The setter stores any int, so nothing
	 * here keeps it within 0 to Quantity as the field comment describes.
	 */
	public int getBackCount() {
		return backCount;
	}

	public void setBackCount(int backCount) {
		this.backCount = backCount;
	}

	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}

	/**
	 * Score is 0 until set.
	 */
	public float getScore() {
		return Score;
	}

	public void setScore(float score) {
		Score = score;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	/**
	 * IsCanReview starts true, so a new item counts as reviewable until it is set false. It is
	 * stored apart from the comment flag, and neither setter changes the other.
	 */
	public boolean isIsCanReview() {
		return IsCanReview;
	}
	public void setIsCanReview(boolean isCanReview) {
		IsCanReview = isCanReview;
	}

	/**
	 * Does nothing, and isEmpty always returns false, so callers cannot use these two methods to
	 * reset or detect a blank item.
	 */
	@Override
	public void clear() {
		
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

}

/*
 * Holds a product search reply: a total record count and a list of Product entries, each with
 * names, texts, image links, prices, stock, shipping and SKU data. Both types are plain holders
 * with getters and setters and no other logic. Both override clear to do nothing and isEmpty to
 * return false. Field names keep the capitalized keys of the reply JSON, so their spelling matters
 * wherever the reply is mapped by field name.
 */
package com.velvatro.tempusmall.search;

import com.velvatro.tempusmall.product.ProductBase;
import com.zennolio.tool.model.BaseInfo;

import java.util.List;

/**
 * 商品搜索返回的Json解析类
 */
public class SearchResult extends BaseInfo {


    /**
     * clear leaves every field as it is, so a reused instance keeps its previous values.
     */
    @Override
    public void clear() {

    }

    /**
     * isEmpty reports false even when Results is null or empty, so callers have to check the list
     * themselves.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * TotalNumOfRecords is stored separately from Results and is not derived from the list's size.
     */
    private int TotalNumOfRecords;

    private List<Product> Results;

    public int getTotalNumOfRecords() {
        return TotalNumOfRecords;
    }

    public void setTotalNumOfRecords(int TotalNumOfRecords) {
        this.TotalNumOfRecords = TotalNumOfRecords;
    }

    /**
     * Returns the stored list itself, so changes made through it change this result. It is null
     * until set.
     */
    public List<Product> getResults() {
        return Results;
    }

    public void setResults(List<Product> Results) {
        this.Results = Results;
    }

    /**
     * Product is a non-static inner class, so each instance is tied to an enclosing SearchResult
     * and can only be created through one, as in outer.new Product().
     */
    public class Product extends BaseInfo {

        private int Id;
        private String ProductId;
        private String ProductName;
        private String PromotionName;
        private String Title;
        private String Remark;
        private String Tag;
        private String ImageUrl;
        private String Description;
        /**
         * The four price fields and TaxRate are separate doubles that are each set independently;
         * no method here computes one from another.
         */
        private double SalePrice;
        private double DiscountPrice;
        private double Price;
        private double TaxRate;
        private String ShortDescription;
        private double MarketPrice;
        private int Quantity;
        /**
         * IsCustomsClearance, IsFreeShipping and HasSku default to false until set, and the
         * numeric fields default to zero.
         */
        private boolean IsCustomsClearance;
        private boolean IsFreeShipping;
        private String ThumbnailUrl;
        private boolean HasSku;
        private long CategoryId;
        private int SaleCounts;
        private int VistiCounts;
        private String ShippingMode;
        /**
         * ShippingModeName starts as an empty string, so its getter returns "" rather than null
         * until a value is set; the other String fields start as null.
         */
        private String ShippingModeName = "";
        /**
         * SKU data reuses the SkuItem and Sku types nested in ProductBase.
         */
        private List<ProductBase.SkuItem> SkuItems;
        private List<ProductBase.Sku> Skus;
        private int check;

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

        /**
         * VistiCounts keeps the same spelling in its field, getter and setter.
         */
        public int getVistiCounts() {
            return VistiCounts;
        }

        public void setVistiCounts(int vistiCounts) {
            VistiCounts = vistiCounts;
        }

        public String getShippingMode() {
            return ShippingMode;
        }

        public void setShippingMode(String shippingMode) {
            ShippingMode = shippingMode;
        }

        /**
         * Boolean fields named with an Is prefix get isIs getters, while their setters keep the
         * plain setIs form.
         */
        public boolean isIsCustomsClearance() {
            return IsCustomsClearance;
        }

        public void setIsCustomsClearance(boolean isCustomsClearance) {
            IsCustomsClearance = isCustomsClearance;
        }

        public boolean isIsFreeShipping() {
            return IsFreeShipping;
        }

        public void setIsFreeShipping(boolean isFreeShipping) {
            IsFreeShipping = isFreeShipping;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public String getShippingModeName() {
            return ShippingModeName;
        }

        public void setShippingModeName(String shippingModeName) {
            ShippingModeName = shippingModeName;
        }

        public long getCategoryId() {
            return CategoryId;
        }

        public void setCategoryId(long categoryId) {
            CategoryId = categoryId;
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

        public String getProductId() {
            return ProductId;
        }

        public void setProductId(String productId) {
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

        public String getShortDescription() {
            return ShortDescription;
        }

        public void setShortDescription(String shortDescription) {
            ShortDescription = shortDescription;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double price) {
            Price = price;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String productName) {
            ProductName = productName;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        public String getTag() {
            return Tag;
        }

        public void setTag(String tag) {
            Tag = tag;
        }

        public String getThumbnailUrl() {
            return ThumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            ThumbnailUrl = thumbnailUrl;
        }

        public int getCheck() {
            return check;
        }

        public void setCheck(int check) {
            this.check = check;
        }

        /**
         * Like the outer class, a Product's clear changes nothing and it never reports itself
         * empty.
         */
        @Override
        public void clear() {

        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }
}

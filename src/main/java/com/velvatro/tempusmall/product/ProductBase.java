/*
 * Holds one product's detail record: prices, stock, images, shipping mode, origin and favourite
 * flag, plus nested lists of SKUs, SKU option groups and display attributes. Every field is
 * reached only through a getter and setter that store and return values as given, including list
 * references, so changing a returned list changes this object. The four nested classes are
 * non-static inner classes, so each instance holds a reference to the ProductBase that created it
 * and cannot be made without one. All five classes implement clear as a no-op and isEmpty as
 * false.
 */
package com.velvatro.tempusmall.product;

import com.zennolio.tool.model.BaseInfo;

import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
public class ProductBase extends BaseInfo{

    /**
     * If BaseInfo makes this class Serializable, Java serialization compares this value when
     * reading saved objects, so it must stay fixed while the field layout stays compatible.
     */
    private static final long serialVersionUID = 546782910925720609L;
    //商品ID
    private String ProductId;
    //商品名称
    private String Title;
    //商品Code
    private String Code;
    //商品图片集合
    private List<Map<String, String>> ImageUrls;
    //商品销售价
    private double SalePrice;
    //商品市场价
    private double MarketPrice;
    //商品折扣
    private double DiscountPrice;
    //关税
    private double TaxRate;
    //商品库存
    private int Stock;
    //商品是否包含SKU
    private boolean HasSku;
    //商品介绍Url
    private String Description;
    //商品SKU集合
    private List<Sku> Skus;
    //运费模式ID
    private long ShippingModeId;
    //运费模式名称
    private String ShippingModeName;
    //是否已收藏
    private boolean IsFavorite;
    //优惠活动
    private String PromotionName;
    //产地
    private String OriginalPlace;
    //产地小图标
    private String OriginalPlaceIcon;
    //是否是跨境商品
    private boolean IsCustomsClearance;
    //对应Sku集合
    private List<SkuItem> SkuItems;
    //商品属性集合
    private List<AttributeItem> AttributeItems;
    //缩略图URL
    private String ThumbnailsUrl;
    //商品URL
    private String Url;
    //下单数量
    private int buyNum;

    public String getPromotionName() {
        return PromotionName;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    public String getOriginalPlace() {
        return OriginalPlace;
    }

    public void setOriginalPlace(String originalPlace) {
        OriginalPlace = originalPlace;
    }

    public String getOriginalPlaceIcon() {
        return OriginalPlaceIcon;
    }

    public void setOriginalPlaceIcon(String originalPlaceIcon) {
        OriginalPlaceIcon = originalPlaceIcon;
    }

    public boolean isIsCustomsClearance() {
        return IsCustomsClearance;
    }

    public void setIsCustomsClearance(boolean isCustomsClearance) {
        IsCustomsClearance = isCustomsClearance;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getThumbnailsUrl() {
        return ThumbnailsUrl;
    }

    public void setThumbnailsUrl(String thumbnailsUrl) {
        ThumbnailsUrl = thumbnailsUrl;
    }

    public List<AttributeItem> getAttributeItems() {
        return AttributeItems;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * getAttributeItems.
     */
    public void setAttributeItems(List<AttributeItem> attributeItems) {
        AttributeItems = attributeItems;
    }

    public List<SkuItem> getSkuItems() {
        return SkuItems;
    }

    public void setSkuItems(List<SkuItem> skuItems) {
        SkuItems = skuItems;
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

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public List<Map<String, String>> getImageUrls() {
        return ImageUrls;
    }

    public void setImageUrls(List<Map<String, String>> imageUrls) {
        ImageUrls = imageUrls;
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

    public int getStock() {
        return Stock;
    }

    public void setStock(int stock) {
        Stock = stock;
    }

    public boolean isHasSku() {
        return HasSku;
    }

    public void setHasSku(boolean hasSku) {
        HasSku = hasSku;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public List<Sku> getSkus() {
        return Skus;
    }

    public void setSkus(List<Sku> skus) {
        Skus = skus;
    }

    public long getShippingModeId() {
        return ShippingModeId;
    }

    public void setShippingModeId(long shippingModeId) {
        ShippingModeId = shippingModeId;
    }

    public String getShippingModeName() {
        return ShippingModeName;
    }

    public void setShippingModeName(String shippingModeName) {
        ShippingModeName = shippingModeName;
    }

    public boolean isIsFavorite() {
        return IsFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        IsFavorite = isFavorite;
    }

    /**
     * Leaves every field unchanged; resetting a product has to go through the individual setters.
     */
    @Override
    public void clear() {

    }

    /**
     * Reports false whatever the fields hold, even right after construction when every reference
     * is null.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * One option group: ItemId and ItemName identify the group and Items holds its values.
     * IsUseImage is kept only as a flag, and nothing here links it to the values' ImageUrl fields.
     */
    public class SkuItem extends BaseInfo {
        private static final long serialVersionUID = -7176385286942759038L;

        private String ItemId;

        private String ItemName;

        private boolean IsUseImage;

        private List<Item> Items;

        public String getItemId() {
            return ItemId;
        }

        public void setItemId(String itemId) {
            ItemId = itemId;
        }

        public String getItemName() {
            return ItemName;
        }

        public void setItemName(String itemName) {
            ItemName = itemName;
        }

        public boolean isIsUseImage() {
            return IsUseImage;
        }

        public void setIsUseImage(boolean isUseImage) {
            IsUseImage = isUseImage;
        }

        /**
         * Returns the live list, or null if setItems was never called.
         */
        public List<Item> getItems() {
            return Items;
        }

        public void setItems(List<Item> items) {
            Items = items;
        }

        @Override
        public void clear() {

        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    };

    /**
     * Declared inside ProductBase rather than inside SkuItem, so creating one needs a ProductBase
     * instance, as in product.new Item().
     */
    public class Item extends BaseInfo {
        private static final long serialVersionUID = 1119577161774977124L;

        /**
         * Id, Value and ImageUrl are plain strings with no checks; ImageUrl may stay null for
         * values shown without an image.
         */
        private String Id;

        private String Value;

        private String ImageUrl;

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            Value = value;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String imageUrl) {
            ImageUrl = imageUrl;
        }

        @Override
        public void clear() {

        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    };

    /**
     * A name and value pair for display, both held as strings with no validation or trimming.
     */
    public class AttributeItem extends BaseInfo {

        private static final long serialVersionUID = -8922814835896027460L;

        private String AttributeName;

        private String AttributeValue;

        public String getAttributeName() {
            return AttributeName;
        }

        public void setAttributeName(String attributeName) {
            AttributeName = attributeName;
        }

        public String getAttributeValue() {
            return AttributeValue;
        }

        public void setAttributeValue(String attributeValue) {
            AttributeValue = attributeValue;
        }

        @Override
        public void clear() {

        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    };

    /**
     * One concrete SKU with its own SalePrice and Stock, separate from the product-level fields of
     * the same names; nothing in this class keeps the two in step.
     */
    public class Sku extends BaseInfo {

        private static final long serialVersionUID = -8420355582001678420L;
        private String SkuId;
        private String SkuCode;
        /**
         * Weight is a double while Volume is an int, so a fractional volume cannot be stored here.
         */
        private double Weight;
        private int Volume;
        private double SalePrice;
        private int Stock;
        /**
         * This has the same name as the outer SkuItems but a different type: each SKU's chosen
         * options are string maps here, not SkuItem objects.
         */
        private List<Map<String, String>> SkuItems;

        public String getSkuId() {
            return SkuId;
        }

        public void setSkuId(String skuId) {
            SkuId = skuId;
        }

        public String getSkuCode() {
            return SkuCode;
        }

        public void setSkuCode(String skuCode) {
            SkuCode = skuCode;
        }

        public double getWeight() {
            return Weight;
        }

        public void setWeight(double weight) {
            Weight = weight;
        }

        public int getVolume() {
            return Volume;
        }

        public void setVolume(int volume) {
            Volume = volume;
        }

        public double getSalePrice() {
            return SalePrice;
        }

        public void setSalePrice(double salePrice) {
            SalePrice = salePrice;
        }

        public int getStock() {
            return Stock;
        }

        public void setStock(int stock) {
            Stock = stock;
        }

        /**
         * Returns the stored list reference, so callers that edit it change this SKU.
         */
        public List<Map<String, String>> getSkuItems() {
            return SkuItems;
        }

        public void setSkuItems(List<Map<String, String>> skuItems) {
            SkuItems = skuItems;
        }

        @Override
        public void clear() {

        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    };
}

/*
 * Builds cart items from a loaded product through a lazily created single instance. convert copies
 * the id, title, sale price, thumbnail URL and tax rate from the ProductBase, plus the given sku
 * id, into a new CartItem.
 */
package com.velvatro.tempusmall.product;

import com.velvatro.tempusmall.cart.model.CartItem;

public class ProductConvertUtil {

    private ProductConvertUtil(){}

    private static ProductConvertUtil instance;

    public static ProductConvertUtil getInstance() {
        // Created on the first call and reused after that.
        if (instance == null) {
            instance = new ProductConvertUtil();
        }
        return instance;
    }

    public CartItem convert(ProductBase product, String skuId, int number) {

        CartItem cartItem = new CartItem();
        cartItem.setProductId(product.getProductId());
        cartItem.setName(product.getTitle());
        cartItem.setMemberPrice(product.getSalePrice());
        cartItem.setThumbnailUrl100(product.getThumbnailsUrl());
        cartItem.setTaxRate(product.getTaxRate());
        cartItem.setSkuId(skuId);

        return cartItem;
    }
}

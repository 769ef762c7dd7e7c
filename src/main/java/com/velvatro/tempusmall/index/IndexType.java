/*
 * Routes a tapped home-screen entry to its screen. Each open method builds an explicit Intent for
 * WebViewActivity, ProductActivity or CategoryResultActivity, puts the entry's value into extras
 * and starts it through CommUtil. The int constants are the navigation type codes that the index
 * adapters and helpers switch on to pick a method. No per-call state is kept, so the shared
 * instance only serves as a router.
 */
package com.velvatro.tempusmall.index;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.velvatro.tempusmall.R;
import com.velvatro.tempusmall.WebViewActivity;
import com.velvatro.tempusmall.category.CategoryResultActivity;
import com.velvatro.tempusmall.product.ProductActivity;
import com.zennolio.tool.util.CommUtil;

public class IndexType {
    private static final String TAG = "IndexType";

    public static final int TOPIC = 0;
    public static final int ACTIVITY = 2;
    public static final int CATEGORY = 4;
    public static final int LINK = 8;
    public static final int BRAND = 12;
    public static final int PRODUCT = 15;

    private static IndexType indexType = null;

    private IndexType() {
    }

    public static IndexType getInstance() {
        if (indexType == null) {
            indexType = new IndexType();
        }
        return indexType;
    }

    /**
     * 打开内置浏览器
     */
    public void openWeb(Activity context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);

        String temp = url;
        if (!url.contains("http")) {
            temp = "http://" + url;
        }
        intent.putExtra("url", temp);

        CommUtil.startActivity(context, intent);
    }

    /**
     * 打开商品
     */
    public void openProduct(Activity context, String id) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra("id", id);
        CommUtil.startActivity(context, intent);
    }

    /**
     * 打开某分类
     */
    public void openCategory(Activity context, String category_id, String category_name) {
        Intent intent = new Intent(context, CategoryResultActivity.class);
        intent.putExtra("category_id", category_id);
        // A null or empty name falls back to the generic product-list title, so the result screen
        // never gets a blank heading.
        if (TextUtils.isEmpty(category_name)) {
            intent.putExtra("category_name", context.getString(R.string.common_product_list));
        } else {
            intent.putExtra("category_name", category_name);
        }
        CommUtil.startActivity(context, intent);
    }

    /**
     * 打开品牌馆
     */
    public void openBrand(Activity context, String brandId) {
        Intent intent = new Intent(context, CategoryResultActivity.class);

        // parseInt is reached only for non-empty strings of digits, so "123" is sent as the int
        // 123; any other value just logs an error, no brandId extra is added and the screen is
        // still opened.
        if (!TextUtils.isEmpty(brandId) && TextUtils.isDigitsOnly(brandId)) {
            intent.putExtra("brandId", Integer.parseInt(brandId));
        } else {
            CommUtil.logE(TAG, "openBrand() brandId is error");
        }

        CommUtil.startActivity(context, intent);
    }


    public void openTopic(Activity context, String topicId, String category_name) {
        Intent intent = new Intent(context, CategoryResultActivity.class);
        intent.putExtra("topicId", topicId);
        // This list type marks the listing as a topic, which sets it apart from openCategory since
        // both start CategoryResultActivity.
        intent.putExtra("list_type", CategoryResultActivity.ListType.Topic);

        if (TextUtils.isEmpty(category_name)) {
            intent.putExtra("category_name", context.getString(R.string.common_topic_products));
        } else {
            intent.putExtra("category_name", category_name);
        }
        CommUtil.startActivity(context, intent);
    }

}

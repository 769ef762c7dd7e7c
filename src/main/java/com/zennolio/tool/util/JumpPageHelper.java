/*
 * Builds explicit Intents for the product, add-to-cart selection, completed-order and logistics
 * screens and starts them from the given activity, through a lazily created single instance. The
 * extra keys written here ("id", "productId", "order_item" and the rest) must match what the
 * target activities read, so renaming a key on one side only breaks the hand-off.
 */
package com.zennolio.tool.util;

import android.app.Activity;
import android.content.Intent;

import com.velvatro.tempusmall.category.AddCartSelectActivity;
import com.velvatro.tempusmall.model.MyOrderResutItem;
import com.velvatro.tempusmall.my.LogisticsDetailActivity;
import com.velvatro.tempusmall.order.TradeCompleteActivity;
import com.velvatro.tempusmall.product.ProductActivity;
import com.velvatro.tempusmall.product.ProductBase;

import java.io.Serializable;
import java.util.List;

public class JumpPageHelper {
		private JumpPageHelper(){

		}
		private static JumpPageHelper singleHelper=null;
		public static JumpPageHelper getInstance()
		{
			// Created on the first call; later calls return the same instance.
			if(singleHelper==null)
			{
				singleHelper=new JumpPageHelper();
			}
			return singleHelper;
		}
		
		public void openProductPage(String productId,Activity from_activity)
		{
			Intent intent=new Intent(from_activity,ProductActivity.class);
			intent.putExtra("id", productId);
			CommUtil.startActivity(from_activity, intent);
		}
	
		/**
		 * Starts directly with from_activity.startActivity rather than CommUtil.startActivity.
		 * Both lists are cast to Serializable, so the list objects passed in must be serializable
		 * or the cast throws ClassCastException.
		 */
		public void openAddCartSelectPage(String productId,String img_url,String title,double taxRate,String peiSong,List<ProductBase.SkuItem> skuItems,List<ProductBase.Sku> skus,Activity from_activity)
		{
			Intent intent=new Intent(from_activity,AddCartSelectActivity.class);
			intent.putExtra("productId", productId);
			intent.putExtra("img_url", img_url);
			intent.putExtra("title", title);
			intent.putExtra("taxRate", taxRate);
			intent.putExtra("peiSong", peiSong);
			intent.putExtra("skuItems", (Serializable)skuItems);
			intent.putExtra("skus", (Serializable)skus);
			from_activity.startActivity(intent);
		}
		
		/**
		 * 订单完成详情
		 * @param item
		 * @param from_activity
		 */
		public void OpenTradeCompletePage(MyOrderResutItem item,Activity from_activity)
		{
			Intent intent=new Intent(from_activity,TradeCompleteActivity.class);
			// The same "order_item" key carries the order to LogisticsDetailActivity in
			// OpenWuLiuPage.
			intent.putExtra("order_item", item);
			CommUtil.startActivity(from_activity, intent);
		}
		
		/**
		 * 物流详情
		 * @param myOrderDetailInfo
		 * @param from_activity
		 */
		public void OpenWuLiuPage(MyOrderResutItem myOrderDetailInfo,Activity from_activity){
			Intent intent=new Intent(from_activity,LogisticsDetailActivity.class);
			intent.putExtra("order_item", myOrderDetailInfo);
			CommUtil.startActivity(from_activity, intent);
		}
}

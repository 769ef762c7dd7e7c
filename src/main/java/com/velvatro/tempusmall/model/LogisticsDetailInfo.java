/*
 * Carries one shipment's tracking number, carrier name and dispatch date, plus an ordered list of
 * tracking events. Each event holds a time and a text entry. The string fields start as empty
 * strings, so their getters give "" rather than null unless a setter stores null. The event list
 * has no initializer and stays null until setTrackingItems is called.
 */
package com.velvatro.tempusmall.model;

import com.zennolio.tool.model.BaseInfo;

import java.util.List;

/**
 * 物流实体
 */
public class LogisticsDetailInfo extends BaseInfo
{

	private static final long	serialVersionUID	= 8211768612425250349L;

	/**
	 * 快递单号
	 */
	private String				TrackingNumber		= "";

	/**
	 * 快递名称
	 */
	private String				LogisticsName		= "";

	/**
	 * 发货时间
	 */
	private String				DeliveryDate		= "";

	/**
	 * 配送追踪
	 */
	private List<TrackingItem>	TrackingItems;

	/**
	 * Non-static inner class, so each instance needs an enclosing LogisticsDetailInfo, for example
	 * outer.new TrackingItem().
	 */
	public class TrackingItem extends BaseInfo
	{

		/**
		 * 配送追踪时间
		 */
		private String	Time		= "";
		/**
		 * 物流信息
		 */
		private String	Content		= "";

		public String getTime() {
			return Time;
		}

		public void setTime(String time) {
			Time = time;
		}

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		@Override
		public void clear() {

		}

		@Override
		public boolean isEmpty() {
			return false;
		}
	}

	public String getTrackingNumber() {
		return TrackingNumber;
	}

	public void setTrackingNumber(String trackingNumber) {
		TrackingNumber = trackingNumber;
	}

	public String getLogisticsName() {
		return LogisticsName;
	}

	public void setLogisticsName(String logisticsName) {
		LogisticsName = logisticsName;
	}

	public String getDeliveryDate() {
		return DeliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		DeliveryDate = deliveryDate;
	}

	public List<TrackingItem> getTrackingItems() {
		return TrackingItems;
	}

	public void setTrackingItems(List<TrackingItem> trackingItems) {
		TrackingItems = trackingItems;
	}

	@Override
	public void clear() {

	}

	@Override
	public boolean isEmpty() {
		return false;
	}

}

/**
 * <ul>	
 * 	<li>TrackingNumber : 物流编号</li>	
 * 	<li>LogisticsName : 物流名称</li>	
 * 	<li>DeliveryDate : 发货时间</li>	
 * 	<li>TrackingItems : 配送追踪</li>
 * 	<li>Time : 配送追踪时间</li>
 * 	<li>Content : 物流信息</li>
 * </ul>
 */

/*
 * Describes one order as listed for a member: buyer, address, shipping, payment, invoice and money
 * totals, plus the fields of a return or exchange application for that order. Its upload method
 * walks the product lines and turns each chosen line with a positive return count into a
 * SkuId/Quantity map for a request. String fields declared with = "" read as empty strings by
 * default. Those with no initializer, such as PayDate, IdentityCard or HandleTime, read as null.
 * Numbers default to zero and flags to false.
 */
package com.velvatro.tempusmall.model;

import com.zennolio.tool.model.BaseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderResutItem extends BaseInfo {

	private static final long	serialVersionUID		= 5145284501965217860L;

	/**
	 * 是否可以评论
	 */
	private boolean				IsCanReview;

	/**
	 * 商品总数量
	 */
	private int					BuyQuantity;

	/**
	 * 商品总价
	 */
	private double				SubTotal;

	/**
	 * 收货人
	 */
	private String				Reciver					= "";

	/**
	 * 实物商品
	 */
	private List<ProductItem>	Items;

	/**
	 * 订单id
	 */
	private String				OrderId					= "";

	/**
	 * 订单创建日期
	 */
	private String				OrderDate				= "";

	/**
	 * 订单状态
	 */
	private int					OrderStatus;

	/**
	 * 订单来源
	 */
	private int					OrderSource;

	/**
	 * 是否通关
	 */
	private boolean				IsCustomsClearance;

	/**
	 * 收货人地址
	 */
	private String				Address					= "";

	/**
	 * 电话
	 */
	private String				Telephone				= "";

	/**
	 * 手机
	 */
	private String				Cellphone				= "";

	/**
	 * 发货日期
	 */
	private String				ShippingDate			= "";

	/**
	 * 物流方式
	 */
	private String				ShippingModeName		= "";

	/**
	 * 支付方式id
	 */
	private int					PaymentTypeId;

	/**
	 * 支付方式名称
	 */
	private String				PaymentTypeName			= "";

	/**
	 * 配送日期
	 */
	private String				ShipToDate				= "";

	/**
	 * 发票抬头
	 */
	private String				InvoiceTitle			= "";

	/**
	 * 是否需要发票
	 */
	private boolean				IsNeedInvoice;

	/**
	 * 总计
	 */
	private double				Total;

	/**
	 * 实付金额
	 */
	private double				Amount;

	/**
	 * 支付手续费
	 */
	private String				PayCharge;

	/**
	 * 运费
	 */
	private double				Freight;

	/**
	 * 关税
	 */
	private double				Tax;

	/**
	 * 优惠金额
	 */
	private String				Discount				= "";

	/**
	 * 身份证信息
	 */
	private String				IdentityCard;

	/**
	 * 支付时间
	 */
	private String				PayDate;

	/**
	 * 第三方交易流水ID
	 */
	private String				GatewayOrderId;

	/**
	 * 完成时间
	 */
	private String				FinishDate;

	/**
	 * 抵用券名称
	 */
	private String				CouponName;

	/**
	 * 代金券名称
	 */
	private String				VoucherName;

	/**
	 * 礼品列表
	 */
	private String[]			GiftItems;

	/**
	 * 返回积分数量
	 **/
	private int					Point;

	/* 以下为退换货列表字段 */

	/**
	 * 申请单编号
	 **/
	private long				ApplyId;
	
	/**
	 * 申请单类型
	 * */
	private int					ApplyType;

	/**
	 * 申请时间
	 * */
	private String				ApplyForTime			= "";

	/**
	 * 支付方式    */
	private String				Gateway					= "";

	/**
	 * 退款方式
	 * */
	private int					RefundType;

	/**
	 * 应退款金额
	 **/
	private double				RefundMoney;

	/**
	 * 处理状态
	 **/
	private int					HandleStatus;

	/**
	 * 客户备注
	 **/
	private String				Comments				= "";

	/**
	 * 管理员备注
	 **/
	private String				AdminRemark				= "";

	/**
	 * 物流公司
	 **/
	private String				ExpressCompany			= "";

	/**
	 * 物流单号
	 **/
	private String				TrackingNumber			= "";

	/**
	 * 处理时间
	 */
	private String				HandleTime;

	/**
	 * 折后价
	 * */
	private double				DiscountPrice;

	/**
	 * 选中且退换数量大于0的商品，每项为SkuId与Quantity
	 */
	public List<Map<String, String>> upload() {
		// A new list is built on each call, so callers get an empty list rather than null when no
		// line qualifies.
		List<Map<String, String>> upData = new ArrayList<Map<String, String>>();
		// Null or empty Items skips the loop entirely, so an order without product lines raises no
		// exception.
		if (Items != null && Items.size() > 0) {
			for (int i = 0; i < Items.size(); i++) {
				// Both checks must pass. A chosen item with a back count of 0 is dropped, and so
				// is an unchosen item with any count. Example: items A (chosen, 2), B (chosen, 0)
				// and C (not chosen, 3) give one map, for A, with Quantity "2".
				if (Items.get(i).isChoice()) {
					if (Items.get(i).getBackCount() > 0) {
						// A fresh map per item keeps the entries independent; reusing one map
						// would leave every list entry pointing at the last item's values.
						Map<String, String> map = new HashMap<String, String>();
						map.put("SkuId", Items.get(i).getSkuId());
						// Concatenation turns the count into its decimal string, since the map
						// holds only strings.
						map.put("Quantity", Items.get(i).getBackCount() + "");
						upData.add(map);
					}
				}
			}
		}
		// Entries keep the order of Items, so SKUs come out in the same order as the product
		// lines.
		return upData;
	}

	public String getTrackingNumber() {
		return TrackingNumber;
	}

	public void setTrackingNumber(String trackingNumber) {
		TrackingNumber = trackingNumber;
	}

	public String getExpressCompany() {
		return ExpressCompany;
	}

	public void setExpressCompany(String expressCompany) {
		ExpressCompany = expressCompany;
	}

	public int getRefundType() {
		return RefundType;
	}

	public void setRefundType(int refundType) {
		RefundType = refundType;
	}

	public String getGateway() {
		return Gateway;
	}

	public void setGateway(String gateway) {
		Gateway = gateway;
	}

	public String getApplyForTime() {
		return ApplyForTime;
	}

	public void setApplyForTime(String applyForTime) {
		ApplyForTime = applyForTime;
	}

	public int getHandleStatus() {
		return HandleStatus;
	}

	public void setHandleStatus(int handleStatus) {
		HandleStatus = handleStatus;
	}

	public String getComments() {
		return Comments;
	}

	public void setComments(String comments) {
		Comments = comments;
	}

	public int getPoint() {
		return Point;
	}

	public void setPoint(int point) {
		Point = point;
	}

	/**
	 * The getter name doubles the "is" prefix because the field is named IsCanReview;
	 * IsCustomsClearance and IsNeedInvoice follow the same pattern.
	 */
	public boolean isIsCanReview() {
		return IsCanReview;
	}

	public void setIsCanReview(boolean isCanReview) {
		IsCanReview = isCanReview;
	}

	public double getSubTotal() {
		return SubTotal;
	}

	public void setSubTotal(double subTotal) {
		SubTotal = subTotal;
	}

	public String getReciver() {
		return Reciver;
	}

	public void setReciver(String reciver) {
		Reciver = reciver;
	}

	/**
	 * Returns the stored list itself, so adding or changing items through it changes what upload
	 * later produces.
	 */
	public List<ProductItem> getItems() {
		return Items;
	}

	/**
	 * Keeps the caller's reference rather than a copy, so later edits the caller makes to that
	 * list also reach upload.
	 */
	public void setItems(List<ProductItem> items) {
		Items = items;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getOrderDate() {
		return OrderDate;
	}

	public void setOrderDate(String orderDate) {
		OrderDate = orderDate;
	}

	public int getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		OrderStatus = orderStatus;
	}

	public int getOrderSource() {
		return OrderSource;
	}

	public void setOrderSource(int orderSource) {
		OrderSource = orderSource;
	}

	public boolean isIsCustomsClearance() {
		return IsCustomsClearance;
	}

	public void setIsCustomsClearance(boolean isCustomsClearance) {
		IsCustomsClearance = isCustomsClearance;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public String getCellphone() {
		return Cellphone;
	}

	public void setCellphone(String cellphone) {
		Cellphone = cellphone;
	}

	public String getShippingDate() {
		return ShippingDate;
	}

	public void setShippingDate(String shippingDate) {
		ShippingDate = shippingDate;
	}

	public String getShippingModeName() {
		return ShippingModeName;
	}

	public void setShippingModeName(String shippingModeName) {
		ShippingModeName = shippingModeName;
	}

	public int getPaymentTypeId() {
		return PaymentTypeId;
	}

	public void setPaymentTypeId(int paymentTypeId) {
		PaymentTypeId = paymentTypeId;
	}

	public int getBuyQuantity() {
		return BuyQuantity;
	}

	public void setBuyQuantity(int buyQuantity) {
		BuyQuantity = buyQuantity;
	}

	public String getPaymentTypeName() {
		return PaymentTypeName;
	}

	public void setPaymentTypeName(String paymentTypeName) {
		PaymentTypeName = paymentTypeName;
	}

	public String getShipToDate() {
		return ShipToDate;
	}

	public void setShipToDate(String shipToDate) {
		ShipToDate = shipToDate;
	}

	public String getInvoiceTitle() {
		return InvoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		InvoiceTitle = invoiceTitle;
	}

	public boolean isIsNeedInvoice() {
		return IsNeedInvoice;
	}

	public void setIsNeedInvoice(boolean isNeedInvoice) {
		IsNeedInvoice = isNeedInvoice;
	}

	public double getTotal() {
		return Total;
	}

	public void setTotal(double total) {
		Total = total;
	}

	public double getAmount() {
		return Amount;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	/**
	 * PayCharge is a String with no initializer, so it reads null until set, unlike the double
	 * totals around it; callers must parse it before any arithmetic.
	 */
	public String getPayCharge() {
		return PayCharge;
	}

	public void setPayCharge(String payCharge) {
		PayCharge = payCharge;
	}

	public double getFreight() {
		return Freight;
	}

	public void setFreight(double freight) {
		Freight = freight;
	}

	public double getTax() {
		return Tax;
	}

	public void setTax(double tax) {
		Tax = tax;
	}

	/**
	 * Discount is a String defaulting to "", while Total, Amount, Freight and Tax are doubles.
	 * Using it in a calculation needs parsing first, and the empty default must be handled before
	 * that.
	 */
	public String getDiscount() {
		return Discount;
	}

	public void setDiscount(String discount) {
		Discount = discount;
	}

	public String getIdentityCard() {
		return IdentityCard;
	}

	public void setIdentityCard(String identityCard) {
		IdentityCard = identityCard;
	}

	public String getPayDate() {
		return PayDate;
	}

	public void setPayDate(String payDate) {
		PayDate = payDate;
	}

	public String getGatewayOrderId() {
		return GatewayOrderId;
	}

	public void setGatewayOrderId(String gatewayOrderId) {
		GatewayOrderId = gatewayOrderId;
	}

	public String getFinishDate() {
		return FinishDate;
	}

	public void setFinishDate(String finishDate) {
		FinishDate = finishDate;
	}

	public String getCouponName() {
		return CouponName;
	}

	public void setCouponName(String couponName) {
		CouponName = couponName;
	}

	public String getVoucherName() {
		return VoucherName;
	}

	public void setVoucherName(String voucherName) {
		VoucherName = voucherName;
	}

	/**
	 * Returns the array itself, so writing into it changes this order's gift list; it is null
	 * until setGiftItems is called.
	 */
	public String[] getGiftItems() {
		return GiftItems;
	}

	public void setGiftItems(String[] giftItems) {
		GiftItems = giftItems;
	}

	/**
	 * ApplyId is a long, unlike the int ids elsewhere in this class, so it can hold values beyond
	 * the int limit of 2,147,483,647.
	 */
	public long getApplyId() {
		return ApplyId;
	}

	public void setApplyId(long applyId) {
		ApplyId = applyId;
	}

	public int getApplyType() {
		return ApplyType;
	}

	public void setApplyType(int applyType) {
		ApplyType = applyType;
	}

	public String getAdminRemark() {
		return AdminRemark;
	}

	public void setAdminRemark(String adminRemark) {
		AdminRemark = adminRemark;
	}

	/**
	 * HandleTime has no initializer, so it reads null rather than "" until setHandleTime is
	 * called.
	 */
	public String getHandleTime() {
		return HandleTime;
	}

	public void setHandleTime(String handleTime) {
		HandleTime = handleTime;
	}

	public double getRefundMoney() {
		return RefundMoney;
	}

	public void setRefundMoney(double refundMoney) {
		RefundMoney = refundMoney;
	}

	public double getDiscountPrice() {
		return DiscountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		DiscountPrice = discountPrice;
	}

	@Override
	public void clear() {
		
	}

	/**
	 * Always reports false, so an order built with only default values still counts as non-empty.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

}

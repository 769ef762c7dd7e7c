// Part of the stand-in for the mall's API server (see MallServer): placing and paying orders. The
// member's orders are kept on the member in the state as "Orders", in the seed's order shape that
// the order list and detail read. An order is placed from cart lines (Order/Buy) or one product
// (Order/QuickBuy), its totals computed by the app's rules: goods at the discount price (else the
// sale price), tax added only above 50, the coupon's value taken off, points at the point rate.
// Alipay, WeChat Pay and the TFT plug-in are billing services outside the mall: Order/Prepay only
// opens a WeChat payment, and an order is marked paid only when the app reports a paid answer
// (Order/Pay), which their stand-ins never give.
package mall;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class OrderApi {
    private OrderApi() {
    }

    static void register(MallServer m) {
        m.route("Order/UserCoupons", OrderApi::userCoupons);
        m.route("Common/GetPointRate", OrderApi::pointRate);
        m.route("Order/PaymentMode", OrderApi::paymentMode);
        m.route("Order/ShippingDateMode", OrderApi::shippingDateMode);
        m.route("Order/Buy", OrderApi::buy);
        m.route("Order/QuickBuy", OrderApi::quickBuy);
        m.route("Order/ChangePaymentType", OrderApi::changePaymentType);
        m.route("Order/Prepay", OrderApi::prepay);
        m.route("Order/Pay", OrderApi::pay);
    }

    /** userId, amount (the goods) -> the member's unused coupons in date whose threshold it reaches. */
    static Object userCoupons(Req r) {
        JsonObject member = r.needMember();
        double amount = r.dbl("amount", 0);
        JsonArray usable = new JsonArray();
        for (JsonElement e : coupons(member)) {
            if (usable(e.getAsJsonObject(), amount)) {
                usable.add(e);
            }
        }
        return MallServer.ok(MallServer.results(usable));
    }

    /** -> {"PointRate"}: points per yuan of goods. */
    static Object pointRate(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("PointRate", r.mall.data.get("pointRate").getAsFloat());
        return MallServer.ok(o);
    }

    /** -> the payment modes (Id, Name, Gateway), the same for customs-cleared orders (isCustomsClearance) and others. */
    static Object paymentMode(Req r) {
        return MallServer.ok(MallServer.results(r.list("paymentModes")));
    }

    /** -> the delivery-time choices (Id, Name). */
    static Object shippingDateMode(Req r) {
        return MallServer.ok(MallServer.results(r.list("shippingDates")));
    }

    /** skuIds [{"SkuId"}] of the member's cart lines and the order fields (see place): the lines leave the cart. */
    static Object buy(Req r) {
        JsonObject member = r.needMember();
        JsonArray lines = new JsonArray();
        JsonElement skuIds = r.json("skuIds");
        for (JsonElement e : skuIds != null && skuIds.isJsonArray() ? skuIds.getAsJsonArray() : new JsonArray()) {
            JsonObject line = MallServer.find(CartApi.cart(member), "SkuId", e.getAsJsonObject().get("SkuId").getAsString());
            if (line == null) {
                throw new MallServer.Fail(40304, "购物车中没有该商品");
            }
            lines.add(line);
        }
        if (lines.size() == 0) {
            throw new MallServer.Fail(40701, "请选择要购买的商品");
        }
        JsonObject answer = place(r, member, lines);
        for (JsonElement line : lines) {
            CartApi.cart(member).remove(line);
        }
        return MallServer.ok(answer);
    }

    /** skuId, quantity and the order fields (see place): one product bought at once. */
    static Object quickBuy(Req r) {
        JsonObject member = r.needMember();
        if (r.integer("quantity", 0) < 1) {
            throw new MallServer.Fail(40302, "购买数量不正确");
        }
        JsonObject line = new JsonObject();
        line.addProperty("SkuId", r.str("skuId"));
        line.addProperty("Quantity", r.integer("quantity", 0));
        JsonArray lines = new JsonArray();
        lines.add(line);
        return MallServer.ok(place(r, member, lines));
    }

    /**
     * shippingAddress (the Address object), realName, idNo, paymentTypeId, shippingDate,
     * usedCouponCode ("" for none), isNeedInvoice, invoiceTitle, remark: places the order for the
     * lines ({"SkuId","Quantity"}) awaiting payment (status 1) -> the app's OrderResutInfo.
     */
    private static JsonObject place(Req r, JsonObject member, JsonArray lines) {
        JsonElement address = r.json("shippingAddress");
        if (address == null || !address.isJsonObject()) {
            throw new MallServer.Fail(40702, "请填写收货地址");
        }
        JsonObject to = address.getAsJsonObject();
        JsonObject mode = MallServer.find(r.list("paymentModes"), "Id", r.str("paymentTypeId"));
        if (mode == null) {
            throw new MallServer.Fail(40703, "请选择支付方式");
        }
        JsonArray items = new JsonArray();
        double goods = 0, tax = 0;
        int quantity = 0;
        boolean customs = false;
        String shippingMode = "";
        for (JsonElement e : lines) {
            String skuId = e.getAsJsonObject().get("SkuId").getAsString();
            int q = e.getAsJsonObject().get("Quantity").getAsInt();
            JsonObject p = CartApi.product(r.mall, skuId);
            JsonObject sku = p.has("Skus") ? MallServer.find(p.getAsJsonArray("Skus"), "SkuId", skuId) : null;
            double discount = p.get("DiscountPrice").getAsDouble();
            double unit = discount != 0 ? discount : (sku == null ? p : sku).get("SalePrice").getAsDouble();
            double rate = p.get("TaxRate").getAsDouble();
            goods += unit * q;
            tax += unit * q * rate;
            quantity += q;
            customs |= p.get("IsCustomsClearance").getAsBoolean();
            shippingMode = p.get("ShippingModeName").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("ProductId", p.get("ProductId").getAsString());
            item.addProperty("SkuId", skuId);
            item.addProperty("SkuCode", sku == null ? p.get("Code").getAsString() : sku.get("SkuCode").getAsString());
            item.addProperty("ProductName", p.get("Title").getAsString());
            item.addProperty("Description", p.get("Title").getAsString());
            item.addProperty("ThumbnailsUrl", p.getAsJsonArray("ImageUrls").get(0).getAsJsonObject().get("Url").getAsString());
            item.addProperty("SkuContent", "");
            item.addProperty("Quantity", q);
            item.addProperty("Price", money(unit));
            item.addProperty("TaxRate", String.valueOf(rate));
            item.addProperty("SubTotal", money(unit * q));
            item.addProperty("AdjustedPrice", money(unit));
            item.addProperty("PromotionName", p.get("PromotionName").getAsString());
            item.addProperty("ShareUrl", p.get("Url").getAsString());
            item.addProperty("IsCanReview", false);
            items.add(item);
        }
        if (customs && (text(to, "Register").isEmpty() || text(to, "RegisterIdNo").isEmpty())) {
            throw new MallServer.Fail(40705, "清关商品需要报关人姓名和身份证号码");
        }
        goods = round(goods);
        tax = round(tax);
        double chargedTax = tax > 50 ? tax : 0;
        JsonObject coupon = null;
        String code = r.str("usedCouponCode");
        if (!code.isEmpty()) {
            coupon = MallServer.find(coupons(member), "Code", code);
            if (coupon == null || !usable(coupon, goods)) {
                throw new MallServer.Fail(40704, "优惠券不可用");
            }
        }
        double couponValue = coupon == null ? 0 : coupon.get("DiscountValue").getAsDouble();
        double total = round(goods + chargedTax - couponValue);
        float pointRate = r.mall.data.get("pointRate").getAsFloat();

        JsonObject o = new JsonObject();
        o.addProperty("OrderId", new SimpleDateFormat("yyyyMMdd").format(new Date()) + r.mall.newId());
        o.addProperty("OrderDate", MallServer.now());
        o.addProperty("OrderStatus", 1);
        o.addProperty("OrderSource", 1);
        o.addProperty("Reciver", r.has("realName") ? r.str("realName") : text(to, "Receiver"));
        o.addProperty("Cellphone", text(to, "Cellphone"));
        o.addProperty("Telephone", "");
        o.addProperty("Address", text(to, "Address"));
        o.addProperty("IdentityCard", r.str("idNo"));
        o.addProperty("ShipToDate", r.str("shippingDate"));
        o.addProperty("ShippingModeName", shippingMode);
        o.addProperty("PaymentTypeId", mode.get("Id").getAsInt());
        o.addProperty("PaymentTypeName", mode.get("Name").getAsString());
        o.addProperty("Gateway", mode.get("Gateway").getAsString());
        o.addProperty("GatewayOrderId", "");
        o.addProperty("PayDate", "");
        o.addProperty("ShippingDate", "");
        o.addProperty("FinishDate", "");
        o.addProperty("IsCustomsClearance", customs);
        o.addProperty("IsNeedInvoice", r.bool("isNeedInvoice", false));
        o.addProperty("InvoiceTitle", r.str("invoiceTitle"));
        o.addProperty("Remark", r.str("remark"));
        o.addProperty("Amount", goods);
        o.addProperty("Tax", chargedTax);
        o.addProperty("Freight", 0.0);
        o.addProperty("Discount", money(couponValue));
        o.addProperty("CouponName", coupon == null ? "" : coupon.get("Name").getAsString());
        o.addProperty("VoucherName", "");
        o.addProperty("Total", total);
        o.addProperty("Point", Math.round(goods * pointRate));
        o.addProperty("IsCanReview", false);
        o.addProperty("BuyQuantity", quantity);
        o.addProperty("ExpressCompany", "");
        o.addProperty("TrackingNumber", "");
        o.add("Items", items);
        JsonArray orders = orders(member);
        JsonArray newestFirst = new JsonArray();
        newestFirst.add(o);
        newestFirst.addAll(orders);
        member.add("Orders", newestFirst);
        if (coupon != null) {
            coupon.addProperty("UseType", 2);
        }

        int waiting = 0;
        for (JsonElement e : newestFirst) {
            waiting += e.getAsJsonObject().get("OrderStatus").getAsInt() == 1 ? 1 : 0;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("IsNeedPayment", total > 0);
        answer.addProperty("WaitBuyerPayOrderCount", String.valueOf(waiting));
        answer.addProperty("Amount", money(total));
        answer.addProperty("OrderId", o.get("OrderId").getAsString());
        answer.addProperty("ProductAmount", goods);
        answer.addProperty("Freight", 0.0);
        answer.addProperty("Tax", chargedTax);
        return answer;
    }

    /** userId, orderId, paymentTypeId: an order awaiting payment takes that payment mode. */
    static Object changePaymentType(Req r) {
        JsonObject order = unpaid(r);
        JsonObject mode = MallServer.find(r.list("paymentModes"), "Id", r.str("paymentTypeId"));
        if (mode == null) {
            throw new MallServer.Fail(40703, "请选择支付方式");
        }
        order.addProperty("PaymentTypeId", mode.get("Id").getAsInt());
        order.addProperty("PaymentTypeName", mode.get("Name").getAsString());
        order.addProperty("Gateway", mode.get("Gateway").getAsString());
        return MallServer.ok(order);
    }

    /**
     * userId, orderId, tradeAmount: opens a WeChat payment for an order awaiting payment ->
     * {prepay_id, order_id, out_trade_no, timestamp, noncestr, sign}, signed with the token's
     * session secret as the app checks it.
     */
    static Object prepay(Req r) {
        JsonObject order = unpaid(r);
        sameAmount(r, "tradeAmount", order);
        JsonObject o = new JsonObject();
        o.addProperty("prepay_id", "wx" + MallServer.hex32());
        o.addProperty("order_id", order.get("OrderId").getAsString());
        o.addProperty("out_trade_no", order.get("OrderId").getAsString() + r.mall.newId());
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("noncestr", MallServer.hex32());
        o.addProperty("sign", MallServer.md5(o.get("order_id").getAsString() + o.get("out_trade_no").getAsString()
                + o.get("prepay_id").getAsString() + o.get("timestamp").getAsString() + o.get("noncestr").getAsString()
                + r.token.sessionSecret));
        return MallServer.ok(o);
    }

    /** userId, orderId, TradeTime, TradeNo, TradeAmount: a paid channel answer; the order is paid (status 2). */
    static Object pay(Req r) {
        JsonObject order = unpaid(r);
        sameAmount(r, "TradeAmount", order);
        order.addProperty("OrderStatus", 2);
        order.addProperty("PayDate", r.has("TradeTime") ? r.str("TradeTime") : MallServer.now());
        order.addProperty("GatewayOrderId", r.str("TradeNo"));
        return MallServer.ok(order);
    }

    private static JsonObject unpaid(Req r) {
        JsonObject order = MallServer.find(orders(r.needMember()), "OrderId", r.str("orderId"));
        if (order == null) {
            throw new MallServer.Fail(40700, "订单不存在");
        }
        if (order.get("OrderStatus").getAsInt() != 1) {
            throw new MallServer.Fail(40710, "订单不是待付款状态");
        }
        return order;
    }

    private static void sameAmount(Req r, String name, JsonObject order) {
        if (Math.abs(r.dbl(name, -1) - order.get("Total").getAsDouble()) >= 0.005) {
            throw new MallServer.Fail(40711, "支付金额与订单不符");
        }
    }

    /** Unused (UseType 1), in its dates, and the goods reach its threshold (Amount). */
    private static boolean usable(JsonObject c, double goods) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return c.get("UseType").getAsInt() == 1 && c.get("StartTime").getAsString().compareTo(today) <= 0
                && c.get("ClosingTime").getAsString().compareTo(today) >= 0 && c.get("Amount").getAsDouble() <= goods;
    }

    private static JsonArray coupons(JsonObject member) {
        if (!member.has("Coupons")) {
            member.add("Coupons", new JsonArray());
        }
        return member.getAsJsonArray("Coupons");
    }

    private static JsonArray orders(JsonObject member) {
        if (!member.has("Orders")) {
            member.add("Orders", new JsonArray());
        }
        return member.getAsJsonArray("Orders");
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String money(double d) {
        return String.format("%.2f", d);
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }
}

// Part of the stand-in for the mall's API server (see MallServer): the member's own orders, kept on
// the member in the state as "Orders" (the app's MyOrderResutItem with its Items of ProductItem),
// newest first, and the steps that move an order between the statuses the app shows:
// 1 to pay, 2 paid (to ship), 3 shipped, 4 closed, 5 complete, 6 refund applied, 7 return applied,
// 8 withdrawn, 9 refunded, 10 returned. After-sale HandleStatus: 1 waiting, 2 checking,
// 3 refunding, 4 refused.
package mall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MyOrderApi {
    private MyOrderApi() {
    }

    static void register(MallServer m) {
        m.route("Member/MyOrders", MyOrderApi::myOrders);
        m.route("Member/MyServiceOrders", MyOrderApi::myOrders);
        m.route("Order/Details", r -> MallServer.ok(order(r)));
        m.route("Order/CancelOrder", r -> MallServer.ok(move(order(r), 1, 4)));
        m.route("Order/FinishOrder", MyOrderApi::finish);
        m.route("Order/DeleteOrder", MyOrderApi::delete);
        m.route("Product/Comment", MyOrderApi::comment);
        m.route("Order/EvaluateProduct", MyOrderApi::comment);
        m.route("Order/Reviews", MyOrderApi::reviews);
        m.route("Order/RequestReturnSKU", r -> MallServer.ok(MallServer.results(order(r, 5).getAsJsonArray("Items"))));
        m.route("Order/ApplyRefund", MyOrderApi::applyRefund);
        m.route("Order/ApplyReturn", MyOrderApi::applyReturn);
        m.route("Order/LogisticsTracking", MyOrderApi::logistics);
    }

    /**
     * userId, orderStatus (0 or absent = all, else one status or a comma list such as "6,7,8,9,10"),
     * pageIndex (from 1), pageSize -> one page of the member's orders in those statuses.
     */
    static Object myOrders(Req r) {
        List<String> wanted = new ArrayList<String>();
        for (String s : r.str("orderStatus").split(",")) {
            if (!s.trim().isEmpty() && !"0".equals(s.trim())) {
                wanted.add(String.valueOf(Integer.parseInt(s.trim())));
            }
        }
        JsonArray all = new JsonArray();
        for (JsonElement e : r.needMember().getAsJsonArray("Orders")) {
            if (wanted.isEmpty() || wanted.contains(e.getAsJsonObject().get("OrderStatus").getAsString())) {
                all.add(e);
            }
        }
        return MallServer.ok(MallServer.page(all, r, 20, 1));
    }

    /** userId, orderId -> the member's order; 40701 when there is none. */
    static JsonObject order(Req r) {
        JsonObject o = MallServer.find(r.needMember().getAsJsonArray("Orders"), "OrderId", r.str("orderId"));
        if (o == null) {
            throw new MallServer.Fail(40701, "订单不存在");
        }
        return o;
    }

    /** The member's order, which must be in status; 40702 otherwise. */
    static JsonObject order(Req r, int status) {
        JsonObject o = order(r);
        if (o.get("OrderStatus").getAsInt() != status) {
            throw new MallServer.Fail(40702, "订单状态不允许此操作");
        }
        return o;
    }

    /** Moves order from status from to status to (40702 when it is in another); data: the order id. */
    static JsonElement move(JsonObject order, int from, int to) {
        if (order.get("OrderStatus").getAsInt() != from) {
            throw new MallServer.Fail(40702, "订单状态不允许此操作");
        }
        order.addProperty("OrderStatus", to);
        return order.get("OrderId");
    }

    /** Receipt confirmed: a shipped order (3) is complete (5), finished now, and its items may be reviewed. */
    static Object finish(Req r) {
        JsonObject o = order(r);
        JsonElement id = move(o, 3, 5);
        o.addProperty("FinishDate", MallServer.now());
        o.addProperty("IsCanReview", true);
        for (JsonElement e : o.getAsJsonArray("Items")) {
            e.getAsJsonObject().addProperty("IsCanReview", true);
        }
        return MallServer.ok(id);
    }

    /** An order that has ended (closed, complete, withdrawn, refunded, returned) leaves the member's list. */
    static Object delete(Req r) {
        JsonObject o = order(r);
        if (!Arrays.asList(4, 5, 8, 9, 10).contains(o.get("OrderStatus").getAsInt())) {
            throw new MallServer.Fail(40703, "订单未结束，不能删除");
        }
        r.needMember().getAsJsonArray("Orders").remove(o);
        return MallServer.ok(o.get("OrderId"));
    }

    /**
     * orderId, skuId, productId, userId, score (0-10), isAnonymous, content: a complete order's
     * item not yet reviewed gets the review, and the product's comments hold it.
     */
    static Object comment(Req r) {
        JsonObject member = r.needMember();
        JsonObject o = order(r, 5);
        JsonObject item = MallServer.find(o.getAsJsonArray("Items"), "SkuId", r.str("skuId"));
        if (item == null || !item.get("ProductId").getAsString().equals(r.str("productId"))) {
            throw new MallServer.Fail(40704, "订单中没有该商品");
        }
        if (!item.get("IsCanReview").getAsBoolean()) {
            throw new MallServer.Fail(40705, "该商品已评价");
        }
        double score = r.dbl("score", -1);
        if (r.str("content").trim().isEmpty() || score < 0 || score > 10) {
            throw new MallServer.Fail(40001, "请填写评价内容和评分");
        }
        item.addProperty("IsCanReview", false);
        item.addProperty("Score", Math.round(score));
        item.addProperty("Content", r.str("content").trim());
        boolean more = false;
        for (JsonElement e : o.getAsJsonArray("Items")) {
            more |= e.getAsJsonObject().get("IsCanReview").getAsBoolean();
        }
        o.addProperty("IsCanReview", more);
        JsonObject c = new JsonObject();
        c.add("ProductId", item.get("ProductId"));
        c.addProperty("DisplayName", r.bool("isAnonymous", false) ? "匿名用户" : member.get("DisplayName").getAsString());
        c.add("Content", item.get("Content"));
        c.add("Score", item.get("Score"));
        c.addProperty("ReviewDate", MallServer.now());
        c.add("OrderId", o.get("OrderId"));
        c.add("SkuId", item.get("SkuId"));
        c.add("UserId", member.get("UserId"));
        r.list("comments").add(c);
        return MallServer.ok(c);
    }

    /** userId, orderId -> the order's reviewed items, each with its Score (0-10) and Content. */
    static Object reviews(Req r) {
        JsonArray done = new JsonArray();
        for (JsonElement e : order(r).getAsJsonArray("Items")) {
            if (!e.getAsJsonObject().get("IsCanReview").getAsBoolean()) {
                done.add(e);
            }
        }
        return MallServer.ok(MallServer.results(done));
    }

    /** userId, orderId, refundType, remark, amount: a paid order not yet shipped (2) has a refund applied for (6). */
    static Object applyRefund(Req r) {
        JsonObject o = order(r, 2);
        if (r.str("remark").trim().isEmpty()) {
            throw new MallServer.Fail(40001, "请填写退款原因");
        }
        double amount = r.dbl("amount", -1);
        if (amount <= 0 || amount > o.get("Total").getAsDouble() + 0.005) {
            throw new MallServer.Fail(40001, "退款金额不正确");
        }
        afterSale(r, o, 1, r.integer("refundType", 2), amount, r.str("remark").trim());
        return MallServer.ok(move(o, 2, 6));
    }

    /**
     * userId, orderId, skus [{SkuId, Quantity}], returnType and expressCompany (dictionary Ids),
     * trackingNumber, remark: a complete order (5) has a return of those items applied for (7).
     */
    static Object applyReturn(Req r) {
        JsonObject o = order(r, 5);
        JsonObject dictionary = r.mall.data.getAsJsonObject("dictionary");
        JsonObject reason = MallServer.find(dictionary.getAsJsonArray("returnType"), "Id", r.str("returnType"));
        JsonObject express = MallServer.find(dictionary.getAsJsonArray("express"), "Id", r.str("expressCompany"));
        if (reason == null || express == null || r.str("trackingNumber").trim().isEmpty()
                || r.str("remark").trim().isEmpty()) {
            throw new MallServer.Fail(40001, "退货信息不完整");
        }
        JsonElement skus = r.json("skus");
        if (skus == null || !skus.isJsonArray() || skus.getAsJsonArray().size() == 0) {
            throw new MallServer.Fail(40001, "请选择要退货的商品");
        }
        JsonArray items = new JsonArray();
        double money = 0;
        for (JsonElement e : skus.getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            JsonObject item = MallServer.find(o.getAsJsonArray("Items"), "SkuId", s.get("SkuId").getAsString());
            int n = s.get("Quantity").getAsInt();
            if (item == null || n < 1 || n > item.get("Quantity").getAsInt()) {
                throw new MallServer.Fail(40704, "退货商品或数量不正确");
            }
            items.add(s);
            money += n * Double.parseDouble(item.get("Price").getAsString());
        }
        afterSale(r, o, 2, 2, money, r.str("remark").trim());
        o.add("ReturnItems", items);
        o.add("ReturnType", reason.get("Id"));
        o.add("ReturnReason", reason.get("Name"));
        o.add("ReturnExpressCompany", express.get("Name"));
        o.addProperty("ReturnTrackingNumber", r.str("trackingNumber").trim());
        return MallServer.ok(move(o, 5, 7));
    }

    /** The after-sale fields the app reads, for a new application waiting to be handled. */
    private static void afterSale(Req r, JsonObject o, int applyType, int refundType, double money, String comments) {
        o.addProperty("ApplyId", Long.parseLong(r.mall.newId()));
        o.addProperty("ApplyType", applyType);
        o.addProperty("ApplyForTime", MallServer.now());
        o.addProperty("RefundType", refundType);
        o.addProperty("RefundMoney", money);
        o.addProperty("HandleStatus", 1);
        o.addProperty("Comments", comments);
        o.addProperty("AdminRemark", "");
        o.addProperty("HandleTime", "");
    }

    /** userId, orderId -> the shipment's carrier, number, date and tracking rows, newest first; 40706 before shipping. */
    static Object logistics(Req r) {
        JsonObject o = order(r);
        if (!o.has("TrackingNumber") || o.get("TrackingNumber").getAsString().isEmpty()) {
            throw new MallServer.Fail(40706, "该订单暂无物流信息");
        }
        JsonObject l = new JsonObject();
        l.add("TrackingNumber", o.get("TrackingNumber"));
        l.add("LogisticsName", o.get("ExpressCompany"));
        l.add("DeliveryDate", o.get("ShippingDate"));
        l.add("TrackingItems", o.has("TrackingItems") ? o.get("TrackingItems") : new JsonArray());
        return MallServer.ok(l);
    }
}

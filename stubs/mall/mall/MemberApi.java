// Part of the stand-in for the mall's API server (see MallServer): the member's own screens:
// profile update, messages, favourites, points and top-up records, coupons and browse history.
package mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class MemberApi {
    private MemberApi() {
    }

    static void register(MallServer m) {
        m.route("Member/Update", MemberApi::update);
        m.route("Message/List", MemberApi::messages);
        m.route("Member/Message", MemberApi::message);
        m.route("Member/UnreadMessageCount", MemberApi::unreadMessageCount);
        m.route("Member/MyFavorites", MemberApi::favorites);
        m.route("Member/MyPoints", MemberApi::points);
        m.route("Member/MyRecharge", MemberApi::recharges);
        m.route("Member/MyCoupons", MemberApi::coupons);
        m.route("Product/History", MemberApi::history);
    }

    /** userId, realName, mobile, qq, email -> the member's profile holds them (data: the UserId). */
    static Object update(Req r) {
        JsonObject m = r.needMember();
        m.addProperty("Name", r.str("realName"));
        m.addProperty("Mobile", r.str("mobile"));
        m.addProperty("QQ", r.str("qq"));
        m.addProperty("Email", r.str("email"));
        return MallServer.ok(m.get("UserId"));
    }

    /** userId, pageIndex (from 1), pageSize -> one page of the member's messages. */
    static Object messages(Req r) {
        return MallServer.ok(MallServer.page(r.needMember().getAsJsonArray("Messages"), r, 20, 1));
    }

    /** userId, messageId -> the member's message, now viewed; 40801 when there is none. */
    static Object message(Req r) {
        JsonObject o = MallServer.find(r.needMember().getAsJsonArray("Messages"), "MessageId", r.str("messageId"));
        if (o == null) {
            throw new MallServer.Fail(40801, "消息不存在");
        }
        o.addProperty("IsView", true);
        return MallServer.ok(o);
    }

    /** userId -> {"UnreadMessageCount": the member's messages not yet viewed}. */
    static Object unreadMessageCount(Req r) {
        int unread = 0;
        for (JsonElement e : r.needMember().getAsJsonArray("Messages")) {
            unread += e.getAsJsonObject().get("IsView").getAsBoolean() ? 0 : 1;
        }
        JsonObject o = new JsonObject();
        o.addProperty("UnreadMessageCount", unread);
        return MallServer.ok(o);
    }

    /** userId (siteId, useType) -> the member's favourite products as the search results list them. */
    static Object favorites(Req r) {
        JsonArray all = new JsonArray();
        for (JsonElement id : r.needMember().getAsJsonArray("Favorites")) {
            JsonObject p = r.find("products", "ProductId", id.getAsString());
            if (p == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.add("ProductId", p.get("ProductId"));
            o.add("ProductName", p.get("Title"));
            o.add("ThumbnailUrl", p.getAsJsonArray("ImageUrls").get(0).getAsJsonObject().get("Url"));
            o.add("Price", p.get("SalePrice"));
            o.add("DiscountPrice", p.get("DiscountPrice"));
            o.add("TaxRate", p.get("TaxRate"));
            o.add("PromotionName", p.get("PromotionName"));
            all.add(o);
        }
        return MallServer.ok(MallServer.results(all));
    }

    /** userId, pageIndex (from 1), pageSize -> one page of the points ledger, with the totals. */
    static Object points(Req r) {
        JsonObject m = r.needMember();
        JsonObject o = MallServer.page(m.getAsJsonArray("PointRecords"), r, 20, 1);
        o.add("Points", m.get("Points"));
        o.add("AvailablePoints", m.get("AvailablePoints"));
        o.addProperty("Balance", m.get("Balance").getAsString());
        return MallServer.ok(o);
    }

    /** userId, tradeType, pageIndex (from 1), pageSize -> one page of the top-ups of that type, with the balance. */
    static Object recharges(Req r) {
        JsonObject m = r.needMember();
        JsonArray all = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("Recharges")) {
            if (!r.has("tradeType") || e.getAsJsonObject().get("TradeType").getAsInt() == r.integer("tradeType", 0)) {
                all.add(e);
            }
        }
        JsonObject o = MallServer.page(all, r, 20, 1);
        o.addProperty("Balance", m.get("Balance").getAsString());
        return MallServer.ok(o);
    }

    /** userId, useType (1 unused, 2 used, 3 expired) -> the member's coupons of that kind. */
    static Object coupons(Req r) {
        JsonArray all = new JsonArray();
        for (JsonElement e : r.needMember().getAsJsonArray("Coupons")) {
            if (e.getAsJsonObject().get("UseType").getAsInt() == r.integer("useType", 1)) {
                all.add(e);
            }
        }
        return MallServer.ok(MallServer.results(all));
    }

    /** userId (siteId), pageIndex (from 1), pageSize -> one page of the products the member viewed, newest first. */
    static Object history(Req r) {
        JsonArray all = new JsonArray();
        int n = 0;
        for (JsonElement e : r.needMember().getAsJsonArray("History")) {
            JsonObject seen = e.getAsJsonObject();
            JsonObject p = r.find("products", "ProductId", seen.get("ProductId").getAsString());
            if (p == null) {
                continue;
            }
            String time = seen.get("BrowseTime").getAsString();
            JsonObject o = new JsonObject();
            o.addProperty("Id", ++n);
            o.addProperty("BrowseTime", time);
            o.addProperty("BrowseDate", time.substring(0, 10));
            o.addProperty("ProductId", p.get("ProductId").getAsLong());
            o.add("ImageUrl", p.getAsJsonArray("ImageUrls").get(0).getAsJsonObject().get("Url"));
            o.add("ShippingMode", p.get("ShippingModeName"));
            for (String k : new String[] {"Title", "SalePrice", "MarketPrice", "DiscountPrice", "TaxRate", "HasSku",
                    "ShortDescription", "CategoryId", "PromotionName", "SaleCounts", "VistiCounts", "SkuItems", "Skus",
                    "IsFreeShipping", "IsCustomsClearance"}) {
                o.add(k, p.get(k));
            }
            all.add(o);
        }
        return MallServer.ok(MallServer.page(all, r, 9, 1));
    }
}

// Part of the stand-in for the mall's API server (see MallServer): the product page's endpoints
// (product, description, comments, favourites) and the member summary behind the cart badge.
package mall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class ProductApi {
    private ProductApi() {
    }

    static void register(MallServer m) {
        m.route("Product/Get", ProductApi::get);
        m.route("Product/GetDescription", ProductApi::description);
        m.route("Product/Comments", ProductApi::comments);
        m.route("Product/AddToFavorite", ProductApi::addFavorite);
        m.route("Product/removeFavorite", ProductApi::removeFavorite);
        m.route("Member/Summary", ProductApi::summary);
    }

    static JsonObject product(Req r) {
        JsonObject p = r.find("products", "ProductId", r.str("productId"));
        if (p == null) {
            throw new MallServer.Fail(40101, "商品不存在");
        }
        return p;
    }

    /**
     * userId, productId -> the product as ProductBase reads it (Description is the short text; the
     * HTML comes from GetDescription). A member's view is recorded first in their History.
     */
    static Object get(Req r) {
        JsonObject p = product(r);
        JsonObject member = r.member();
        String id = p.get("ProductId").getAsString();
        JsonObject o = p.deepCopy();
        o.remove("Description");
        o.add("Description", p.get("ShortDescription"));
        JsonArray images = p.getAsJsonArray("ImageUrls");
        if (images.size() > 0) {
            o.add("ThumbnailsUrl", images.get(0).getAsJsonObject().get("Url"));
        }
        JsonObject place = r.find("places", "PlaceId", p.get("PlaceId").getAsString());
        if (place != null) {
            o.add("OriginalPlace", place.get("PlaceName"));
            o.add("OriginalPlaceIcon", place.get("Icon"));
        }
        o.addProperty("IsFavorite", member != null && member.getAsJsonArray("Favorites").contains(new JsonPrimitive(id)));
        if (member != null) {
            JsonArray history = member.getAsJsonArray("History");
            JsonObject before = MallServer.find(history, "ProductId", id);
            if (before != null) {
                history.remove(before);
            }
            JsonObject seen = new JsonObject();
            seen.addProperty("ProductId", id);
            seen.addProperty("BrowseTime", MallServer.now());
            JsonArray now = new JsonArray();
            now.add(seen);
            now.addAll(history);
            member.add("History", now);
        }
        return MallServer.ok(o);
    }

    /** productId -> {"Description": html}. */
    static Object description(Req r) {
        JsonObject o = new JsonObject();
        o.add("Description", product(r).get("Description"));
        return MallServer.ok(o);
    }

    /** productId, pageIndex (from 1), pageSize -> one page of its comments, newest first, with TotalScore. */
    static Object comments(Req r) {
        String id = product(r).get("ProductId").getAsString();
        List<JsonObject> mine = new ArrayList<JsonObject>();
        int total = 0;
        for (JsonElement e : r.list("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (id.equals(c.get("ProductId").getAsString())) {
                mine.add(c);
                total += c.get("Score").getAsInt();
            }
        }
        mine.sort((a, b) -> b.get("ReviewDate").getAsString().compareTo(a.get("ReviewDate").getAsString()));
        JsonArray all = new JsonArray();
        mine.forEach(all::add);
        JsonObject o = MallServer.page(all, r, 10, 1);
        o.addProperty("TotalScore", total);
        return MallServer.ok(o);
    }

    /** userId, productId (remark, tag) -> the product joins the member's Favorites. */
    static Object addFavorite(Req r) {
        JsonObject member = r.needMember();
        JsonPrimitive id = product(r).getAsJsonPrimitive("ProductId");
        JsonArray favorites = member.getAsJsonArray("Favorites");
        if (!favorites.contains(id)) {
            favorites.add(id);
        }
        return MallServer.ok(id);
    }

    /** userId, productIds (comma separated) -> they leave the member's Favorites. */
    static Object removeFavorite(Req r) {
        JsonArray favorites = r.needMember().getAsJsonArray("Favorites");
        for (String id : Arrays.asList(r.str("productIds").split(","))) {
            favorites.remove(new JsonPrimitive(id.trim()));
        }
        return MallServer.ok(r.str("productIds"));
    }

    /** UserId -> the member's counts (zeros for a guest); CartItemCount is the number of pieces in the cart. */
    static Object summary(Req r) {
        JsonObject member = r.member();
        JsonObject o = new JsonObject();
        int orders = 0, waitPay = 0, sent = 0, refund = 0, back = 0, coupons = 0, cart = 0;
        if (member != null) {
            o.add("Username", member.get("Username"));
            o.add("Grade", member.get("Grade"));
            o.add("Points", member.get("Points"));
            o.add("Balance", member.get("Balance"));
            o.add("Expenditure", member.get("Consumption"));
            for (JsonElement e : member.getAsJsonArray("Orders")) {
                int status = e.getAsJsonObject().get("OrderStatus").getAsInt();
                orders++;
                waitPay += status == 1 ? 1 : 0;
                sent += status == 3 ? 1 : 0;
                refund += status == 6 ? 1 : 0;
                back += status == 7 ? 1 : 0;
            }
            for (JsonElement e : member.getAsJsonArray("Coupons")) {
                coupons += e.getAsJsonObject().get("UseType").getAsInt() == 1 ? 1 : 0;
            }
            for (JsonElement e : member.getAsJsonArray("Cart")) {
                cart += e.getAsJsonObject().get("Quantity").getAsInt();
            }
        }
        o.addProperty("OrderCount", orders);
        o.addProperty("WaitPayOrderCount", waitPay);
        o.addProperty("AlreadySentOrderCount", sent);
        o.addProperty("RefundCount", refund);
        o.addProperty("ReturnCount", back);
        o.addProperty("ReplacementCount", 0);
        o.addProperty("UnreadCouponCount", coupons);
        o.addProperty("UnreadVoucherCount", 0);
        o.addProperty("CartItemCount", cart);
        return MallServer.ok(o);
    }
}

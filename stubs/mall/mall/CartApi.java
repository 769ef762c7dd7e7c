// Part of the stand-in for the mall's API server (see MallServer): the member's shopping cart, kept
// on the member in the state as "Cart": [{"SkuId","Quantity"}], and read back as the app's
// ShopingCart with its lines (CartItem) and totals computed from the products' prices and tax rates;
// and Member/Summary, whose CartItemCount is the cart badge.
package mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CartApi {
    private CartApi() {
    }

    static void register(MallServer m) {
        m.route("Order/AddToCart", CartApi::addToCart);
        m.route("Order/ShopingCart", CartApi::shopingCart);
        m.route("Order/UpdateCartItem", CartApi::updateCartItem);
        m.route("Order/RemoveCartItem", CartApi::removeCartItem);
        m.route("Order/RemoveCartItems", CartApi::removeCartItems);
        m.route("Order/RemoveAllCartItem", CartApi::removeAllCartItem);
        m.route("Member/Summary", CartApi::summary);
    }

    /** productId, skuId, quantity, userId: adds quantity to the SKU's line (a new line when absent). */
    static Object addToCart(Req r) {
        JsonObject member = r.needMember();
        String skuId = r.str("skuId");
        int quantity = r.integer("quantity", 0);
        if (quantity <= 0) {
            throw new MallServer.Fail(40101, "购买数量有误");
        }
        product(r.mall, skuId);
        JsonObject line = line(member, skuId);
        if (line == null) {
            line = new JsonObject();
            line.addProperty("SkuId", skuId);
            line.addProperty("Quantity", quantity);
            cart(member).add(line);
        } else {
            line.addProperty("Quantity", line.get("Quantity").getAsInt() + quantity);
        }
        return MallServer.ok(shopingCart(r.mall, member));
    }

    /** userId -> the member's ShopingCart. */
    static Object shopingCart(Req r) {
        return MallServer.ok(shopingCart(r.mall, r.needMember()));
    }

    /** productId, skuId, quantity (the new one), userId. */
    static Object updateCartItem(Req r) {
        JsonObject member = r.needMember();
        int quantity = r.integer("quantity", 0);
        JsonObject line = line(member, r.str("skuId"));
        if (line == null) {
            throw new MallServer.Fail(40102, "购物车中没有该商品");
        }
        if (quantity <= 0) {
            throw new MallServer.Fail(40101, "购买数量有误");
        }
        line.addProperty("Quantity", quantity);
        return MallServer.ok(shopingCart(r.mall, member));
    }

    /** productId, skuId, quantity, userId: removes the SKU's line. */
    static Object removeCartItem(Req r) {
        JsonObject member = r.needMember();
        JsonObject line = line(member, r.str("skuId"));
        if (line == null) {
            throw new MallServer.Fail(40102, "购物车中没有该商品");
        }
        cart(member).remove(line);
        return MallServer.ok(shopingCart(r.mall, member));
    }

    /** userId, items: [{"SkuId":...}]: removes those lines. */
    static Object removeCartItems(Req r) {
        JsonObject member = r.needMember();
        JsonElement items = r.json("items");
        if (items == null || !items.isJsonArray()) {
            throw new MallServer.Fail(40103, "请选择要删除的商品");
        }
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject line = line(member, e.getAsJsonObject().get("SkuId").getAsString());
            if (line != null) {
                cart(member).remove(line);
            }
        }
        return MallServer.ok(shopingCart(r.mall, member));
    }

    /** userId: empties the cart. */
    static Object removeAllCartItem(Req r) {
        JsonObject member = r.needMember();
        member.add("Cart", new JsonArray());
        return MallServer.ok(shopingCart(r.mall, member));
    }

    /**
     * UserId -> the member's MeberSummaryInfo: the counts the app reads (cart pieces for the badge,
     * orders in all, awaiting payment (status 1) and sent (status 3), unused coupons) and points.
     */
    static Object summary(Req r) {
        JsonObject member = r.needMember();
        int orders = 0, waitPay = 0, sent = 0, coupons = 0;
        for (JsonElement e : list(member, "Orders")) {
            int status = e.getAsJsonObject().get("OrderStatus").getAsInt();
            orders++;
            waitPay += status == 1 ? 1 : 0;
            sent += status == 3 ? 1 : 0;
        }
        for (JsonElement e : list(member, "Coupons")) {
            coupons += e.getAsJsonObject().get("UseType").getAsInt() == 1 ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("Username", member.get("Username").getAsString());
        o.addProperty("Grade", member.get("Grade").getAsString());
        o.addProperty("Points", member.get("Points").getAsInt());
        o.addProperty("Balance", member.get("Balance").getAsDouble());
        o.addProperty("Expenditure", member.get("Consumption").getAsDouble());
        o.addProperty("OrderCount", orders);
        o.addProperty("WaitPayOrderCount", waitPay);
        o.addProperty("AlreadySentOrderCount", sent);
        o.addProperty("UnreadCouponCount", coupons);
        o.addProperty("CartItemCount", count(member));
        return MallServer.ok(o);
    }

    private static JsonArray list(JsonObject member, String key) {
        return member.has(key) ? member.getAsJsonArray(key) : new JsonArray();
    }

    /** The number of pieces in the member's cart (Member/Summary's CartItemCount). */
    static int count(JsonObject member) {
        int n = 0;
        for (JsonElement e : cart(member)) {
            n += e.getAsJsonObject().get("Quantity").getAsInt();
        }
        return n;
    }

    static JsonArray cart(JsonObject member) {
        if (!member.has("Cart")) {
            member.add("Cart", new JsonArray());
        }
        return member.getAsJsonArray("Cart");
    }

    private static JsonObject line(JsonObject member, String skuId) {
        return MallServer.find(cart(member), "SkuId", skuId);
    }

    /** The product a SKU id names: <ProductId>_0 for a product without SKUs, else one of its Skus. */
    static JsonObject product(MallServer mall, String skuId) {
        int cut = skuId.lastIndexOf('_');
        JsonObject p = cut < 0 ? null : MallServer.find(mall.list("products"), "ProductId", skuId.substring(0, cut));
        if (p == null || (skuId.endsWith("_0") ? p.get("HasSku").getAsBoolean() : sku(p, skuId) == null)) {
            throw new MallServer.Fail(40100, "商品不存在");
        }
        return p;
    }

    private static JsonObject sku(JsonObject p, String skuId) {
        return p.has("Skus") ? MallServer.find(p.getAsJsonArray("Skus"), "SkuId", skuId) : null;
    }

    /** The ShopingCart the app parses: its lines and totals. */
    static JsonObject shopingCart(MallServer mall, JsonObject member) {
        JsonArray items = new JsonArray();
        double total = 0, original = 0, tax = 0, weight = 0;
        int quantity = 0;
        for (JsonElement e : cart(member)) {
            JsonObject item = item(mall, e.getAsJsonObject());
            items.add(item);
            int q = item.get("Quantity").getAsInt();
            total += item.get("SubTotal").getAsDouble();
            original += item.get("MemberPrice").getAsDouble() * q;
            tax += item.get("SubTotal").getAsDouble() * item.get("TaxRate").getAsDouble();
            weight += item.get("SubWeight").getAsDouble();
            quantity += q;
        }
        JsonObject c = new JsonObject();
        c.add("CartItems", items);
        c.add("GiftItems", new JsonArray());
        c.addProperty("Weight", round(weight));
        c.addProperty("TotalWeight", round(weight));
        c.addProperty("Total", round(total));
        c.addProperty("Amount", round(total));
        c.addProperty("GetOriginalAmount", round(original));
        c.addProperty("TotalTax", round(tax));
        c.addProperty("TotalIncludeTax", round(total + tax));
        c.addProperty("Quantity", quantity);
        c.addProperty("SkuQuantity", items.size());
        return c;
    }

    /** One CartItem from a cart line and its product (and SKU). */
    private static JsonObject item(MallServer mall, JsonObject line) {
        String skuId = line.get("SkuId").getAsString();
        int quantity = line.get("Quantity").getAsInt();
        JsonObject p = product(mall, skuId);
        JsonObject sku = sku(p, skuId);
        JsonObject from = sku == null ? p : sku;
        double memberPrice = from.get("SalePrice").getAsDouble();
        double discountPrice = p.get("DiscountPrice").getAsDouble();
        double unit = discountPrice != 0 ? discountPrice : memberPrice;
        double weight = from.get("Weight").getAsDouble();
        String thumbnail = p.getAsJsonArray("ImageUrls").get(0).getAsJsonObject().get("Url").getAsString();
        JsonObject i = new JsonObject();
        i.addProperty("SkuId", skuId);
        i.addProperty("ProductId", p.get("ProductId").getAsString());
        i.addProperty("SKU", sku == null ? p.get("Code").getAsString() : sku.get("SkuCode").getAsString());
        i.addProperty("Name", p.get("Title").getAsString());
        i.addProperty("MemberPrice", memberPrice);
        i.addProperty("DiscountPrice", discountPrice);
        i.addProperty("SaleStatus", p.get("SaleStatus").getAsInt());
        i.addProperty("Stock", from.get("Stock").getAsInt());
        i.addProperty("IsCustomsClearance", p.get("IsCustomsClearance").getAsBoolean());
        i.addProperty("ThumbnailUrl40", thumbnail);
        i.addProperty("ThumbnailUrl60", thumbnail);
        i.addProperty("ThumbnailUrl100", thumbnail);
        i.addProperty("Weight", weight);
        i.addProperty("SkuContent", sku == null ? "" : skuContent(p, sku));
        i.addProperty("SupplierId", p.get("SupplierId").getAsString());
        i.addProperty("SupplierName", p.get("SupplierName").getAsString());
        i.addProperty("Quantity", quantity);
        i.addProperty("ShippQuantity", quantity);
        i.addProperty("PromotionName", p.get("PromotionName").getAsString());
        i.addProperty("AdjustedPrice", unit);
        i.addProperty("SubTotal", round(unit * quantity));
        i.addProperty("SubWeight", round(weight * quantity));
        i.addProperty("IsFreeShipping", p.get("IsFreeShipping").getAsBoolean());
        i.addProperty("TaxRate", p.get("TaxRate").getAsDouble());
        i.addProperty("TaxRateId", p.get("TaxRateId").getAsString());
        return i;
    }

    /** "段数：2段" for each of the SKU's (ItemId, ValueId), by the product's SkuItems. */
    private static String skuContent(JsonObject p, JsonObject sku) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : sku.getAsJsonArray("SkuItems")) {
            JsonObject chosen = e.getAsJsonObject();
            JsonObject item = MallServer.find(p.getAsJsonArray("SkuItems"), "ItemId", chosen.get("ItemId").getAsString());
            JsonObject value = MallServer.find(item.getAsJsonArray("Items"), "Id", chosen.get("ValueId").getAsString());
            sb.append(sb.length() == 0 ? "" : " ").append(item.get("ItemName").getAsString()).append('：')
                    .append(value.get("Value").getAsString());
        }
        return sb.toString();
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }
}

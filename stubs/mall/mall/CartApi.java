// Part of the stand-in for the mall's API server (see MallServer): adding to the member's cart,
// shared by the lists, the home tab and the product page. The cart is the member's "Cart" list
// in the state: one line per SKU, {"SkuId","ProductId","Quantity"}. The cart screen reads it back as
// the app's ShopingCart, its lines (CartItem) and totals computed from the products' prices and tax
// rates, changes quantities and removes lines.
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
    }

    /**
     * productId, quantity, skuId ("<productId>_0" for a product without SKUs, else one of its
     * SkuIds), userId -> the cart line, its quantity grown by quantity, within the stock.
     */
    static Object addToCart(Req r) {
        JsonObject member = r.needMember();
        JsonObject product = r.find("products", "ProductId", r.str("productId"));
        if (product == null) {
            return MallServer.error(40300, "商品不存在");
        }
        String skuId = r.str("skuId");
        int stock = -1;
        if (product.get("HasSku").getAsBoolean()) {
            JsonObject sku = MallServer.find(product.getAsJsonArray("Skus"), "SkuId", skuId);
            if (sku != null) {
                stock = sku.get("Stock").getAsInt();
            }
        } else if (skuId.equals(product.get("ProductId").getAsString() + "_0")) {
            stock = product.get("Stock").getAsInt();
        }
        if (stock < 0) {
            return MallServer.error(40301, "商品规格不存在");
        }
        int quantity = r.integer("quantity", 0);
        if (quantity < 1) {
            return MallServer.error(40302, "购买数量不正确");
        }
        if (!member.has("Cart")) {
            member.add("Cart", new JsonArray());
        }
        JsonArray cart = member.getAsJsonArray("Cart");
        JsonObject line = MallServer.find(cart, "SkuId", skuId);
        int had = line == null ? 0 : line.get("Quantity").getAsInt();
        if (had + quantity > stock) {
            return MallServer.error(40303, "库存不足");
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("SkuId", skuId);
            line.add("ProductId", product.get("ProductId"));
            cart.add(line);
        }
        line.addProperty("Quantity", had + quantity);
        return MallServer.ok(line);
    }

    /** userId -> the member's ShopingCart. */
    static Object shopingCart(Req r) {
        return MallServer.ok(shopingCart(r.mall, r.needMember()));
    }

    /** productId, skuId, quantity (the new one, within the stock), userId. */
    static Object updateCartItem(Req r) {
        JsonObject member = r.needMember();
        String skuId = r.str("skuId");
        int quantity = r.integer("quantity", 0);
        JsonObject line = line(member, skuId);
        if (line == null) {
            throw new MallServer.Fail(40304, "购物车中没有该商品");
        }
        if (quantity < 1) {
            throw new MallServer.Fail(40302, "购买数量不正确");
        }
        JsonObject p = product(r.mall, skuId);
        JsonObject sku = sku(p, skuId);
        if (quantity > (sku == null ? p : sku).get("Stock").getAsInt()) {
            throw new MallServer.Fail(40303, "库存不足");
        }
        line.addProperty("Quantity", quantity);
        return MallServer.ok(shopingCart(r.mall, member));
    }

    /** productId, skuId, quantity, userId: removes the SKU's line. */
    static Object removeCartItem(Req r) {
        JsonObject member = r.needMember();
        JsonObject line = line(member, r.str("skuId"));
        if (line == null) {
            throw new MallServer.Fail(40304, "购物车中没有该商品");
        }
        cart(member).remove(line);
        return MallServer.ok(shopingCart(r.mall, member));
    }

    /** userId, items: [{"SkuId":...}]: removes those lines. */
    static Object removeCartItems(Req r) {
        JsonObject member = r.needMember();
        JsonElement items = r.json("items");
        if (items == null || !items.isJsonArray()) {
            throw new MallServer.Fail(40305, "请选择要删除的商品");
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
            throw new MallServer.Fail(40300, "商品不存在");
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

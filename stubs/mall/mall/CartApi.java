// Part of the stand-in for the mall's API server (see MallServer): adding to the member's cart,
// shared by the lists, the home tab and the product page. The cart is the member's "Cart" list
// in the state: one line per SKU, {"SkuId","ProductId","Quantity"}.
package mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class CartApi {
    private CartApi() {
    }

    static void register(MallServer m) {
        m.route("Order/AddToCart", CartApi::addToCart);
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

}

// Part of the stand-in for the mall's API server (see MallServer): the category tree and the
// product lists of the category tab, the search and topic lists, with their brand and
// place-of-origin filters (category/TypeFragment, category/CategoryResultController).
package mall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CategoryApi {
    private CategoryApi() {
    }

    static void register(MallServer m) {
        m.route("Product/Category", CategoryApi::category);
        m.route("Product/List", CategoryApi::list);
        m.route("Product/TopicProducts", CategoryApi::topicProducts);
        m.route("Product/Brand", CategoryApi::brand);
        m.route("Product/OriginalPlace", CategoryApi::originalPlace);
    }

    /** categoryId ("0" = the top level, else a parent's id), pageIndex, pageSize -> CategoryModel. */
    static Object category(Req r) {
        return MallServer.ok(MallServer.page(children(r, r.str("categoryId")), r, Integer.MAX_VALUE, 1));
    }

    private static JsonArray children(Req r, String parentId) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : r.list("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("ParentCategoryId").getAsString().equals(parentId)) {
                found.add(c);
            }
        }
        found.sort(Comparator.comparingInt(c -> c.get("DisplaySequence").getAsInt()));
        JsonArray a = new JsonArray();
        for (JsonObject c : found) {
            JsonObject item = c.deepCopy();
            item.add("Children", children(r, c.get("CategoryId").getAsString()));
            a.add(item);
        }
        return a;
    }

    /**
     * categoryId ("-1" or "0" = every category, else the category and those under it), keyword
     * (in the title), isFreeShip, brandId and originPlaceId (0 = any), sortType (1 综合 = the
     * mall's order, 2 the price shown, 3 sales), sortDirection (asc/desc), pageIndex from 1,
     * pageSize -> SearchResult.
     */
    static Object list(Req r) {
        String categoryId = r.str("categoryId");
        String keyword = r.str("keyword").trim().toLowerCase();
        boolean freeShip = r.bool("isFreeShip", false);
        long brandId = r.lng("brandId", 0);
        long placeId = r.lng("originPlaceId", 0);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : r.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (inCategory(r, p, categoryId)
                    && p.get("Title").getAsString().toLowerCase().contains(keyword)
                    && (!freeShip || p.get("IsFreeShipping").getAsBoolean())
                    && (brandId == 0 || p.get("BrandId").getAsLong() == brandId)
                    && (placeId == 0 || p.get("PlaceId").getAsLong() == placeId)) {
                found.add(p);
            }
        }
        return MallServer.ok(MallServer.page(sorted(found, r), r, 8, 1));
    }

    /** topicId, sortType, sortDirection, pageIndex from 1, pageSize -> SearchResult of the topic's products. */
    static Object topicProducts(Req r) {
        JsonObject topic = r.find("topics", "TopicId", r.str("topicId"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        if (topic != null) {
            for (JsonElement id : topic.getAsJsonArray("ProductIds")) {
                JsonObject p = r.find("products", "ProductId", id.getAsString());
                if (p != null) {
                    found.add(p);
                }
            }
        }
        return MallServer.ok(MallServer.page(sorted(found, r), r, 8, 1));
    }

    /** categoryId -> BrandResults: the brands that have products in the category. */
    static Object brand(Req r) {
        return MallServer.ok(MallServer.page(ofProducts(r, "brands", "BrandId"), r, Integer.MAX_VALUE, 1));
    }

    /** categoryId -> OriginalPlaceResults: the places the category's products come from. */
    static Object originalPlace(Req r) {
        return MallServer.ok(MallServer.page(ofProducts(r, "places", "PlaceId"), r, Integer.MAX_VALUE, 1));
    }

    private static JsonArray ofProducts(Req r, String key, String field) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : r.list(key)) {
            JsonObject o = e.getAsJsonObject();
            for (JsonElement pe : r.list("products")) {
                JsonObject p = pe.getAsJsonObject();
                if (p.get(field).getAsString().equals(o.get(field).getAsString())
                        && inCategory(r, p, r.str("categoryId"))) {
                    found.add(o);
                    break;
                }
            }
        }
        found.sort(Comparator.comparingInt(o -> o.get("DisplaySequence").getAsInt()));
        JsonArray a = new JsonArray();
        for (JsonObject o : found) {
            a.add(o);
        }
        return a;
    }

    /** "-1", "0" and "" take every product; else the product's category path holds categoryId. */
    private static boolean inCategory(Req r, JsonObject p, String categoryId) {
        if (categoryId.isEmpty() || "0".equals(categoryId) || "-1".equals(categoryId)) {
            return true;
        }
        JsonObject c = r.find("categories", "CategoryId", p.get("CategoryId").getAsString());
        if (c == null) {
            return false;
        }
        for (String id : c.get("Path").getAsString().split("\\|")) {
            if (id.equals(categoryId)) {
                return true;
            }
        }
        return false;
    }

    /** The products in the asked order, each in the form SearchResult.Product parses. */
    private static JsonArray sorted(List<JsonObject> products, Req r) {
        List<JsonObject> list = new ArrayList<JsonObject>(products);
        int sortType = r.integer("sortType", 1);
        if (sortType == 2) {
            list.sort(Comparator.comparingDouble(CategoryApi::shownPrice));
        } else if (sortType == 3) {
            list.sort(Comparator.comparingLong(p -> p.get("SaleCounts").getAsLong()));
        }
        if ("desc".equalsIgnoreCase(r.str("sortDirection"))) {
            Collections.reverse(list);
        }
        JsonArray a = new JsonArray();
        for (JsonObject p : list) {
            a.add(listItem(p));
        }
        return a;
    }

    /** The price the list shows: the discount price when there is one, else the sale price. */
    static double shownPrice(JsonObject p) {
        double discount = p.get("DiscountPrice").getAsDouble();
        return discount != 0 ? discount : p.get("SalePrice").getAsDouble();
    }

    /** A seeded product as a list row (SearchResult.Product). */
    static JsonObject listItem(JsonObject p) {
        JsonObject o = new JsonObject();
        String image = p.getAsJsonArray("ImageUrls").get(0).getAsJsonObject().get("Url").getAsString();
        o.addProperty("Id", p.get("ProductId").getAsInt());
        o.add("ProductId", p.get("ProductId"));
        o.add("ProductName", p.get("Title"));
        o.add("Title", p.get("Title"));
        o.add("PromotionName", p.get("PromotionName"));
        o.addProperty("ImageUrl", image);
        o.addProperty("ThumbnailUrl", image);
        o.add("ShortDescription", p.get("ShortDescription"));
        o.add("SalePrice", p.get("SalePrice"));
        o.add("DiscountPrice", p.get("DiscountPrice"));
        o.add("Price", p.get("SalePrice"));
        o.add("MarketPrice", p.get("MarketPrice"));
        o.add("TaxRate", p.get("TaxRate"));
        o.add("Quantity", p.get("Stock"));
        o.add("IsCustomsClearance", p.get("IsCustomsClearance"));
        o.add("IsFreeShipping", p.get("IsFreeShipping"));
        o.add("HasSku", p.get("HasSku"));
        o.add("CategoryId", p.get("CategoryId"));
        o.add("SaleCounts", p.get("SaleCounts"));
        o.add("VistiCounts", p.get("VistiCounts"));
        o.add("ShippingMode", p.get("ShippingModeName"));
        o.add("ShippingModeName", p.get("ShippingModeName"));
        o.add("SkuItems", p.get("SkuItems"));
        o.add("Skus", p.get("Skus"));
        return o;
    }
}

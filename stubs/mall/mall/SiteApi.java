// Part of the stand-in for the mall's API server (see MallServer): the sites (cities) and the home
// page's content that index/IndexController, views/SiteView, MainActivity and the splash ask for.
package mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class SiteApi {
    private SiteApi() {
    }

    static void register(MallServer m) {
        m.route("Site/List", SiteApi::list);
        m.route("Site/AllInOne", SiteApi::allInOne);
        m.route("Site/SuggestProduct", SiteApi::suggestProduct);
        m.route("Site/AppBanner", SiteApi::appBanner);
    }

    /** -> {TotalNumOfRecords, DefaultSiteId, DefaultSiteName, Results: the sites}. */
    static Object list(Req r) {
        JsonObject o = MallServer.results(r.list("sites"));
        JsonObject def = site(r, -1);
        o.addProperty("DefaultSiteId", def.get("SiteId").getAsLong());
        o.addProperty("DefaultSiteName", def.get("SiteName").getAsString());
        return MallServer.ok(o);
    }

    /**
     * userId, siteId -> every section of the home page for that site (an unknown id, such as the
     * 0 of a first start, gets the default site), with the first page (0) of suggestions.
     */
    static Object allInOne(Req r) {
        long siteId = site(r, r.lng("siteId", -1)).get("SiteId").getAsLong();
        JsonObject o = new JsonObject();
        o.add("Banner", MallServer.results(forSite(r.list("banners"), siteId)));
        o.add("Navigation", MallServer.results(forSite(r.list("navigations"), siteId)));
        o.add("HotSale", MallServer.results(forSite(r.list("hotSale"), siteId)));
        o.add("Recommend", MallServer.results(forSite(r.list("recommend"), siteId)));
        o.add("Promotional", MallServer.results(forSite(r.list("promotional"), siteId)));
        o.add("Topic", MallServer.results(forSite(r.list("topics"), siteId)));
        o.add("SuggestProduct", MallServer.page(suggestions(r), r, 9, 0));
        return MallServer.ok(o);
    }

    /** userId, siteId, pageIndex (from 0), pageSize -> one page of the suggested products. */
    static Object suggestProduct(Req r) {
        return MallServer.ok(MallServer.page(suggestions(r), r, 9, 0));
    }

    /** deviceType -> {DeviceType, BannerUrl}: the splash picture for that kind of device. */
    static Object appBanner(Req r) {
        int type = r.integer("deviceType", 3);
        for (JsonElement e : r.list("appBanners")) {
            if (e.getAsJsonObject().get("DeviceType").getAsInt() == type) {
                return MallServer.ok(e);
            }
        }
        throw new MallServer.Fail(404, "没有启动页横幅");
    }

    /** The site with this id; else the default one. */
    private static JsonObject site(Req r, long siteId) {
        JsonObject found = r.find("sites", "SiteId", String.valueOf(siteId));
        if (found == null) {
            for (JsonElement e : r.list("sites")) {
                if (e.getAsJsonObject().get("IsDefault").getAsBoolean()) {
                    return e.getAsJsonObject();
                }
            }
        }
        return found;
    }

    /** The entries of a section shown on a site: those without a SiteId and those of that site. */
    private static JsonArray forSite(JsonArray all, long siteId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonElement s = e.getAsJsonObject().get("SiteId");
            if (s == null || s.getAsLong() == siteId) {
                out.add(e);
            }
        }
        return out;
    }

    /** The suggested products, in the seed's order, in the fields SuggestProductResults parses. */
    private static JsonArray suggestions(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement id : r.list("suggestProducts")) {
            JsonObject p = r.find("products", "ProductId", id.getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("ProductId", p.get("ProductId").getAsLong());
            o.add("Title", p.get("Title"));
            o.add("ImageUrl", p.getAsJsonArray("ImageUrls").get(0).getAsJsonObject().get("Url"));
            o.add("SalePrice", p.get("SalePrice"));
            o.add("MarketPrice", p.get("MarketPrice"));
            o.add("DiscountPrice", p.get("DiscountPrice"));
            o.add("TaxRate", p.get("TaxRate"));
            o.add("Quantity", p.get("Stock"));
            o.add("HasSku", p.get("HasSku"));
            o.add("ShortDescription", p.get("ShortDescription"));
            o.add("CategoryId", p.get("CategoryId"));
            o.add("PromotionName", p.get("PromotionName"));
            o.add("SaleCounts", p.get("SaleCounts"));
            o.add("VistiCounts", p.get("VistiCounts"));
            o.add("ShippingMode", p.get("ShippingModeName"));
            o.add("SkuItems", p.get("SkuItems"));
            o.add("Skus", p.get("Skus"));
            out.add(o);
        }
        return out;
    }
}

// Part of the stand-in for the mall's API server (see MallServer): the search tab's hot keywords
// (search/SearchFragmentController). The search itself is Product/List (CategoryApi).
package mall;

final class SearchApi {
    private SearchApi() {
    }

    static void register(MallServer m) {
        m.route("Product/Keywords", SearchApi::keywords);
    }

    /** siteId -> HotSearchResults: the mall's hot keywords, each with its category. */
    static Object keywords(Req r) {
        return MallServer.ok(MallServer.results(r.list("keywords")));
    }
}

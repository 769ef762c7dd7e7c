/*
 * Bundles seven result sets under one object: topics, banners, navigation entries, hot sales,
 * recommendations, promotions and suggested products, each held in its own results wrapper. The
 * wrappers are stored and returned by reference through plain setters and getters with no
 * checking. Any section left unset reads back as null.
 */
package com.velvatro.tempusmall.index.model;

import com.zennolio.tool.model.BaseInfo;

public class AllInOne extends BaseInfo {

    private TopicResults Topic;
    private BannerResults Banner;
    private NavigationResults Navigation;
    private HotSaleResults HotSale;
    private RecommendResults Recommend;
    private PromotionalResults Promotional;
    private SuggestProductResults SuggestProduct;

    public TopicResults getTopic() {
        return Topic;
    }

    public void setTopic(TopicResults topic) {
        Topic = topic;
    }

    public BannerResults getBanner() {
        return Banner;
    }

    public void setBanner(BannerResults banner) {
        Banner = banner;
    }

    public NavigationResults getNavigation() {
        return Navigation;
    }

    public void setNavigation(NavigationResults navigation) {
        Navigation = navigation;
    }

    public HotSaleResults getHotSale() {
        return HotSale;
    }

    public void setHotSale(HotSaleResults hotSale) {
        HotSale = hotSale;
    }

    public RecommendResults getRecommend() {
        return Recommend;
    }

    public void setRecommend(RecommendResults recommend) {
        Recommend = recommend;
    }

    public PromotionalResults getPromotional() {
        return Promotional;
    }

    public void setPromotional(PromotionalResults promotional) {
        Promotional = promotional;
    }

    public SuggestProductResults getSuggestProduct() {
        return SuggestProduct;
    }

    public void setSuggestProduct(SuggestProductResults suggestProduct) {
        SuggestProduct = suggestProduct;
    }

    /**
     * Reports non-empty whatever the sections hold, even when every one is null, so it cannot
     * detect a bundle with no data.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Does nothing; every section reference stays in place after the call.
     */
    @Override
    public void clear() {

    }
}

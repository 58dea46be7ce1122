/*
 * Groups banners, featured businesses and offers for the home screen, fixed in the constructor and
 * replaceable through setters. Unlike HomeDynamic it holds offers instead of sections. Its
 * accessors use the camel-case names getFeaturedBizs and setFeaturedBizs for the featured_bizs
 * field.
 */
package ir.norrotor.app.Model;

import java.util.List;

public class HomeModel {

    private BannersModel banners;
    private List<BizSimpleModel> featured_bizs;
    private List<OfferModel> offers;

    /**
     * Stores the given references as they are. Null arguments are accepted and later returned by
     * the getters.
     */
    public HomeModel(BannersModel banners, List<BizSimpleModel> featured_bizs, List<OfferModel> offers) {
        this.banners = banners;


        this.featured_bizs = featured_bizs;

        this.offers = offers;
    }

    public BannersModel getBanners() {
        return banners;
    }

    public void setBanners(BannersModel banners) {
        this.banners = banners;
    }

    public List<BizSimpleModel> getFeaturedBizs() {
        return featured_bizs;
    }

    public void setFeaturedBizs(List<BizSimpleModel> featured_bizs) {
        this.featured_bizs = featured_bizs;
    }

    public List<OfferModel> getOffers() {
        return offers;
    }

    public void setOffers(List<OfferModel> offers) {
        this.offers = offers;
    }
}

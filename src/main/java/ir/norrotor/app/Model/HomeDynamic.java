/*
 * Carries home-screen content as banners, featured businesses and a list of sections, behind
 * getters and setters. Nothing is validated or copied: the getters return the stored references,
 * so callers share the same lists and can change them.
 */
package ir.norrotor.app.Model;

import java.util.ArrayList;
import java.util.List;

public class HomeDynamic {
    private BannersModel banners;
    private List<BizSimpleModel> featured_bizs;
    /**
     * Typed as ArrayList rather than List, so setSections accepts only an ArrayList.
     */
    private ArrayList<SectionModel> sections;

    public BannersModel getBanners() {
        return banners;
    }

    public void setBanners(BannersModel banners) {
        this.banners = banners;
    }

    public List<BizSimpleModel> getFeatured_bizs() {
        return featured_bizs;
    }

    public void setFeatured_bizs(List<BizSimpleModel> featured_bizs) {
        this.featured_bizs = featured_bizs;
    }

    public ArrayList<SectionModel> getSections() {
        return sections;
    }

    public void setSections(ArrayList<SectionModel> sections) {
        this.sections = sections;
    }
}

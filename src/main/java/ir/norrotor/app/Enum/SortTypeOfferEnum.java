/*
 * Sort orders for offer lists, each pairing a lowercase slug (returned by toSlug) with a display
 * title (returned by toString), so rendering a constant as text shows the title rather than its
 * name.
 */
package ir.norrotor.app.Enum;

public enum SortTypeOfferEnum {
    NEWEST("newest", "جدید ترین"),
    DISCOUNT("discount", "بیشترین تخفیف"),
    MOST_VIEW("most_view", "پر استفاده ترین"),
    EXPIRING("expiring", "در حال انقضا");

    public final String slug;
    public final String title;

    SortTypeOfferEnum(String slug, String title) {
        this.slug = slug;
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }

    public String toSlug() {
        return slug;
    }
}

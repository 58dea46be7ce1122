/*
 * Sort orders for product lists, built like the offer sort enum: toSlug gives the lowercase slug,
 * while toString gives the display title, so the constant name never appears when rendered as
 * text.
 */
package ir.norrotor.app.Enum;

public enum SortTypeProductEnum {
    NEWEST("newest", "جدید ترین"),
    DISCOUNT("discount", "بیشترین تخفیف"),
    LOWER_PRICE("lower_price", "ارزان ترین"),
    HIGHER_PRICE("higher_price", "گران ترین");

    public final String slug;
    public final String title;

    SortTypeProductEnum(String slug, String title) {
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

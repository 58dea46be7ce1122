/*
 * Offer kinds, each pairing a lowercase slug with a display title. toString yields the title and
 * toSlug the slug, and valuesArray hands out every constant in declaration order.
 */
package ir.norrotor.app.Enum;

import java.util.ArrayList;
import java.util.Arrays;

public enum OfferTypeEnum {
    DISCOUNT("discount", "پیشنهاد تخفیف"),
    FREE("free", "رایگان"),
    SHIPPING("shipping", "ارسال رایگان"),
    GIFTCARD("giftcard", "کارت هدیه"),
    FESTIVAL("festival", "جشنواره"),
    CONTEST("contest", "مسابقه"),
    MISSION("mission", "ماموریت"),
    GIFT("gift", "هدیه");

    public final String slug;
    public final String title;

    OfferTypeEnum(String slug, String title) {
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

    /**
     * Builds a fresh, resizable list on each call, so callers may add or remove entries without
     * touching the enum.
     */
    public static ArrayList<OfferTypeEnum> valuesArray() {
        return new ArrayList<>(Arrays.asList(values()));
    }
}

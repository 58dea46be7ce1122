/*
 * Gson fills each field from its SerializedName key. The getters use snake-style names such as
 * getBiz_icon_url. Only id is a primitive, so an offer without an id reads as 0. view, remain_days
 * and biz_id are Integer and stay null when absent, so callers can tell a missing value from zero.
 * Amounts such as discount, min_shop and max_discount are text. One type serves offer lists, offer
 * details, business details, home rows and search results.
 */
package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One offer of a business: cover and logo, type slug, discount, remaining days, terms, code
 * and the target (package names, url) used for shopping. Nullable numbers are boxed.
 */
public class OfferModel {

	@SerializedName("id")
	@Expose
	private int id;
	@SerializedName("logo")
	@Expose
	private String logo;
	@SerializedName("biz_icon_url")
	@Expose
	private String bizIconUrl;
	@SerializedName("offer_type")
	@Expose
	private String offerType;
	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("biz_title")
	@Expose
	private String bizTitle;
	@SerializedName("discount")
	@Expose
	private String discount;
	/**
	 * Boxed, so it is null when the key is missing, and unboxing it without a check throws a
	 * NullPointerException.
	 */
	@SerializedName("view")
	@Expose
	private Integer view;
	/**
	 * Also null when absent, so compare it to null before reading it as a number of days.
	 */
	@SerializedName("remain_days")
	@Expose
	private Integer remainDays;
	@SerializedName("description")
	@Expose
	private String description;
	@SerializedName("terms")
	@Expose
	private String terms;
	@SerializedName("min_shop")
	@Expose
	private String minShop;
	@SerializedName("max_discount")
	@Expose
	private String maxDiscount;
	@SerializedName("offer_code")
	@Expose
	private String offerCode;
	@SerializedName("share_text")
	@Expose
	private String shareText;
	/**
	 * Integer here, while ProductModel keeps biz_id as text, so matching the two needs a
	 * conversion.
	 */
	@SerializedName("biz_id")
	@Expose
	private Integer bizId;
	@SerializedName("package_names")
	@Expose
	private String packageNames;
	@SerializedName("url")
	@Expose
	private String url;
	@SerializedName("need_pkg")
	@Expose
	private String needPkg;

	public int getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public String getBiz_icon_url() {
		return bizIconUrl;
	}

	public String getOffer_type() {
		return offerType;
	}

	public String getTitle() {
		return title;
	}

	public String getBiz_title() {
		return bizTitle;
	}

	public String getDiscount() {
		return discount;
	}

	public Integer getView() {
		return view;
	}

	public Integer getRemain_days() {
		return remainDays;
	}

	public String getDescription() {
		return description;
	}

	public String getTerms() {
		return terms;
	}

	public String getMin_shop() {
		return minShop;
	}

	public String getMax_discount() {
		return maxDiscount;
	}

	public String getOffer_code() {
		return offerCode;
	}

	public String getShare_text() {
		return shareText;
	}

	public Integer getBiz_id() {
		return bizId;
	}

	public String getPackage_names() {
		return packageNames;
	}

	public String getUrl() {
		return url;
	}

	public String getNeed_pkg() {
		return needPkg;
	}
}

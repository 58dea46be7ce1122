/*
 * Gson fills every field from its SerializedName key. All twelve fields are Strings, including
 * price, old_price and biz_id, so any arithmetic or id matching needs parsing first. The getters
 * use camel-case names, unlike OfferModel. The same type is shared by product lists, product
 * details, business details, home rows and search results.
 */
package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One product of a business with its photo, prices, discount and shop url. Prices and discount
 * are kept as text.
 */
public class ProductModel {

	/**
	 * There is no numeric id field, and this code is the only identifier the class carries.
	 */
	@SerializedName("product_code")
	@Expose
	private String productCode;
	@SerializedName("photo")
	@Expose
	private String photo;
	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("biz_title")
	@Expose
	private String bizTitle;
	@SerializedName("discount")
	@Expose
	private String discount;
	@SerializedName("price")
	@Expose
	private String price;
	@SerializedName("old_price")
	@Expose
	private String oldPrice;
	@SerializedName("biz_logo")
	@Expose
	private String bizLogo;
	@SerializedName("brand")
	@Expose
	private String brand;
	@SerializedName("share_text")
	@Expose
	private String shareText;
	/**
	 * Text, while OfferModel keeps its biz_id as an Integer.
	 */
	@SerializedName("biz_id")
	@Expose
	private String bizId;
	@SerializedName("url")
	@Expose
	private String url;

	public String getProductCode() {
		return productCode;
	}

	public String getPhoto() {
		return photo;
	}

	public String getTitle() {
		return title;
	}

	public String getBizTitle() {
		return bizTitle;
	}

	public String getDiscount() {
		return discount;
	}

	public String getPrice() {
		return price;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public String getBizLogo() {
		return bizLogo;
	}

	public String getBrand() {
		return brand;
	}

	public String getShareText() {
		return shareText;
	}

	public String getBizId() {
		return bizId;
	}

	public String getUrl() {
		return url;
	}
}

/*
 * Gson maps the business JSON onto private fields by their SerializedName keys, and the getters
 * expose them under the key-style names. Counters such as active_offers_count and discount_upto
 * arrive as text, not numbers. offers and products stay null when the JSON omits them, so check
 * them before iterating. A missing id reads as 0 because it is a primitive int.
 */
package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A business with its logo, cover, texts and counters, plus its offers and products when the
 * detail is loaded.
 */
public class BizModel {

	@SerializedName("id")
	@Expose
	private int id;
	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("logo")
	@Expose
	private String logo;
	@SerializedName("photo")
	@Expose
	private String photo;
	@SerializedName("share_text")
	@Expose
	private String shareText;
	@SerializedName("description")
	@Expose
	private String description;
	@SerializedName("terms")
	@Expose
	private String terms;
	/**
	 * Text, not a number; for example "3" is later shown in Persian digits.
	 */
	@SerializedName("active_offers_count")
	@Expose
	private String activeOffersCount;
	@SerializedName("discount_upto")
	@Expose
	private String discountUpto;
	@SerializedName("offers")
	@Expose
	private ArrayList<OfferModel> offers;
	@SerializedName("products")
	@Expose
	private ArrayList<ProductModel> products;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getPhoto() {
		return photo;
	}

	public String getShare_text() {
		return shareText;
	}

	public String getDescription() {
		return description;
	}

	public String getTerms() {
		return terms;
	}

	public String getActive_offers_count() {
		return activeOffersCount;
	}

	public String getDiscount_upto() {
		return discountUpto;
	}

	/**
	 * Null rather than empty when the answer has no offers key.
	 */
	public ArrayList<OfferModel> getOffers() {
		return offers;
	}

	public ArrayList<ProductModel> getProducts() {
		return products;
	}
}

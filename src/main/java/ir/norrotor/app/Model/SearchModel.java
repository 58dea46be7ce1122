/*
 * Gson fills three independent lists from the offers, products and bizs keys. Businesses come in
 * the short BizSimpleModel form, not as full BizModel. Any list whose key is missing stays null,
 * so check each one separately.
 */
package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Search result split into offers, products and businesses.
 */
public class SearchModel {

	@SerializedName("offers")
	@Expose
	private ArrayList<OfferModel> offers;
	@SerializedName("products")
	@Expose
	private ArrayList<ProductModel> products;
	@SerializedName("bizs")
	@Expose
	private ArrayList<BizSimpleModel> bizs;

	public ArrayList<OfferModel> getOffers() {
		return offers;
	}

	public ArrayList<ProductModel> getProducts() {
		return products;
	}

	public ArrayList<BizSimpleModel> getBizs() {
		return bizs;
	}
}

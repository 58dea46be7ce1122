package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One home row: its kind ("offer" or "product"), title, the relative url of its full list,
 * and the items of that kind.
 */
public class RowModel {

	/**
	 * model is compared as text ("offer" or "product"); both lists are parsed regardless, and a
	 * list whose key is absent stays null.
	 */
	@SerializedName("model")
	@Expose
	private String model;
	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("target")
	@Expose
	private String target;
	@SerializedName("offers")
	@Expose
	private ArrayList<OfferModel> offers;
	@SerializedName("products")
	@Expose
	private ArrayList<ProductModel> products;

	public String getModel() {
		return model;
	}

	public String getTitle() {
		return title;
	}

	public String getTarget() {
		return target;
	}

	public ArrayList<OfferModel> getOffers() {
		return offers;
	}

	public ArrayList<ProductModel> getProducts() {
		return products;
	}
}

/*
 * Envelope whose data is an ArrayList of OfferModel. An empty JSON array gives an empty list,
 * while a missing data key leaves the field null.
 */
package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response holding a page of offers.
 */
public class ResOffers {

	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("data")
	@Expose
	private ArrayList<OfferModel> data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<OfferModel> getData() {
		return data;
	}
}

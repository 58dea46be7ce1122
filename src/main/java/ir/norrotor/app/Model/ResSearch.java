/*
 * Envelope whose data is one SearchModel object, which in turn holds separate offer, product and
 * business lists, so results are read through getData() first.
 */
package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of a search: status, message and the results.
 */
public class ResSearch {

	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("data")
	@Expose
	private SearchModel data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public SearchModel getData() {
		return data;
	}
}

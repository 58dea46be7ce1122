/*
 * Unlike the list envelopes, data here is one ExploreModel object, so the categories sit one level
 * deeper, under data.categories.
 */
package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of getExplore: status, message and the categories.
 */
public class ResExplore {

	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("data")
	@Expose
	private ExploreModel data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ExploreModel getData() {
		return data;
	}
}

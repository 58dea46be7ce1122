/*
 * Envelope whose data is a single PageDetailModel with a title and description. status and message
 * are text and stay null when absent from the JSON.
 */
package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response holding one text page.
 */
public class ResPageDetail {

	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("data")
	@Expose
	private PageDetailModel data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public PageDetailModel getData() {
		return data;
	}
}

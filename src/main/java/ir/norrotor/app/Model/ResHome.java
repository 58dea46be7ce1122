/*
 * Envelope whose data is a single HomeModel object. status and message are text, and each of the
 * three fields stays null when its key is missing.
 */
package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of getHome: status, message and the home data.
 */
public class ResHome {

	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("data")
	@Expose
	private HomeModel data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public HomeModel getData() {
		return data;
	}
}

/*
 * Same envelope shape as ResHome but typed to HomeDynamic, so Gson fills data following that
 * model's layout. Keys that are absent stay null.
 */
package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of getHomeDynamic: status, message and the sectioned home data.
 */
public class ResHomeDynamic {

	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("data")
	@Expose
	private HomeDynamic data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public HomeDynamic getData() {
		return data;
	}
}

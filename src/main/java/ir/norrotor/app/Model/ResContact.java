package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of sendContact, holding only status and message; only the status is read.
 */
public class ResContact {

	/**
	 * Status is text, compared as a string; message is parsed but has no getter.
	 */
	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("message")
	@Expose
	private String message;

	public String getStatus() {
		return status;
	}
}

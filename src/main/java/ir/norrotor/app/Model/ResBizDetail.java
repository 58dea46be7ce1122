/*
 * Envelope whose data key holds one BizModel with its nested offers and products. status and
 * message are text, and each field stays null when its key is missing.
 */
package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response holding one business with its offers and products.
 */
public class ResBizDetail {

	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("data")
	@Expose
	private BizModel data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public BizModel getData() {
		return data;
	}
}

/*
 * Envelope whose data is one ProductModel. Like the other detail envelopes, it carries status and
 * message as text beside it.
 */
package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response holding one product.
 */
public class ResProductDetail {

	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("data")
	@Expose
	private ProductModel data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ProductModel getData() {
		return data;
	}
}

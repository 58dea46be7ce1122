package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response holding a page of businesses in short form. Its message has no accessor.
 */
public class ResBizsSimple {

	@SerializedName("status")
	@Expose
	private String status;
	/**
	 * Parsed but unreadable from outside, as there is no getter; only status and data reach
	 * callers.
	 */
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("data")
	@Expose
	private ArrayList<BizSimpleModel> data;

	public String getStatus() {
		return status;
	}

	public ArrayList<BizSimpleModel> getData() {
		return data;
	}
}

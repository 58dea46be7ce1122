/*
 * Envelope whose data key is an ArrayList of BizModel. Entries may lack offers and products, which
 * then stay null. status and message are plain text.
 */
package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response holding a page of businesses.
 */
public class ResBizs {

	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("data")
	@Expose
	private ArrayList<BizModel> data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<BizModel> getData() {
		return data;
	}
}

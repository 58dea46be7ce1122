/*
 * Envelope read by CategoryActivity. A status of exactly "1" makes it build a TagTileAdapter from
 * data; otherwise message is passed on to onRetrofitEnd.
 */
package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response holding the tags of a category.
 */
public class ResTags {

	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("data")
	@Expose
	private ArrayList<TagModel> data;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<TagModel> getData() {
		return data;
	}
}

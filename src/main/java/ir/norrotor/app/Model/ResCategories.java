/*
 * Uses the same status, message and data keys as the other envelopes, with data typed as a list of
 * CategoryModel.
 */
package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Response holding the categories. It has no accessors.
 */
public class ResCategories {

	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("data")
	@Expose
	private ArrayList<CategoryModel> data;
}

/*
 * Gson fills the three fields from the id, title and logo keys and only getters are offered. A
 * missing id reads as 0 because the field is a primitive int.
 */
package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A category with its title and logo.
 */
public class CategoryModel {

	@SerializedName("id")
	@Expose
	private int id;
	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("logo")
	@Expose
	private String logo;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}
}

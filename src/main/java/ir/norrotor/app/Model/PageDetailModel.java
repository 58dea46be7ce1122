/*
 * Gson fills title and description from their keys, and only getters are offered. Either one stays
 * null when the JSON omits it.
 */
package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A text page with its title and description.
 */
public class PageDetailModel {

	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("description")
	@Expose
	private String description;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}

package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Explore page data: the list of categories.
 */
public class ExploreModel {

	/**
	 * Null when the data has no categories key; an empty array gives an empty list.
	 */
	@SerializedName("categories")
	@Expose
	private List<CategoryModel> categories;

	public List<CategoryModel> getCategories() {
		return categories;
	}
}

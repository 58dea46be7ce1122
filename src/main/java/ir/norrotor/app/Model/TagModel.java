package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A tag with its photo and the number of items carrying it.
 */
public class TagModel {

	@SerializedName("id")
	@Expose
	private int id;
	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("photo")
	@Expose
	private String photo;
	/**
	 * Primitive: a tag without a count parses as 0, as does a missing id.
	 */
	@SerializedName("count")
	@Expose
	private int count;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPhoto() {
		return photo;
	}

	public int getCount() {
		return count;
	}
}

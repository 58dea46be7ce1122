package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One banner: an image and the url opened when it is tapped.
 */
public class BannerModel {

	/**
	 * Both fields are null when their keys are missing from the JSON.
	 */
	@SerializedName("photo")
	@Expose
	private String photo;
	@SerializedName("url")
	@Expose
	private String url;

	public String getPhoto() {
		return photo;
	}

	public String getUrl() {
		return url;
	}
}

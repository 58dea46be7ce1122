package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A group of banners shown together in one slider.
 */
public class BannerSectionModel {

	/**
	 * Null, not empty, when the response has no banners key.
	 */
	@SerializedName("banners")
	@Expose
	private List<BannerModel> banners;

	public List<BannerModel> getBanners() {
		return banners;
	}
}

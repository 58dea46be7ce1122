package ir.norrotor.app.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A business reduced to id, title and logo, as shown in lists and sliders.
 */
public class BizSimpleModel {

	@SerializedName("id")
	@Expose
	private int id;
	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("logo")
	@Expose
	private String logo;

	/**
	 * For items built in code; Gson fills parsed items without calling this constructor.
	 */
	public BizSimpleModel(int id, String title, String logo) {
		this.id = id;
		this.title = title;
		this.logo = logo;
	}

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

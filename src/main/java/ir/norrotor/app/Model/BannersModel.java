/*
 * Holds two lists of banner sections, top and event, behind plain accessors with no checks. Both
 * lists are null until they are set.
 */
package ir.norrotor.app.Model;

import java.util.List;

public class BannersModel {

	private List<BannerSectionModel> top;
	private List<BannerSectionModel> event;

	public List<BannerSectionModel> getTop() {
		return top;
	}

	public void setTop(List<BannerSectionModel> top) {
		this.top = top;
	}

	public List<BannerSectionModel> getEvent() {
		return event;
	}

	public void setEvent(List<BannerSectionModel> event) {
		this.event = event;
	}
}

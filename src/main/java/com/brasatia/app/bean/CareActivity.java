/*
 * Row data of the cared-activity list: the activity's name, outline, picture address and update
 * time, plus a hasDot string kept as sent. Through Entity it also carries an id and the reply's
 * status and message.
 */
package com.brasatia.app.bean;

/**
 * One row of the cared-activity list.
 */
public class CareActivity extends Entity {

	private String activityName;
	private String outline;
	private String imgUrl;
	private String updateTime;
	private String hasDot;

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getOutline() {
		return outline;
	}

	public void setOutline(String outline) {
		this.outline = outline;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getHasDot() {
		return hasDot;
	}

	public void setHasDot(String hasDot) {
		this.hasDot = hasDot;
	}

}

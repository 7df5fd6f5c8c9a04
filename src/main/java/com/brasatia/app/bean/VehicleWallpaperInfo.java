/*
 * Holds one wallpaper entry as three strings, a title, a full image address and a smaller
 * thumbnail address, with plain getters and setters.
 */
package com.brasatia.app.bean;

/**
 * One wallpaper of a vehicle model.
 */
public class VehicleWallpaperInfo implements java.io.Serializable {

	private String title;
	private String img_url;
	/**
	 * Kept separate from img_url; neither is derived from the other.
	 */
	private String thumbnail_url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}

}

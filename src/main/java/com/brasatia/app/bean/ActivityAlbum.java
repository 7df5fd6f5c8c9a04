/*
 * Serializable holder of one album entry, with fields named as the server sends them: the
 * resource's type and address and its thumbnail and thumbnail address, with plain getters and
 * setters.
 */
package com.brasatia.app.bean;

/**
 * One photo or video of an activity album.
 */
public class ActivityAlbum implements java.io.Serializable {

	private String res_type;
	private String res_url;
	private String thumbnail;
	private String thumbnail_url;

	public String getRes_type() {
		return res_type;
	}

	public void setRes_type(String res_type) {
		this.res_type = res_type;
	}

	public String getRes_url() {
		return res_url;
	}

	public void setRes_url(String res_url) {
		this.res_url = res_url;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}

}

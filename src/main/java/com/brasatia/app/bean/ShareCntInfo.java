/*
 * A serializable bean of four string fields, set and read only through its plain setters and
 * getters.
 */
package com.brasatia.app.bean;

/**
 * What a share sends: title, text, link and cover picture.
 */
public class ShareCntInfo implements java.io.Serializable {

	/**
	 * Each field stays null until its setter runs, and no setter checks its value, so any getter
	 * may return null.
	 */
	private String title;
	private String content;
	private String url;
	private String share_cover;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShare_cover() {
		return share_cover;
	}

	public void setShare_cover(String share_cover) {
		this.share_cover = share_cover;
	}

}

/*
 * Holds one home-page article entry as six string properties with plain getters and setters and no
 * logic; being Serializable lets it be passed whole, and HpDispInfo reuses every field by
 * extending it.
 */
package com.brasatia.app.bean;

/**
 * Banner item of the home page: an activity or news article with its picture.
 */
public class HpTopInfo implements java.io.Serializable {

	private String id;
	private String title;
	private String content;
	/**
	 * Picture address as a string; nothing here checks or loads it.
	 */
	private String img_url;
	private String h5_url;
	private String article_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getH5_url() {
		return h5_url;
	}

	public void setH5_url(String h5_url) {
		this.h5_url = h5_url;
	}

	public String getArticle_type() {
		return article_type;
	}

	public void setArticle_type(String article_type) {
		this.article_type = article_type;
	}

}

/*
 * Models one news article and also the response that wraps it. parseObject binds the JSON text
 * with fastjson, and the article sits in the data field of the object it returns. Flags such as
 * if_collect and has_video keep the raw Y or N strings, so callers compare text rather than
 * booleans.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;

/***
 * 新闻实体类
 * 
 */
public class News extends Entity {
	public final static String NODE_ID = "id";
	public final static String NODE_ASSORT = "assort";
	public final static String NODE_IMGURL = "imgurl";
	public final static String NODE_OUTLINE = "outline";

	private static final long serialVersionUID = -2592390484541016608L;

    // 新闻id
    private String news_id;
    // 新闻标题
    private String title;
    // 新闻内容
    private String content;
    // 封面图片地址
    private String cover_pic;
    // 是否收藏(Y / N)
    private String if_collect;
    // 最后操作时间
    private String last_upd_time;
    // 新闻详情
    private String h5_url;
    // 是否包含视频（Y / N）
    private String has_video;

    /**
     * The article carried by a response. It is set on the outer object that parseObject returns,
     * so read it through getData after parsing.
     */
    private News data;

    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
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

    public String getCover_pic() {
        return cover_pic;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public String getIf_collect() {
        return if_collect;
    }

    /**
     * Expects Y or N, per the field note; nothing here checks the value.
     */
    public void setIf_collect(String if_collect) {
        this.if_collect = if_collect;
    }

    public String getLast_upd_time() {
        return last_upd_time;
    }

    public void setLast_upd_time(String last_upd_time) {
        this.last_upd_time = last_upd_time;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getHas_video() {
        return has_video;
    }

    public void setHas_video(String has_video) {
        this.has_video = has_video;
    }

    public static News parse(InputStream inputStream) throws IOException {
		return null;
	}

    public News getData() {
        return data;
    }

    public void setData(News data) {
        this.data = data;
    }

    /**
     * Parses the full response text into a News via fastjson. Fields absent from the JSON stay
     * null, and the article is reached through getData on the result.
     */
    public static News parseObject(String res) {
        return JSON.parseObject(res, News.class);
    }
}

/*
 * Holds one activity as the server returns it, filled by fastjson from JSON keys matching the
 * setter names. It has two sets of fields: act_-prefixed ones such as act_title, and unprefixed
 * title, cover_pic, collect_time and collect_type. JSON sets whichever of them the reply contains,
 * and the rest stay null. The data field of the same type lets a reply that wraps the details in a
 * data object parse into this class. The flags if_join, if_collect, has_video and if_upd are kept
 * as strings exactly as received.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

/**
 * 活动详情
 */
public class Activity extends Entity {

    /**
     * Fixed serialization id, so serialized instances stay readable as long as the field layout is
     * compatible.
     */
    private static final long serialVersionUID = -1353400747082540296L;

    String title;

    String collect_time;

    String cover_pic;
    /**
     * 活动id
     */
    private String act_id;

    /**
     * 活动标题
     */
    private String act_title;

    /**
     * 活动内容
     */
    private String act_content;

    /**
     * 活动封面
     */
    private String act_cover_pic;

    /**
     * 是否参与活动
     */
    private String if_join;

    /**
     * 是否收藏活动
     */
    private String if_collect;

    /**
     * 记录最后更新时间
     */
    private String last_upd_time;

    /**
     * 是否为视频
     */
    private String has_video;

    /**
     * Kept as the raw string from the reply; no code here reads its values.
     */
    private String if_upd;

    private String h5_url;

    private String avl_time;

    String subtitle;

    /**
     * Nested instance for replies of the form {"data": {...}}; the outer object then holds little
     * beyond this field.
     */
    Activity data;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAvl_time() {
        return avl_time;
    }

    public void setAvl_time(String avl_time) {
        this.avl_time = avl_time;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getIf_upd() {
        return if_upd;
    }

    public void setIf_upd(String if_upd) {
        this.if_upd = if_upd;
    }

    public String getAct_id() {
        return act_id;
    }

    public void setAct_id(String act_id) {
        this.act_id = act_id;
    }

    public String getAct_title() {
        return act_title;
    }

    public void setAct_title(String act_title) {
        this.act_title = act_title;
    }

    public String getAct_content() {
        return act_content;
    }

    public void setAct_content(String act_content) {
        this.act_content = act_content;
    }

    public String getAct_cover_pic() {
        return act_cover_pic;
    }

    public void setAct_cover_pic(String act_cover_pic) {
        this.act_cover_pic = act_cover_pic;
    }

    public String getIf_join() {
        return if_join;
    }

    public void setIf_join(String if_join) {
        this.if_join = if_join;
    }

    public String getIf_collect() {
        return if_collect;
    }

    public void setIf_collect(String if_collect) {
        this.if_collect = if_collect;
    }

    public String getLast_upd_time() {
        return last_upd_time;
    }

    public void setLast_upd_time(String last_upd_time) {
        this.last_upd_time = last_upd_time;
    }

    public String getHas_video() {
        return has_video;
    }

    public void setHas_video(String has_video) {
        this.has_video = has_video;
    }

    String collect_type;

    public String getCollect_type() {
        return collect_type;
    }

    public void setCollect_type(String collect_type) {
        this.collect_type = collect_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCollect_time() {
        return collect_time;
    }

    public void setCollect_time(String collect_time) {
        this.collect_time = collect_time;
    }

    public String getCover_pic() {
        return cover_pic;
    }

    public void setCover_pic(String cover_pic) {
        this.cover_pic = cover_pic;
    }

    public Activity getData() {
        return data;
    }

    public void setData(Activity data) {
        this.data = data;
    }

    /**
     * Parses without wrapping errors, so malformed JSON surfaces as fastjson's own exception,
     * unlike the parse methods of the list classes.
     */
    public static Activity parseActivity(String json) {
        return JSON.parseObject(json, Activity.class);
    }
}

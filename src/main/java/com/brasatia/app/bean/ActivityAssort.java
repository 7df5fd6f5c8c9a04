/*
 * One activity category as sent by the server: its id, name, description, cover picture URL and
 * last update time, all kept as strings. fastjson fills it through the setters when it parses an
 * ActivityAssortList, so the field names must match the JSON keys.
 */
package com.brasatia.app.bean;

/**
 * 活动分类
 */
public class ActivityAssort extends Entity {

    /**
     * Fixed serialization id for Serializable, which Entity pulls in.
     */
    private static final long serialVersionUID = 3623920955743266103L;
    /**
     * 活动分类id
     */
    private String act_cate_id;

    /**
     * 活动分类名称
     */
    private String act_cate_name;

    /**
     * 活动分类描述
     */
    private String act_cate_desc;

    /**
     * 活动分类封面
     */
    private String act_cate_cover_pic;

    /**
     * 记录最后更新时间
     */
    private String last_upd_time;

    /**
     * The category id as a string, exactly as the server sent it.
     */
    public String getAct_cate_id() {
        return act_cate_id;
    }

    public void setAct_cate_id(String act_cate_id) {
        this.act_cate_id = act_cate_id;
    }

    public String getAct_cate_name() {
        return act_cate_name;
    }

    public void setAct_cate_name(String act_cate_name) {
        this.act_cate_name = act_cate_name;
    }

    public String getAct_cate_desc() {
        return act_cate_desc;
    }

    public void setAct_cate_desc(String act_cate_desc) {
        this.act_cate_desc = act_cate_desc;
    }

    public String getAct_cate_cover_pic() {
        return act_cate_cover_pic;
    }

    public void setAct_cate_cover_pic(String act_cate_cover_pic) {
        this.act_cate_cover_pic = act_cate_cover_pic;
    }

    /**
     * Last update time as the raw string from the server; nothing here parses it.
     */
    public String getLast_upd_time() {
        return last_upd_time;
    }

    public void setLast_upd_time(String last_upd_time) {
        this.last_upd_time = last_upd_time;
    }
}

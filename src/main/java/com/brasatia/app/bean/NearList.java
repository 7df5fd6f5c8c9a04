/*
 * Models the nearby-user list response, using one class for both the outer envelope and each list
 * entry. parse hands the JSON text to fastjson, which fills the envelope's data with NearList
 * items carrying the user fields, while the envelope's own user fields stay empty. getList exposes
 * data to ListEntity callers, and getPage_info returns null, so this list has no paging.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 附近用户列表的实体类
 *
 */
public class NearList extends Entity implements ListEntity {
    private static final long serialVersionUID = 3916804951405613759L;

    /**
     * Filled from the JSON data array; each entry is itself a NearList.
     */
    List<NearList> data;

    // 附近用户id
    String near_user_id;
    // 附近用户头像
    String avatar;
    // 显示名称
    String disp_name;
    // 个性签名
    String beacon_regards;
    // 与附近用户距离
    String distance;
    // 车型
    String vecl_models;
    // 车型图片url
    String model_image;

    public List<NearList> getData() {
        return data;
    }

    public void setData(List<NearList> data) {
        this.data = data;
    }

    public String getNear_user_id() {
        return near_user_id;
    }

    public void setNear_user_id(String near_user_id) {
        this.near_user_id = near_user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDisp_name() {
        return disp_name;
    }

    public void setDisp_name(String disp_name) {
        this.disp_name = disp_name;
    }

    public String getBeacon_regards() {
        return beacon_regards;
    }

    public void setBeacon_regards(String beacon_regards) {
        this.beacon_regards = beacon_regards;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getVecl_models() {
        return vecl_models;
    }

    public void setVecl_models(String vecl_models) {
        this.vecl_models = vecl_models;
    }

    public String getModel_image() {
        return model_image;
    }

    public void setModel_image(String model_image) {
        this.model_image = model_image;
    }

    /**
     * Binds the whole response through fastjson by matching keys to setters, e.g. near_user_id to
     * setNear_user_id. Unlike the list parsers that rethrow with the raw text, it does no
     * exception wrapping.
     */
    public static NearList parse(String is) {
        return JSON.parseObject(is, NearList.class);
    }

    @Override
    public List<?> getList() {
        return getData();
    }

    @Override
    public PageInfo getPage_info() {
        // No paging info for this list: callers get null and should not ask for another page.
        return null;
    }
}

/*
 * One page of activities with its paging info, parsed from a reply body. It follows the same
 * ListEntity pattern as ActivityAssortList, so shared list code can read page_info and the items.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class ActivityList extends Entity implements ListEntity {

    /**
     * Same value as ActivityAssortList's id; ids only matter within one class, so the match has no
     * effect.
     */
    private static final long serialVersionUID = 1067118838408833363L;

    /**
     * 活动分页信息
     */
    private PageInfo page_info;

    /**
     * 活动集合
     */
    private List<Activity> data;

    @Override
    public PageInfo getPage_info() {
        return page_info;
    }

    public void setPage_info(PageInfo page_info) {
        this.page_info = page_info;
    }

    public List<Activity> getData() {
        return data;
    }

    public void setData(List<Activity> data) {
        this.data = data;
    }

    /**
     * getList and getData return the same list object.
     */
    @Override
    public List<?> getList() {
        return data;
    }

    /**
     * Any fastjson failure becomes a checked Exception whose message includes the input.
     */
    public static ActivityList parse(String json)
            throws Exception {
        try {
            return JSON.parseObject(json, ActivityList.class);
        } catch (Exception e) {
            throw new Exception("json解析有误：" + json + "," + e.getMessage());
        }
    }

}

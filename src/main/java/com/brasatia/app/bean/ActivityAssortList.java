/*
 * One page of activity categories together with its paging info, parsed in one step from a reply
 * body. Through ListEntity it exposes the page info and the list of items to code that handles any
 * list type.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class ActivityAssortList extends Entity implements ListEntity {

    private static final long serialVersionUID = 1067118838408833363L;

    /**
     * 分页信息
     */
    private PageInfo page_info;

    /**
     * 活动分类集合
     */
    private List<ActivityAssort> data;

    @Override
    public PageInfo getPage_info() {
        return page_info;
    }

    public void setPage_info(PageInfo page_info) {
        this.page_info = page_info;
    }

    public List<ActivityAssort> getData() {
        return data;
    }

    public void setData(List<ActivityAssort> data) {
        this.data = data;
    }

    /**
     * Returns the same list as getData, typed loosely for ListEntity users; it is null if the
     * reply had no data key.
     */
    @Override
    public List<?> getList() {
        return data;
    }

    /**
     * Wraps any parse failure in a checked Exception that carries the raw JSON, so callers must
     * handle it.
     */
    public static ActivityAssortList parse(String json)
            throws Exception {
        try {
            return JSON.parseObject(json, ActivityAssortList.class);
        } catch (Exception e) {
            throw new Exception("json解析有误：" + json + "," + e.getMessage());
        }
    }

}

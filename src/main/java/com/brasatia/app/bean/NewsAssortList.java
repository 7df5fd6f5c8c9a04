/*
 * Models one page of news categories. parse lets fastjson fill page_info and the data list from
 * the response, and getList and getPage_info expose them to ListEntity callers.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 新闻分类列表的实体类
 *
 */
public class NewsAssortList extends Entity implements ListEntity {
    private PageInfo page_info;
    private List<NewsAssort> data;

    @Override
    public PageInfo getPage_info() {
        return page_info;
    }

    public void setPage_info(PageInfo page_info) {
        this.page_info = page_info;
    }

    public List<NewsAssort> getData() {
        return data;
    }

    public void setData(List<NewsAssort> data) {
        this.data = data;
    }

    /**
     * json解析为对象
     * @param res
     * @return
     * @throws Exception
     */
    public static NewsAssortList parse(String res) throws Exception {
        NewsAssortList mlist = null;

        try {
            mlist = JSON.parseObject(res, NewsAssortList.class);
        } catch (Exception e) {
            // Any parse failure is rethrown as a plain Exception whose text joins the raw input
            // and the cause message, e.g. input {bad gives json解析有误：{bad, followed by fastjson's
            // message.
            throw new Exception("json解析有误：" + res + "," + e.getMessage());
        }

        return mlist;
    }

    @Override
    public List<?> getList() {
        return data;
    }
}

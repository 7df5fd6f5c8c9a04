/*
 * Models a page of news articles. parse binds the response through fastjson into page_info and a
 * list of News, and the ListEntity methods hand both to list code.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 新闻列表的实体类
 */
public class NewsList extends Entity implements ListEntity {
    private static final long serialVersionUID = 1067118838408833362L;

    private PageInfo page_info;
    private List<News> data;

    @Override
    public PageInfo getPage_info() {
        return page_info;
    }

    public void setPage_info(PageInfo page_info) {
        this.page_info = page_info;
    }

    public List<News> getData() {
        return data;
    }

    public void setData(List<News> data) {
        this.data = data;
    }

    /**
     * json解析为对象
     * @param res
     * @return
     * @throws Exception
     */
    public static NewsList parse(String res) throws Exception {
        NewsList mlist = null;

        try {
            mlist = JSON.parseObject(res, NewsList.class);
        } catch (Exception e) {
            // Wraps every failure in a checked Exception whose text joins the raw response and the
            // cause message, so callers must catch it; only the cause's message is kept.
            throw new Exception("json解析有误：" + res + "," + e.getMessage());
        }

        return mlist;
    }

    @Override
    public List<?> getList() {
        return data;
    }
}

/*
 * Models a page of pickup orders. parse binds the response through fastjson into page_info and a
 * list of PickupOrder, and getList and getPage_info pass both on to list code that works on any
 * ListEntity.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 接送车订单列表的实体类
 *
 */
public class PickupOrderList extends Entity implements ListEntity {
    private static final long serialVersionUID = 1067118838408833362L;

    private PageInfo page_info;
    private List<PickupOrder> data;

    @Override
    public PageInfo getPage_info() {
        return page_info;
    }

    public void setPage_info(PageInfo page_info) {
        this.page_info = page_info;
    }

    public List<PickupOrder> getData() {
        return data;
    }

    public void setData(List<PickupOrder> data) {
        this.data = data;
    }

    /**
     * json解析为对象
     * @param res
     * @return
     * @throws Exception
     */
    public static PickupOrderList parse(String res) throws Exception {
        PickupOrderList mlist = null;

        try {
            mlist = JSON.parseObject(res, PickupOrderList.class);
        } catch (Exception e) {
            // Any failure becomes a checked Exception whose text holds the raw response and the
            // cause message.
            throw new Exception("json解析有误：" + res + "," + e.getMessage());
        }

        return mlist;
    }

    @Override
    public List<?> getList() {
        return data;
    }
}

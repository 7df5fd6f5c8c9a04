/*
 * Models the quick-dial list. parse binds the reply via fastjson into a list of QuickCall, getList
 * hands that list on, and getPage_info returns null because there is no paging.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 快速拨号列表
 *
 */
public class QuickCallList extends Entity implements ListEntity {
    private List<QuickCall> data;

    public List<QuickCall> getData() {
        return data;
    }

    public void setData(List<QuickCall> data) {
        this.data = data;
    }

    @Override
    public List<?> getList() {
        return data;
    }

    /**
     * json解析为对象
     * @param res
     * @return
     * @throws Exception
     */
    public static QuickCallList parse(String res) throws Exception {
        QuickCallList mlist = null;

        try {
            mlist = JSON.parseObject(res, QuickCallList.class);
        } catch (Exception e) {
            // Failures are rethrown as checked Exceptions with the raw reply in the message.
            throw new Exception("json解析有误：" + res + "," + e.getMessage());
        }

        return mlist;
    }

    @Override
    public PageInfo getPage_info() {
        return null;
    }
}

/*
 * Models the SOS list. parse binds the reply through fastjson into a list of SOS, getList returns
 * that list, and getPage_info returns null, so callers get no paging.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * SOS列表的实体类
 *
 */
public class SOSList extends Entity implements ListEntity {
    private List<SOS> data;

    public List<SOS> getData() {
        return data;
    }

    public void setData(List<SOS> data) {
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
    public static SOSList parse(String res) throws Exception {
        SOSList mlist = null;

        try {
            mlist = JSON.parseObject(res, SOSList.class);
        } catch (Exception e) {
            // Rethrown as a checked Exception naming the raw reply and the cause message.
            throw new Exception("json解析有误：" + res + "," + e.getMessage());
        }

        return mlist;
    }

    @Override
    public PageInfo getPage_info() {
        return null;
    }
}

/*
 * Builds the driver-booking start data from a response. parse reads status, and for status 200
 * turns the vecl_models_list and book_drv_time_list arrays under data into LabelValue lists. The
 * lists are read through their own getters, since getList and getPage_info both return null.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 代驾首页的数据集合
 *
 */
public class OrderDriverInitDataList extends Entity implements ListEntity {
    private static final long serialVersionUID = 1067118838408833363L;

    private List<LabelValue> modelList;
    private List<LabelValue> timeList;

    public List<LabelValue> getModelList() {
        return modelList;
    }

    public void setModelList(List<LabelValue> modelList) {
        this.modelList = modelList;
    }

    public List<LabelValue> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<LabelValue> timeList) {
        this.timeList = timeList;
    }

    /**
     * json解析为对象
     * @param res
     * @return
     * @throws Exception
     */
    public static OrderDriverInitDataList parse(String res) throws Exception {
        OrderDriverInitDataList odil = null;

        try {
            // Created before the JSON is read so the status can be set even when no lists follow;
            // for any status other than 200, both lists stay null.
            odil = new OrderDriverInitDataList();
            JSONObject json = JSON.parseObject(res);
            int status = json.getIntValue("status");
            odil.setStatus(status);
            if (status == 200) {
                JSONObject datajson = json.getJSONObject("data");
                // Each array is turned back into text and parsed again as LabelValue items; if
                // either key is missing, the call fails and lands in the catch below.
                List<LabelValue> models = JSON.parseArray(datajson.getJSONArray("vecl_models_list").toString(), LabelValue.class);
                List<LabelValue> times = JSON.parseArray(datajson.getJSONArray("book_drv_time_list").toString(), LabelValue.class);
                odil.setModelList(models);
                odil.setTimeList(times);
            }
        } catch (Exception e) {
            throw new Exception("json解析有误：" + res + "," + e.getMessage());
        }

        return odil;
    }

    @Override
    public List<?> getList() {
        return null;
    }

    @Override
    public PageInfo getPage_info() {
        return null;
    }
}

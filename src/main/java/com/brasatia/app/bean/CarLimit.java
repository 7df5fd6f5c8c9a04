/*
 * Response bean for a driving-restriction query: AckBase's fields plus a list of restriction
 * entries under data.
 */
package com.brasatia.app.bean;

import java.util.List;

/**
 * 限行信息查询
 */
public class CarLimit extends AckBase {

    private List<CarLimitListInfo> data;

    public List<CarLimitListInfo> getData() {
        return data;
    }

    public void setData(List<CarLimitListInfo> data) {
        this.data = data;
    }
}

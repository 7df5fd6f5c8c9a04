/*
 * Response bean for one activity: AckBase's fields plus the Activity under data.
 */
package com.brasatia.app.bean;

/**
 * 活动详情对象
 */
public class ActivityDetailAck extends AckBase {

    /**
     * 活动输出对象
     */
    private Activity data;

    public Activity getData() {
        return data;
    }

    public void setData(Activity data) {
        this.data = data;
    }
}

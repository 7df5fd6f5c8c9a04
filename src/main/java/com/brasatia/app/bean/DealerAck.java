/*
 * Uses fastjson to read a response into a single Dealer under data, on top of the fields AckBase
 * declares.
 */
package com.brasatia.app.bean;

import com.alibaba.fastjson.JSON;

public class DealerAck extends AckBase {

    private Dealer data;

    public Dealer getData() {
        return data;
    }
    public void setData(Dealer data) {
        this.data = data;
    }



    /**
     * Failures become a plain Exception whose message holds the raw JSON and the original message
     * text.
     */
    public static DealerAck parse(String json) throws Exception{
        try {
            return JSON.parseObject(json, DealerAck.class);
        } catch (Exception e) {
            throw new Exception("json解析有误："+json +","+ e.getMessage() );
        }
    }
}

/*
 * Wraps the traffic-violation endpoints. It loads the regions used for a query, province level
 * first and then the cities of a chosen province, both from wz/cityList. It then sends a paged
 * query for one vehicle to wz/list. Each call method returns without sending anything when
 * BaseApi.hasInternet reports no connection. The two parse methods turn a reply body into its bean
 * with fastjson and rethrow any failure with the raw body in the message.
 */
package com.brasatia.app.api;

import com.alibaba.fastjson.JSON;
import com.brasatia.app.bean.ViolationQryAck;
import com.brasatia.app.bean.ViolationQryRegnAck;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 违章查询接口
 */
public class ViolationQryApi extends BaseApi {

    // ===============================================
    // wz/cityList
    // ===============================================

    /**
     * wz/cityList
     *
     * @param handler
     * @return void
     */
    public static void cityListCall(String pro_code, AsyncHttpResponseHandler handler) {
        // Stops before building the request when hasInternet is false, so nothing is posted.
        if (!BaseApi.hasInternet(handler)) return;
        RequestParams params = new RequestParams();
        // The province code from the province list is sent as the parent id, and the reply lists
        // its cities.
        params.put("pid", pro_code);
        ApiHttpClient.postLogged("wz/cityList", params, handler);
    }
    // ===============================================
    // wz/cityList
    // ===============================================

    /**
     * wz/cityList
     *
     * @param handler
     * @return void
     */
    public static void proListCall(AsyncHttpResponseHandler handler) {
        if (!BaseApi.hasInternet(handler)) return;
        RequestParams params = new RequestParams();
        // Same endpoint as cityListCall, with parent id "0" to ask for the top level, the
        // provinces.
        params.put("pid", "0");
        ApiHttpClient.postLogged("wz/cityList", params, handler);
    }

    /**
     * wz/cityList ack解析
     *
     * @param res
     * @return ViolationQryRegnAck
     * @throws Exception
     */
    public static ViolationQryRegnAck regnListParse(String res) throws Exception {
        try {
            return JSON.parseObject(res, ViolationQryRegnAck.class);
        } catch (Exception e) {
            // The message carries the full response text and the parser's message, so logs show
            // what failed to parse.
            throw new Exception("json解析有误：" + res + "," + e.getMessage());
        }
    }

    /**
     * wz/list
     *
     * @param handler
     * @return void
     */
    public static void listCall(int pageno,
                                String city_code,
                                String plate_no,
                                String vin_code,
                                String engine_no,
                                TextHttpResponseHandler handler) {
        if (!BaseApi.hasInternet(handler)) return;
        RequestParams params = new RequestParams();
        params.put("city_code", city_code);
        params.put("plate_no", plate_no);
        params.put("vin_code", vin_code);
        params.put("engine_no", engine_no);
        // pageno comes from the caller, while the page size comes from TDevice, so every page of
        // one query uses the same size.
        params.put("pageno", pageno);
        params.put("pagesize", TDevice.getPageSize());
        // Logs the assembled parameters at debug level before posting.
        L.d(params.toString());
        ApiHttpClient.postLogged("wz/list", params, handler);
    }

    /**
     * wz/list ack解析
     *
     * @param res
     * @return ViolationQryAck
     * @throws Exception
     */
    public static ViolationQryAck listParse(String res) throws Exception {
        try {
            return JSON.parseObject(res, ViolationQryAck.class);
        } catch (Exception e) {
            throw new Exception("json解析有误：" + res + "," + e.getMessage());
        }
    }
}

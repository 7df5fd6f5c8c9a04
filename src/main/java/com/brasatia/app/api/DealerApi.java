/*
 * Builds dealer requests: paged dealer lists, collecting a dealer, dealer detail, region data, and
 * the SOS and test-drive tools. None of these methods checks hasInternet; each builds its
 * RequestParams and posts at once, and replies go to the caller's handler unparsed. The three list
 * methods share the dealer/list path and differ only in qry_type, the GPS fields and city, with
 * pagesize taken from DEF_PAGE_SIZE. getDealerCity alone puts udid and appkey in itself and uses
 * ApiHttpClient.post instead of postLogged.
 */
package com.brasatia.app.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class DealerApi extends BaseApi{
	
	/**
	 * 获取附近办事处列表
	 * @param pageno
	 * @param gps_lat
	 * @param gps_lng
	 * @param city
	 * @param handler
	 */
	public static void getNearDealerList(int pageno, double gps_lat, double gps_lng,
									String city,
									AsyncHttpResponseHandler handler) {
		RequestParams p = new RequestParams();
		p.put("pageno", pageno);
		p.put("pagesize", DEF_PAGE_SIZE);
		p.put("keyval", "");
		// Position-based query: qry_type 2 together with the caller's latitude and longitude.
		p.put("gps_lat", gps_lat);
		p.put("gps_lng", gps_lng);
		p.put("qry_type", "2");//2附近办事处 1我的收藏
		p.put("city", "");
		ApiHttpClient.postLogged("dealer/list", p, handler);
	}
	
	/**
	 * 获取我的关注列表
	 */
	public static void getMyDealerCollectionList(int catalog,
							int pageno, AsyncHttpResponseHandler handler){
		RequestParams p = new RequestParams();
		p.put("pageno", pageno);
		p.put("pagesize", DEF_PAGE_SIZE);
		p.put("keyval", "");
		// The collected-dealer query sends qry_type 1 with empty GPS fields and an empty city.
		p.put("gps_lat", "");
		p.put("gps_lng", "");
		p.put("qry_type", "1");//2附近办事处 1我的收藏
		p.put("city", "");
		ApiHttpClient.postLogged("dealer/list", p, handler);		
	}
	
	
	
	/**
	 * 收藏办事处
	 * @param isCollect 2取消修藏,1收藏
	 */
	public static void collectDealer(String id, int isCollect, AsyncHttpResponseHandler handler){
		RequestParams p = new RequestParams();
		// info_type 4 is the same code as CommApi.INFO_TYPE_DEALER. op_type is passed through as
		// given, 1 to collect and 2 to cancel, and is sent as a number.
		p.put("info_type", 4);
		p.put("info_id", id);
		p.put("op_type", isCollect);
		ApiHttpClient.postLogged("user/collect", p, handler);		
	}
	
	/**
	 * 获取全部办事处列表，可按城市筛选
	 */
	public static void getMyDealerAllList(int catalog, int pageno,
						AsyncHttpResponseHandler handler, int cityId){
		RequestParams p = new RequestParams();
		p.put("pageno", pageno);
		p.put("pagesize", DEF_PAGE_SIZE);
		p.put("keyval", "");
		p.put("gps_lat", "");
		p.put("gps_lng", "");
		p.put("qry_type", "2");//2附近办事处 1我的收藏
		
		// A cityId of 0 means no city filter and is sent as an empty string. For example, cityId 0
		// gives city="" and cityId 12 gives city=12.
		if (cityId != 0){
			p.put("city", cityId);
		}else {
			p.put("city", "");
		}	
		
		ApiHttpClient.postLogged("dealer/list", p, handler);
	}
	
	public static void getSOSList(AsyncHttpResponseHandler handler){
	    // No RequestParams are built here; the overload of postLogged that takes only a handler is
	    // used.
	    ApiHttpClient.postLogged("toolbox/sos", handler);
	}			
	
	/**
	 * 获取下单试驾下拉
	 */
	public static void getOrderDriverData(AsyncHttpResponseHandler handler){
		RequestParams p = new RequestParams();
		// Both drop-down sources are asked for in one request as a comma-separated list.
		p.put("data_src_types", "1,2");
		ApiHttpClient.postLogged("sys/drop_down", p, handler);
	}
	
	/**
	 * 提交下单试驾请求
	 * @param name
	 * @param mobile
	 * @param email
	 * @param city_id
	 * @param vecModel
	 * @param drv_time
	 * @param handler
	 */
	public static void sendOrderDriverData(String name, String mobile, String email, 
			String city_id, String vecModel, String drv_time, 
			AsyncHttpResponseHandler handler){
		RequestParams p = new RequestParams();
		// The arguments are renamed to the field names toolbox/test_drive expects, such as
		// cust_name and vecl_models; every value is sent as the caller gave it.
		p.put("cust_name", name);
		p.put("cust_mobile", mobile);
		p.put("cust_email", email);
		p.put("city_id", city_id);
		p.put("vecl_models", vecModel);
		p.put("drv_time", drv_time);
		ApiHttpClient.postLogged("toolbox/test_drive", p, handler);
	}
	
	/**
	 * 办事处详细信息
	 * @param dealer_id
	 * @param handler
	 */
	public static void dealerDtlCall(String dealer_id, AsyncHttpResponseHandler handler){
		RequestParams p = new RequestParams();
		p.put("dealer_id", dealer_id); 
		ApiHttpClient.postLogged("dealer/dtl", p, handler);
	}
	
	
	/**
	 * 办事处城市数据
	 * @param handler
	 */
	public static void getDealerCity(AsyncHttpResponseHandler handler){
		RequestParams p = new RequestParams();
		// The device id and appkey are added by hand because this request goes through
		// ApiHttpClient.post, not postLogged. regn_type is fixed at 1.
		p.put("udid", BaseApi.UDID);
		p.put("appkey", "YOUR_APP_KEY");
		p.put("regn_type", "1");
		ApiHttpClient.post("sys/regn", p, handler);
	}
}

/*
 * Builds requests for the user's quick-dial phone list: fetching it, saving a new order, adding or
 * editing an entry, and deleting one. Each method posts at once through ApiHttpClient.postLogged
 * with no connectivity check, and replies go to the caller's handler unparsed.
 */
package com.brasatia.app.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class QuickCallApi extends BaseApi{
	
	public static void getQuickCallList(AsyncHttpResponseHandler handler){
		ApiHttpClient.postLogged("toolbox/quick_call", handler);
	}
	
	/**
	 * 保存已重新排序后的服务电话
	 */
	public static void saveSortQuickCall(String uploadStr, AsyncHttpResponseHandler handler){
		RequestParams p = new RequestParams();
		// The whole new order goes out as one caller-built string in item_ids.
		p.put("item_ids", uploadStr);
		ApiHttpClient.postLogged("toolbox/quick_call_sort", p, handler);
	}

	/**
	 * 对表单中数据进行处理
	 * phone :快捷电话联系电话（必填）；title：快捷电话title（必填）；item_id：快捷电话ID，为0说明要添加一个快捷电话
	 * @param phno
	 * @param name
	 * @param id
	 * @param handler
	 */
	public static void updateQuickCall(String phno, String name, String id ,AsyncHttpResponseHandler handler){
		RequestParams p = new RequestParams();
		p.put("phone", phno);
		p.put("title", name);
		p.put("item_id", id);
		ApiHttpClient.postLogged("toolbox/quick_call_upload",p, handler);
	}
	
	/**
	 * 删除
	 * @param id
	 * @param handler
	 */
	public static void deleteQuickCall(String id, AsyncHttpResponseHandler handler){
		RequestParams p = new RequestParams();
		// Only the entry's item_id is sent to delete it.
		p.put("item_id", id);
		ApiHttpClient.postLogged("toolbox/quick_call_del", p, handler);
	}
	
}

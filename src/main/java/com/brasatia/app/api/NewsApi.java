/*
 * Builds the news list and detail requests and parses the detail reply into a NewsDetailAck. The
 * category list posts to news/catelist. The other list methods post to news/list and differ only
 * in paging and in the flag fields if_top, if_push and if_collect. The list calls fire without a
 * connectivity check, while newsDetailCall first needs hasInternet(handler) to be true.
 */
package com.brasatia.app.api;

import com.alibaba.fastjson.JSON;
import com.brasatia.app.bean.NewsDetailAck;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class NewsApi extends BaseApi{

	public static void getNewsAssortList(int pageno, AsyncHttpResponseHandler handler){
		RequestParams p = new RequestParams();
		p.put("pageno", pageno);
		p.put("pagesize", DEF_PAGE_SIZE); 
		p.put("keyval", "");
		p.put("orders", 1);
		p.put("conds", "");
		ApiHttpClient.postLogged("news/catelist", p, handler);
	}
	
	public static void getHotNewsList(AsyncHttpResponseHandler handler){
		RequestParams p = new RequestParams();
		// Fixed first page of five items, with if_top 1 and if_push 0.
		p.put("pageno", 1);
		p.put("pagesize", 5);
		p.put("orders", 1);
		p.put("cate_id", "");
		p.put("if_top", 1);
		p.put("if_push",0);
		p.put("if_collect",1);//让服务器判断是否登录，取得是否被收藏标志
		ApiHttpClient.postLogged("news/list", p, handler);
	}
	
	
	/**
	 * 获取置顶新闻
	 * @param pageno
	 * @param catid
	 * @param handler
	 */
	public static void getTopNews(int pageno, String catid, AsyncHttpResponseHandler handler) {
		RequestParams p = new RequestParams();
		// Asks for a single item (page 1, size 1) in the given category, with if_top 0 and if_push
		// 1.
		p.put("pageno", 1);
		p.put("pagesize", 1);
		p.put("orders", 1);
		p.put("cate_id", catid);
		p.put("if_top", 0);
		p.put("if_push",1);
		p.put("if_collect",1);//让服务器判断是否登录，取得是否被收藏标志
		ApiHttpClient.postLogged("news/list", p, handler);
	}

	public static void getNewsList(int pageno, String catid, AsyncHttpResponseHandler handler) {
		RequestParams p = new RequestParams();
		// Paged category list with both if_top and if_push set to 1.
		p.put("pageno", pageno);
		p.put("pagesize", DEF_PAGE_SIZE);
		p.put("orders", 1);
		p.put("cate_id", catid);
		p.put("if_top", 1);
		p.put("if_push",1);
		p.put("if_collect",1);//让服务器判断是否登录，取得是否被收藏标志
		ApiHttpClient.postLogged("news/list", p, handler);
	}
	
	/**
	 * 获取我的主要关注新闻聚类
	 */
	public static void getMyCareNewsList(int pageno, AsyncHttpResponseHandler handler){
		// Unlike the other news/list calls, this one sends no cate_id, if_top or if_push fields.
		RequestParams p = new RequestParams();
		p.put("pageno", pageno);
		p.put("pagesize", DEF_PAGE_SIZE);
		p.put("orders", 1);
		p.put("if_collect", 0);//只取我收藏的新闻
		ApiHttpClient.postLogged("news/list", p, handler);
	}

	public static void newsDetailCall(String newsid, AsyncHttpResponseHandler handler){
		if(hasInternet(handler)){
			RequestParams p = new RequestParams();
			p.put("news_id", newsid);//newsId为String
			ApiHttpClient.postLogged("news/detail", p, handler);
		}
	}


	public static NewsDetailAck newsDetailParse(String ack) throws Exception {
		try {

			// Any fastjson failure is rethrown as an Exception that carries the raw reply text.
			return JSON.parseObject(ack, NewsDetailAck.class);

		} catch (Exception e) {
			throw new Exception("json解析有误："+ack+","+e.getMessage());
		}
	}

}

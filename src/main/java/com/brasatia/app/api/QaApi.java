/*
 * Builds question-and-answer requests: two list queries, fetching and adding user questions,
 * collect and uncollect, share and detail. It also has fastjson parsers for Qa, AckBase,
 * ShareCntAck and QaDetailAck replies. Every request method sends only when hasInternet(handler)
 * is true and posts through ApiHttpClient.postLogged. The collect and share calls tag the item
 * with CommApi.INFO_TYPE_QA, so they share the user/collect and share/getContent paths with other
 * content types. Each parse method turns any fastjson failure into an Exception that carries the
 * raw text.
 */
package com.brasatia.app.api;

import com.alibaba.fastjson.JSON;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.Qa;
import com.brasatia.app.bean.QaDetailAck;
import com.brasatia.app.bean.ShareCntAck;
import com.brasatia.app.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

public class QaApi extends BaseApi{
	/** 时间由新到旧*/
	public static final int ORDERS_NEW_QA_DESC = 1; //1提问时间逆序
	/** 时间由旧到新*/
	public static final int ORDERS_NEW_QA_ASC = 2;
	/** 收藏时间由新到旧*/
	public static final int ORDERS_FAV_TIME_DESC = 3;
	/** 收藏时间由旧到新*/
	public static final int ORDERS_FAV_TIME_ASC = 4;
	
	/**
	 * vecl_qa_type codes; VECL_QA_TYPE_MY_PRO also makes listCallPost send if_collect 0.
	 */
	public static final int VECL_QA_TYPE_MY_PRO = 1;//我关注的车型
	public static final int VECL_QA_TYPE_ALL_PRO = 3;//全部
		
	/**
	 * 问答列表查询
	 * @param pageno
	 * @param vecl_models
	 * @param keyval
	 * @param vecl_qa_type
	 * @param orders 1提问时间逆序2提问时间顺序3收藏时间逆序4收藏时间顺序
	 * @param handler
	 */
	public static void listCall(int pageno, String vecl_models, String keyval, int vecl_qa_type, int orders,
			TextHttpResponseHandler handler){
		if(hasInternet(handler)){
			RequestParams p = new RequestParams();
			p.put("pageno", pageno);
			// Empty filters are left out of the request instead of being sent as empty strings.
			if(!StringUtils.isEmpty(vecl_models)){
				p.put("vecl_models", vecl_models);
			}
			if(!StringUtils.isEmpty(keyval)){
				p.put("search_keyword", keyval);
			}
			p.put("vecl_qa_type", vecl_qa_type);
			// The sort code is sent only when it falls in 1..4, the range of the ORDERS constants.
			// Out-of-range values such as 0 or 5 drop sort_type entirely; no default is sent.
			if(orders >= 1 && orders <= 4){
				p.put("sort_type", orders);
			}
			// The same vecl_qa_type value goes out under two field names, vecl_qa_type and type.
			p.put("type", vecl_qa_type);
			ApiHttpClient.postLogged("qa/getQuestionList", p, handler);
		}
	}
	
	/**
	 * Takes the same inputs as listCall but posts to qa/list, using the field names keyval and
	 * orders instead of search_keyword and sort_type, and adds if_collect.
	 */
	public static void listCallPost(int pageno, String vecl_models, String keyval, int vecl_qa_type, int orders,
			TextHttpResponseHandler handler) {
		if(hasInternet(handler)){
			RequestParams p = new RequestParams();
			p.put("pageno", pageno);
			if(!StringUtils.isEmpty(vecl_models)){
				p.put("vecl_models", vecl_models);
			}
			if(!StringUtils.isEmpty(keyval)){
				p.put("keyval", keyval);
			}
			p.put("vecl_qa_type", vecl_qa_type);
			if(orders >= 1 && orders <= 4){
				p.put("orders", orders);
			}
			// if_collect comes from the type. VECL_QA_TYPE_MY_PRO (1) sends 0; any other value,
			// such as VECL_QA_TYPE_ALL_PRO (3), sends 1.
			if (VECL_QA_TYPE_MY_PRO == vecl_qa_type) {
				p.put("if_collect", 0);//我的主要关注问题
			}else {
				p.put("if_collect", 1);//让服务器判断是否登录，取得是否被收藏标志
			}
			ApiHttpClient.postLogged("qa/list", p, handler);
		}
	}
	
	public static Qa listParse(String str) throws Exception{
		
		try {
			return JSON.parseObject(str, Qa.class);
		} catch (Exception e) {
			throw new Exception("json解析有误："+str+","+e.getMessage());
		}
	}
	
	public static void fetchQuestion5(int startIndex, int number,
			int question_type, TextHttpResponseHandler handler) {
		if(hasInternet(handler)){
			RequestParams p = new RequestParams();
			// Asks for a range, not a page: number questions starting at startIndex, filtered by
			// question_type.
			p.put("start_index", startIndex);
			p.put("number", number);
			p.put("question_type", question_type);
			ApiHttpClient.postLogged("userQuestion/getUserQuestionList", p, handler);
		}
	}
	
	/**
	 * 收藏
	 * @param info_id
	 * @param handler
	 */
	public static void collectCall(String info_id, AsyncHttpResponseHandler handler){
		if(hasInternet(handler)){
			RequestParams p = new RequestParams();
			p.put("info_id", info_id);
			p.put("info_type", CommApi.INFO_TYPE_QA);
			// op_type 1 collects and 2 cancels, the same codes CommApi uses.
			p.put("op_type", "1");
			ApiHttpClient.postLogged("user/collect", p, handler);
		}
	}
	public static void cancelCollectCall(String info_id, AsyncHttpResponseHandler handler){
		if(hasInternet(handler)){
			RequestParams p = new RequestParams();
			p.put("info_id", info_id);
			p.put("info_type", CommApi.INFO_TYPE_QA);
			p.put("op_type", "2");
			ApiHttpClient.postLogged("user/collect", p, handler);
		}
	}
	
	public static AckBase collectParse(String ack) throws Exception{
		try {
			return JSON.parseObject(ack, AckBase.class);
		} catch (Exception e) {
			throw new Exception("json解析有误："+ack+","+e.getMessage());
		}
	}
	
	/**
	 * 分享
	 * @param info_id
	 * @param handler
	 */
	public static void shareCall(String info_id, AsyncHttpResponseHandler handler){
		if(hasInternet(handler)){
			RequestParams p = new RequestParams();
			p.put("info_id", info_id);
			// Unlike CommApi.shareCall, this sends no share_type, if_add or day fields, only the
			// item id and the QA type.
			p.put("info_type", CommApi.INFO_TYPE_QA);
			ApiHttpClient.postLogged("share/getContent", p, handler);
		}
	}
	
	public static ShareCntAck shareParse(String ack) throws Exception{
		
		try {
			return JSON.parseObject(ack, ShareCntAck.class);
		} catch (Exception e) {
			throw new Exception("json解析有误："+ack+","+e.getMessage());
		}
	}
	
	/**
	 * 问答的详情
	 * @param qa_id
	 * @param handler
	 */
	public static void qaDetailCall(String qa_id, AsyncHttpResponseHandler handler){
		if(hasInternet(handler)){
			RequestParams p = new RequestParams();
			p.put("qa_id", qa_id);
			ApiHttpClient.postLogged("qa/details", p, handler);
		}
	}
	
	/**
	 * Sends the new question's text as question_content; the reply goes to the handler unparsed.
	 */
	public static void question5Add(
			String question_content, AsyncHttpResponseHandler handler) {
		if(hasInternet(handler)){
			RequestParams p = new RequestParams();
			p.put("question_content", question_content);
			ApiHttpClient.postLogged("userQuestion/addUserQuestion", p, handler);
		}
	}
	
	public static void fetchQuestionList(
			String question_content, AsyncHttpResponseHandler handler) {
		if(hasInternet(handler)){
			RequestParams p = new RequestParams();
			// Posts to the same path as fetchQuestion5 but sends question_content instead of
			// start_index, number and question_type.
			p.put("question_content", question_content);
			ApiHttpClient.postLogged("userQuestion/getUserQuestionList", p, handler);
		}
	}
	
	public static QaDetailAck qaDetailParse(String ack) throws Exception{
		
		try {
			// Parses the detail reply from qaDetailCall into a QaDetailAck.
			return JSON.parseObject(ack, QaDetailAck.class);
		} catch (Exception e) {
			throw new Exception("json解析有误："+ack+","+e.getMessage());
		}
	}
}

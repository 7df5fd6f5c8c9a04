/*
 * Opens content in MainActivity from an id and a type string. "news" and "event" ids are fetched
 * from the server and shown through UIHelper detail screens when the response arrives. "chat"
 * switches straight to the chat fragment. Any other type does nothing.
 */
package com.brasatia.app.ui;

import android.os.Bundle;

import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.bean.Contact;
import com.brasatia.app.bean.News;
import com.brasatia.app.profile.UserContactChatFragment;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.UIHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class StartInfoUtil {
	
	MainActivity main;
	
	public StartInfoUtil (MainActivity main) {
		this.main = main;
	}
	
	public void startInfo(String id, String type,String msg) {
		// type must be non-null here, since equals is called on it. The other two checks are
		// null-tolerant.
		if(type.equals("news")){
			ActivityApi.fetchNewsById(""+id, newsHandler);
		} else if ("event".equals(type)){
			ActivityApi.fetchActivityById(id, activitHandler);
		} else if ("chat".equals(type)){
			// The Contact carries only the friend id. The message text goes alongside it as
			// "content".
			Contact c = new Contact();
			c.setFriend_id(id);
			Bundle b = new Bundle();
			b.putSerializable("contact", c);
			b.putString("content", msg);
			main.switchFragment(UserContactChatFragment.class,"user_contact_chat",b);
		}
	}

	/**
	 * On success it parses the response and hands the parsed payload to the activity detail
	 * screen. On failure it only logs.
	 */
	protected TextHttpResponseHandler activitHandler = new TextHttpResponseHandler(){

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			L.i(responseString);
			Activity act = Activity.parseActivity(responseString);
			UIHelper.showActivityDetail(main, act.getData());
		}
		
		@Override  
	    public void onFailure(int statusCode, Header[] headers,  
			        String responseString, Throwable throwable) { 
			L.i("responseString:"+responseString);
			if(throwable!=null){
				L.i("throwable:"+throwable.getMessage());
			}
	    } 
	};
	
	/**
	 * Same shape as activitHandler, but parses a News and opens the news detail screen.
	 */
	protected TextHttpResponseHandler newsHandler = new TextHttpResponseHandler(){

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			L.i(responseString);
			News news = News.parseObject(responseString);
			UIHelper.showNewsDetail(main, news.getData());
		}
		
		@Override  
	    public void onFailure(int statusCode, Header[] headers,  
			        String responseString, Throwable throwable) { 
			L.i("responseString:"+responseString);
			if(throwable!=null){
				L.i("throwable:"+throwable.getMessage());
			}
	    } 
	};

}

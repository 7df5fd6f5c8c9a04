/*
 * Chooses the screen the meet feature opens on. meet() asks the server whether beacons are in use;
 * a type 1 DetectHandler reads that reply and then either requests the user's beacons with a type
 * 2 handler or calls UserProfileUtil.showUnderDevelop. The type 2 reply opens MeetActivity and
 * records the beacon ids in AppContext when any exist. Otherwise it opens MeetBindGuideActivity
 * with the url saved from the first reply.
 */
package com.brasatia.app.meet;

import android.app.Activity;
import android.content.Intent;

import com.brasatia.app.AppContext;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.MeetBeacon;
import com.brasatia.app.profile.UserProfileUtil;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MeetDetect{

	Activity activity;
	public MeetDetect(Activity activity){
		this.activity =activity;
	}
	public void meet(){
		ActivityApi.meetActivityBegin( new DetectHandler(1));	
	}
	/**
	 * Set by the type 1 reply and read by the type 2 reply, so it is only valid once the first
	 * request has succeeded.
	 */
	String url;
	class DetectHandler extends JsonHttpResponseHandler{
		
		int type;
		public DetectHandler(int type){
			this.type=type;
		}
		@Override
	    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try{
				if(response.getInt("status") == 200&&type==1) {
					String flag = response.getJSONObject("data").getString("beacon_is_used");
					url = response.getJSONObject("data").getString("url");
					// Only the exact string "1" goes on to fetch beacons; any other value calls
					// showUnderDevelop.
					if("1".equals(flag)){
						ActivityApi.fetchMeetBeacon(new DetectHandler(2));
					}else{
						UserProfileUtil.showUnderDevelop(activity);
					}
				}else	if(response.getInt("status") == 200&&type==2) {
					List<MeetBeacon> list = MeetBeacon.parse(response.toString()).getData();
					
					if(list.size()>0){
						Intent intent = new Intent(activity, MeetActivity.class);
						activity.startActivity(intent);
						AppContext app = AppContext.getInstance();
						// The shared set is cleared and refilled, with each beacon keyed by
						// getBeacon_major_id() + getBeacon_minor_id().
						app.myOwnBeacons.clear();
						for(MeetBeacon b:list){
							app.myOwnBeacons.add(b.getBeacon_major_id()+b.getBeacon_minor_id());
						}
					}else{	//no beacon,pls bind
						Intent intent = new Intent(activity,MeetBindGuideActivity.class);
			        	intent.putExtra("url", url);
			        	activity.startActivity(intent);
					}
				}else{
					// Reached for any non-200 status, or for a type other than 1 or 2.
					T.show(activity,response.getString("msg"), 200);
				}
		} catch (Exception e) {
				e.printStackTrace();
		}
    }
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
		
		}
	}
}

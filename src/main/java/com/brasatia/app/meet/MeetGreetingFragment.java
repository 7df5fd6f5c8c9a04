/*
 * Edits the user's meet greeting. It loads a server list of default greetings, each of which
 * copies its text into the edit box when tapped, and shows a live length count out of 20. On save,
 * the text goes both to the server and to local preferences under the user id followed by "greet",
 * and the edit box is prefilled from that preference. BeaconHandler of type 1 fills the default
 * list, and type 2 confirms a save and leaves the screen.
 */
package com.brasatia.app.meet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.profile.UserBaseFragment;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.PreferenceUtil;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

 @SuppressLint("NewApi")
public class MeetGreetingFragment extends UserBaseFragment {
	View root;
	 LayoutInflater inflater;
	LinearLayout greetWrapper;
	TextView countPrompt;
	EditText userGreet;
	List<String> greetingList;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
     this.inflater=inflater;
     root = getSwipeWrapper(R.layout.meet_greeting_words);
     this.inflater=inflater;
     greetWrapper=(LinearLayout)root.findViewById(R.id.meet_default_greeting_wrapper);
     // The request is sent before the other views are found; its reply uses only greetWrapper and
     // inflater, which are both already set.
     ActivityApi.fetchDefaultGreetings(new BeaconHandler(1));
     countPrompt = ((TextView)root.findViewById(R.id.greet_count_restrict));
     userGreet = ((EditText)root.findViewById(R.id.meet_greet_user_greet));
     StatService.onEvent(context, "meetgreetfragment", "问候语编辑");
     userGreet.addTextChangedListener(new TextWatcher(){
    	 @Override
    	 public void onTextChanged(CharSequence s, int start, int before,int count) {
    	 }      
    	 @Override
    	 public void beforeTextChanged(CharSequence s, int start, int count,int after) {
    	 }      
    	 @Override
    	 public void afterTextChanged(Editable s) {
    	 // The half count is truncated for display. Example: "abc" counts 1.5 and shows 1/20.
    	 float count = getCount(s.toString());
    	 countPrompt.setText((int)count+"/20");
    	 }
    	 // ASCII bytes count as half a character, a multi-byte character as one
    	 @SuppressLint("NewApi")
    	 public float getCount(String s){  
    		 float count = 0;  
    		 byte[] bytes = s.toString().getBytes(Charset.forName("UTF-8"));  
    		 for(int i=0;i<bytes.length;i++){  
    			 // UTF-8 bytes 1–127 are single-byte ASCII. A negative byte is the lead byte of a
    			 // multi-byte character, and its continuation bytes are skipped. Example:
    			 // "你好a" is 7 bytes and counts 2.5.
    			 if(bytes[i]>0){  
    				 count+=0.5;  
    			 }else{  
    				 count++;  
    				 // Masking gives the unsigned lead byte. 0xF0 and above starts a 4-byte
    				 // sequence (skip 3), 0xE0 and above a 3-byte one (skip 2), and anything lower
    				 // a 2-byte one (skip 1).
    				 int lead = bytes[i] & 0xFF;
    				 i += lead >= 0xF0 ? 3 : (lead >= 0xE0 ? 2 : 1);
    			 }
    		 } 
    		 return count; 
    	 }  
     });
     // The preference is written right away without waiting for the server reply, so the local
     // copy changes even if the save fails.
     root.findViewById(R.id.maintain_ok_btn).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ActivityApi.saveGreeting( userGreet.getText().toString(),new BeaconHandler(2));
			PreferenceUtil.setValue(getActivity(), AppContext.getInstance().getUser_2().getUser_id()+"greet", userGreet.getText().toString());
			
		}
	});
     
     userGreet.setText(PreferenceUtil.getValue(getActivity(), AppContext.getInstance().getUser_2().getUser_id()+"greet"));
    	 return root;
    }
@Override
public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// The title is set here, after the view hierarchy exists.
	super.setTitle(false, true, false, "问候语编辑");
}
	private void createAndAddGreeting(String greeting){
		TextView v = (TextView)(inflater.inflate(R.layout.meet_greeting_item,null));
		greetWrapper.addView(v);
	}
	/**
	 * Handles greeting replies: type 1 fills the default list, and type 2 confirms a save. A
	 * non-200 status shows the response's msg.
	 */
	class BeaconHandler extends JsonHttpResponseHandler {
		int type;

		public BeaconHandler(int type) {
			this.type = type;
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				if (response.getInt("status") == 200) {
					if(type == 1){
					JSONArray array = (JSONArray) response.get("data");
					
					// Removing old rows first keeps a repeated reply from duplicating the list.
					greetWrapper.removeAllViews();
					for(int i =0;i<array.length();i++){
						// greet is final so each row's click listener copies its own text.
						final String greet = ((JSONObject)array.get(i)).get("greet_name").toString();
						LinearLayout lin = (LinearLayout)inflater.inflate(R.layout.meet_beacon_section_item, null);
						((TextView)lin.findViewById(R.id.maintain_detail_title)).setText(greet);
						greetWrapper.addView(lin);
						lin.setClickable(true);
						lin.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								userGreet.setText(greet);
							}
						});
						// The last row hides its divider.
						if(i==array.length()-1){
							lin.findViewById(R.id.divider).setVisibility(View.GONE);
						}
					}
					}else if(type==2){
						T.show(context, "保存成功", 200);
						// After a successful save the fragment leaves through the activity's back
						// handling.
						getActivity().onBackPressed();
					}
				} else if (response.getInt("status") != 200) {
					T.show(context, response.getString("msg"), 200);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		 public float getCount(String s){  
    		 float count = 0;  
    		 byte[] bytes = s.toString().getBytes(Charset.forName("UTF-8"));  
    		 for(int i=0;i<bytes.length;i++){  
    			 if(bytes[i]>0){  
    				 count+=0.5;  
    			 }else{  
    				 count++;  
    				 i+=2; 
    			 }
    		 } 
    		 return count; 
    	 }  
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			// Failures are only logged; the list and edit box stay as they were.
			L.i("responseString:" + responseString);
		}

	}

}

/*
 * Forwards a received broadcast to the main screen by starting MainActivity and copying the string
 * extras id, pushType and msg onto the new intent.
 */
package com.brasatia.app.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brasatia.app.ui.MainActivity;

public class PushEventReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("sk===received!!");
		Intent intent2 = new   
                Intent(context, MainActivity.class);    
		// A receiver's context has no task, so NEW_TASK is needed to start an activity. CLEAR_TASK
		// replaces any existing task.
		intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |   
                     Intent.FLAG_ACTIVITY_NEW_TASK);  
		intent2.putExtra("id", intent.getStringExtra("id"));
		intent2.putExtra("pushType", intent.getStringExtra("pushType"));
		intent2.putExtra("msg", intent.getStringExtra("msg"));
		context.startActivity(intent2); 
	}

}

package com.brasatia.app.meet;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class GPSService extends Service{
	LocalBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		// Starting as well as binding keeps the service running after the last client unbinds.
		Intent i = new Intent(this, GPSService.class );
		startService(i);
		return mBinder;
	}
	
	public class LocalBinder extends Binder{
		public GPSService getService(){
			return GPSService.this;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

        // Every start command, including repeated starts and sticky restarts, broadcasts to
        // MeetReceiver.
        Intent i = new Intent(this,MeetReceiver.class);
        sendBroadcast(i);
        
     // We want this service to continue running until it is explicitly
     // stopped, so return sticky.
     return START_STICKY;
	}

}

/*
 * Hands each received broadcast to MeetService1 through startWakefulService, which holds a wake
 * lock until the service finishes. MeetService1 broadcasts back to this receiver while
 * AppContext.meeting stays true, so the receiver and the service form a repeating scan cycle.
 */
package com.brasatia.app.meet;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.baidu.location.LocationClient;

import java.util.HashMap;

@TargetApi(18)
public class MeetReceiver extends WakefulBroadcastReceiver {

    static Looper mainLooper;

    static HashMap<String, Long> deviceMap = new HashMap<String, Long>();

    static boolean busy = false;

    private static volatile PowerManager.WakeLock lockStatic = null;

    public static MeetReceiver instance;

    static double total = (double) 0;
    static double work = (double) 0;
    static Object lock1 = new Object();
    Context ctx;
    private LocationClient mLocClient;


    @Override
    public void onReceive(Context context, Intent intent) {
        ctx = context;
        System.out.println("sk1======== onreceived");

        Intent service = new Intent(context, MeetService1.class);
        // The wake lock taken here is released only when MeetService1 passes this same intent to
        // completeWakefulIntent.
        startWakefulService(context, service);
    }

}

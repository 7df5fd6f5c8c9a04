/*
 * Acts as the LE scan callback. It turns each scan record into an IBeacon, keeps only beacons with
 * one fixed proximity UUID, skips the user's own beacons and reports every other beacon at most
 * once a minute. A report sends the beacon ids and the current map position, converted to GPS,
 * from the main thread. When the server replies with flag true, ReportHandler posts an encounter
 * notification and asks MeetMainActivity to draw the person. deviceMap and the counters are
 * static, so they are shared by every instance across scan batches.
 */
package com.brasatia.app.meet;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.utils.GPSUtil;
import com.brasatia.app.utils.L;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.http.Header;
import org.json.JSONObject;

@TargetApi(18)
public class ReportUtil implements BluetoothAdapter.LeScanCallback {
    Context c;

    public ReportUtil(Context c, HashSet<String> myOwnBeacons) {
        this.c = c;
        this.myOwnBeacons = myOwnBeacons;
    }

    /**
     * work counts each sighting of minor 10003 under the matching UUID. Being static, the count
     * grows across all instances.
     */
    static double total = (double) 0;
    static double work = (double) 0;
    /**
     * Holds the next encounter notification id. ReportHandler wraps it so ids stay within 0 to 19.
     */
    static int notificationNo = 0;
    HashSet<String> myOwnBeacons;

    public static ReportUtil instance;

    /**
     * Key is major and minor as text joined by ":", so major 1/minor 23 and major 12/minor 3 get
     * different keys. The value is the last report time in ms.
     */
    static HashMap<String, Long> deviceMap = new HashMap<String, Long>();
    int index = 0;

    static String TAG = "ReportUtil:";

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        final ScanData scanData = new ScanData(device, rssi, scanRecord);

        // A null result takes the "not found" branch and the record is dropped.
        final IBeacon iBeacon = IBeacon.fromScanData(scanData.device.getAddress(),
                scanData.scanRecord,
                scanData.rssi);

        if (iBeacon != null) {

            System.out.println("-------" + iBeacon.getMinor());

            // The UUID test ignores case, so a lower-case UUID string from the parser still
            // matches.
            if (iBeacon.getProximityUuid().equalsIgnoreCase("6977FE31-2645-4E98-8A6F-31E5452D5289")) {
                if (iBeacon.getMinor() == 10003) {
                    work++;
                }

                // Key is major followed by minor as text, with no separator. A null set means no
                // beacon is skipped.
                if (myOwnBeacons != null && myOwnBeacons.contains("" + iBeacon.getMajor() + iBeacon.getMinor())) {
                    System.out.println("sk======my own beacon detect!");
                } else {
                    final Long lastTime = deviceMap.get("" + iBeacon.getMajor() + ":" + iBeacon.getMinor());

                    //is this already pushed
                    if (lastTime != null && System.currentTimeMillis() - lastTime.longValue() <= 60000) {
                        Log.i(TAG, "detect ");
                    } else {
                        System.err.println("sk==== ready to obtain location!!");
                        // The time is stored before the request is sent, so a failed report also
                        // blocks a retry for that beacon for 60 s.
                        deviceMap.put("" + iBeacon.getMajor() + ":" + iBeacon.getMinor(), System.currentTimeMillis());
                        System.out.println("sk===== minorId--------" + iBeacon.getMinor());


                        // The position is read from MeetMainActivity's static fields at scan time
                        // and converted from Baidu coordinates to GPS before it is sent.
                        final LatLng source = new LatLng(MeetMainActivity.lat, MeetMainActivity.lng);
                        final LatLng des = GPSUtil.convertBaiduToGPS(source);

                        System.out.println(MeetMainActivity.lat + "," + MeetMainActivity.lng);

                        // The request is started on the main looper of c rather than on the thread
                        // that delivered the scan callback.
                        new Handler(c.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("sk====== called should be return!");
                                ActivityApi.reportMeet(iBeacon.getProximityUuid(),
                                        iBeacon.getMajor(),
                                        iBeacon.getMinor(),
                                        des.latitude,
                                        des.longitude,
                                        new ReportHandler());
                            }
                        });

                    }

                }

            }
        } else {
            Log.i(TAG, "not found");
        }
    }


    /**
     * Handles the server's reply to one report. Only status 200 with data.flag true leads to a
     * notification and a map marker. A missing key throws a JSONException, which the catch below
     * prints.
     */
    class ReportHandler extends JsonHttpResponseHandler {
        public ReportHandler() {
        }

        int type;
        String avatar, name, greet, userId;

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                if (response.getInt("status") == 200) {
                    System.out.println("sk===== last step of report!");

                    JSONObject data = response.getJSONObject("data");

                    boolean isDraw = data.getBoolean("flag");


                    if (isDraw) {

                        Intent intent = new Intent(c, MeetMainActivity.class);
                        // The current time, cast to int, serves as the request code, which gives
                        // each encounter its own PendingIntent so a later notification does not
                        // reuse an earlier one's.
                        PendingIntent pIntent = PendingIntent.getActivity(c, (int) System.currentTimeMillis(), intent, 0);

                        Intent delIntent = new Intent(c, MyBroadcastReceiver.class);
                        // The delete intent targets MyBroadcastReceiver, whose onReceive has an
                        // empty body.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(c, 0, delIntent, 0);


                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(c)
                                        .setSmallIcon(R.drawable.default_avatar1)
                                        .setContentTitle("敢爱邦")
                                        .setContentText("刚遇到一位车友！" + data.getString("disp_name") + "：" + data.getString("regards"))
                                        .setDefaults(Notification.DEFAULT_SOUND)
                                        .setContentIntent(pIntent)
                                        .setDeleteIntent(pendingIntent)
                                        .setAutoCancel(true);

                        NotificationManager mNotificationManager =
                                (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);


                        // Wrapping at 20 keeps ids in 0 to 19, apart from the LED's id 20. The
                        // 21st encounter reuses id 0 and replaces the first notification.
                        if (notificationNo == 20) {
                            notificationNo = 0;
                        }

                        Notification not = mBuilder.build();
                        // This assignment replaces the flags the builder set, such as auto-cancel.
                        // The sound default is kept because it lives in a separate field.
                        not.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL
                                | Notification.FLAG_NO_CLEAR;

                        mNotificationManager.notify(notificationNo++, not);

                        // The map marker is drawn only while a MeetMainActivity instance is set;
                        // the notification is posted either way.
                        if (MeetMainActivity.instance != null) {
                            System.out.println("sk==== draw location!");
                            MeetMainActivity.instance.drawAlive(data.getString("user_id"),
                                    data.getString("regards"),
                                    data.getString("disp_name"),
                                    data.getString("avatar")
                            );
                        }
                    }


                } else {
                    System.err.println("sk===report failed!" + response.getString("msg"));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            L.i("responseString:" + responseString);
            if (throwable != null) {
                L.i("throwable:" + throwable.getMessage());
            }

        }


        public class MyBroadcastReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {


            }
        }


    }
}

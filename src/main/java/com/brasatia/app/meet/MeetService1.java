/*
 * Runs Bluetooth LE scan rounds in the background while AppContext.meeting is true, and passes
 * every scan result to a ReportUtil callback. Each handled intent runs up to 31 rounds. In each
 * round it starts a scan if the adapter is enabled, sleeps 2 s, flashes the red LED and stops the
 * scan. Afterwards it releases the wake lock that MeetReceiver took, and if the meeting is still
 * on it broadcasts to MeetReceiver, which starts the next batch with a fresh wake lock. The static
 * active flag is set here and also gates the Handler-driven loop in loopTAsk.
 */
package com.brasatia.app.meet;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.brasatia.app.AppContext;

import java.util.HashSet;

@TargetApi(18)
public class MeetService1 extends IntentService {
    /**
     * The given name is ignored; both constructors pass a fixed worker name to IntentService.
     */
    public MeetService1(String name) {
        super("wait service");
    }

    public MeetService1() {
        super("wait service empty");
    }

    public static boolean active = false;

    @Override
    protected void onHandleIntent(final Intent intent) {
        System.out.println("---------------------------------");
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        h = new Handler();
        // The clone is a shallow copy taken once per intent, so beacons added to the app's set
        // later are not seen by this ReportUtil until the next batch.
        HashSet<String> myOwnBeacons = (HashSet<String>) AppContext.getInstance().myOwnBeacons.clone();
        final ReportUtil ru = new ReportUtil(this, myOwnBeacons);
        AppContext.getInstance();
        active = true;
        // index is a field, reset here so each intent handled by this instance counts its own rounds.
        index = 0;
        // index runs from 0 to 30, giving at most 31 rounds of about 2 s each, so one batch lasts
        // roughly a minute. A meeting that ends mid-batch stops it after the current round.
        while (AppContext.meeting && index <= 30) {

            if (bluetoothAdapter.isEnabled()) {
                System.out.println("sk=== start!!!");
                bluetoothAdapter.startLeScan(ru);
            }


            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Each round re-posts notification id 20, so the red blink replaces whatever light
            // that id showed before.
            redFlashLight();

            index++;


            System.out.println("sk=== lat:" + MeetMainActivity.lat);
            System.out.println("sk=== stop!!!+ active" + active);
            bluetoothAdapter.stopLeScan(ru);
        }

        System.out.println("--------------------termintate!------------------");

        // The lock is released before the next broadcast. The new broadcast goes through
        // MeetReceiver again and takes its own lock.
        MeetReceiver.completeWakefulIntent(intent);

        // still meeting: schedule another scan round through the receiver
        if (AppContext.meeting) {
            System.out.println("--------------------continue!------------------");
            Intent i = new Intent(this, MeetReceiver.class);
            sendBroadcast(i);
        }

    }


    int index = 0;
    private BluetoothAdapter bluetoothAdapter;
    Handler h;

    /**
     * Runs the same start, wait 2 s, stop cycle on the main looper instead of by sleeping. The
     * runnable is posted first and the scan is started after it. Each run stops the scan and
     * re-posts itself for as long as active stays true.
     */
    private void loopTAsk(final ReportUtil ru) {
        new Handler(AppContext.getInstance().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                redFlashLight();
                System.out.println("sk=== lat:" + MeetMainActivity.lat);
                System.out.println("sk=== stop!!!+ active" + active);
                if (bluetoothAdapter.isEnabled())
                    bluetoothAdapter.stopLeScan(ru);
                if (active)
                    loopTAsk(ru);
            }
        }, 2000);

        if (bluetoothAdapter.isEnabled()) {
            System.out.println("sk=== start!!!");
            bluetoothAdapter.startLeScan(ru);
        }
    }


    public static double lat, lng;
    static HashSet<String> myOwnBeacons;

    /**
     * Blinks the LED red at 500 ms on and 500 ms off. blueFlashLight uses the same notification id
     * 20, so each call replaces the other's light; ReportUtil's encounters use ids 0 to 19.
     */
    void redFlashLight() {

        NotificationManager nm = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notif = new Notification();
        notif.ledARGB = 0xffff0000;
        notif.flags = Notification.FLAG_SHOW_LIGHTS;
        notif.ledOnMS = 500;
        notif.ledOffMS = 500;
        nm.notify(20, notif);

    }

    /**
     * Same LED pattern as redFlashLight in blue, on the same id 20, so the two colours replace
     * each other.
     */
    void blueFlashLight() {
        NotificationManager nm = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notif = new Notification();
        notif.ledARGB = 0xff0000ff;

        notif.flags = Notification.FLAG_SHOW_LIGHTS;
        notif.ledOnMS = 500;
        notif.ledOffMS = 500;
        nm.notify(20, notif);

    }


}

/*
 * Scans for Bluetooth LE advertisements for about two seconds, decodes each into an IBeacon and
 * keeps only those carrying one fixed proximity UUID. Each new major/minor pair adds a row to
 * beaconWrapper and raises the count shown on todayBtn. A row's button marks the beacon as the
 * user's own when the pair appears in the "binded_beacons" intent extra. Otherwise BeaconHandler
 * asks the server for its bind state and, for an unbound beacon, makes the button open
 * MeetBindActivity with the beacon's uuid, majorId and minorId. Scan callbacks only filter and
 * deduplicate; all view work is posted to the UI thread through handler.
 */
package com.brasatia.app.meet;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.MeetBeaconBindInfo;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 车标搜索
 *
 */

@TargetApi(18)
public class MeetBeaconSearchActivity extends SwipeBackActivity implements BluetoothAdapter.LeScanCallback {

    LinearLayout beaconWrapper;
    LayoutInflater inflater;
    ArrayList<String> bindedBeacons;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_beacon_search_fragment);

        beaconWrapper = (LinearLayout) findViewById(R.id.beacon_wrapper);
        inflater = LayoutInflater.from(this);

        // May be null when the caller sets no such extra, which the check before matching allows
        // for; entries are compared against keys of the form "major minor".
        bindedBeacons = getIntent().getStringArrayListExtra("binded_beacons");

        // Must exist before doWakefulWork starts the scan, because onLeScan posts through it.
        // Created here on the main thread, it runs posted work on the UI thread, after onCreate
        // has returned and initBaseViews has set todayBtn.
        handler = new Handler();

        doWakefulWork(this);

        initBaseViews();

        titleView.setText("车标搜索");
        StatService.onEvent(context, "meetbeaconSearch", "车标搜索");

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // todayBtn is reused as the counter label; each new beacon row rewrites it as "总数: "
        // followed by i.
        todayBtn.setVisibility(View.VISIBLE);
        ((TextView) todayBtn).setText("总数:");
    }

    /**
     * Resets the row counter, schedules the stop 2000 ms ahead, then starts the scan, so a scan
     * lasts about two seconds. Each step checks isEnabled at its own moment: if Bluetooth is off
     * at start nothing scans, and the stop is skipped if Bluetooth went off in between. set is not
     * cleared here, so pairs already listed stay filtered on a later call.
     */
    protected void doWakefulWork(Context ctx) {
        i = 0;
        final BluetoothManager bluetoothManager =
                (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        System.err.println("sk==== start scan!!!");

        // The stop is posted before the scan starts, on a Handler bound to the calling thread, and
        // names the same callback object that startLeScan registers.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.stopLeScan(MeetBeaconSearchActivity.this);
                }
                // 扫描完毕
            }
        }, 2 * 1000);

        if (bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.startLeScan(MeetBeaconSearchActivity.this);
        }
    }

    /**
     * Bundles the three onLeScan arguments for the single fromScanData call that follows its
     * creation.
     */
    private class ScanData {
        public BluetoothDevice device;
        public int rssi;
        public byte[] scanRecord;

        public ScanData(BluetoothDevice device, int rssi, byte[] scanRecord) {
            this.device = device;
            this.rssi = rssi;
            this.scanRecord = scanRecord;
        }
    }

    /**
     * Keys "major minor" of beacons already listed; only onLeScan reads or adds to it, and entries
     * remain for the life of the activity.
     */
    HashSet<String> set = new HashSet<String>();
    /**
     * Number of rows shown; increased only inside posted runnables, so it changes on the UI
     * thread.
     */
    int i = 0;

    /**
     * Runs for every advertisement seen during the scan. A record that IBeacon.fromScanData turns
     * into null is logged and dropped, a beacon with any other UUID is dropped without logging,
     * and the UUID match ignores case.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        ScanData scanData = new ScanData(device, rssi, scanRecord);
        final IBeacon iBeacon = IBeacon.fromScanData(scanData.device.getAddress(),
                scanData.scanRecord,
                scanData.rssi);
        if (iBeacon != null) {
            if (iBeacon.getProximityUuid().equalsIgnoreCase("6977FE31-2645-4E98-8A6F-31E5452D5289")) {
                System.err.println("sk=== " + iBeacon.getProximityUuid() + " " + iBeacon.getMajor() + " " + iBeacon.getMinor()
                        + " accuracy: " + iBeacon.getAccuracy() + " proximity: " + iBeacon.getProximity());

                // The key is major and minor joined with one space, e.g. major 12 and minor 3
                // give "12 3". The check-and-add runs on the callback thread, and only UI work is
                // posted.
                if (!set.contains(iBeacon.getMajor() + " " + iBeacon.getMinor())) {
                    set.add(iBeacon.getMajor() + " " + iBeacon.getMinor());

                    // iBeacon is final so this runnable can still read its UUID, major and minor
                    // when it runs later on the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            i++;
                            ((TextView) todayBtn).setText("总数: " + i);
                            LinearLayout section = (LinearLayout) inflater.inflate(R.layout.meet_beacon_section, null);
                            beaconWrapper.addView(section);
                            section.setBackgroundResource(R.color.black27);
                            ((TextView) section.findViewById(R.id.maintain_detail_title)).setText("智能车标编号:");

                            // b keeps its layout state until it is changed either below for an
                            // owned beacon or later by BeaconHandler's response.
                            Button b = (Button) section.findViewById(R.id.meet_section_btn);

                            LinearLayout sectionWrapper = (LinearLayout) section.findViewById(R.id.meet_section_item_wrapper);
                            View v = inflater.inflate(R.layout.meet_beacon_section_item, null);
                            sectionWrapper.addView(v);
                            // The only item's divider is hidden. The title set next joins major
                            // and minor with no space, so major 12 and minor 3 appear as "123",
                            // while matching uses the spaced key "12 3".
                            v.findViewById(R.id.divider).setVisibility(View.GONE);
                            ((TextView) v.findViewById(R.id.maintain_detail_title)).setText("" + iBeacon.getMajor() + iBeacon.getMinor());

                            boolean find = false;

                            // A pair found in the passed list gets the "my beacon" text and a
                            // disabled button, and no server request is sent for it.
                            if (bindedBeacons != null) {
                                for (String beacon : bindedBeacons) {
                                    if (beacon.equals(iBeacon.getMajor() + " " + iBeacon.getMinor())) {
                                        b.setText("我的车标");
                                        b.setEnabled(false);
                                        find = true;
                                        break;
                                    }
                                }
                            }
                            // BeaconHandler receives major and minor as decimal strings, e.g. "12"
                            // and "3", which later become the intent extras.
                            if (!find) {
                                ActivityApi.fetchBindInfo(iBeacon.getProximityUuid(), iBeacon.getMajor(), iBeacon.getMinor(), new BeaconHandler(b, iBeacon.getProximityUuid(), iBeacon.getMajor() + "", iBeacon.getMinor() + ""));
                            }
                        }
                    });
                }
            }
        } else {
            System.err.println("sk== not found!!!!");
        }
    }

    /**
     * Holds the row's button and the beacon's identity, so the response updates exactly that row
     * and can pass the identity on to MeetBindActivity.
     */
    class BeaconHandler extends JsonHttpResponseHandler {

        Button b;
        String uuid;
        String majorId;
        String minorId;

        public BeaconHandler(Button b, String uuid, String majorId, String minorId) {
            this.b = b;
            this.uuid = uuid;
            this.majorId = majorId;
            this.minorId = minorId;
        }

        /**
         * On status 200, parses data into MeetBeaconBindInfo. An empty binding_user_id means no
         * one owns the beacon, so the button turns purple, ends enabled and opens MeetBindActivity
         * with extras uuid, majorId and minorId, the names MeetBindActivity reads. A non-empty id
         * only changes the text. Any other status passes the server's msg to T.show. A missing key
         * or a null value along the way throws, is caught and printed, and the button stays as it
         * was.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                if (response.getInt("status") == 200) {
                    MeetBeaconBindInfo info = MeetBeaconBindInfo.parse(response.toString()).getData();

                    if (info.getBinding_user_id().equals("")) {
                        b.setText("末被绑定");
                        b.setEnabled(false);
                        b.setBackgroundResource(R.drawable.meet_beacon_btn_purple);
                        b.setEnabled(true);
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent bindIntent = new Intent(MeetBeaconSearchActivity.this, MeetBindActivity.class);
                                bindIntent.putExtra("uuid", uuid);
                                bindIntent.putExtra("majorId", majorId);
                                bindIntent.putExtra("minorId", minorId);
                                startActivity(bindIntent);
                            }
                        });
                    } else {
                        b.setText("已被绑定");
                    }
                } else if (response.getInt("status") != 200) {
                    T.show(context, response.getString("msg"), 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Only logs the body; the button keeps its layout state, so the row shows no bind result.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            L.i("responseString:" + responseString);
        }
    }
}

/*
 * Binds a scanned beacon, identified by the uuid, majorId and minorId intent extras, to one of the
 * user's vehicles. onCreate requests the vehicle list, and BeaconBindHandler of type 1 adds a row
 * per vehicle with a checkbox, hiding it for vehicles that already have a beacon. The checkboxes
 * share selectedCb and selectedVin. Submit sends that VIN with the beacon identity as a type 2
 * request. On success the beacon key is added to AppContext.getInstance().myOwnBeacons and a
 * dialog leads back to MeetBeaconActivity.
 */
package com.brasatia.app.meet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.L;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车标绑定
 *
 */

public class MeetBindActivity extends SwipeBackActivity {

    LayoutInflater inflater;
    LinearLayout beaconBindWrapper;
    /**
     * The checked box and the VIN from its tag; both are null while no box is checked.
     */
    CheckBox selectedCb;
    String selectedVin;
    ArrayList bindedBeacons = new ArrayList();
    String beaconId;
    String uuid;
    String majorId;
    String minorId;
    View search;
    View help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatService.onEvent(context, "meetbindactivity", "车标绑定");

        setContentView(R.layout.meet_beacon_bind_fragment);
        beaconBindWrapper = (LinearLayout) findViewById(R.id.meet_bind_wrapper);
        // The response handler uses inflater, assigned on the next line, so this relies on the
        // response being delivered after onCreate returns.
        ActivityApi.fetchUserVehcle(new BeaconBindHandler(1));
        inflater = LayoutInflater.from(this);

        Intent i = getIntent();
        uuid = i.getStringExtra("uuid");
        majorId = i.getStringExtra("majorId");
        minorId = i.getStringExtra("minorId");
        // The submit click is handled by this activity's onClick below.
        findViewById(R.id.meet_bind_submit).setOnClickListener(this);

        ((TextView) findViewById(R.id.meet_bind_beacon)).setText(majorId + " " + minorId);

        initBaseViews();

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView.setText("车标绑定");
    }


    /**
     * Assigned when submit is pressed and read in the success response, where it is added to
     * myOwnBeacons.
     */
    String bindingBeaconId;


    /**
     * super.onClick runs for every click first. Only the submit id then sends the bind request,
     * and selectedVin is passed as it stands, null if no vehicle is checked.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.meet_bind_submit) {
            // Plain concatenation with no space: majorId "12" and minorId "3" give "123".
            bindingBeaconId = majorId + minorId;
            ActivityApi.bindBeacon(selectedVin, uuid, majorId, minorId, new BeaconBindHandler(2));
        }
    }

    /**
     * type chooses how a response is read: 1 for the vehicle list, 2 for the bind request; only
     * these two values are created here.
     */
    class BeaconBindHandler extends JsonHttpResponseHandler {

        int type;

        public BeaconBindHandler(int type) {
            this.type = type;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                if (response.getInt("status") == 200 && type == 2) {
                    AppContext.getInstance().myOwnBeacons.add(bindingBeaconId);
                    DeleteDialog d = new DeleteDialog();
                    d.show(getSupportFragmentManager(), "bind_success");
                } else if (response.getInt("status") == 200 && type == 1) {
                    // Each element must carry vin_code, beacon_binding_time and vecl_models. A
                    // missing key throws and the catch below prints it; rows already added stay,
                    // and the remaining vehicles are skipped.
                    JSONArray arr = response.getJSONArray("data");

                    for (int i = 0; i < arr.length(); i++) {
                        LinearLayout bindSection = (LinearLayout) inflater.inflate(R.layout.meet_bind_item, null);
                        beaconBindWrapper.addView(bindSection);
                        JSONObject obj = arr.getJSONObject(i);


                        CheckBox cb = (CheckBox) bindSection.findViewById(R.id.meet_bind_check);
                        // The VIN is kept in the tag so the listener can read it back from
                        // whichever box fired.
                        cb.setTag(obj.getString("vin_code"));
                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Keeps a single selection: checking one box unchecks the previous
                                // one. Unchecking the selected box clears the selection, and the
                                // new box is then stored, so selectedCb and selectedVin end on it.
                                if (isChecked) {
                                    if (selectedCb != null) {
                                        selectedCb.setChecked(false);
                                    }
                                    selectedCb = (CheckBox) (buttonView);
                                    selectedVin = buttonView.getTag().toString();
                                } else if (buttonView == selectedCb) {
                                    selectedCb = null;
                                    selectedVin = null;
                                }
                            }
                        });

                        // A non-empty binding time marks a vehicle that already has a beacon: the
                        // bound marker shows, and the checkbox and its label are hidden so it
                        // cannot be selected.
                        if (!obj.getString("beacon_binding_time").equals("")) {
                            bindSection.findViewById(R.id.meet_bind_binded).setVisibility(View.VISIBLE);
                            bindSection.findViewById(R.id.bind_select_text).setVisibility(View.GONE);
                            bindSection.findViewById(R.id.meet_bind_check).setVisibility(View.GONE);
                        }
                        TextView beacon = (TextView) bindSection.findViewById(R.id.meet_bind_beacon);
                        beacon.setText(obj.getString("vecl_models"));

                        TextView vin = (TextView) bindSection.findViewById(R.id.meet_bind_vin);
                        vin.setText(obj.getString("vin_code"));
                    }
                } else {
                    // Reached for any status other than 200, for either type, and passes the
                    // server's msg to T.show.
                    com.brasatia.app.utils.T.show(context, response.getString("msg"), 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Failures are only logged: the vehicle list stays empty, or a bind shows no result.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            L.i("responseString:" + responseString);
        }
    }

    /**
     * Static so the framework can re-create the dialog fragment after a configuration change. Its
     * button opens MeetBeaconActivity; with FLAG_ACTIVITY_CLEAR_TOP an instance already in the
     * task is brought forward and the activities above it are closed.
     */
    public static class DeleteDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("绑定成功!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(getActivity(), MeetBeaconActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            getActivity().startActivity(intent);
                        }
                    });
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }
}

/*
 * Lists the user's bound car badges from the server and lets the user unbind one or measure its
 * battery over Bluetooth LE. A type-1 BeaconHandler response rebuilds one section per badge.
 * Unbinding goes through DeleteDialog and a type-2 response, which fetches the list again. A
 * battery tap stores the chosen badge in identifier, batterTv and the d* fields, then
 * doWakefulWork scans for 2 seconds while onLeScan connects to the matching beacon. The GATT
 * callback reads its battery level and posts the result to the UI and the server, and a 5-second
 * check shows a failure text unless detectSuccess was set first.
 */
package com.brasatia.app.meet;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.MeetBeacon;
import com.brasatia.app.profile.PixelUtil;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.PixelUtils;
import com.brasatia.app.utils.PreferenceUtil;
import com.brasatia.app.utils.T;
import com.brasatia.app.widget.EmptyLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Needs API 18, where BluetoothAdapter.startLeScan and LeScanCallback exist; the activity itself
 * is the callback passed to startLeScan and stopLeScan.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MeetBeaconActivity extends SwipeBackActivity implements BluetoothAdapter.LeScanCallback {
	
	/**
	 * The standard Bluetooth Battery Service, looked up once service discovery succeeds.
	 */
	private static final UUID Battery_Service_UUID = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
	
	/**
	 * The Battery Level characteristic inside that service; it is read once per connection.
	 */
	private static final UUID Battery_Level_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
	
	/**
	 * Holds one inflated section per badge; it is cleared and refilled on every list response.
	 */
	LinearLayout beaconWrapper;
	LayoutInflater inflater;

	String beaconId;

	/**
	 * Label of the battery row whose button was tapped last; both the success path and the
	 * 5-second failure path write to it.
	 */
	TextView batterTv;
	
	View search;
	
	View help;
	
	/**
	 * One "major minor" entry per listed badge, rebuilt with each list and handed to the search
	 * screen.
	 */
	ArrayList<String> bindedBeacons = new ArrayList<String>();

	/**
	 * Created on the UI thread in onCreate, so runnables posted to it from the scan and GATT
	 * callbacks run on the UI thread.
	 */
	Handler handler;
	
	/**
	 * Shows a searching state during a detection; either the read result or the 5-second check
	 * hides it.
	 */
	EmptyLayout  mErrorLayout;
	
	/**
	 * identifier is the tapped badge's major and minor text joined with no separator, and scans
	 * are matched against it. The d* fields are sent with the battery report.
	 */
	String identifier,
			dUuid,dMajorId,dMinorId;
	
	/**
	 * Set by a successful GATT read and reset when a detection starts and by the 5 second
	 * timeout, so each detection starts false.
	 */
	boolean detectSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.meeting = false;
		StatService.onEvent(context, "meetbeaconactivity", "我的车标");

		setContentView(R.layout.meet_beacon_fragment);
		beaconWrapper = (LinearLayout) findViewById(R.id.beacon_wrapper);
		// Type 1 means the response rebuilds the badge sections and the bound-badge list.
		ActivityApi.fetchMeetBeacon(new BeaconHandler(1));
		inflater = LayoutInflater.from(this);
		handler = new Handler();

		// The activity is the listener for both buttons; its onClick below routes the two ids and
		// passes every click to the base class first.
		findViewById(R.id.meet_detail_btn).setOnClickListener(this);
		findViewById(R.id.meet_greet_setting_btn).setOnClickListener(this);

		initBaseViews();
		titleView.setText("我的车标");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MeetBeaconActivity.this.onBackPressed();
			}
		});

		// todayBtn is reused as a badge counter; the list response rewrites it with the count.
		todayBtn.setVisibility(View.VISIBLE);
		((TextView)todayBtn).setText("总数:");

		handler = new Handler();
		mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
	}

	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		
		if(id == R.id.meet_detail_btn) {
			Intent intent = new Intent(this, MeetBeaconSearchActivity.class);
			// The search screen receives the already bound badges as "major minor" strings.
			intent.putStringArrayListExtra("binded_beacons", bindedBeacons);
			startActivity(intent);
		}
		
		else if(id == R.id.meet_greet_setting_btn) {
			switchFragment(MeetHelpFragment.class, "Meet_help", null);
		}
	}

	// type: 1 = fetch list, 2 = unbind, 3 = battery report
	class BeaconHandler extends JsonHttpResponseHandler {
		
		/**
		 * Selects the branch in onSuccess; a type-3 response matches neither branch, so its
		 * content is ignored.
		 */
		int type;
		
		public BeaconHandler(int type) {
			this.type = type;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				// A list response replaces every section and the whole bound-badge list, so
				// repeated fetches do not duplicate entries.
				if (response.getInt("status") == 200 && type == 1) {
					final List<MeetBeacon> list = MeetBeacon.parse(response.toString()).getData();
					beaconWrapper.removeAllViews();
					bindedBeacons.clear();
					((TextView)todayBtn).setText("总数: " + list.size());
					for(final MeetBeacon beacon : list) {
						LinearLayout section = (LinearLayout) inflater.inflate(R.layout.meet_beacon_section, null);
						beaconWrapper.addView(section);
						TextView tv;
						tv = (TextView) section.findViewById(R.id.maintain_detail_title);
						tv.setText("车型:" + beacon.getVecl_models());
						
						Button b = (Button) section.findViewById(R.id.meet_section_btn);
						b.setText("解除绑定");
						b.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each button captures its own beacon, so the dialog gets that
								// badge's VIN, UUID, major and minor.
								DeleteDialog dialog = new DeleteDialog(
										beacon.getVin_code(),
										beacon.getBeacon_uuid(),
										beacon.getBeacon_major_id(),
										beacon.getBeacon_minor_id(), 
										new BeaconHandler(2)
									);
								dialog.show(getSupportFragmentManager(), "rm beacon");
							}
						});
						
						// section item wrapper in each section
						LinearLayout sectionWrapper = 
								(LinearLayout)section.findViewById(R.id.meet_section_item_wrapper);
						
						addSectionItem(sectionWrapper, "车牌号:" + beacon.getPlate_no(), null, null, null, null);
						// Major and minor are shown side by side; for example, major "10" and
						// minor "5" read as 105.
						addSectionItem(sectionWrapper, 
								"智能车标编号:" + beacon.getBeacon_major_id()+ beacon.getBeacon_minor_id(), null, null, null, null);
						addSectionItem(sectionWrapper, "车架号:" + beacon.getVin_code(), null, null, null, null);
						addSectionItem(sectionWrapper, "绑定时间:" + beacon.getBeacon_binding_time(), null, null, null, null);
						// Only this row gets a button and the badge's UUID, major and minor;
						// addSectionItem replaces its label text.
						addSectionItem(sectionWrapper, "电池电量:" + beacon.getPlate_no(), "检测电量", beacon.getBeacon_uuid(),
								beacon.getBeacon_major_id(), beacon.getBeacon_minor_id());
						
						// Space-separated here, unlike the joined form used as the battery
						// identifier.
						bindedBeacons.add(beacon.getBeacon_major_id() + " " + beacon.getBeacon_minor_id());

						android.widget.LinearLayout.LayoutParams lp = 
								(android.widget.LinearLayout.LayoutParams) section.getLayoutParams();
						// The params exist because addView has already attached the section to
						// beaconWrapper; the margin spaces the sections 10 dp apart.
						lp.bottomMargin = PixelUtils.dp2px(10.0F);
					}
					
				}
				// Checked separately from the list branch. On a successful unbind, the removed
				// badge is dropped from the app-wide set and the list is fetched again.
				if(response.getInt("status") == 200
						&& type == 2){
					T.show(context, "解除绑定成功!", 200);
					
					// removingBeaconId was set by the dialog just before the unbind request was
					// sent.
					AppContext.getInstance().myOwnBeacons.remove(removingBeaconId);
					
					ActivityApi.fetchMeetBeacon(new BeaconHandler(1));
				}
			}
			catch(Exception e) {
				// A parse or view error is only printed; any sections built so far stay on screen.
				e.printStackTrace();
			}
		}

		/**
		 * Failures are only logged, and the list keeps its previous contents.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			L.i("responseString:" + responseString);
		}
		
		/**
		 * Builds one label row; a non-null btnText also turns it into the battery row with a
		 * detection button.
		 */
		public void addSectionItem(LinearLayout wrapper, String text, 
				String btnText, String uuid, String majorId, String minorId) {
			LinearLayout item = (LinearLayout)inflater.inflate(R.layout.meet_beacon_section_item, null);
			TextView tv = (TextView) item.findViewById(R.id.maintain_detail_title);
			tv.setText(text);
			
			if(btnText != null) {
				Button btn = (Button) item.findViewById(R.id.meet_section_btn);
				btn.setVisibility(View.VISIBLE);
				btn.setText(btnText);
				// The plain tag holds the joined major and minor; the keyed tag holds the label
				// that receives the result.
				btn.setTag(majorId + minorId);
				beaconId = beaconId;
				btn.setTag(R.id.detecting_beacon, tv);
				btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// All tapped-row state is written before any scan starts, because the scan
						// and GATT callbacks read these fields.
						batterTv = (TextView) v.getTag(R.id.detecting_beacon);
						identifier = v.getTag().toString();
						// The badge tapped: the battery reading is stored against it.
						dUuid = uuid;
						dMajorId = majorId;
						dMinorId = minorId;
						
						// Per-user flag: once any value is stored, later taps skip the pairing
						// hint and start the detection at once.
						final String id = AppContext.getInstance().getUser_2().getUser_id()+"beacon_batter_detect";
						if(!"".equals(PreferenceUtil.getValue(MeetBeaconActivity.this, id))){
							doWakefulWork(MeetBeaconActivity.this);
						} else {
							final Dialog dialog = new Dialog(MeetBeaconActivity.this,
									R.style.dialog_with_margin);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.qa_delete_dialog);
							dialog.getWindow().setLayout(
									android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
									(int) PixelUtil.pxFromDp(MeetBeaconActivity.this, 160.0F));
							dialog.show();
							((TextView)dialog.findViewById(R.id.alert_title)).setText("系统弹出蓝牙配对窗口后,请选择取消!");
							Button b1 = (Button)dialog.findViewById(R.id.qa_delete_btn);
							b1.setText("确定");
							b1.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									doWakefulWork(MeetBeaconActivity.this);
								}
							});
							((Button)dialog.findViewById(R.id.qa_cancel_btn)).setVisibility(View.GONE);
							// Stored as soon as the hint appears, so it is shown only once per
							// user, even if it is closed without pressing the button.
							PreferenceUtil.setValue(MeetBeaconActivity.this, id, "yes");
						}
					}
				});
				
				item.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
				
				// Overrides the text passed in, so the battery row always starts with this label.
				tv.setText("电池电量");
			}
			
			wrapper.addView(item);
		}
		
	};

	/**
	 * Static, with a public no-arg constructor, so the framework can re-create it; a re-created
	 * dialog then reads its badge only from the arguments.
	 */
	public static class DeleteDialog extends DialogFragment {
		String vin,uuid,majorId,minorId;
		TextHttpResponseHandler delHandler;
		 public DeleteDialog() {
		 }
		 public DeleteDialog(String vin, String uudi, String majorId, String minorId,
				 TextHttpResponseHandler delHandler) {
			 this.delHandler = delHandler;
			 // Kept in the arguments, so a dialog that the framework re-creates still knows its badge.
			 Bundle args = new Bundle();
			 args.putStringArray("beacon", new String[] { vin, uudi, majorId, minorId });
			 setArguments(args);
		 }
		 @Override
		 public Dialog onCreateDialog(Bundle savedInstanceState) {
			 String[] beacon = getArguments().getStringArray("beacon");
			 this.vin = beacon[0];
			 this.uuid = beacon[1];
			 this.majorId = beacon[2];
			 this.minorId = beacon[3];
			 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			 builder.setMessage("确认要解除吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   MeetBeaconActivity activity = (MeetBeaconActivity) getActivity();
		            	   // Recorded on the activity so the type-2 success branch knows which
		            	   // joined major and minor to remove from myOwnBeacons.
		            	   activity.removingBeaconId = majorId + minorId;
		            	   // A new type-2 handler bound to the activity the dialog is currently
		            	   // attached to.
		            	   ActivityApi.bindRm(vin, uuid, majorId, minorId, activity.new BeaconHandler(2));
		               }
		           })
		           .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	    DeleteDialog.this.dismiss();
		               }
		           });
	        return builder.create();
	    }
	 }
	String removingBeaconId;
	
	/**
	 * Runs one detection: a 2-second LE scan and a 5-second UI check. If Bluetooth is off, no scan
	 * starts and the check shows the failure text after 5 seconds.
	 */
	protected void doWakefulWork(Context ctx) {
		final BluetoothManager bluetoothManager =
				(BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
		final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
		
		System.err.println("sk==== start scan!!!");
		detectSuccess = false;
		
		// A new Handler on the calling UI thread stops the scan after SCAN_PERIOD; a GATT
		// connection that has already started keeps going.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				if(bluetoothAdapter.isEnabled())
				bluetoothAdapter.stopLeScan(MeetBeaconActivity.this);
			}
		}, SCAN_PERIOD);
		
		if(bluetoothAdapter.isEnabled())
			bluetoothAdapter.startLeScan(MeetBeaconActivity.this);
		
		mErrorLayout.setErrorType(EmptyLayout.SEARCHING);
		// Example timeline: the scan runs from 0 to 2 s, and the connect, discover and read chain
		// must set detectSuccess before 5 s, or the failure text is shown.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(!detectSuccess){
					batterTv.setText("无法检测电池电量,请靠近车标重试.");
				} else {
					// Reset so the flag does not carry over into the next detection.
					detectSuccess = false;
				}
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
		}, 5000);
	}

	// Stops scanning after 2 seconds.
	private static final long SCAN_PERIOD = 2000;
	/**
	 * Called for each advertisement received while the scan runs; a null IBeacon result is only
	 * logged.
	 */
	@Override
	public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
		final ScanData scanData = new ScanData(device, rssi, scanRecord);
		final IBeacon iBeacon = IBeacon.fromScanData(
				scanData.device.getAddress(),
				scanData.scanRecord,
				scanData.rssi);
		
		if(iBeacon != null){
			// if is my beacon
			if(iBeacon.getProximityUuid().equalsIgnoreCase("6977FE31-2645-4E98-8A6F-31E5452D5289")){
				
				// connect
				new Thread(new Runnable() {
					@Override
					public void run() {
						System.out.println("sk=== detect minorid:" + iBeacon.getMinor());
						
						// only connect to the beacon whose battery was requested
						String bid = "" + iBeacon.getMajor() + iBeacon.getMinor();
						if(bid.equals(identifier))
						{
							System.out.println("sk=== begin connecting:" + iBeacon.getMinor());
							
							// Locking around the null check means repeated advertisements open at
							// most one connection; the slot reopens only when close() clears
							// mGatt.
							synchronized (MeetBeaconActivity.this) {
								if (mGatt == null) {
									// autoConnect false requests a direct connection; its results
									// arrive in mGattCallback.
									mGatt = device.connectGatt(MeetBeaconActivity.this, false, mGattCallback);
								}
							}
						}
					}
				}).start();
			}
		}
		else {
			System.err.println("sk== not found!!!!");
		}
		
	}
	  
	
	/**
	 * The single open connection, or null when none is open; it is written under the activity lock
	 * in onLeScan and cleared by close().
	 */
	BluetoothGatt mGatt = null;
	
	/**
	 * The chain is connect, discover services, read the battery level, close. A failed step
	 * closes, so another advertisement can reconnect while the scan still runs.
	 */
	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            if (newState == BluetoothProfile.STATE_CONNECTED) {

                System.out.println("sk===  connected");
                gatt.discoverServices();
            } else {
                System.out.println("sk==== connect fialed!");
                // Any state other than connected, including the disconnect after a read, frees
                // mGatt.
                close();
            }
        }
		
		@Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			
            if (status == BluetoothGatt.GATT_SUCCESS) {

            	BluetoothGattService batteryService = mGatt.getService(Battery_Service_UUID);
            	BluetoothGattCharacteristic batteryLevel = batteryService
            			.getCharacteristic(Battery_Level_UUID);
            	// The value arrives later in onCharacteristicRead.
            	mGatt.readCharacteristic(batteryLevel);
            } else {
                System.out.println("sk=== discovery failed" + status);
                close();
            }
        }
		
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
		}
		
		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
		}
		
		@Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
			
		}
		
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			
			try {
				// The value bytes are read as one big-endian hex number: {0x4B} gives "4B", which
				// is 75, and {0x01, 0x02} gives 258.
				final long percent = Long.parseLong(bytesToHex(characteristic.getValue()), 16);
				
				System.out.println("sk==== read"+ Long.parseLong(bytesToHex(characteristic.getValue()), 16));
				
				// detectSuccess is set inside the posted runnable, so it is written on the same
				// thread that the 5-second check reads it from.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						detectSuccess = true;
						mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
						batterTv.setText("电池电量:"+percent+"%");
						
						// The server report is posted as a separate step after the label update;
						// its type-3 response changes nothing on screen.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								ActivityApi.batteryDetect(dUuid, dMajorId, dMinorId, "" + percent,
										new BeaconHandler(3));
							}
						});
					}
				});
			} catch (Exception e) {
				// An empty value makes parseLong throw, so nothing is shown and the 5-second check
				// reports failure.
				return;
			} finally {
				// Runs on both paths, so the connection is released after each read attempt.
				close();
			}
		}
		
		// Disconnecting and then closing releases the connection; mGatt is set to null either way,
		// so onLeScan can connect again.
		private void close() {
			if (mGatt != null) {
				mGatt.disconnect();
				mGatt.close();
			}
			mGatt = null;
		}
		
		// Reads the first 8 bytes as a big-endian double; fewer than 8 bytes throws
		// BufferUnderflowException.
		public double toDouble(byte[] bytes) {
            return ByteBuffer.wrap(bytes).getDouble();
        }
		
		// Produces two uppercase hex digits per byte; for example, {0x0A, 0xFF} gives "0AFF", and
		// an empty array gives an empty string.
		public String bytesToHex(byte[] bytes) {
			 final char[] hexArray = "0123456789ABCDEF".toCharArray();
		    char[] hexChars = new char[bytes.length * 2];
		    for ( int j = 0; j < bytes.length; j++ ) {
		        // The mask turns signed bytes such as -1 into 0 to 255, so v >>> 4 stays a valid
		        // index from 0 to 15.
		        int v = bytes[j] & 0xFF;
		        hexChars[j * 2] = hexArray[v >>> 4];
		        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		    }
		    return new String(hexChars);
		}
	};
}

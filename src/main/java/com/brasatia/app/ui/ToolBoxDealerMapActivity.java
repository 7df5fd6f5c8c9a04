/*
 * Takes a Dealer from the "dealer" extra and shows its name as the title and its name, address and
 * phone as text. When both coordinates are set, it places a marker at the dealer's Baidu
 * coordinates. Three buttons act on the same dealer: the star sends a collect request, call opens
 * the dialer, and order starts MainTainTimeActivity with a new ServiceOrder holding the dealer's
 * id and name. The MapView's lifecycle calls are driven from this activity's own.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.brasatia.app.R;
import com.brasatia.app.api.CommApi;
import com.brasatia.app.api.DealerApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.Dealer;
import com.brasatia.app.bean.ServiceOrder;
import com.brasatia.app.maintain.MainTainTimeActivity;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;

/**
 * A dealer on the map, passed as the "dealer" extra with its map coordinates: its name, address
 * and phone, a call button, a button that books a maintenance there and a star that saves the
 * dealer among the user's dealers (the result is then OK, so the caller's saved list reloads).
 */
public class ToolBoxDealerMapActivity extends SwipeBackActivity {

	private MapView mapView;
	private Dealer dealer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toolbox_dealer_map);
		initBaseViews();
		// The extra has to hold a Dealer, since the title and text fields read it straight away.
		dealer = (Dealer) getIntent().getSerializableExtra("dealer");
		titleView.setText(dealer.getDealer_name());
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.dealer_map_name)).setText(dealer.getDealer_name());
		((TextView) findViewById(R.id.dealer_map_address)).setText(dealer.getAddress());
		((TextView) findViewById(R.id.dealer_map_phone)).setText(dealer.getPhone());
		mapView = (MapView) findViewById(R.id.dealer_map_view);
		// The coordinates arrive as strings. Both must be non-empty for the marker and camera move
		// to happen, and each has to parse as a double, or parseDouble throws
		// NumberFormatException.
		if (!StringUtils.isEmpty(dealer.getBaidu_lat()) && !StringUtils.isEmpty(dealer.getBaidu_lng())) {
			LatLng point = new LatLng(Double.parseDouble(dealer.getBaidu_lat()),
					Double.parseDouble(dealer.getBaidu_lng()));
			BaiduMap map = mapView.getMap();
			map.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_loc)));
			// Two separate status updates: the camera first centres on the point, then zooms to
			// level 16.
			map.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
			map.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
		}
		starBtn.setVisibility(View.VISIBLE);
		starBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each star tap sends a new request. Only status 200 sets RESULT_OK, which the
				// caller receives when this screen finishes.
				DealerApi.collectDealer(dealer.getDealer_id(), 1, new BaseHttpPostHandler() {
					@Override
					public AckBase ansyJson(String json) throws Exception {
						return CommApi.collectParse(json);
					}

					@Override
					public void onSuccess(AckBase ack) {
						if (ack.getStatus() == 200) {
							T.showShort(context, "收藏成功");
							setResult(RESULT_OK);
						} else {
							T.showShort(context, ack.getMsg());
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						T.showShort(context, R.string.tip_network_error);
					}
				});
			}
		});
		findViewById(R.id.dealer_map_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills the number into the dialer and places no call itself.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dealer.getPhone())));
			}
		});
		findViewById(R.id.dealer_map_order).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order carries only the dealer's id and name, passed on as the "order" extra.
				ServiceOrder order = new ServiceOrder();
				order.setDealer_id(dealer.getDealer_id());
				order.setDealerName(dealer.getDealer_name());
				Intent intent = new Intent(context, MainTainTimeActivity.class);
				intent.putExtra("order", order);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView follows the activity's resume, pause and destroy; in pause and destroy it is
		// called before super.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}

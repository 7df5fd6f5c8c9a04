/*
 * Shows a paged list of dealers near a location that the launching intent supplies, and opens a
 * map for a tapped dealer. onCreate reads the coordinates and city from the intent, then builds
 * the list, which starts the first load. requestData sends the current page to DealerApi, and the
 * handler passes the response text to ParserTask. ParserTask parses off the UI thread, converting
 * each dealer's position and measuring its distance from the origin, then fills the adapter on the
 * UI thread. mCurrentPage and mState are shared by all paths: a refresh resets the page to 1 and
 * clears old rows, a load-more adds one page and appends, and every finish returns mState to idle.
 */
package com.brasatia.app.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brasatia.app.R;
import com.brasatia.app.adapter.NearDealerAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.DealerApi;
import com.brasatia.app.bean.Dealer;
import com.brasatia.app.bean.DealerList;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.handler.BaseTextHttpResponseHandler;
import com.brasatia.app.ui.base.BaseHeaderActivity;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.TDevice;
import com.brasatia.app.widget.EmptyLayout;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * 附近经销商
 */
public class ToolBoxNearDealersActivity extends BaseHeaderActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener,
		AdapterView.OnItemClickListener {
	/**
	 * Extra name under which the tapped Dealer is passed to ToolBoxDealerMapActivity.
	 */
	public static final String KEY = "dealer";

	/** 当前页码 */
	protected int mCurrentPage = 1;
	/** 保存的空布局状态，-1 表示未保存 */
	protected int mStoreEmptyState = -1;

	protected NearDealerAdapter mAdapter;
	protected EmptyLayout mErrorLayout;
	protected PullToRefreshListView mListView;

	private ParserTask mParserTask;

	/**
	 * These keep their 0.0 defaults unless initData recognises the caller.
	 */
	private double latitude;
	private double longitude;

	private String address;
	private String city;

	/**
	 * Origin for distances in parseList; stays null when initData skips its branch.
	 */
	private LatLng currentLatlng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toolbox_near_dealers);

		// 初始化基类视图
		super.initBaseViews();

		// Must run before initView, because initView can start the first request, which sends
		// latitude, longitude and city.
		initData();
		initView();
		addListener();
	}

	private void initView() {
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText(R.string.near_dealer);

		mErrorLayout = (EmptyLayout) findViewById(R.id.error_layout);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry from the error layout restarts as a page-one refresh, so the adapter is
				// cleared when the data arrives.
				mCurrentPage = 1;
				mState = STATE_REFRESH;
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

				requestData();
			}
		});

		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);

		if (mAdapter != null) {
			mListView.setAdapter(mAdapter);
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		} else {
			mAdapter = new NearDealerAdapter();
			mListView.setAdapter(mAdapter);
			if (requestDataIfViewCreated()) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				mCurrentPage = 1;
				mState = STATE_REFRESH;

				requestData();
			} else {
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
		}

		// A saved layout state overrides the one set above; -1 means nothing was saved.
		if (mStoreEmptyState != -1) {
			mErrorLayout.setErrorType(mStoreEmptyState);
		}

	}

	private void addListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		// Location extras are read only when the "key" extra names the rescue screen; otherwise
		// the fields keep their defaults.
		if ("ToolBoxEmergencyRescueActivity".equals(intent
				.getExtras().getString("key"))) {
			// 拿到纬度
			latitude = intent.getExtras().getDouble("latitude");
			// 拿到经度
			longitude = intent.getExtras().getDouble("longitude");
			// 拿到地址
			address = intent.getExtras().getString("address");

			city = intent.getExtras().getString("city");

			currentLatlng = new LatLng(latitude, longitude);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent = new Intent(this, ToolBoxDealerMapActivity.class);
		Bundle mBundle = new Bundle();
		// Position is shifted down by one to skip the pull-to-refresh header row, so the first
		// dealer row (position 1) maps to adapter item 0.
		Dealer d = (Dealer) mAdapter.getItem(position - 1);
		mBundle.putSerializable(KEY, d);
		mIntent.putExtras(mBundle);
		mIntent.putExtra("latitude", latitude);
		mIntent.putExtra("longitude", longitude);
		mIntent.putExtra("address", address);
		startActivity(mIntent);

	}

	@Override
	public void onLastItemVisible() {
		// More rows are requested only while no load is running and the adapter reports state 1,
		// so repeated scroll callbacks do not stack requests.
		if (mState == STATE_NONE && mAdapter.getState() == 1) {
			mCurrentPage++;
			mState = STATE_LOADMORE;
			requestData();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		requestData();
	}

	/**
	 * cancel(true) keeps a stale parse from reaching onPostExecute after a newer response or after
	 * the activity is destroyed.
	 */
	private void cancelParserTask() {
		if (mParserTask != null) {
			mParserTask.cancel(true);
			mParserTask = null;
		}
	}

	@Override
	public void onDestroy() {
		cancelParserTask();
		super.onDestroy();
	}

	/**
	 * 是否在创建视图的时候请求数据
	 */
	protected boolean requestDataIfViewCreated() {
		return true;
	}

	protected void requestData() {
		// 有网络情况下直接加载网络数据,否则显示加载失败
		if (TDevice.hasInternet()) {
			sendRequestData();
		} else {
			executeOnLoadDataError(null);
		}
	}

	protected void sendRequestData() {
		DealerApi.getNearDealerList(mCurrentPage, latitude, longitude, city,
				mHandler);
	}

	protected TextHttpResponseHandler mHandler = new BaseTextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseBytes) {
			L.i(responseBytes);
			if (mState == STATE_REFRESH) {
				onRefreshNetworkSuccess();
			}
			// Parsing goes to a background task because parseList converts coordinates and
			// measures a distance for every dealer.
			executeParserTask(responseBytes);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			executeOnLoadDataError(null);
		}
	};

	private void executeParserTask(String data) {
		// Only one parse runs at a time; an older one is cancelled first.
		cancelParserTask();
		mParserTask = new ParserTask(data);
		mParserTask.execute();
	}

	class ParserTask extends AsyncTask<Void, Void, String> {

		private String reponseData;
		private boolean parserError;
		private List<?> list;

		public ParserTask(String data) {
			this.reponseData = data;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Any exception, such as malformed text or a coordinate that does not parse, sets the
			// error flag and leaves list null.
			try {
				ListEntity data = parseList(reponseData);
				list = data.getList();
			} catch (Exception e) {
				e.printStackTrace();
				parserError = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (parserError) {
				executeOnLoadDataError(null);
			} else {
				executeOnLoadDataSuccess(list);
				// On success the state is reset here; the error path does this inside
				// executeOnLoadDataError.
				executeOnLoadFinish();
			}
		}

	}

	/**
	 * 刷新成功
	 */
	protected void onRefreshNetworkSuccess() {

	}

	/**
	 * 填充成功数据
	 */
	@SuppressWarnings("unchecked")
	protected void executeOnLoadDataSuccess(List<?> data) {
		// A refresh replaces the rows; a load-more appends to them.
		if (mState == STATE_REFRESH) {
			mAdapter.clear();
		}
		mAdapter.addData((List<Dealer>) data);
		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

		// An empty first page shows a message. A page shorter than the page size, e.g. 7 rows when
		// the size is 10, marks the end. A full page allows further loads.
		if (data.size() == 0 && mState == STATE_REFRESH) {
			mErrorLayout.setErrorMessage("附近没有经销商");
		} else if (data.size() < TDevice.getPageSize()) {

			if (mState == STATE_REFRESH) {
				mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
			} else {
				mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
			}
		} else {
			mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
		}
	}

	/**
	 * 填充失败
	 */
	protected void executeOnLoadDataError(String error) {
		// A failure on page one replaces the list with the error layout; on later pages the rows
		// stay and the adapter shows the error state instead.
		if (mCurrentPage == 1) {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
		} else {
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			mAdapter.setState(ListBaseAdapter.STATE_NETWORK_ERROR);
			mAdapter.notifyDataSetChanged();
		}
		executeOnLoadFinish();
	}

	/**
	 * 填充结束
	 */
	protected void executeOnLoadFinish() {
		// Stops the pull-to-refresh spinner and returns to idle, so onLastItemVisible can start
		// the next page.
		mListView.onRefreshComplete();
		mState = STATE_NONE;
	}

	/**
	 * 解析数据
	 */
	protected ListEntity parseList(String data) throws Exception {
		// Each dealer's GPS strings are parsed, converted into Baidu map coordinates, stored back
		// on the dealer, and measured in metres against currentLatlng.
		DealerList list = DealerList.parse(data);
		for(int i = 0,len = list.getData().size();i < len;i++){
			Dealer d = list.getData().get(i);
			
			LatLng sourceLatLng = new LatLng(
					Double.parseDouble(d.getGps_lat()),
					Double.parseDouble(d.getGps_lng()));
			CoordinateConverter converter = new CoordinateConverter();
			converter.from(CoordinateConverter.CoordType.GPS);
			// sourceLatLng待转换坐标
			converter.coord(sourceLatLng);
			LatLng desLatLng = converter.convert();
			
			d.setBaidu_lat(desLatLng.latitude+"");
			d.setBaidu_lng(desLatLng.longitude+"");
			
			double distance = DistanceUtil.getDistance(currentLatlng, desLatLng);
			L.i("distance:"+distance);
			
			d.setDistance(distanceCovert(distance));
			
		}
		return list;
	}
	
	/**
	 * Example: 742.6 gives 743m; 2500 gives 2.5, which Math.rint rounds half to even, giving 2km;
	 * 3500 gives 4km. A NaN distance fails both tests and yields null.
	 */
	private String distanceCovert(double d){
		if(d < 1000){
			return (int)Math.rint(d)+"m";
		}else if(d >= 1000){
			return (int)Math.rint(d/1000d)+"km";
		}
		
		return null;
	}
}

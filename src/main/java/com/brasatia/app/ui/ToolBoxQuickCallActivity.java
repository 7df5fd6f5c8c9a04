/*
 * Shows two phone lists: emergency numbers in a plain ListView and the user's quick-call numbers
 * in a drag-sortable list, and tapping a row opens the dialer. Loading is chained: initView
 * requests the emergency list, and its success handler then requests the quick-call list, which
 * mHandler turns into the sortable adapter. The header edit button puts the shared MAdapter into
 * edit mode and enables dragging. The finish button reads the new order, posts the item ids to the
 * server, and rebuilds the list and cursor in that order. Adding or editing opens
 * ToolBoxQuickCallUpdateActivity, and any return from it resets view mode and reloads the
 * quick-call list.
 */
package com.brasatia.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasatia.app.R;
import com.brasatia.app.adapter.base.CommonAdapter;
import com.brasatia.app.api.DealerApi;
import com.brasatia.app.api.QuickCallApi;
import com.brasatia.app.bean.QuickCall;
import com.brasatia.app.bean.QuickCallList;
import com.brasatia.app.bean.SOS;
import com.brasatia.app.bean.SOSList;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.TDevice;
import com.brasatia.app.widget.EmptyLayout;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ToolBoxQuickCallActivity extends SwipeBackActivity {
	private CommonAdapter<QuickCall> mAdapter;
	private ListView sosListView;
	private DragSortListView qcListView;
	private EmptyLayout errorLayout;
	/**
	 * Assigned only after the emergency list loads, so it is null until then.
	 */
	private SOSAdapter sosAdapter;
	/**
	 * Stays null until the quick-call list loads with at least one entry, which is why the button
	 * handlers check it before use.
	 */
	private MAdapter adapter;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult does not tell them apart and
	 * reloads the list for either.
	 */
	public static final int ADD = 0;
	public static final int EDIT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toolbox_quick_call);
		super.initBaseViews();
		initView();
		addListener();
	}

	private void initView() {
		backBtn.setVisibility(View.VISIBLE);
		titleView.setText(R.string.quick_call);
		editBtn.setVisibility(View.VISIBLE);
		((TextView) editBtn).setText("号码簿");
		errorLayout = ((EmptyLayout) findViewById(R.id.error_layout));
		sosListView = (ListView) findViewById(R.id.quick_call_sos_listview);
		qcListView = (DragSortListView) findViewById(R.id.quick_call_listview);

		// Dragging starts off and is turned on only while the adapter is in edit mode.
		qcListView.setDragEnabled(false);
		// This dialog is closed by sosHandler if its request fails, or by mHandler when the
		// chained quick-call request finishes.
		showLoadingDialog("加载中...");
		requestSOSData();
	}

	private void addListener() {
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		editBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Edit mode replaces back with finish and shows add. The adapter switches mode
				// only when there are entries, so an empty list still shows the add button.
				editBtn.setVisibility(View.GONE);
				finishBtn.setVisibility(View.VISIBLE);
				backBtn.setVisibility(View.GONE);
				addBtn.setVisibility(View.VISIBLE);
				if(adapter != null && adapter.getList() != null &&adapter.getList().size() != 0){
					adapter.setMode(MAdapter.MODE_EDIT);
					adapter.notifyDataSetChanged();
					qcListView.setDragEnabled(true);
				}
			}
		});

		addBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ToolBoxQuickCallActivity.this,
						ToolBoxQuickCallUpdateActivity.class);
				intent.putExtra(ToolBoxQuickCallUpdateActivity.TYPE,
						ToolBoxQuickCallUpdateActivity.TYPE_ADD);
				startActivityForResult(intent, ADD);
			}
		});

		finishBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editBtn.setVisibility(View.VISIBLE);
				finishBtn.setVisibility(View.GONE);
				backBtn.setVisibility(View.VISIBLE);
				addBtn.setVisibility(View.GONE);
				if(adapter != null && adapter.getList() != null &&adapter.getList().size() != 0){
					adapter.setMode(MAdapter.MODE_VIEW);
					adapter.notifyDataSetChanged();
					qcListView.setDragEnabled(false);
					
					// getCursorPositions gives, for each displayed row, the cursor position it
					// came from. cursorOf numbers rows by list index, so each value indexes
					// adapter.getList(). Example: with items A, B, C and C dragged to the top, the
					// result is [2,0,1], so the ids are joined as C,A,B and the list is rebuilt in
					// that order.
					List<Integer> orderList = adapter.getCursorPositions();
					List<QuickCall> qcList = new ArrayList<QuickCall>();
					
					StringBuffer sb = new StringBuffer();
					for (Integer i : orderList) {
						sb.append(adapter.getList().get(i).getItem_id()+",");
						qcList.add(adapter.getList().get(i));
					}
					// Drops the trailing comma; an empty order sends an empty string.
					if (sb.length()>0) {
						sendData(sb.substring(0, sb.length()-1));
					}else{
						sendData("");
					}
					
					// qcList is a separate list holding the same objects, so clearing the old list
					// does not empty it.
					adapter.getList().clear();
					adapter.setList(qcList);
					// The cursor is rebuilt in the same order, which resets the drag mapping.
					adapter.changeCursor(cursorOf(qcList));
					adapter.notifyDataSetChanged();
				}
			}
		});

		sosListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SOS sos = (SOS) sosAdapter.getItem(position);
				// Spaces are stripped from the number; ACTION_DIAL only fills in the dialer, and
				// the user still places the call.
				Uri uri = Uri.parse("tel:"+sos.getPhone().replace(" ", ""));
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});

		qcListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored in edit mode. position is the display position, and it matches
				// adapter.getList() because finishBtn keeps that list in display order.
				if ( adapter == null || adapter.getMode() != MAdapter.MODE_EDIT) {
					QuickCall qc = adapter.getList().get(position);
					Uri uri = Uri.parse("tel:"+qc.getPhone().replace(" ", ""));
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Read-only adapter over the emergency list. It reuses the quick-call row layout with the
	 * edit, delete and drag icons hidden.
	 */
	private class SOSAdapter extends BaseAdapter {
		private List<SOS> sosList;

		public SOSAdapter(List<SOS> sosList) {
			this.sosList = sosList;
		}

		@Override
		public int getCount() {
			return sosList.size();
		}

		@Override
		public Object getItem(int position) {
			return sosList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used; item clicks look entries up by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(ToolBoxQuickCallActivity.this)
						.inflate(
								R.layout.activity_toolbox_quick_call_item_listview,
								null);
				holder.phoneIcon = (ImageView) convertView
						.findViewById(R.id.quick_call_phone_icon);
				holder.deleteImg = (ImageView) convertView
						.findViewById(R.id.quick_call_delete);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.quick_call_title);
				holder.phoneView = (TextView) convertView
						.findViewById(R.id.quick_call_phone);
				holder.editImg = (ImageView) convertView
						.findViewById(R.id.quick_call_edit);
				holder.dragImg = (ImageView) convertView
						.findViewById(R.id.quick_call_drag);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// INVISIBLE keeps the edit icon's space in the row, whereas GONE removes the delete
			// and drag icons entirely.
			holder.editImg.setVisibility(View.INVISIBLE);
			holder.phoneIcon.setVisibility(View.VISIBLE);
			holder.deleteImg.setVisibility(View.GONE);
			holder.dragImg.setVisibility(View.GONE);
			SOS sos = sosList.get(position);
			holder.titleView.setText(sos.getTitle());
			holder.phoneView.setText(sos.getPhone());
			return convertView;
		}

		class Holder {
			public ImageView phoneIcon;
			public ImageView deleteImg;
			public TextView titleView;
			public ImageView editImg;
			public TextView phoneView;
			public ImageView dragImg;
		}
	}

	/**
	 * Binds title and phone through the SimpleDragSortCursorAdapter column mapping. It keeps the
	 * QuickCall list alongside the cursor for lookups by position and switches row icons by mode.
	 */
	private class MAdapter extends SimpleDragSortCursorAdapter {
		static final int MODE_VIEW = 0;
		static final int MODE_EDIT = 1;
		
		/**
		 * Must stay in the same order as the cursor rows; finishBtn rebuilds both together.
		 */
		private List<QuickCall> list;
		private int mode = MODE_VIEW;
		private Context mContext;
		
		public List<QuickCall> getList() {
			return list;
		}
		
		public void setList(List<QuickCall> list) {
			this.list = list;
		}
		
		public MAdapter(Context context, int layoutId, Cursor cursor,
				String[] cols, int[] ids, int flags, List<QuickCall> list) {
			super(context, layoutId, cursor, cols, ids, flags);
			this.mContext = context;
			this.list = list;
		}

		public void setMode(int mode){
			this.mode = mode;
		}
		
		public int getMode(){
			return mode;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// super binds the titleView and phoneView columns into their views. A result other
			// than convertView is a newly inflated row, so it needs a new holder.
			View v = super.getView(position, convertView, parent);
			
			if (v != convertView && v != null) {
				ViewHolder holder = new ViewHolder();
				holder.phoneIcon = (ImageView) v
						.findViewById(R.id.quick_call_phone_icon);
				holder.deleteImg = (ImageView) v
						.findViewById(R.id.quick_call_delete);
				holder.titleView = (TextView) v
						.findViewById(R.id.quick_call_title);
				holder.phoneView = (TextView) v
						.findViewById(R.id.quick_call_phone);
				holder.editImg = (ImageView) v
						.findViewById(R.id.quick_call_edit);
				holder.dragImg = (ImageView) v
						.findViewById(R.id.quick_call_drag);
				v.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) v.getTag();
			// View mode shows the phone and edit icons; edit mode shows the delete and drag
			// handles instead.
			if (mode == MODE_VIEW) {
				holder.editImg.setVisibility(View.VISIBLE);
				holder.phoneIcon.setVisibility(View.VISIBLE);
				holder.deleteImg.setVisibility(View.GONE);
				holder.dragImg.setVisibility(View.GONE);
			} else if(mode == MODE_EDIT){
				holder.phoneIcon.setVisibility(View.GONE);
				holder.deleteImg.setVisibility(View.VISIBLE);
				holder.editImg.setVisibility(View.GONE );
				holder.dragImg.setVisibility(View.VISIBLE);
			}
			// The listener is reattached on every bind so that it captures this row's position.
			// The entry is serialized under "QUICK_CALL", which is the key the update screen
			// reads.
			holder.editImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ToolBoxQuickCallActivity.this,
							ToolBoxQuickCallUpdateActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("QUICK_CALL", (Serializable) list.get(position));
					intent.putExtras(bundle);
					intent.putExtra(ToolBoxQuickCallUpdateActivity.TYPE,
							ToolBoxQuickCallUpdateActivity.TYPE_MODIFY);
					startActivityForResult(intent, EDIT);
				}
			});
			return v;
		}

		class ViewHolder {
			public ImageView phoneIcon;
			public ImageView deleteImg;
			public TextView titleView;
			public ImageView editImg;
			public TextView phoneView;
			public ImageView dragImg;
		}
	}
	
	/**
	 * 保存排序请求的处理器。
	 */
	protected TextHttpResponseHandler sendHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			try {
				JSONObject json = new JSONObject(responseString);
				// Success is judged by the JSON status field, not the HTTP code. A parse error
				// goes to onFailure, which shows a hint dialog.
				if (json.getInt("status") == 200) {
					T.showLong(context, "保存成功");
				} else {
					T.showLong(context, "保存失败");
					L.e("失败，原因：" + json.getString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.onFailure(statusCode, headers, responseString, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable error) {
			L.i(responseString + "," + error.getMessage());
			ToolBoxQuickCallActivity.this.showHintDialog("保存失败");
		}

		@Override
		public void onFinish() {
			// Closes the dialog opened by sendData.
			hideLoadingDialog();
		}

	};
	/**
	 * 号码列表请求的处理器。
	 */
	protected TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			L.i(responseString);

			try {
				QuickCallList entity = QuickCallList.parse(responseString);
				// A null entity or a non-200 status is thrown so that the catch sends it to
				// onFailure. onFailure only logs, and the current list stays as it is.
				if (entity != null && entity.getStatus() == 200) {
					executeOnLoadDataSuccess(entity);
				} else {
					throw new RuntimeException("load detail error");
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.onFailure(statusCode, headers, responseString, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable error) {
			if (responseString != null)
				L.i(responseString);
			if (error != null)
				L.i(error.getMessage());
		}

		@Override
		public void onFinish() {
			// sosHandler closes the loading dialog only when its own request fails; otherwise it
			// is closed here when the chained quick-call request finishes.
			hideLoadingDialog();
		}

	};

	/**
	 * 紧急求助号码请求的处理器。
	 */
	protected TextHttpResponseHandler sosHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			L.i(responseString);

			try {
				SOSList soslist = SOSList.parse(responseString);
				// requestData runs only after the emergency adapter is set, so the quick-call
				// request never starts if this one fails.
				sosAdapter = new SOSAdapter(soslist.getData());
				sosListView.setAdapter(sosAdapter);
				requestData();
				
			} catch (Exception e) {
				e.printStackTrace();
				this.onFailure(statusCode, headers, responseString, e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable error) {
			if (responseString != null)
				L.i(responseString);
			if (error != null && error.getMessage() != null)
				L.i(error.getMessage());
			// This close is required because this handler's onFinish leaves the dialog open for
			// the chained request.
			hideLoadingDialog();
		}

		@Override
		public void onFinish() {
			L.i("      finish     ");
		}

	};

	/**
	 * ids holds comma-separated item ids in display order. Nothing is sent without a network
	 * connection.
	 */
	protected void sendData(String ids) {
		if (TDevice.hasInternet()) {
			showLoadingDialog();
			QuickCallApi.saveSortQuickCall(ids, sendHandler);
		}
	}

	protected void requestData() {
		if (TDevice.hasInternet()) {
			showLoadingDialog();
			QuickCallApi.getQuickCallList(mHandler);
		}
	}

	protected void executeOnLoadDataSuccess(QuickCallList entity) {
		// Missing or empty data hides the list but does not replace the adapter field.
		if (entity.getData()==null||entity.getData().size()== 0) {
			qcListView.setVisibility(View.GONE);
		}else{
			qcListView.setVisibility(View.VISIBLE);
			
			String[] cols = {"titleView","phoneView"};
			int[] ids = {R.id.quick_call_title,R.id.quick_call_phone};
			
			// The adapter starts with a null cursor and flags 0 (no auto-requery), and the cursor
			// is swapped in after setAdapter. The adapter's list comes from getList, while the
			// cursor rows come from getData.
			adapter = new MAdapter(this,
					R.layout.activity_toolbox_quick_call_item_listview,null,
					cols, ids, 0, (List) entity.getList());
			
			qcListView.setAdapter(adapter);
			
			adapter.changeCursor(cursorOf(entity.getData()));
		}
		
	}

	/**
	 * Builds an in-memory cursor with the "_id" column that CursorAdapter requires. Each row's _id
	 * is its list index; for example, three items get ids 0, 1, 2. This is what lets cursor
	 * positions map back to list entries.
	 */
	private static MatrixCursor cursorOf(List<QuickCall> list) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "titleView", "phoneView" });
		for (int i = 0; i < list.size(); ++i) {
			QuickCall qc = list.get(i);
			cursor.newRow().add(i).add(qc.getTitle()).add(qc.getPhone());
		}
		return cursor;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent intent) {
		// Any result, including a cancel, restores the view-mode header buttons, leaves edit mode,
		// and reloads the list from the server. The reload replaces any drag order that was not
		// saved with finish.
		super.onActivityResult(requestCode, resultCode, intent);
		editBtn.setVisibility(View.VISIBLE);
		finishBtn.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);
		addBtn.setVisibility(View.GONE);
		if (adapter != null) {
			adapter.setMode(MAdapter.MODE_VIEW);
			adapter.notifyDataSetChanged();
		}
		qcListView.setDragEnabled(false);
		requestData();
	};

	/**
	 * First request of the chain; sosHandler starts the quick-call request when it succeeds.
	 */
	protected void requestSOSData() {
		if (TDevice.hasInternet()) {
			showLoadingDialog();
			DealerApi.getSOSList(sosHandler);
		}
	}
}

/*
 * Shows a paged list of traffic violation query results for the filter conditions in condMap.
 * sendRequestData sends the current page and the conditions through ViolationQryApi, with replies
 * going to mHandler. parseList or readList turns a raw reply or a cached object into a
 * ViolationQryAck, and executeOnLoadDataSuccess reports the total to the InterListener, fills the
 * adapter and decides whether more pages can load. reQryCondMap restarts at page one with new
 * conditions, and onLastItemVisible advances one page while idle.
 */
package com.brasatia.app.ui.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.brasatia.app.AppContext;
import com.brasatia.app.adapter.ViolationActivityAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ViolationQryApi;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.ViolationQryAck;
import com.brasatia.app.ui.ToolBoxViolationQryActivity;
import com.brasatia.app.ui.view.base.BaseListForViolationFragment;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.TDevice;
import com.brasatia.app.widget.EmptyLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 违章查询列表fragment
 */
public class ToolBoxViolationQryActivityFragment extends BaseListForViolationFragment {

	protected static final String TAG = MyGarageFaqActivityFragment.class.getSimpleName();
	/**
	 * getCacheKeyPrefix adds "_" and the user id, so for user id 42 the key is
	 * "violationactivitylist__42", giving each user separate cache entries.
	 */
	private static final String CACHE_KEY_PREFIX = "violationactivitylist_";
	/**
	 * sendRequestData reads the keys "city", "plate_number", "vin" and "engine"; a null or empty
	 * map means no request is sent.
	 */
	private Map<String, String> condMap;
	private InterListener inter;
	private ToolBoxViolationQryActivity activity;
	
	/**
	 * 回调给外部的接口
	 * @param inter
	 */
	public void setInterListener(InterListener inter){
		this.inter = inter;
	}
	
	/**
	 * 创建违章查询fragment，取决于筛选条件
	 * @param condMap
	 */
	public ToolBoxViolationQryActivityFragment(ToolBoxViolationQryActivity activity ,Map<String, String> condMap){
		this.condMap = condMap;
		// Kept so that sendRequestData can call saveLastQryTime after each request.
		this.activity = activity;
	}
	
	/**
	 * 重新查
	 * @param condMap
	 */
	public void reQryCondMap(Map<String, String> condMap){
		this.condMap = condMap;
		// Resetting to page one in refresh state makes executeOnLoadDataSuccess clear the old rows
		// before it adds the new ones.
		mCurrentPage = 1;
		mState = STATE_REFRESH;
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		requestData(true, false);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.setDividerDrawable(null);
		mListView.setPadding(0, 0, 0, 0);
		mListView.setDividerPadding(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected ListBaseAdapter getListAdapter() {
		return new ViolationActivityAdapter();
	}

	@Override
	protected String getCacheKeyPrefix() {
		return CACHE_KEY_PREFIX + "_" + AppContext.getInstance().getUser_2().getUser_id();
	}

	@Override
	protected ViolationQryAck parseList(String json) throws Exception {
		L.d(json);
		ViolationQryAck result = ViolationQryApi.listParse(json);
		// A null result or a null data list is replaced with an empty one, so callers always get a
		// non-null result with non-null data.
		if(result == null ){
			result = new ViolationQryAck();
		}
		if(result.getData() == null ){
			result.setData(new ArrayList<>());
		}

		return result;
	}

	@Override
	protected ListEntity readList(Serializable seri) {
		return ( ViolationQryAck) seri;
	}

	@Override
	public void onLastItemVisible() {
		// A next page loads only when no request is running (STATE_NONE) and the adapter state is
		// 1; the page number is raised before the request goes out.
		if (mState == STATE_NONE && mAdapter.getState() == 1) {
			mCurrentPage++;
			mState = STATE_LOADMORE;
			requestData(true, false);
		}
	}

	@Override
	protected void executeOnLoadDataSuccess(final ListEntity listEntity) {
		ViolationQryAck list =( ViolationQryAck) listEntity;
		List data = list.getList();
		int recordCount = 0;
		// Missing page info counts as zero records; the listener and the empty-view check use this
		// total, not the size of this page.
		if(list.getPage_info() == null){
			recordCount = 0;
		}else{
			recordCount = list.getPage_info().getTotal();
		}
		if(inter != null){
			inter.setTimes(recordCount);
		}
		// A refresh replaces the rows; load-more appends to them.
		if (mState == STATE_REFRESH) {
			mAdapter.clear();
		}
		mAdapter.addData(data);
		mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		// The empty view appears only on a refresh with zero total: status 200 shows the
		// no-violation text, any other status shows the server message.
		if (recordCount == 0 && mState == STATE_REFRESH) {
			if(list.getStatus() == 200){
				mErrorLayout.setNoDataContent("恭喜您，没有违章");
			}else{
				mErrorLayout.setNoDataContent(list.getMsg());
			}
			
			
			mErrorLayout.setErrorType(EmptyLayout.NODATA_CONTENT);
		} else {
			// Fewer rows than the page size ends paging: with a page size of 20, 7 rows give
			// STATE_NO_MORE and 20 rows keep STATE_LOAD_MORE.
			if (data.size() < TDevice.getPageSize()) {
				if (mState == STATE_REFRESH) {
					mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
				} else {
					mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
				}
			} else {
				mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
			}
		}
	}

	@Override
	protected void sendRequestData() {
		// Without conditions the method returns before saveLastQryTime, so the last query time is
		// left as it was.
		if (condMap == null || condMap.isEmpty()) {
			return;
		}
		ViolationQryApi.listCall(mCurrentPage, condMap.get("city"), condMap.get("plate_number"), condMap.get("vin"), condMap.get("engine"), mHandler);
		activity.saveLastQryTime();
	}

	/**
	 * Called with the total record count after each successful load, when a listener is set.
	 */
	public interface InterListener{
		void setTimes(int times);
	}	
}

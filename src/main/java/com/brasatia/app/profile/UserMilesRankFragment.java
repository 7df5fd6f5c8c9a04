/*
 * Shows a paged mileage ranking with two tabs, friends (type 1) and all users (type 2), switched
 * by focus on two header views. Paging is by offset. sendRequestData asks for number+1 rows
 * starting at startIndex, and parseList uses the extra row to detect a further page, drops it and
 * advances startIndex. A focus change after the first parse, and any pull-to-refresh, resets the
 * offset to 0 and reloads. The parent class's list view is embedded in this fragment's
 * swipe-wrapper layout.
 */
package com.brasatia.app.profile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brasatia.app.R;
import com.brasatia.app.adapter.UserMilesRankAdapter;
import com.brasatia.app.adapter.base.ListBaseAdapter;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.ListEntity;
import com.brasatia.app.bean.UserMilesRank;

import java.util.List;

/**
 * 里程排名
 * <br>
 */
public class UserMilesRankFragment extends UserListFragment implements View.OnFocusChangeListener{

    /**
     * Offset of the next page. parseList advances it, and refresh and tab changes reset it to 0.
     */
    int startIndex = 0;
    /**
     * Page size. One extra row is requested so parseList can tell whether more pages exist.
     */
    int number = 20;
    int type = 1;//1:好友 2:全部
    UserMilesRankAdapter adapter;
    Dialog dialog;
    Context c;
    View friendRank,totalRank;
    /**
     * Stays true until the first parseList. Until then focus changes only set type, so the
     * requestFocus during view creation selects the friends tab without sending a request.
     */
    boolean initial = true;
    List<UserMilesRank> dataList;
    LayoutInflater inflater;
    View.OnClickListener listener;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root =  getSwipeWrapper(R.layout.user_miles_rank_fragment);

        ViewGroup wrapper = (ViewGroup)root.findViewById(R.id.miles_rank_list_wrapper);

        // The parent's pull-to-refresh view is created here and placed inside the rank list
        // wrapper instead of being returned directly.
        View ptr = super.onCreateView(inflater, container, savedInstanceState);

        wrapper.addView(ptr);
        this.inflater = inflater;
        c = getActivity();
        friendRank= root.findViewById(R.id.user_miles_friendsrank);
        friendRank.setOnFocusChangeListener(this);
        totalRank = root.findViewById(R.id.user_miles_totalrank);
        totalRank.setOnFocusChangeListener(this);

        // Gives the friends tab focus first, which fires onFocusChange and leaves type at 1.
        friendRank.requestFocus();
        initHeader(root,"里程排名");
        StatService.onEvent(context, "MilesRank", "里程排名");
        return root;
    }

    @Override
    protected ListEntity parseList(String response) throws Exception {
        UserMilesRank list = UserMilesRank.parse(response);
        // Unchecked cast: the parsed entity's list is assumed to hold UserMilesRank items.
        List<UserMilesRank> chatList = (List<UserMilesRank>)list.getList();
        // With number 20, 21 rows are requested. If 21 come back, hasMore is true, the 21st is
        // dropped and startIndex grows by 20. If 15 come back, hasMore is false and startIndex
        // grows by 15.
        if (chatList.size() > number) {
            hasMore = true;
            chatList.remove(chatList.size()-1);
        } else {
            hasMore = false;
        }
        startIndex = startIndex + chatList.size();
        initial =false;
        return list;
    }

    @Override
    protected void sendRequestData() {
        // type selects friends or all users, and number+1 requests the extra probe row.
        ActivityApi.fetchMilesRank(startIndex, type,number+1, mHandler);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only a view gaining focus acts. Losing focus is ignored, so each switch triggers a
        // single reload.
        if(v.getId() ==friendRank.getId() && hasFocus){
            type = 1;
            if(!initial){
                startIndex = 0;
                // The state is marked as refresh and the offset reset, as in onRefresh, before
                // reloading the newly selected tab from its first row.
                mState = STATE_REFRESH;
                sendRequestData();
            }
        }
        else if (v.getId() ==totalRank.getId() && hasFocus){
            type = 2;
            if(!initial){
                startIndex = 0;
                mState = STATE_REFRESH;
                sendRequestData();
            }
        }
    }
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Page counter, state and offset are all reset before requestData(true), so the reload
        // starts at row 0 of the current type.
        mCurrentPage = 1;
        mState = STATE_REFRESH;
        startIndex = 0;
        requestData(true);
    }
    @Override
    protected String getCacheKeyPrefix() {
        // The prefix is the same for both tabs, because type is not part of it.
        return "user_miles_rank";
    }

    @Override
    protected ListBaseAdapter getListAdapter() {
        return new UserMilesRankAdapter(this);
    }
}

package com.brasatia.app.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasatia.app.AppContext;
import com.brasatia.app.R;
import com.brasatia.app.api.HomeApi;
import com.brasatia.app.bean.Notice;
import com.brasatia.app.handler.BaseTextHttpResponseHandler;
import com.brasatia.app.ui.MainActivity;
import com.brasatia.app.ui.view.base.BaseFragment;
import com.brasatia.app.utils.ImageUtils;
import com.brasatia.app.utils.L;
import com.brasatia.app.widget.RoundAngleImageView;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class LeftSlidingMenuFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = "LeftSlidingMenuFragment";
    private Context context;

    private View accountInfoBtnLayout;
    private View attendActivityBtnLayout;
    private View careActivityBtnLayout;
    private View careNewsBtnLayout;
    private View careQuestionBtnLayout;
    private View integralRecordingBtnLayout;
    private View integralExchangeRecordBtnLayout;
    private View settingBtnLayout;

    private TextView attendActivityUnreadView;
    private TextView careActivityUnreadView;
    private TextView careNewsUnreadView;
    private TextView careQuestionUnreadView;
    private TextView integralRecordingUnread;
    private TextView integralExchangeRecordUnread;
    private TextView slidingmenu_name_cn;

    private RoundAngleImageView mAvatar;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main_left_fragment, container, false);
        return view;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        mAvatar = (RoundAngleImageView) getActivity().findViewById(R.id.slidingmenu_avatar_img);

        accountInfoBtnLayout = (View) getActivity().findViewById(R.id.account_infor_btn_layout);
        accountInfoBtnLayout.setOnClickListener(this);

        attendActivityBtnLayout = (View) getActivity().findViewById(R.id.attent_activity_btn_layout);
        attendActivityBtnLayout.setOnClickListener(this);

        careActivityBtnLayout = (View) getActivity().findViewById(R.id.care_activity_btn_layout);
        careActivityBtnLayout.setOnClickListener(this);

        careNewsBtnLayout = (View) getActivity().findViewById(R.id.care_news_btn_layout);
        careNewsBtnLayout.setOnClickListener(this);

        careQuestionBtnLayout = (View) getActivity().findViewById(R.id.care_question_btn_layout);
        careQuestionBtnLayout.setOnClickListener(this);

        settingBtnLayout = (View) getActivity().findViewById(R.id.setting_btn_layout);
        settingBtnLayout.setOnClickListener(this);

        attendActivityUnreadView = (TextView) getActivity().findViewById(R.id.attend_activity_unread);
        careActivityUnreadView = (TextView) getActivity().findViewById(R.id.care_activity_unread);
        careNewsUnreadView = (TextView) getActivity().findViewById(R.id.care_news_unread);
        careQuestionUnreadView = (TextView) getActivity().findViewById(R.id.care_question_unread);
        slidingmenu_name_cn = (TextView) getActivity().findViewById(R.id.slidingmenu_name_cn);
    }

    @Override
    public void onResume() {
        ImageUtils.loadImage(AppContext.getInstance().getUser_2().getAvatar(), mAvatar, 0);
        slidingmenu_name_cn.setText(AppContext.getInstance().getUser_2().getName_cn());
        HomeApi.getNotice(mHandler);
        super.onResume();
    }

    public void onClick(View v) {
        int index = Integer.MAX_VALUE;
        switch (v.getId()) {
            case R.id.account_infor_btn_layout:
                index = 0;
                break;
            case R.id.attent_activity_btn_layout:
                index = 1;
                break;
            case R.id.care_activity_btn_layout:
                index = 2;
                break;
            case R.id.care_news_btn_layout:
                index = 3;
                break;
            case R.id.care_question_btn_layout:
                index = 4;
                break;
            case R.id.setting_btn_layout:
                index = 5;
                break;
        }
        show(index);
    }

    private TextHttpResponseHandler mHandler = new BaseTextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            L.i("onSuccess=>" + responseString);
            try {
                Notice notice = Notice.parser(responseString);
                if (notice.getStatus() == 200) {
                    handleLoginSuccess(notice);
                }
            } catch (Exception e) {
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            L.i("onFailure=>" + responseString);
        }

        @Override
        public void onFinish() {
            L.i("onFinish=>!!!");
        }
    };

    /**
     * 更新各项未读数量
     */
    private void handleLoginSuccess(Notice notice) {
        attendActivityUnreadView.setText(notice.getJoin_acts());
        careActivityUnreadView.setText(notice.getCollect_acts());
        careNewsUnreadView.setText(notice.getCollect_news());
        careQuestionUnreadView.setText(notice.getCollect_qas());
    }

    private void show(int index) {
        if (getActivity() == null || index == Integer.MAX_VALUE) {
            return;
        }
        MainActivity ra = (MainActivity) getActivity();
        ra.switchSlidingMenuContent(index);
    }

}

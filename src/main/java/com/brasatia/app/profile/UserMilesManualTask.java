/*
 * Page listing the tasks that earn miles. After the base layout is built, it sets the page title,
 * logs an analytics event and requests the task list. When the body's status is 200, the handler
 * turns each task into a row with a name and a badge. A task that carries points also gets a
 * "+points" label. Rows go into the container found under the item_wrapper id, the same id the
 * base class uses for its root.
 */
package com.brasatia.app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.MilesTask;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserMilesManualTask extends UserMilesManualBasic {

    ViewGroup v;
    LinkedHashMap<String, Integer> map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Looked up from the view super returned, using the same id the base class uses for its
        // container.
        v = (ViewGroup) root.findViewById(R.id.item_wrapper);
        map = new LinkedHashMap<>();
        title.setText("赚取里程任务");

        StatService.onEvent(context, "MilesManualTask", "赚取里程任务");
        ActivityApi.fetchMilesTask(updateHandler);
        return root;
    }

    private void updateContent(List<MilesTask> list) {

        for (MilesTask task : list) {

            String name = task.getRule_desc();
            String milesValue = task.getPoint();

            // Each task becomes one row, in list order.
            insertSection(name, milesValue);
        }
    }

    private void insertSection(String name, String scores) {

        View section = inflater.inflate(R.layout.user_miles_manual_task, null);

        TextView nameTv = (TextView) section.findViewById(R.id.miles_manual_task_name1);
        TextView milesTv = (TextView) section.findViewById(R.id.miles_manual_task_score);
        ImageView badgeImg = (ImageView) section.findViewById(R.id.user_miles_manual_task_badge);

        nameTv.setText(name);
        // An empty score gives the plain badge and no score text. A score of "5" gives the
        // highlighted badge and the text "+5".
        if (!"".equals(scores)) {
            badgeImg.setImageResource(R.drawable.user_miles_manual_badge_h);
            milesTv.setText("+" + scores);
        } else {
            badgeImg.setImageResource(R.drawable.user_miles_manual);
        }
        // The row is added before its params are read. It was inflated without a parent, so only
        // addView gives it the LinearLayout params that setMargins then changes.
        v.addView(section);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) section.getLayoutParams();
        // The margins are in pixels: 20 on the left and right, 2 on the top and bottom.
        lp.setMargins(20, 2, 20, 2);

    }

    private JsonHttpResponseHandler updateHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            try { // 捕获解析Json可能会出现的异常
                L.i(response.toString());
                int status = response.getInt("status");
                String msg = response.getString("msg");

                // The status comes from the JSON body. On 200 the parsed data is itself the task
                // list, and any other status shows the body's msg.
                if (status == 200) {
                    List<MilesTask> list = MilesTask.parse(response.toString()).getData();
                    updateContent(list);
                } else {
                    T.showShort(context, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // String.valueOf turns a null response into "null". The call goes to the onFailure
                // overridden below, which shows a toast and logs.
                onFailure(statusCode, headers, String.valueOf(response), e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Shows a toast with the failure prefix plus the response text; nothing is added to
            // the page.
            T.showShort(context, "获取数据失败:" + responseString);
            L.i("responseString:" + responseString);
        }
    };
}

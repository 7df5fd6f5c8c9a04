/*
 * Page listing the rules for earning miles. After the base layout is built, it sets the page
 * title, logs an analytics event and requests the rule list. The JSON handler checks the body's
 * status field. On 200 it appends a header row, then one three-column row per rule, into the base
 * class's item container. Rows are only ever appended, so each successful response adds to what is
 * already shown.
 */
package com.brasatia.app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brasatia.app.R;
import com.brasatia.app.api.ActivityApi;
import com.brasatia.app.bean.MilesRule;
import com.brasatia.app.utils.L;
import com.brasatia.app.utils.T;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserMilesManualHow extends UserMilesManualBasic {

    ViewGroup v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // super must run first, because it sets title, root and inflater, which this method and
        // insertSection use.
        v = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        title.setText("如何获取里程");
        StatService.onEvent(context, "MilesManualHow", "如何获取里程");

        ActivityApi.fetchMilesRule(updateHandler);
        return v;
    }


    private JsonHttpResponseHandler updateHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            try { // 捕获解析Json可能会出现的异常

                L.i(response.toString());
                int status = response.getInt("status");
                String msg = response.getString("msg");

                // The status comes from the JSON body rather than the HTTP code. Any other value
                // shows the body's msg as a toast.
                if (status == 200) {

                    List<MilesRule> list = MilesRule.parse(response.toString()).getData().getRuleList();
                    updateContent(list);
                } else {
                    T.showShort(context, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // JSON and parse errors go to the failure path along with the exception and the
                // original response.
                onFailure(statusCode, headers, e, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Shows a toast with the failure prefix plus the response text, then logs it.
            T.showShort(context, "获取数据失败:" + responseString);
            L.i("responseString:" + responseString);
        }
    };


    public void updateContent(List<MilesRule> list) {


        // The header row uses the same layout as the data rows, so its columns line up with them.
        String[] title = {"里程获取行为", "里程数量", "上限"};
        insertSection(title);

        for (MilesRule task : list) {

            String rule_desc = task.getRule_desc();
            String point = task.getPoint_value();
            // A limit of "0" is shown as 不限; any other value, such as "50", is shown unchanged.
            String max = "0".equals(task.getMax_point()) ? "不限" : task.getMax_point();

            insertSection(new String[]{rule_desc, point, max});
        }
    }

    /**
     * values needs at least three entries: index 0 fills the name column, 1 the miles column and 2
     * the limit column.
     */
    private void insertSection(String[] values) {
        View section = inflater.inflate(R.layout.user_miles_manual_how, null);
        TextView name = (TextView) section.findViewById(R.id.miles_manual_how_name);
        TextView miles = (TextView) section.findViewById(R.id.miles_manual_how_miles);
        TextView uplimits = (TextView) section.findViewById(R.id.miles_manual_how_uplimits);

        name.setText(values[0]);
        miles.setText(values[1]);
        uplimits.setText(values[2]);

        // The row is inflated with a null parent, and root.addView gives it default LinearLayout
        // params.
        root.addView(section);
    }

}

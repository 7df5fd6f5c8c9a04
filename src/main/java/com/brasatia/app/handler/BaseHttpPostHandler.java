/*
 * Connects the async HTTP client's raw byte callbacks to a simpler contract. Each response is
 * decoded as UTF-8 and handed to the subclass's ansyJson parser. A non-null result goes to
 * onSuccess(AckBase), and every other outcome ends in the three-argument onFailure. onStart
 * records the start time before the library's own start handling runs.
 */
package com.brasatia.app.handler;

import com.brasatia.app.bean.AckBase;
import com.brasatia.app.utils.L;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.http.Header;

public abstract class BaseHttpPostHandler extends AsyncHttpResponseHandler {

    private Date startDate;

    public abstract void onSuccess(AckBase ack);

    public abstract void onFailure(int st, String content, Throwable e);

    public abstract AckBase ansyJson(String ack) throws Exception;

    @Override
    public void onStart() {
        startDate = new Date();
        super.onStart();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        String content = null;
        try {
            content = new String(responseBody, "utf-8");
            L.d(content);
            // Any exception from decoding, from ansyJson or from the subclass's onSuccess(ack)
            // below lands in the catch. The catch reports the HTTP status and whatever content was
            // decoded, which is null if decoding itself failed.
            AckBase ack = ansyJson(content);

            if (ack != null) {
                L.d("status:" + ack.getStatus() + ",msg:" + ack.getMsg());

            } else {
                L.d("ack is null, json:" + content);
            }

            if (ack == null) {
                // A null parse result is reported with code 9982 and no content instead of the
                // real HTTP status.
                onFailure(9982, null, new Throwable("返回值无法正确解析！"));

            } else {
                this.onSuccess(ack);
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.onFailure(statusCode, content, e);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        L.d("onFailure statusCode:" + statusCode);
        String content = null;
        // An empty failure body leaves content null, and the original error is still forwarded.
        if (responseBody != null) {
            try {
                content = new String(responseBody, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        this.onFailure(statusCode, content, error);
    }

}

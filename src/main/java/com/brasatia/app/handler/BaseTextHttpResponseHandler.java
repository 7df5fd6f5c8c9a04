/*
 * Base for plain-text response handlers: it stamps the request start time in onStart and otherwise
 * keeps TextHttpResponseHandler's behaviour.
 */
package com.brasatia.app.handler;

import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Date;

public abstract class BaseTextHttpResponseHandler extends TextHttpResponseHandler {

    private Date startDate;

    @Override
    public void onStart() {
        startDate = new Date();
        super.onStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

}

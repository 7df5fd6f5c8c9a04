/*
 * Shows one news item's H5 page in a WebView and adds a header menu for favouriting and sharing
 * it. onCreate reads the News passed as the "info" extra, sets up the WebView and loads its H5
 * URL. The WebViewClient sends every tapped link to another screen rather than navigating in
 * place. The more button fetches the news detail on first use to learn the favourite state, builds
 * the pop menu once and then reuses it; menu picks call collectApiCall or shareApiCall. A long
 * press on an image stores its URL in imgurl, and the SaveImage task downloads it to external
 * storage. One LoadingDialog is shared by page loads and every network call.
 */
package com.brasatia.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.brasatia.app.R;
import com.brasatia.app.api.CommApi;
import com.brasatia.app.api.NewsApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.bean.News;
import com.brasatia.app.bean.NewsDetailAck;
import com.brasatia.app.bean.QaListInfo;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.popmenu.PopMenuBase;
import com.brasatia.app.popmenu.PopMenuForImage;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.ui.dialog.CommonDialog;
import com.brasatia.app.ui.dialog.LoadingDialog;
import com.brasatia.app.utils.StringUtils;
import com.brasatia.app.utils.T;
import com.brasatia.app.utils.UIHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 车友会-新闻详情
 */
public class NewsDetailActivity extends SwipeBackActivity {
    public static final String TAG = "NewsDetailActivity";
    /**
     * Shared by page loading, the favourite call and the detail fetch; each of their success and
     * failure paths dismisses it.
     */
    private LoadingDialog loading;
    private Date startDate;

    /**
     * News item passed in the "info" extra; its H5 URL is loaded and its news id keys the detail
     * and favourite calls. Its if_collect value is overwritten from the detail response.
     */
    private News info;
    private WebView faq_webview;
    /**
     * Built on the first successful detail fetch and kept afterwards, so later opens skip the
     * request.
     */
    private PopMenuForImage popMenuForClub;

    /**
     * Created in initView with the comment layout and the news item; it performs sharing and
     * refreshes counts on request code 112.
     */
    SocialGroupUtil social;
    @SuppressWarnings("deprecation")
    private WebChromeClient mChromeClient = new WebChromeClient() {
        private View myView = null;
        private CustomViewCallback myCallback = null;

        /**
         * 重写该方法解决js中alert()无法弹出的问题
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            //弹出框
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提示").setMessage(message).setPositiveButton("确定", new AlertDialog.OnClickListener() {
                //确定按钮
                public void onClick(DialogInterface dialog, int which) {
                    //在安卓中处理js的alert要调用resut中的confirm方法
                    result.confirm();
                }
            });
            // The dialog can't be cancelled, so the only way out is the button, which confirms the
            // JsResult. Returning true tells the WebView the alert was handled here.
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }


        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Both buttons answer with retain set to false, so the choice covers only this request
            // and the page is asked again next time.
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提示").setMessage(origin + " 请求获取您的位置信息，是否允许？").setPositiveButton("允许", new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, true, false);
                }
            }).setNegativeButton("拒绝", new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, false, false);
                }
            });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }


        @SuppressWarnings("deprecation")
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size; for example, an estimate of 5 MB yields a 10 MB
            // quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @SuppressWarnings("deprecation")
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Same doubling for the app cache: 3000 bytes needed gives a 6000-byte quota.
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            // If a callback from an earlier custom view is still held, this call only tells it to
            // hide and returns without showing the new view.
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }
            // video_view becomes visible here; onKeyDown checks that visibility to send Back to
            // onHideCustomView.
            video_view.setVisibility(View.VISIBLE);
            video_view.addView(view);
            myView = view;
            myCallback = callback;
            // Points the field at this same instance, so the call from onKeyDown reaches the
            // client that holds myView.
            mChromeClient = this;
        }

        @Override
        public void onHideCustomView() {
            // With no view shown nothing happens, so repeated calls have no effect.
            if (myView != null) {
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }
                video_view.removeView(myView);
                video_view.setVisibility(View.GONE);
                myView = null;
            }
        }
    };

    private FrameLayout video_view;

    @Override
    public void onResume() {
        super.onResume();
        faq_webview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        faq_webview.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_det_webview);
        // initView reads this object's H5 URL and news id without a null check, so the extra must
        // be present.
        info = (News) getIntent().getSerializableExtra("info");

        loading = new LoadingDialog(context);

        // The base header views must exist before initView configures them and addListener
        // attaches handlers.
        super.initBaseViews();
        initView();
        addListener();
        // Enables onCreateContextMenu for long presses on the WebView.
        registerForContextMenu(faq_webview);
    }

    private void initView() {
        backBtn.setVisibility(View.VISIBLE);
        moreBtn.setVisibility(View.VISIBLE);
        titleView.setText("新闻详情");

        faq_webview = (WebView) findViewById(R.id.faq_webview);
        video_view = (FrameLayout) findViewById(R.id.video_view);

        int bg_color = this.getResources().getColor(R.color.comm_bg);
        faq_webview.setBackgroundColor(bg_color);
        //加载需要显示的网页
        WebSettings webSettings = faq_webview.getSettings();

        // 支持js
        webSettings.setJavaScriptEnabled(true);
        // 支持缓存
        webSettings.setAppCacheEnabled(true);

        // Shows the loading dialog when a page starts and dismisses it when the page finishes;
        // link taps are routed in shouldOverrideUrlLoading.
        WebViewClient webViewClient = new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // The dialog is skipped while the activity is finishing; once shown, Back or an
                // outside touch can cancel it.
                if (NewsDetailActivity.this != null && !NewsDetailActivity.this.isFinishing()) {
                    loading.setLoadText("正在加载...");
                    startDate = new Date();
                    loading.setCancelable(true);
                    loading.setCanceledOnTouchOutside(true);
                    loading.show();
                }
            }


            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (loading != null) {
                    loading.dismiss();
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // If the URL has no '?', indexOf returns -1 and the whole URL is parsed as the
                // query; for example, "h/news?id=7" gives "id=7".
                String query = url.substring(url.indexOf("?") + 1);
                Map<String, String[]> kvs = StringUtils.getParamsMap(query);

                String aid = "";
                String[] sids;

                // An act_id parameter plus "join_act" somewhere after position 0 opens the sign-up
                // page. With act_id but no "join_act", the id checks below still run.
                sids = kvs.get("act_id");
                if (sids != null && sids.length > 0) {
                    if (url.indexOf("join_act") > 0) { //H5用户活动报名
                        Intent intent = new Intent(view.getContext(), CommWebviewActivity.class);
                        intent.putExtra("title", "参与活动");
                        intent.putExtra("url", url);
                        startActivity(intent);
                        return true;
                    }
                }

                // The branches test "full_album", "activities", "news" and "question_detail" in
                // that order, and the first hit wins. For example, a URL with id=9 containing both
                // "activities" and "news" opens the activity detail. indexOf > 0 needs the text to
                // appear after position 0.
                sids = kvs.get("id");
                if (sids != null && sids.length > 0) {
                    aid = sids[0];
                    if (url.indexOf("full_album") > 0) { //活动完整相册

                        Intent intent = new Intent(context, ClubActivityDetailAlbumActivity.class);
                        intent.putExtra("act_id", aid);
                        context.startActivity(intent);

                        return true;
                    } else if (url.indexOf("activities") > 0) { //车主活动详情
                        Activity act = new Activity();
                        act.setAct_id(aid);
                        act.setH5_url(url);
                        UIHelper.showActivityDetail(NewsDetailActivity.this, act);
                        return true;
                    } else if (url.indexOf("news") > 0) { //新闻详情
                        News news = new News();
                        news.setNews_id(aid);
                        news.setH5_url(url);
                        UIHelper.showNewsDetail(NewsDetailActivity.this, news);
                        return true;
                    } else if (url.indexOf("question_detail") > 0) { //问题详情
                        Intent intent = new Intent(view.getContext(), FaqDetWebviewActivity.class);

                        Bundle mBundle = new Bundle();
                        QaListInfo qa = new QaListInfo();
                        qa.setQa_id(aid);
                        qa.setH5_url(url);

                        mBundle.putSerializable("info", qa);
                        intent.putExtras(mBundle);

                        startActivity(intent);
                        return true;
                    }
                }


                // A URL not matched above, including one with an id but no known keyword, opens in
                // CommWebviewActivity with an empty title. Every path returns true, so this
                // WebView never loads a tapped link itself.
                Intent intent = new Intent(view.getContext(), CommWebviewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", url);
                startActivity(intent);

                return true;
            }
        };

        faq_webview.setWebChromeClient(mChromeClient);
        faq_webview.setWebViewClient(webViewClient);
        // Loading starts after both clients are set, so the first page start already shows the
        // loading dialog.
        faq_webview.loadUrl(info.getH5_url());

        social = new SocialGroupUtil(this, this.findViewById(R.id.comment_layout), info);
        social.initSocialGroup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 112 is handled, and it refreshes the social counts; other codes are
        // ignored.
        switch (requestCode) {
            case 112:
                social.updateSocialCount();
                break;
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first closes full-screen video, then steps back in WebView history, and only then
        // falls through to the default handling, which reaches onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (video_view.isShown()) {
                mChromeClient.onHideCustomView();
                return true;
            }
            if (faq_webview.canGoBack()) {
                faq_webview.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    private void addListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both exits return RESULT_OK with an empty intent, the same as onBackPressed.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPopMenu();
            }
        });
    }

    public void collectApiCall(final PopMenuBase.Item item) {

        // The requested action is the opposite of the item's checked state: a checked item means
        // cancel, an unchecked item means add.
        final boolean collectFlag = (item.chk ? false : true);

        BaseHttpPostHandler handler = new BaseHttpPostHandler() {

            @Override
            public AckBase ansyJson(String content) throws Exception {

                return CommApi.collectParse(content);
            }

            @Override
            public void onSuccess(AckBase ack) {

                loading.dismiss();

                // Only status 200 flips item.chk; any other status leaves the menu as it is and
                // shows the server message.
                if (ack.getStatus() == 200) {

                    T.showShort(context, (collectFlag ? "收藏操作成功！" : "取消收藏操作成功！"));
                    item.chk = collectFlag;

                    //操作成功更新界面
                    popMenuForClub.notifyDataSetChanged();

                } else {
                    T.showShort(context, ack.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

                loading.dismiss();

                // Shows the response body if there is one, otherwise the exception message; with
                // neither, no toast appears.
                if (!StringUtils.isEmpty(content)) {
                    T.showShort(context, content);
                } else if (error != null) {
                    T.showShort(context, error.getMessage());
                }
            }
        };

        loading.setLoadText("正在处理...");
        loading.show();
        if (collectFlag) {
            // Type "2" and the news id name what to favourite; the same pair is sent to cancel.
            CommApi.collectCall("2", info.getNews_id(), handler);
        } else {
            CommApi.cancelCollectCall("2", info.getNews_id(), handler);
        }
    }

    public void shareApiCall() {

        social.share();
    }

    private void openPopMenu() {

        // First open: fetch the detail to learn if_collect, then build and show the menu. This
        // handler is the only place the menu is created.
        if (popMenuForClub == null) {
            BaseHttpPostHandler handler = new BaseHttpPostHandler() {

                @Override
                public AckBase ansyJson(String content) throws Exception {

                    return NewsApi.newsDetailParse(content);
                }

                @Override
                public void onSuccess(AckBase ack) {

                    loading.dismiss();

                    if (ack.getStatus() == 200) {
                        NewsDetailAck detAck = (NewsDetailAck) ack;
                        info.setIf_collect(detAck.getData().getIf_collect());

                        popMenuForClub = new PopMenuForImage(NewsDetailActivity.this);
                        // Item 1 starts checked when if_collect is "0"; collectApiCall then treats
                        // a checked item as a request to cancel.
                        popMenuForClub.addItem(1, R.drawable.star_sel, R.drawable.star, ("0".equals(info.getIf_collect()) ? true : false));
                        popMenuForClub.addItem(2, R.drawable.share, R.drawable.share, false);

                        popMenuForClub.setOnItemSelectedListener(new PopMenuBase.OnItemSelectedListener() {
                            public void selected(View view, PopMenuBase.Item item, int pos) {
                                // Finds the list entry whose id matches the tapped item and acts
                                // once; the break stops after the first match.
                                ArrayList<PopMenuBase.Item> list = popMenuForClub.getmItemList();
                                for (PopMenuBase.Item it : list) {
                                    if (it.id == item.id) {
                                        switch (item.id) {
                                            case 1: // 收藏
                                                collectApiCall(item);
                                                break;

                                            case 2: // 分享
                                                // Share keeps no state, but its check flag is still
                                                // toggled before sharing and the list is redrawn.
                                                item.chk = !item.chk;
                                                shareApiCall();
                                                break;
                                        }

                                        // For favourite, this redraws before the request returns;
                                        // onSuccess redraws again after changing chk.
                                        popMenuForClub.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        });

                        // Anchored under the more button and offset by its height.
                        popMenuForClub.showAsDropDown(moreBtn, 0, NewsDetailActivity.this, moreBtn.getHeight());

                    } else {
                        T.showShort(context, ack.getMsg());
                    }
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {

                    loading.dismiss();

                    if (!StringUtils.isEmpty(content)) {
                        T.showShort(context, content);
                    } else if (error != null) {
                        T.showShort(context, error.getMessage());
                    }
                }
            };

            // The request is sent before the loading dialog is shown; the handler dismisses the
            // dialog on either outcome.
            NewsApi.newsDetailCall(info.getNews_id(), handler);
            loading.show();

        } else {
            popMenuForClub.showAsDropDown(moreBtn, 0, NewsDetailActivity.this, moreBtn.getHeight());
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    /**
     * URL of the last long-pressed image, written by onCreateContextMenu and read by SaveImage on
     * its worker thread.
     */
    private String imgurl = "";

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v instanceof WebView) {
            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            if (null == result) return;

            int type = result.getType();
            // Only plain images and images inside links react; other long presses show nothing.
            // For both types, getExtra returns the image URL.
            if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                imgurl = result.getExtra();

                final String[] saveTypes = {"保存到手机", "取消"};
                final CommonDialog chooseDialog = new CommonDialog(context);
                chooseDialog.setTitle("图片");
                chooseDialog.setItemsWithoutChk(saveTypes, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Position 0 is the save entry; position 1 only closes the dialog.
                        if (position == 0) {
                            new NewsDetailActivity.SaveImage().execute();
                        }

                        chooseDialog.dismiss();
                    }
                });

                chooseDialog.setCanceledOnTouchOutside(true);
                chooseDialog.show();
            }
        }
    }

    /**
     * Downloads imgurl in the background into a DownloadInfi folder on external storage and shows
     * the result as a toast; params are not used.
     */
    private class SaveImage extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                String sdCard = Environment.getExternalStorageDirectory().toString();
                // The result of mkdirs is not checked; a failure shows up when the output file is
                // opened, as the failure message.
                final File folderFile = new File(sdCard + "/DownloadInfi");
                if (!folderFile.exists()) {
                    folderFile.mkdirs();
                }

                // The extension is taken from the last dot, including the dot. For example,
                // ".../b.jpg" gives ".jpg". A URL whose last part has no dot gives no extension.
                int index = imgurl.lastIndexOf(".");
                String ext = index > imgurl.lastIndexOf("/") ? imgurl.substring(index) : "";

                // The file name is the current time in milliseconds followed by ext.
                final File file = new File(sdCard + "/DownloadInfi/" + new Date().getTime() + ext);

                InputStream inputStream = null;
                URL url = new URL(imgurl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // The 20000 ms limit covers only connecting; no read timeout is set, so a stalled
                // transfer keeps waiting.
                conn.setConnectTimeout(20000);
                FileOutputStream outStream = null;
                try {
                    if (conn.getResponseCode() == 200) {
                        inputStream = conn.getInputStream();
                    }
                    byte[] buffer = new byte[4096];
                    int len = 0;
                    outStream = new FileOutputStream(file);
                    while ((len = inputStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                    // Closing the stream and clearing it here marks success. The finally block
                    // sees a non-null stream only when writing threw, and then deletes the partial
                    // file.
                    outStream.close();
                    outStream = null;
                } finally {
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException ignored) {
                        }
                        file.delete();
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Runs on every path once the connection has been opened.
                    conn.disconnect();
                }
                result = "图片已保存至：" + file.getAbsolutePath();
            } catch (Exception e) {
                // Any exception, including one from opening the URL or the file, becomes a failure
                // message rather than ending the task.
                result = "保存失败！" + e.getLocalizedMessage();
            }

            return result;
        }

        //showing the result in form of a toast //after complete run
        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread with either the saved path or the failure text.
            T.showShort(context, result);
        }
    }
}

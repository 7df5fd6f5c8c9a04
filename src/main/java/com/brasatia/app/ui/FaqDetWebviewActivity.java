/*
 * Shows a question's H5 page in a WebView and builds the screen around it. onCreate reads the
 * QaListInfo extra, sets up the header, the WebView and the social comment bar. The WebViewClient
 * sends every link click to a native screen, a dial prompt or a generic web screen, so the page
 * itself never navigates. The more button first fetches the question detail to learn its collect
 * state, then builds a two-item pop menu for collecting and sharing that later taps reuse. A long
 * press on an image stores its URL in imgurl and can start SaveImage to download it in the
 * background.
 */
package com.brasatia.app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import com.brasatia.app.R;
import com.brasatia.app.api.QaApi;
import com.brasatia.app.bean.AckBase;
import com.brasatia.app.bean.Activity;
import com.brasatia.app.bean.News;
import com.brasatia.app.bean.QaDetailAck;
import com.brasatia.app.bean.QaListInfo;
import com.brasatia.app.handler.BaseHttpPostHandler;
import com.brasatia.app.popmenu.PopMenuBase;
import com.brasatia.app.popmenu.PopMenuForImage;
import com.brasatia.app.swipeback.SwipeBackActivity;
import com.brasatia.app.ui.dialog.CommonDialog;
import com.brasatia.app.ui.dialog.LoadingDialog;
import com.brasatia.app.utils.L;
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
 * 问答详情webview
 */
@SuppressLint("SetJavaScriptEnabled")
public class FaqDetWebviewActivity extends SwipeBackActivity {
    public static final String TAG = "FaqDetWebviewActivity";
    private WebView faq_webview;
    /**
     * URL of the last long-pressed image. onCreateContextMenu sets it before SaveImage starts, and
     * SaveImage reads it on its worker thread.
     */
    private String imgurl = "";
    /**
     * 是否全屏的标记
     */
    private boolean isFullScreen;
    /**
     * 手势监听器
     */
    private GestureDetector gd;
    private LoadingDialog loading;
    /**
     * Question taken from the launching intent. Its qa_id keys the collect, detail and share
     * calls, and openPopMenu refreshes its if_collect.
     */
    private QaListInfo info;
    /**
     * Read from the intent extras and passed to the social bar. Bundle.getBoolean gives false when
     * the key is absent.
     */
    boolean carRelated;
    SocialGroupUtil social;

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the activity's lifecycle so the WebView resumes and pauses its own processing
        // at the same time.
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
        // 界面数据(本页为 问答基本信息)
        info = (QaListInfo) this.getIntent().getSerializableExtra("info");
        loading = new LoadingDialog(context);
        // The "info" Serializable extra is required, because getH5_url is called on it right away.
        L.d(info.getH5_url());
        // Called before initView and addListener, which both use the header fields backBtn,
        // moreBtn and titleView.
        super.initBaseViews();
        initView();
        addListener();
        regOnDoubleEvent();
        // Needed so a long press on the WebView reaches onCreateContextMenu, where images can be
        // saved.
        registerForContextMenu(faq_webview);
        faq_webview.getSettings().setDatabaseEnabled(true);
        // The app-private "database" directory, used below as the geolocation database path.
        String dir = this.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        // 启用地理定位
        faq_webview.getSettings().setGeolocationEnabled(true);
        // 设置定位的数据库路径
        faq_webview.getSettings().setGeolocationDatabasePath(dir);
        // 启用DOM存储
        faq_webview.getSettings().setDomStorageEnabled(true);
        // Shows JavaScript alerts as a native dialog. Returning true tells the WebView the alert
        // is handled, and the page waits until result.confirm() runs.
        faq_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // 如果要在Android中弹出来,必须在这里进行操作
                AlertDialog.Builder b2 = new AlertDialog.Builder(context).setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                // Not cancelable, so the only way out is the positive button, and the JsResult is
                // always confirmed.
                b2.setCancelable(false);
                b2.create();
                b2.show();
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {// 重写此方法，才能够获取定位权限
                // Hands the origin and callback to UIHelper, which decides whether the page may
                // use location.
                UIHelper.askGeolocation(context, origin, callback);
            }
        });

        // 添加social group
        Bundle b = this.getIntent().getExtras();
        // 关联人=1：该问答与我有关
        if (info.myQa && info.getIf_rep().equals("1")) {
            social = new SocialGroupUtil(this, findViewById(R.id.comment_layout_qa_my),
                    info);
            moreBtn.setVisibility(View.INVISIBLE);
        } else {
            social = new SocialGroupUtil(this, findViewById(R.id.comment_layout_qa),
                    info);
            moreBtn.setVisibility(View.INVISIBLE);
        }
        if (b != null) {
            carRelated = b.getBoolean("carRelated");
            // The flag is set before initSocialGroup so the bar is built with it.
            social.setIsCarRelated(carRelated);
        }
        social.initSocialGroup();
    }

    /**
     * 从下一个页面返回时更新Social Count
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 112 refreshes the comment and like counts after returning from the page the
        // social bar opened.
        if (requestCode == 112) {
            social.updateSocialCount();
        }
    }

    private void regOnDoubleEvent() {
        // dispatchTouchEvent feeds this detector. A double tap only flips isFullScreen and
        // consumes the tap.
        gd = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        isFullScreen = !isFullScreen;
                        if (!isFullScreen) {
                        }
                        return true;
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For the back key, the key is first passed to view. When allowDestroy is false, this
            // returns false and skips the default handling, so the activity stays open.
            if (view != null) {
                view.onKeyDown(keyCode, event);
                if (!allowDestroy)
                    return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // Reports RESULT_OK with an empty intent, the same result the header back button sets.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    /*
     * 点击事件，设置成双击全屏
     *
     * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isAllowFullScreen()) {
            // The detector sees the event before super dispatches it, so double taps are detected
            // even when the WebView consumes the touch.
            gd.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initView() {
        backBtn.setVisibility(View.VISIBLE);
        moreBtn.setVisibility(View.VISIBLE);
        titleView.setText("问题详情");
        faq_webview = (WebView) findViewById(R.id.faq_webview);
        // Paints the WebView with the shared comm_bg color, so it matches the screen before the
        // page draws.
        int color = this.getResources().getColor(R.color.comm_bg);
        faq_webview.setBackgroundColor(color);

        // enable javascript
        WebSettings webSettings = faq_webview.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        // LOAD_DEFAULT lets the HTTP cache rules decide reuse. JavaScript is needed by the H5
        // page, and the separate app cache is turned off.
        webSettings.setAppCacheEnabled(false);
        // 使图片不放大
        faq_webview.getSettings().setUseWideViewPort(false);

        // 设置Web视图
        WebViewClient webViewClient = new WebViewClient() {
            // implements onPageStarted / shouldOverrideUrlLoading /
            // onPageFinished
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                L.d("onPageStarted");
                // The loading dialog is shown only while the activity is still alive, because a
                // dialog cannot be attached to a window that is closing. The user may dismiss it
                // by touch.
                if (FaqDetWebviewActivity.this != null
                        && !FaqDetWebviewActivity.this.isFinishing()) {
                    loading.setLoadText("正在加载...");
                    loading.setCancelable(true);
                    loading.setCanceledOnTouchOutside(true);
                    loading.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                L.d("onPageFinished");
                // Closes the dialog that onPageStarted opened, for every finished load.
                loading.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                boolean match = false;
                // 截取 ? 之后的查询参数
                String params = url.substring(url.indexOf("?") + 1);
                Map<String, String[]> mapRequest = StringUtils.getParamsMap(params);
                String[] arrAct_id = mapRequest.get("act_id");
                // The join_act branch is chosen first, and only when an act_id parameter exists.
                // "> 0" requires the marker to appear after position 0 of the URL.
                if (arrAct_id != null && arrAct_id.length > 0
                        && url.indexOf("join_act") > 0) {
                    match = true;
                    Intent intent = new Intent(view.getContext(), CommWebviewActivity.class);
                    intent.putExtra("title", "参与活动");
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    String[] arr = mapRequest.get("id");
                    if (arr != null && arr.length > 0) {
                        // With an id parameter, the markers are tested in the order full_album,
                        // activities, news, question_detail, and the first hit wins. A URL
                        // containing both "activities" and "news" opens the activity detail.
                        if (url.indexOf("full_album") > 0) {
                            match = true;
                            Intent intent = new Intent(context,
                                    ClubActivityDetailAlbumActivity.class);
                            intent.putExtra("act_id", arr[0]);
                            context.startActivity(intent);
                        } else if (url.indexOf("activities") > 0) {
                            match = true;
                            Activity act_detail = new Activity();
                            act_detail.setAct_id(arr[0]);
                            act_detail.setH5_url(url);
                            UIHelper.showActivityDetail(FaqDetWebviewActivity.this,
                                    act_detail);
                        } else if (url.indexOf("news") > 0) {
                            match = true;
                            News news_detail = new News();
                            news_detail.setNews_id(arr[0]);
                            news_detail.setH5_url(url);
                            UIHelper.showNewsDetail(FaqDetWebviewActivity.this,
                                    news_detail);
                        } else if (url.indexOf("question_detail") > 0) {
                            match = true;
                            Intent intent = new Intent(view.getContext(),
                                    FaqDetWebviewActivity.class);
                            Bundle mBundle = new Bundle();
                            // This local info shadows the field. The new screen gets a fresh
                            // QaListInfo that holds only the id and the URL.
                            QaListInfo info = new QaListInfo();
                            info.setQa_id(arr[0]);
                            info.setH5_url(url);
                            mBundle.putSerializable("info", info);
                            intent.putExtras(mBundle);
                            startActivity(intent);
                        }
                    }
                }
                if (match) {
                    return true;
                } else if (url.startsWith("tel")) {
                    Dialog dialog = new AlertDialog.Builder(context)
                            .setMessage(url.substring(4, url.length()))
                            .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create();
                    dialog.show();
                } else {
                    // 打开其它url
                    Intent intent = new Intent(view.getContext(), CommWebviewActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                // Every branch returns true, so the WebView never loads a clicked link itself.
                return true;
            }
        };

        faq_webview.setWebViewClient(webViewClient);

        // The first load happens only after the client is set, so that load goes through
        // onPageStarted and onPageFinished too.
        faq_webview.loadUrl(info.getH5_url());
    }

    private void addListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button gives the same RESULT_OK result as onBackPressed.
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

    /**
     * 收藏或取消收藏
     **/
    public void collectApiCall(final PopMenuBase.Item item) {
        // The target state is the opposite of the item's check. For example, chk false gives
        // collectFlag true, which calls collectCall, and a 200 reply sets chk to true.
        final boolean collectFlag = !item.chk;
        BaseHttpPostHandler handler = new BaseHttpPostHandler() {
            public AckBase ansyJson(String singleLine) throws Exception {
                return QaApi.collectParse(singleLine);
            }

            @Override
            public void onSuccess(AckBase ackBase) {
                loading.dismiss();
                // Only a 200 status changes the item and redraws the menu. Any other status just
                // shows the server message.
                if (ackBase.getStatus() == 200) {
                    T.showShort(context,
                            collectFlag ? "收藏操作成功！" : "取消收藏操作成功！");
                    item.chk = collectFlag;
                    popMenuForClub.notifyDataSetChanged();
                } else {
                    T.showShort(context, ackBase.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString,
                                  Throwable throwable) {
                loading.dismiss();
                // A response body is preferred as the message. The exception text is shown only
                // when the body is empty.
                if (!StringUtils.isEmpty(responseString)) {
                    T.showShort(context,responseString);
                } else if (throwable != null) {
                    T.showShort(context,throwable.getMessage());
                }
            }
        };

        // 加载
        loading.setLoadText("正在处理...");
        loading.show();
        if (collectFlag) {
            QaApi.collectCall(info.getQa_id(), handler);
        } else {
            QaApi.cancelCollectCall(info.getQa_id(), handler);
        }

    }

    /**
     * 分享该问答
     **/
    public void shareApiCall() {
        // Shares the question with its qa_id and H5 URL through UIHelper's share dialog.
        UIHelper.showShareDialog(this, "3", info.getQa_id(), null,
                false, info.getH5_url());

    }

    /**
     * Built lazily on the first successful detail request, and then reused by every later tap on
     * the more button.
     */
    private PopMenuForImage popMenuForClub;

    private void openPopMenu() {
        // While the menu is null, each tap sends a new detail request, so a failed request is
        // retried on the next tap.
        if (popMenuForClub == null) {
            // 加载问答collect状态
            BaseHttpPostHandler handler = new BaseHttpPostHandler() {
                public AckBase ansyJson(String singleLine) throws Exception {
                    return QaApi.qaDetailParse(singleLine);
                }

                @Override
                public void onSuccess(AckBase ackBase) {
                    loading.dismiss();
                    if (ackBase.getStatus() == 200) {
                        QaDetailAck ack = (QaDetailAck) ackBase;
                        // Copies the server's collect state into info before the menu is built, so
                        // the star icon reflects it.
                        info.setIf_collect(ack.getData().getIf_collect());
                        // 创建PopWindow
                        popMenuForClub = new PopMenuForImage(FaqDetWebviewActivity.this);
                        // Item 1 is the collect star and starts checked when if_collect equals
                        // "0". Item 2 is share and starts unchecked.
                        popMenuForClub.addItem(1, R.drawable.star_sel, R.drawable.star,
                                "0".equals(info.getIf_collect()));
                        popMenuForClub.addItem(2, R.drawable.share, R.drawable.share, false);

                        popMenuForClub.setOnItemSelectedListener(new PopMenuBase.OnItemSelectedListener() {
                            @Override
                            public void selected(View view, PopMenuBase.Item item, int position) {
                                ArrayList<PopMenuBase.Item> mItems = popMenuForClub
                                        .getmItemList();
                                // Finds the item whose id matches the selected one, runs its
                                // action, redraws the menu once and stops looping.
                                for (PopMenuBase.Item tmp : mItems) {
                                    if (tmp.id != item.id) {
                                        continue;
                                    }
                                    switch (item.id) {
                                        case 1:
                                            collectApiCall(item);
                                            break;
                                        case 2:
                                            // The share item's check flips on every tap and has no
                                            // other effect.
                                            item.chk = !item.chk;
                                            shareApiCall();
                                            break;
                                        default:
                                            break;
                                    }
                                    popMenuForClub.notifyDataSetChanged();
                                    break;
                                }
                            }
                        });
                        // pop展开
                        popMenuForClub.showAsDropDown(moreBtn, 0,
                                FaqDetWebviewActivity.this, moreBtn.getHeight());
                    } else {
                        T.showShort(context,ackBase.getMsg());
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString,
                                      Throwable throwable) {
                    loading.dismiss();
                    if (!StringUtils.isEmpty(responseString)) {
                        T.showShort(context,responseString);
                    } else if (throwable != null) {
                        T.showShort(context,throwable.getMessage());
                    }
                }
            };
            // The request is sent before the loading dialog shows. onSuccess and onFailure both
            // dismiss the dialog.
            QaApi.qaDetailCall(info.getQa_id(), handler);
            // 加载
            loading.show();
        } else { // 已经初始化了
            popMenuForClub.showAsDropDown(moreBtn, 0, this, moreBtn.getHeight());
        }
    }

    /**
     * webView用，保存图片到手机
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        if (v instanceof WebView) {
            WebView wv = (WebView) v;
            // The hit-test result describes the element under the long press. Only IMAGE_TYPE and
            // SRC_IMAGE_ANCHOR_TYPE offer saving, and getExtra then holds the image URL.
            WebView.HitTestResult result = wv.getHitTestResult();
            if (result != null) {
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE
                        || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // if it is image type
                    imgurl = result.getExtra();
                    final String[] arr = {"保存到手机", "取消"};
                    final CommonDialog chooseDialog = new CommonDialog(context);
                    chooseDialog.setTitle("图片");
                    chooseDialog.setItemsWithoutChk(arr,
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View v,
                                                        int position, long arg3) {
                                    if (position == 0) {
                                        // A new task is needed each time, because an AsyncTask
                                        // instance can only run once.
                                        new SaveImage().execute();
                                    }
                                    chooseDialog.dismiss();
                                }
                            });
                    chooseDialog.setCanceledOnTouchOutside(true);
                    chooseDialog.show();
                }
            }
        }
    }

    /**
     * Downloads imgurl into the DownloadInfi folder on external storage and returns a message that
     * onPostExecute shows. Any exception becomes a failure message instead of escaping.
     */
    private class SaveImage extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
            String sucess = "";
            try {
                String sdCard = Environment.getExternalStorageDirectory().toString();
                String folder = "DownloadInfi";
                File file = new File(sdCard + "/" + folder);
                if (!file.exists()) {
                    file.mkdirs();
                }

                int position = imgurl.lastIndexOf(".");
                String postfix = position > imgurl.lastIndexOf("/")
                        ? imgurl.substring(position) : "";
                // The file name is the current time in milliseconds plus the postfix, so saves
                // made at different milliseconds do not overwrite each other.
                File file1 = new File(sdCard + "/" + folder + "/"
                        + new Date().getTime() + postfix);

                InputStream input = null;
                FileOutputStream output = null;
                URL url = new URL(imgurl);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                try {
                    conn.setRequestMethod("GET");
                    // Waits at most 20 seconds to connect. The body is copied in 4 KB chunks until
                    // read returns -1.
                    conn.setConnectTimeout(20 * 1000);
                    if (conn.getResponseCode() == 200) {
                        input = conn.getInputStream();
                    }
                    byte[] buffer = new byte[1024 * 4];
                    int len = 0;
                    output = new FileOutputStream(file1);

                    while ((len = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                } finally {
                    // Errors from closing the input are ignored. The connection is always
                    // disconnected, and an error from closing the output reaches the outer catch.
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ignored) {
                        }
                    }
                    conn.disconnect();
                    if (output != null) {
                        output.close();
                    }
                }
                sucess = "图片已保存至：" + file1.getAbsolutePath();
            } catch (Exception e) {
                sucess = "保存失败！" + e.getLocalizedMessage();
            }
            return sucess;
        }

        @Override
        protected void onPostExecute(String sucess) {
            T.showShort(context,sucess);
        }
    }

}

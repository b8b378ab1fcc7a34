/*
 * Hosts a page in the X5 (QbSdk) WebView, but builds its views only after the X5 core reports it
 * is initialised. onCreate tints the status bar and calls initTbsCore, which either posts the
 * construct message at once or starts QbSdk.preInit, whose callback polls every 500 ms until the
 * core is ready. initView then inflates the layout, binds views, registers with EventBus and
 * creates the WebViewkai helper, and loadIntentData loads either a URL or cached HTML named by the
 * launching intent. The back icon and back key step back through page history before finishing,
 * the close icon finishes at once, and finish may navigate up instead. Payment events from
 * EventBus are relayed to the page.
 */
package com.valvanor.ccplus.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.PayEvent;
import com.valvanor.ccplus.utils.StringUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.WebViewkai;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

public class WebActivity extends BaseActivity implements WebViewkai.OnActivityForReceiveListener {

    private static final long serialVersionUID = -8425604941600803634L;

    TextView mTitleTv;
    ImageView closeIv;
    RelativeLayout mRoot;

    String url, title;
    /**
     * When true, finish navigates up to the parent through ToActivity.navigateUp instead of
     * closing normally; set from the navi_up extra.
     */
    boolean naviUp = false;

    WebView mWebView;
    ProgressBar mProgressBar;
    /**
     * Null until initView runs and again after onDestroy, which is why the callbacks check it
     * before use.
     */
    WebViewkai mWebViewUtil;

    /**
     * Runs only from the MSG_WEBVIEW_CONSTRUCTOR message, after the X5 core is ready; every bound
     * field is null before this point.
     */
    private void initView() {

        setContentView(R.layout.activity_web);
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);// 注册EventBus

        mWebView = (WebView) findViewById(R.id.yg_common_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.toolbar_progress_bar);
        mWebViewUtil = new WebViewkai(this, mWebView, mProgressBar);

        // On API 19 and later the tinted status bar overlaps the content, so the root is pushed
        // down by the status bar height; the zero-padding check keeps padding from being added on
        // top of a layout that already has it.
        if (Build.VERSION.SDK_INT >= 19 && mRoot.getPaddingTop() == 0) {
            int statusHeight = UIUtil.getStatusBarHeight(this);
            mRoot.setPadding(mRoot.getPaddingLeft(), mRoot.getPaddingTop()
                    + statusHeight, mRoot.getPaddingRight(),
                    mRoot.getPaddingBottom());
        }

        // Needs mTitleTv and mWebViewUtil, so it must follow the binding and helper creation
        // above.
        loadIntentData();

    }

    /**
     * X5预加载工具属性
     */
    final static int MSG_WEBVIEW_CONSTRUCTOR = 1;
    final static int MSG_WEBVIEW_POLLING = 2;

    /**
     * Drives start-up on the main thread: message 1 builds the views and message 2 re-checks the
     * X5 core.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WEBVIEW_CONSTRUCTOR:
                    initView();
                    break;
                case MSG_WEBVIEW_POLLING:
                    pollTbsCore();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * If the core is already up, the views are built on the next loop pass; otherwise preInit
     * starts and myCallback takes over.
     */
    private void initTbsCore(){
        if(!QbSdk.isTbsCoreInited()){
            QbSdk.preInit(this,myCallback);//设置X5初始化完成的回调接口
        }else{
            handler.sendEmptyMessage(MSG_WEBVIEW_CONSTRUCTOR);
        }
    }

    /**
     * Re-posts itself every 500 ms until the core is ready, then posts the construct message once;
     * the destroyed flag stops the loop after onDestroy, which also clears pending messages.
     */
    private void pollTbsCore(){
        if (destroyed) {
            return;
        }
        boolean isInit = QbSdk.isTbsCoreInited();
        if(isInit){
            handler.sendEmptyMessage(MSG_WEBVIEW_CONSTRUCTOR);
        }else{
            handler.sendEmptyMessageDelayed(MSG_WEBVIEW_POLLING, 500);
        }
    }

    private long timerCounter;

    private boolean destroyed;

    private QbSdk.PreInitCallback myCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onCoreInitFinished() {
        }

        @Override
        public void onViewInitFinished(boolean isX5Core) {
            // Elapsed seconds since onCreate; the long division truncates first, so 2500 ms gives
            // 2.0.
            float used_time = (System.currentTimeMillis() - timerCounter) / 1000L;
            // Polls rather than building directly, so the views are built only once
            // isTbsCoreInited reports true.
            pollTbsCore();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //沉浸式
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.topbar_2));

        timerCounter = System.currentTimeMillis();// 开始计时

        //创建QBweb
        initTbsCore();

    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("url_title");
            url = intent.getStringExtra("url_url");
            naviUp = intent.getBooleanExtra("navi_up",
                    false);
            // With loadhtmldata set, the url_title extra is not shown as a title but handed to
            // loadHtml as the product data to wrap into the cached HTML.
            boolean isClickOrder = intent.getBooleanExtra("loadhtmldata", false);
            Timber.d(title + " : " + url);

            if (!isClickOrder) {
                mTitleTv.setText(title);
                mWebViewUtil.loadUrl(url);
            } else {// 加载html数据
                loadHtml(title);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        Timber.d(title);
        mTitleTv.setText(title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The close icon is shown only while the page has history to go back through; on the first
        // page the back icon alone finishes.
        if (mWebViewUtil!=null&&mWebViewUtil.canGoBack()) {
            if (closeIv.getVisibility() != View.VISIBLE)
                closeIv.setVisibility(View.VISIBLE);
        } else {
            closeIv.setVisibility(View.GONE);
        }
    }

    /**
     * Steps back in page history and leaves the activity only when there is none.
     */
    void backTo(View view) {
        if (mWebViewUtil!=null&&mWebViewUtil.canGoBack()) {
            mWebViewUtil.goBack();
        } else {
            finish();
        }
    }

    void close() {
        finish();
    }


    @Override
    public void finish() {
        // Every exit path here, close, backTo, the back key and onBackPressed, ends in this
        // override.
        if (naviUp) {
            ToActivity.navigateUp(this);
        } else {
            super.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it never reaches the default handling; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebViewUtil!=null&&mWebViewUtil.canGoBack()) {
                mWebViewUtil.goBack();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper exists only after initView, so a result arriving earlier is not forwarded.
        if (mWebViewUtil != null){
            mWebViewUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Set and cleared first so a queued poll or construct message cannot rebuild the views
        // after destruction.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (mWebViewUtil != null && mWebViewUtil.getWebView() != null){
            mWebViewUtil.getWebView().removeAllViews();
            mWebViewUtil.getWebView().destroy();
        }
        super.onDestroy();
        // Clearing the shared cache drops the html_data entry that loadHtml reads, so a later HTML
        // load needs it filled again.
        StringUtil.dataCache.clear();
        EventBus.getDefault().unregister(this);
        url = null;
        mWebViewUtil = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // recreate reruns onCreate, which rereads the intent stored above and reloads the page;
        // before Honeycomb the new intent is stored but nothing reloads.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
            recreate();
        }
    }

    // 加载html
    public void loadHtml(String productArray) {
        // Does nothing when the cache has no html_data entry or it is empty.
        String html_data = StringUtil.dataCache.get("html_data");
        if (!TextUtils.isEmpty(html_data)) {
            html_data = StringUtil.wrapHtml(html_data, productArray);
            html_data = StringUtil.formatHtml(html_data);
            // Handed to mHandler so the load runs on the main thread; the message number is not
            // inspected there.
            mHandler.obtainMessage(1, html_data).sendToTarget();
        }
    }

    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            WebView wv = mWebViewUtil.getWebView();

            if(wv != null) {
                // The asset base URL lets relative paths in the HTML resolve against the app's
                // assets folder.
                wv.loadDataWithBaseURL("file:///android_asset/", (String) msg.obj, "text/html", "utf-8", null);
            }
        }
    };

    /**
     * 有其他支付方式返回时,通知WebView支付回调结果
     */
    public void onEventMainThread(PayEvent event){
        // EventBus calls this on the main thread because of its onEventMainThread name; types
        // other than ali and wx are ignored.
        if(event!=null && mWebViewUtil!=null){
            Timber.d(event.toJson());
            if("ali".equals(event.type)){// 支付宝
                mWebViewUtil.onPayResultReceived(event.result);
            } else if("wx".equals(event.type)) {// 微信
                mWebViewUtil.notifyPayResult(event.result);
            }
        }
    }

}

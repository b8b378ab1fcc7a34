/*
 * Shows rule content in a WebView. onCreateView inflates the layout and configures the WebView.
 * loadRule then reads the text for a URL on the app's executor, formats it with StringUtil, and
 * passes the result through a main-looper Handler, which loads it as HTML. loadRule does nothing
 * until onCreateView has set webView, so callers have to wait for the view to exist.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.StringUtil;

public class ActivityRuleFragment extends BaseFragment {

    public static ActivityRuleFragment newInstance() {
        ActivityRuleFragment instance = new ActivityRuleFragment();
        return instance;
    }

    /**
     * Assigned in onCreateView. loadRule checks it for null, but the handler uses it without a
     * check.
     */
    WebView webView;

    /**
     * Turns on JavaScript, DOM and database storage, geolocation and the app cache, and turns off
     * saved form data and saved passwords.
     */
    void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        // The database and geolocation stores share this private "database" directory, while the
        // app cache uses a separate "cache" directory.
        String appCacheDir = CCApp.getInstance().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(appCacheDir);
        webSettings.setDomStorageEnabled(true);
        // Geolocation, 地理位置
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(appCacheDir);
        // 1024 * 1024 * 5 = 5,242,880 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 5); // 5MB
        String cacheDirPath = CCApp.getInstance().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);

        // The two file-URL access setters exist only from API 16 (JELLY_BEAN), so older devices
        // skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 把总版本号的键-值对也放到User-Agent信息里
        String userAgent = webSettings.getUserAgentString();
        // Keeps the default agent and appends " ccplus/" followed by the app's version name.
        webSettings.setUserAgentString(userAgent + " ccplus/" + CCApp.getVersionName(CCApp.getInstance()));
    }

    /**
     * Bound to the main looper so the WebView is touched only on the UI thread. The message's what
     * value is ignored, and obj must be a String.
     */
    Handler messageHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // The asset base URL lets relative references in the loaded HTML resolve against the
            // app's bundled assets.
            webView.loadDataWithBaseURL("file:///android_asset/", (String) msg.obj, "text/html", "utf-8", null);
        }
    };

    /**
     * Returns silently when the URL is null or empty, or when the view has not been created yet.
     */
    public void loadRule(final String url){
        if(webView==null || TextUtils.isEmpty(url)){
            return;
        }
        CCApp.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread, so any blocking read happens off the UI thread.
                String text = StringUtil.loadContent(url,"");
                String replaceText = StringUtil.formatHtml(text);
                // The value 1 is only a tag; handleMessage never checks it.
                Message msg = messageHandler.obtainMessage(1, replaceText);
                msg.sendToTarget();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ac_rule, container, false);
        webView = (WebView) rootView.findViewById(R.id.rule_webview);
        configureWebView(webView);
        return rootView;
    }
}

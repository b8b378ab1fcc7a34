/*
 * Wraps an SDK WebView for an activity: it configures the view, routes link clicks and downloads,
 * asks the user about geolocation, serves page file-upload requests and exposes a "smarti"
 * JavaScript bridge for payment and token requests. File picking and camera capture start
 * activities for result through a cast of the Context to Activity, so the host activity must pass
 * its onActivityResult on to this class for the pending upload callback to be answered. The chrome
 * client stores a pending callback in one of two fields, and onActivityResult or cancelFileChooser
 * later hands it a value and clears it. If the Context also implements
 * OnActivityForReceiveListener, page title, icon and finish events are forwarded to it. The bridge
 * stores payment state in prePayId and resultUrl, and notifyPayResult later combines that state
 * with a result to load the page's result URL.
 */
package com.valvanor.ccplus.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.pay.PayActivity;
import com.valvanor.ccplus.utils.StringUtil;
import com.valvanor.ccplus.utils.WebViewUtil;

import java.io.File;
import java.io.Serializable;
import java.text.MessageFormat;

import timber.log.Timber;

public class WebViewkai {
    /**
     * Set in init; used for dialogs and for starting activities, and cast to Activity wherever
     * startActivityForResult is needed.
     */
    private Context context;
    private WebView webView;
    /**
     * Last URL seen by onPageStarted or loadUrl; getTokenInfo checks the host of this value.
     */
    private String url;
    ProgressBar progressBar;
    /**
     * Pending upload callback from the openFileChooser path (single Uri), answered once and then
     * set to null.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Pending upload callback from onShowFileChooser (Uri array), answered once and then set to
     * null.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Either 1 or 257, set by showImageChooser; onActivityResult uses it to choose which of the
     * two callbacks to answer.
     */
    private int requestType;
    /**
     * Camera output file created by takePhoto and read back in onActivityResult when the request
     * code is 289.
     */
    File imageFile;

	private OnActivityForReceiveListener receiveListener;
    /**
     * prePayId and resultUrl are set only by ccWeiXinPay when both are non-empty, and are read by
     * notifyPayResult.
     */
    String prePayId;
    String resultUrl;
    /**
     * Index of the row the user tapped in the chooser dialog, or -1 if none; read by the dismiss
     * listener.
     */
    int pickType;

    public WebViewkai(Context context, WebView webView, ProgressBar progressBar) {
        this.webView = webView;
        this.progressBar = progressBar;
        // init runs after webView and progressBar are assigned because initWebView registers
        // clients on webView, and the progress callback uses progressBar.
        this.init(context);
    }

    private String buildPayResultUrl(String host, String prePayId, String chargeId) {
        String result = null;
        if (TextUtils.isEmpty(prePayId) || TextUtils.isEmpty(host) || TextUtils.isEmpty(chargeId)) {
            Timber.e("resultUrl:" + host + "  prePayId:" + prePayId + "  result:" + chargeId);
        } else {
            result = MessageFormat.format(host + "?chargePaidNo={0}&flag={1}", prePayId, chargeId);
        }

        return result;
    }

    private void showImageChooser(int requestCode) {
        requestType = requestCode;
        String[] operations = {"拍照", "相册", "取消"};
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.simple_list_item_x, operations);
        // Reset so that closing the dialog without tapping a row, for example with the back key,
        // falls through to cancelFileChooser in the dismiss listener.
        pickType = -1;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("选取图片")
                .setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Recorded before dismiss() below, because dismissing fires onDismiss,
                        // which decides from pickType whether to cancel.
                        pickType = which;
                        switch (which) {
                            case 0: {
                                takePhoto();
                                break;
                            }
                            case 1: {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("image/*");
                                ((Activity) context).startActivityForResult(Intent.createChooser(intent, "选取图片"), 290);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Rows 0 (camera) and 1 (gallery) leave the callback pending for onActivityResult;
                // the cancel row or no choice answers it with null right away.
                if (pickType == 0 || pickType == 1) {
                    // 结果由onActivityResult回传

                } else {
                    cancelFileChooser();
                }
            }
        });
        dialog.show();
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        WebViewUtil.configureWebView(webView);
        // setWebContentsDebuggingEnabled exists only from API 19 (KITKAT) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        // Methods of this object marked @JavascriptInterface become callable from page script as
        // smarti.<method>.
        webView.addJavascriptInterface(new JavascriptInterface(), "smarti");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            	if (receiveListener != null) {
            		receiveListener.onPageFinished(view, url);
            	}
            }
            
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		super.onPageStarted(view, url, favicon);
        		// Recording the URL here keeps getTokenInfo's host check tied to the page now
        		// loading, including redirects.
        		WebViewkai.this.url = url;
        	}

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Timber.d("shouldOverrideUrlLoading: " + url);
                Uri uri = Uri.parse(url);
                if (uri.getScheme().startsWith("ios-log")) {
                }
                else if (uri.getScheme().startsWith("file")) {
                    view.loadUrl("about:blank");
                } else if ((uri.getScheme().startsWith("http") || "about:blank".equals(url))) {
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
                // OK grants access for this origin and Cancel denies it. The third invoke argument
                // is false, so the answer is not remembered. The dialog cannot be cancelled, so
                // one of the two buttons always answers.
                new AlertDialog.Builder(context)
                        .setMessage("是否允许 " + origin + " 获取位置信息？")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setCancelable(false)
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is made visible again on each progress update after a previous page hid
                // it, and it is hidden once progress reaches 100.
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
				if (receiveListener != null) {
					receiveListener.onReceivedIcon(view, icon);
				}
			}
			
			@Override
            public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Timber.d("标题: " + title);
				if (receiveListener != null) {
					receiveListener.onReceivedTitle(view, title);
				}
			}

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that this class will call filePathCallbacks
                // later, through onActivityResult or cancelFileChooser.
                filePathCallbacks = filePathCallback;
                showImageChooser(257);
                return true;
            }

            // Both openFileChooser overloads with extra arguments funnel into this one and ignore
            // acceptType and capture.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                filePathCallback = uploadMsg;
                showImageChooser(1);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                Timber.d("DownloadListener  url=" + url);
                Timber.d("DownloadListener  userAgent=" + userAgent);
                Timber.d("DownloadListener  contentDisposition=" + contentDisposition);
                Timber.d("DownloadListener  mimetype=" + mimetype);
                Timber.d("DownloadListener  contentLength=" + contentLength);

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });


    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // A photo is only possible while external storage is mounted; otherwise, or if starting
        // the camera throws, the pending callback is answered with null so the page is not left
        // waiting.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
            try {
                File fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                // The file name carries the current time in milliseconds, e.g.
                // ccplus_1700000000000.jpg, so repeated captures do not share a name.
                imageFile = new File(fileDir, "ccplus_" + System.currentTimeMillis() + ".jpg");
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to imageFile itself, and onActivityResult rebuilds the result
                // Uri from that file rather than reading it from the returned Intent.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                ((Activity) context).startActivityForResult(cameraIntent, 289);
            } catch (Exception e) {
                e.printStackTrace();
                cancelFileChooser();
            }
        } else {
            cancelFileChooser();
        }
    }

    /**
     * Each non-null callback is answered with null and then cleared, so a callback is never
     * answered twice.
     */
    private void cancelFileChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(null);
            filePathCallbacks = null;
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Only RESULT_OK and RESULT_CANCELED are handled. On OK, requestType picks the callback, and
     * requestCode picks the source: 289 gives the camera file and 290 gives the Intent's data.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                if (requestType == 1) {
                    if (filePathCallback == null) {
                        return;
                    }
                    Uri result = null;
                    if (requestCode == 289) {
                        result = Uri.fromFile(imageFile);
                    } else if (requestCode == 290) {
                        result = data.getData();
                    }
                    filePathCallback.onReceiveValue(result);
                    filePathCallback = null;
                } else if (requestType == 257) {
                    if (filePathCallbacks == null) {
                        return;
                    }
                    Uri result = null;
                    if (requestCode == 289) {
                        result = Uri.fromFile(imageFile);
                    } else if (requestCode == 290) {
                        result = data.getData();
                    }
                    // For the array callback, a missing result is sent as null rather than as an
                    // array holding null.
                    if (result != null) {
                        Uri[] results = new Uri[]{result};
                        filePathCallbacks.onReceiveValue(results);
                    } else {
                        filePathCallbacks.onReceiveValue(null);
                    }
                    filePathCallbacks = null;

                }

                // 通知媒体库扫描图片
                MediaScannerConnection.scanFile(context, new String[]{imageFile.getAbsolutePath()}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
            } else if (resultCode == Activity.RESULT_CANCELED) {//点击取消按钮
                cancelFileChooser();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host activity to receive title, icon and page-finished events from the
     * WebView clients.
     */
    public interface OnActivityForReceiveListener extends Serializable {
        void onReceivedTitle(WebView view, String title);

        void onReceivedIcon(WebView view, Bitmap icon);
        
        void onPageFinished(WebView view,String url);
    }
    
    void init(Context context) {
        this.context = context;
        // The listener is only wired up when the Context itself implements the interface;
        // otherwise those events are simply not forwarded.
        if (this.context instanceof OnActivityForReceiveListener) {
        	this.receiveListener = (OnActivityForReceiveListener) this.context;
        }
        initWebView();
    }

    public void loadUrl(String url) {
        if (url != null && this.webView != null) {
            this.url = url;
            if (!"".equals(this.url) && this.url.trim().toLowerCase().startsWith("file"))
                this.url = "about:blank";
            this.webView.loadUrl(this.url);
        }
    }

    public void onPayResultReceived(String result) {

    }

    /**
     * 通知H5 支付结果
     */
    public void notifyPayResult(String result) {
        // If ccWeiXinPay never stored prePayId and resultUrl, or result is empty,
        // buildPayResultUrl returns null and no page is loaded.
        String url = buildPayResultUrl(resultUrl, prePayId, result);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        Timber.d("url:" + url + "  result:" + result);
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    class JavascriptInterface {

        /**
         * 供H5调用，发起微信支付
         */
        @android.webkit.JavascriptInterface
        public void ccWeiXinPay(String prePayId, String resultUrl) {
            Timber.d("ccWeiXinPay: " + prePayId + "   /   " + resultUrl);
            if (TextUtils.isEmpty(prePayId) || TextUtils.isEmpty(resultUrl)) {
                Timber.e("prePayId 为空值");
            } else {
                WebViewkai.this.prePayId = prePayId;
                WebViewkai.this.resultUrl = resultUrl;
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("prePayId", prePayId);
                context.startActivity(intent);
            }
        }

        /**
         * 供H5调用，获取token信息；只有本应用服务器上的页面拿得到
         */
        @android.webkit.JavascriptInterface
        public String getTokenInfo() {
            // Returns an empty string unless the current page's host equals the host of
            // CCPlusAPI.baseUrl or DataApi.baseApiUrl. A null url also yields an empty string.
            String host = url == null ? null : Uri.parse(url).getHost();
            if (host == null || !(host.equals(Uri.parse(CCPlusAPI.baseUrl).getHost())
                    || host.equals(Uri.parse(DataApi.baseApiUrl).getHost()))) {
                return "";
            }
            String timestamp = StringUtil.getTimestamp();
            String nonceStr = StringUtil.getAccessToken();
            String sign = StringUtil.computeSignature(timestamp, nonceStr);
            Timber.d(nonceStr + "_" + timestamp + "_" + sign);
            // The result has the form nonce_timestamp_sign, where sign is computed by
            // StringUtil.computeSignature from the timestamp and nonce.
            return nonceStr + "_" + timestamp + "_" + sign;
        }
    }
}

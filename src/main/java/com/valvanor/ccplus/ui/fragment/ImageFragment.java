package com.valvanor.ccplus.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenlario.common.ui.widget.photoview.PhotoView;
import com.fenlario.common.ui.widget.photoview.PhotoViewAttacher;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.imageloader.ImageDownloader;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.StringUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.io.File;

import timber.log.Timber;

/**
 * 图片查看页面
 */

public class ImageFragment extends BaseDelayFragment {

    /**
     * The four view fields are filled by ImageFragment$$ViewInjector during onCreateView and
     * nulled by its reset.
     */
    PhotoView photoView;

    WebView webView;

    TextView failureTextView;

    ProgressBar progressBar;

    String imageUrl;

    /**
     * Local copy of the image; it is null or names a missing file until loading succeeds, and the
     * menu, the JavaScript bridge and the save action all read it.
     */
    File imageFile;


    /**
     * The "url" key must match the one read in onCreateView.
     */
    public static ImageFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ImageFragment fragment = new ImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Shows the progress bar before branching; each path that reaches onImageFileReady hides it
     * there.
     */
    private void loadImage() {
        setInitStatus(InitStatus.loading);
        progressBar.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(imageUrl)) {
            progressBar.setVisibility(View.GONE);
            setInitStatus(InitStatus.failed);
            ToastUtil.showToast("该图片不存在!");
        } else if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("file://")) {
            imageFile = new File(imageUrl.replaceFirst("file://", ""));
            onImageFileReady(imageFile.getAbsolutePath());
        } else {
            // A non-null File from the downloader may not exist on disk yet, hence the exists
            // check below.
            imageFile = CCApp.getInstance().imageDownloader.getOriginalFile(imageUrl);
            if (imageFile != null && imageFile.exists()) {
                Timber.d("当前图片已缓存于SDCard:" + imageUrl);
                onImageFileReady(imageFile.getAbsolutePath());
            } else if (!getImageExtension().equals("gif")) {
                Timber.d("当前图片没有本地缓存,开始fetch:" + imageUrl);
                Picasso.with(getActivity()).load(imageUrl).fetch(new Callback() {
                    @Override
                    public void onSuccess() {
                        Timber.d("fetch cache 成功:" + imageUrl);
                        imageFile = CCApp.getInstance().imageDownloader.getOriginalFile(imageUrl);
                        if (imageFile != null) {
                            onImageFileReady(imageFile.getAbsolutePath());
                        } else {
                            progressBar.setVisibility(View.GONE);
                            setInitStatus(InitStatus.failed);
                            ToastUtil.showToast("网络不稳定,加载失败");
                        }
                    }

                    @Override
                    public void onError() {
                        setInitStatus(InitStatus.failed);
                        ToastUtil.showToast("网络不稳定,加载失败");
                        Timber.d("fetch cache error:" + imageUrl);
                    }
                });
            } else {
                // GIF URLs go through the downloader's saveToPictures on the idle executor, and
                // the listener checks that the returned path exists before showing it.
                CCApp.getInstance().imageDownloader.saveToPictures(CCApp.getInstance().idleExecutor,
                        Uri.parse(imageUrl), imageFile.getAbsolutePath(), new ImageDownloader.OnPictureSavedListener() {
                    @Override
                    public void onPictureSaved(String path, Uri savedUri) {
                        imageFile = new File(path);
                        if (imageFile.exists()) {
                            onImageFileReady(imageFile.getAbsolutePath());
                        } else {
                            progressBar.setVisibility(View.GONE);
                            ToastUtil.showToast("网络不稳定,加载失败");
                        }
                    }
                }, false);
            }
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void showInWebView(WebView webView, String url) {
        // JavaScript must be on for the page to reach the picjs bridge; wide viewport with
        // overview mode starts the page zoomed out to fit, and built-in zoom allows pinching.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);//支持放大缩小
        // setDisplayZoomControls exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.getSettings().setDisplayZoomControls(false);//去除缩放按钮
        }
        webView.setVerticalScrollBarEnabled(false);   //禁用滚动条
        webView.setHorizontalScrollBarEnabled(false); //禁用滚动条
        this.webView.setTag(new Object());
        this.webView.loadUrl("file:///android_asset/loadImage.html");
        // Reveals the WebView after a fixed 300 ms delay rather than on a page-finished callback.
        this.webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageFragment.this.webView.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    /**
     * fit scales to the PhotoView's laid-out size and centerInside keeps the aspect ratio; an
     * OutOfMemoryError thrown here falls back to the zoomable WebView page.
     */
    private void showInPhotoView() {
        try {
            Picasso.with(getActivity())
                    .load(imageFile)
                    .centerInside()
                    .fit()
                    .into(photoView);
            photoView.setVisibility(View.VISIBLE);
        } catch (OutOfMemoryError error) {
            showInWebView(webView, null);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showScaledInWebView(final WebView webView, final String path) {
        // inJustDecodeBounds reads only the dimensions, without allocating a bitmap.
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);
        int w = op.outWidth;
        int h = op.outHeight;
        int sw = UIUtil.getScreenWidth(getActivity());
        int sh = UIUtil.getScreenHeight(getActivity());
        // mh is the screen area divided by the image width. For a 1080x1920 screen and a
        // 540-pixel-wide image, mh = 1080*1920/540 = 3840. A width of 0, which happens when the
        // bounds cannot be read, sends the image to the zoomable WebView.
        int mh = w > 0 ? sw * sh / w : sh;
        // Only when all three tests hold does the page load with zoom and its controls turned off;
        // otherwise showInWebView loads it with pinch zoom.
        if (w < sw && h < sh && mh < sh) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setBuiltInZoomControls(false);
            if (Build.VERSION.SDK_INT >= 11) {
                webView.getSettings().setDisplayZoomControls(false);//去除缩放按钮
            }
            webView.getSettings().setSupportZoom(false);
            webView.setVerticalScrollBarEnabled(false);        //禁用滚动条
            webView.setHorizontalScrollBarEnabled(false);      //禁用滚动条
            this.webView.loadUrl("file:///android_asset/loadImage.html");
            this.webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageFragment.this.webView.setVisibility(View.VISIBLE);
                }
            }, 300);
        } else {
            showInWebView(webView, path);
        }
    }

    private void onImageFileReady(String path) {
        progressBar.setVisibility(View.GONE);
        // Every caller reaches this with a path on disk, so the progress bar goes away before a
        // viewer is chosen.
        setInitStatus(InitStatus.success);
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);
        // GIFs always take a WebView route, whatever their size.
        if (getImageExtension().equals("gif")) {
            Timber.d("gif");
            showScaledInWebView(webView, path);
        } else if (op.outWidth > UIUtil.getScreenHeight(getActivity()) * 1.5 ||
                op.outHeight > UIUtil.getScreenHeight(getActivity()) * 1.5) {
            Timber.d("图片太大");
            showInWebView(webView, path);
        } else {
            Timber.d("图片尺寸正常");
            showInPhotoView();
        }
        // Refreshing the menu reruns onPrepareOptionsMenu, which shows Save now that imageFile
        // exists; getActivity is null once the fragment is detached.
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }


    /**
     * Tests a lowercased copy for a known suffix but returns the text after the last dot of the
     * original URL, so "a.PNG" yields "PNG". Unknown suffixes, and a null imageUrl whose exception
     * is caught, give "jpg".
     */
    private String getImageExtension() {
        try {
            String temp = imageUrl.toLowerCase();
            if (temp.endsWith(".gif") || temp.endsWith(".jpg") || temp.endsWith(".jpeg") || temp.endsWith(".bmp") || temp.endsWith(".png")) {
                Timber.d(temp);
                return imageUrl.substring(imageUrl.lastIndexOf(".") + 1, imageUrl.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Timber.d("没后缀");
        return "jpg";
    }

    @Override
    public void initData() {
        loadImage();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item visibility is decided afterwards in onPrepareOptionsMenu.
        inflater.inflate(R.menu.menu_picture, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_image, container, false);
        // Views must be bound before the listeners and the JavaScript bridge below are attached to
        // them.
        ButterKnife.inject(this, view);
        // A tap on the photo, on the PhotoView around it, or on the root view closes the host
        // activity.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                getActivity().finish();
            }
        });
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                getActivity().finish();
            }
        });
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                getActivity().finish();
            }
        });
        // Exposes PicJSInterface to pages in this WebView under the name picjs.
        webView.addJavascriptInterface(new PicJSInterface(), "picjs");
        // Saved state wins over arguments when the fragment is recreated; both use the "url" key.
        imageUrl = savedInstanceState == null ? getArguments().getString("url") : savedInstanceState.getString("url");
        // Without this the fragment's menu callbacks are not called.
        setHasOptionsMenu(true);
        return view;
    }


    final class PicJSInterface {
        public PicJSInterface() {
        }

        @JavascriptInterface
        public String getImageUrl() {
            Timber.d("getImageUrl:  " + imageFile.exists());
            return "file://" + imageFile.getAbsolutePath().replace("/mnt/sdcard/", "/sdcard/");
        }

        @JavascriptInterface
        public void onClick() {
            getActivity().finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        } else if (item.getItemId() == R.id.savePicture) {
            // The activity is captured here on the UI thread; the disk work below runs on
            // idleExecutor.
            final Activity activity = getActivity();
            CCApp.getInstance().idleExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
                    // Named by the MD5 of the URL, so saving the same image twice targets one
                    // file: a non-empty existing file ends with an "already exists" toast, and a
                    // zero-length one is deleted and written again.
                    File saveFile = new File(path + File.separator + "ccplus" + File.separator + "IMG_" +
                            StringUtil.md5Hash(imageUrl) + "." + getImageExtension());
                    saveFile.getParentFile().mkdirs();
                    if (saveFile.exists()) {
                        if (saveFile.length() > 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastWithDuration("图片已存在\n 路径: 手机相册 > ccplus", Toast.LENGTH_LONG);
                                }
                            });
                            return;
                        } else {
                            saveFile.delete();
                        }
                    }
                    // After copying, the media scanner indexes the file so the gallery lists it;
                    // the success toast is posted back to the UI thread.
                    CommonUtils.copyFile(imageFile, saveFile);
                    MediaScannerConnection.scanFile(activity, new String[]{saveFile.toString()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    activity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            ToastUtil.showToastWithDuration("图片保存成功\n 路径:手机相册 > ccplus", Toast.LENGTH_LONG);
                                        }
                                    });
                                }
                            });
                }
            });
        } else if (item.getItemId() == R.id.share) {

        } else if (item.getItemId() == R.id.copy) {
            // Copies the URL string, not the image itself.
            CommonUtils.copyToClipboard(imageUrl);
            ToastUtil.showToast("图片链接已复制");
        } else if (item.getItemId() == R.id.origPicture) {
            getActivity().supportInvalidateOptionsMenu();
        } else if (item.getItemId() == R.id.downloadAgain) {
        }
        // Every item, handled here or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (getActivity() != null) {

            // On API 21 and up Save is forced into the action bar.
            if (Build.VERSION.SDK_INT >= 21) {
                menu.findItem(R.id.savePicture).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            // Save appears only once imageFile exists on disk, which is why onImageFileReady
            // refreshes the menu; the later share call leaves that item hidden.
            menu.findItem(R.id.savePicture).setVisible(imageFile != null && imageFile.exists());
            menu.findItem(R.id.share).setVisible(imageFile != null && imageFile.exists());
            menu.findItem(R.id.origPicture).setVisible(false);
            menu.findItem(R.id.downloadAgain).setVisible(false);
            menu.findItem(R.id.share).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept under the same "url" key that onCreateView reads back on recreation.
        outState.putString("url", imageUrl);
    }
}

/*
 * A RelativeLayout that acts as a Picasso Target for tall images. When Picasso reports a load, it
 * ignores the delivered bitmap and looks up the original file for the url given to setUrl; if that
 * file is not on disk, Picasso fetches it first. The file is decoded on the app executor by
 * cropping a region from the top of the image. The resulting bitmap goes to a main-looper Handler,
 * which sizes the photo view and shows it together with the full-size button. setUrl must be
 * called before the load completes, and the full-size button opens that same url.
 */
package com.valvanor.ccplus.ui.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import timber.log.Timber;

public class OverHeightImageTarget extends RelativeLayout implements Target {

    public TextView fullSizeView;

    Context context;
    ImageView photoView;
    int screenWidth;
    int screenHeight;

    /**
     * Reassigned on every onBitmapLoaded call and again in the fetch success callback; it holds
     * the file that loadImage decodes.
     */
    private File originalFile;

    private String url;


    /**
     * Receives decoded bitmaps from the background task, and runs on the main looper so it may
     * touch views. Message code 1 carries the bitmap in obj; any other code is ignored.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    fullSizeView.setVisibility(View.VISIBLE);
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // The photo view is forced to a square of screenWidth by screenWidth, whatever
                    // size the decoded region has.
                    RelativeLayout.LayoutParams imgparams = (LayoutParams) photoView.getLayoutParams();
                    imgparams.width = screenWidth;
                    imgparams.height = screenWidth;
                    photoView.setLayoutParams(imgparams);
                    photoView.setImageBitmap(bitmap);
                    break;
            }
        }
    };

    public OverHeightImageTarget(Context context) {
        super(context);
        init(context);
    }

    public OverHeightImageTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OverHeightImageTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Decodes only one region of the file, so the whole tall image is never loaded into memory;
     * the region always starts at top 0. Returns null when the file cannot be opened or read,
     * because both catch blocks fall through to the final return.
     */
    @TargetApi(10)
    private Bitmap loadRegion(Uri uri) {

        ParcelFileDescriptor parcelFD = null;
        BitmapRegionDecoder decoder = null;
        try {
            parcelFD = context.getContentResolver().openFileDescriptor(uri, "r");
            decoder = BitmapRegionDecoder
                    .newInstance(parcelFD.getFileDescriptor(),
                            true);
            int width = decoder.getWidth();
            int height = decoder.getHeight();
            Timber.i("width:" + width + "  height:" + height);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel and drops alpha, which halves memory compared
            // with ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            //从图片顶部水平居中截取一块,宽不超过屏幕宽度,高不超过图片宽度

            Bitmap bm = null;
            Rect rect = null;
            int margin = 0;
            // Example: width 1440 and screenWidth 1080 give margin 180 and rect (180, 0, 1260,
            // min(1440, height)), a centred strip one screen wide. Narrower images keep their full
            // width with left at 0: width 800 and height 3000 give (0, 0, 800, 800), while width
            // 800 and height 500 give (0, 0, 800, 500).
            if (width > screenWidth) {
                margin = width / 2 - screenWidth / 2;
                rect = new Rect(margin, margin - margin, margin + screenWidth, width <= height ? width : height);
            } else {
                if (width > height) {
                    rect = new Rect(margin, margin - margin, margin + width, height);
                } else {
                    rect = new Rect(margin, margin - margin, margin + width, margin + width);
                }
            }
            bm = decoder.decodeRegion(rect, options);
            return bm;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (decoder != null) {
                decoder.recycle();
            }
            if (parcelFD != null) {
                try {
                    parcelFD.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;

    }

    private void loadImage(final File file) {

        // Decoding runs on the shared app executor to keep file I/O off the main thread. Only a
        // non-null bitmap is sent to the handler, so a failed decode leaves the view as it was.
        CCApp.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = loadRegion(Uri.fromFile(file));
                if (bitmap != null) {
                    Message message = handler.obtainMessage();
                    message.obj = bitmap;
                    message.what = 1;
                    message.sendToTarget();
                }
            }
        });
    }

    void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is attached to this view, and injection has to run before the click listener
        // below, because fullSizeView is only assigned by ButterKnife.
        View view = inflater.inflate(R.layout.large_image_target, this, true);
        ButterKnife.inject(this, view);
        screenWidth = UIUtil.getScreenWidth(context);
        screenHeight = UIUtil.getScreenHeight(context);

        fullSizeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // url is read when the click happens, so it reflects the latest setUrl; the viewer
                // opens with it as the only entry, at index 0.
                ImagesActivity.launch(OverHeightImageTarget.this.context, new String[]{OverHeightImageTarget.this.url}, 0);
            }
        });


    }


    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

        // Without a url there is nothing to look up, so the load is only logged.
        if (TextUtils.isEmpty(url)) {
            Timber.e("url must not be null");
        } else {
            originalFile = CCApp.getInstance().imageDownloader.getOriginalFile(url);
            // A cached original is decoded directly. Otherwise Picasso fetch downloads the url
            // without a target, and the success callback looks the file up again.
            if (originalFile != null && originalFile.exists()) {
                Timber.d("当前图片已缓存于SDCard:" + url);
                loadImage(originalFile);

            } else {
                Timber.d("当前图片没有本地缓存,开始fetch:" + url);
                Picasso.with(context)
                        .load(url)
                        .fetch(new Callback() {
                            @Override
                            public void onError() {
                                ToastUtil.showToast("网络不稳定,加载失败");
                                Timber.d("fetch cache error:" + OverHeightImageTarget.this.url);
                            }

                            @Override
                            public void onSuccess() {
                                Timber.d("fetch cache 成功:" + OverHeightImageTarget.this.url);
                                originalFile = CCApp.getInstance().imageDownloader.getOriginalFile(OverHeightImageTarget.this.url);
                                // The lookup after a successful fetch is checked only for null,
                                // and a null result shows the same toast as a network error.
                                if (originalFile != null) {
                                    loadImage(originalFile);
                                } else {
                                    ToastUtil.showToast("网络不稳定,加载失败");
                                }
                            }
                        });
            }
        }

    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

}

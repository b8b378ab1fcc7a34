/*
 * Full-screen viewer for a single image whose URI is the launching intent's data. Picasso loads it
 * into a zoomable PhotoView, and the progress bar is hidden when loading succeeds or fails; a
 * failed load also shows a toast and closes the screen. Tapping the photo, the view around it or
 * the parent layout closes with a fade animation. A long press offers to save the image to the
 * public Pictures directory through the application's ImageDownloader.
 */
package com.valvanor.ccplus.ui.image;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenlario.TApplication;
import com.fenlario.common.ui.widget.photoview.PhotoView;
import com.fenlario.common.ui.widget.photoview.PhotoViewAttacher;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.imageloader.ImageDownloader;
import com.valvanor.ccplus.utils.ToastUtil;

import java.io.File;

public class BigImageActivity extends AppCompatActivity {

    private PhotoView photoView;
    private Uri imageUri;
    FrameLayout parentLayout;
    ProgressBar progressBar;

    /**
     * Returns null when there is no intent or it carries no data URI.
     */
    public Uri getImageUri() {
        if (getIntent() != null && getIntent().getData() != null) {
            return getIntent().getData();
        }

        return null;
    }

    /**
     * The list has two entries. Index 0 saves the image; index 1 (cancel) matches no case and only
     * dismisses the dialog.
     */
    void showSaveDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, new String[]{"保存图片", "取消"}), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                String picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator;
                                // The file name is the current time in milliseconds plus ".jpg",
                                // under a "ccplus" folder inside Pictures, so each save gets a
                                // distinct path unless two happen in the same millisecond.
                                String finalPath = picDir + "ccplus" + File.separator +
                                        String.valueOf(System.currentTimeMillis()) + ".jpg";
                                // The download runs on the application's idleExecutor. The
                                // listener shows the saved path in a long toast.
                                TApplication.getInstance().imageDownloader.saveToPictures(TApplication.getInstance().idleExecutor,
                                        imageUri, finalPath, new ImageDownloader.OnPictureSavedListener() {
                                    @Override
                                    public void onPictureSaved(String path, Uri uri) {
                                        ToastUtil.showToastWithDuration("图片保存成功\n 路径：" + path, Toast.LENGTH_LONG);
                                    }
                                });
                                break;
                        }
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after finish so the fade animations replace the default exit transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, and the full-screen flag
        // hides the status bar for the viewer.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);

        imageUri = getImageUri();

        parentLayout = (FrameLayout) findViewById(R.id.iv_detail_photo_parent);
        progressBar = (ProgressBar) findViewById(R.id.pb_detail_photo);

        photoView = (PhotoView) findViewById(R.id.iv_detail_photo);
        photoView.setOnPhotoTapListener(new PhotoTapListener());
        photoView.setOnViewTapListener(new ImageViewTapListener());

        // fit() waits for the PhotoView to be measured and then scales the image to its size, and
        // centerInside keeps the whole image visible.
        Picasso.with(this).load(imageUri).centerInside().fit().into(photoView, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
                ToastUtil.showToast("图片加载失败");
                BigImageActivity.this.finish();
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog();
                // Returning true consumes the long press so it does not also count as a tap that
                // closes the screen.
                return true;
            }
        });

        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Taps on the photo itself close the viewer.
     */
    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            finish();
        }
    }

    /**
     * Taps on the view outside the photo also close the viewer.
     */
    private class ImageViewTapListener implements PhotoViewAttacher.OnViewTapListener {
        @Override
        public void onViewTap(View view, float v, float v2) {
            finish();
        }
    }
}

/*
 * Shows one photo in the pager. The adapter sets the thumbnail and original URLs, and onCreateView
 * loads them with Picasso, showing the thumbnail and a spinner until the full image finishes or
 * fails. A long press opens a save or cancel list that downloads the original into the public
 * Pictures directory. A tap on the photo or around it finishes the host activity.
 */
package com.fenlario.common.ui.photo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenlario.TApplication;
import com.fenlario.common.ui.widget.photoview.PhotoView;
import com.fenlario.common.ui.widget.photoview.PhotoViewAttacher;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.imageloader.ImageDownloader;
import com.valvanor.ccplus.utils.ToastUtil;

import java.io.File;

import timber.log.Timber;

public class PhotoBrowseFragment extends Fragment {
    /**
     * Captured in onCreate and used as the context for Picasso and the dialogs.
     */
    private Context activity;
    String thumbnailUrl;
    String originalUrl;

    void showSaveDialog() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
            .setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{
                "保存图片",
                "取消"}), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Row 0 saves the image. Row 1, cancel, has no case and only closes the list.
                    switch (which) {
                        case 0:
                            String destDirPath = Environment
                                .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES)
                                + File.separator;
                            // The original URL is saved on the application's idle executor to
                            // Pictures/ccplus/<current time in ms>.jpg. The timestamp name keeps
                            // repeated saves from overwriting each other. The toast is shown only
                            // through the saved callback.
                            TApplication.getInstance().imageDownloader
                                .saveToPictures(
                                    TApplication.getInstance().idleExecutor,
                                    originalUrl, destDirPath + "ccplus"
                                        + File.separator
                                        + System.currentTimeMillis() + ".jpg",
                                    new ImageDownloader.OnPictureSavedListener() {
                                        @Override public void onPictureSaved(String outFile, Uri imageUri) {
                                            ToastUtil.showToastWithDuration(
                                                "图片保存成功\n 路径：" + outFile, Toast.LENGTH_LONG);
                                        }
                                    });
                            break;
                    }
                    // Runs for either row, so the list closes as soon as a save starts, before it
                    // finishes.
                    dialog.dismiss();
                }
            }).create();

        dialog.show();
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override public View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_pager_image, container,
            false);
        final PhotoView photoView = (PhotoView) rootView.findViewById(R.id.image_ppp);
        final ImageView tempImageView = (ImageView) rootView.findViewById(R.id.temp_iv);
        final ProgressBar loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);

        // Without an original URL the page stays as inflated: no loading, spinner or tap handlers.
        if (originalUrl != null) {
            loadingBar.setVisibility(View.VISIBLE);
            tempImageView.setVisibility(View.VISIBLE);

            // The thumbnail is cropped to fill the temporary view as a placeholder. fit() waits
            // until the view has been measured.
            Picasso.with(activity)
                .load(thumbnailUrl)
                .centerCrop()
                .fit()
                .into(tempImageView);

            // The original is scaled to fit inside the PhotoView for zooming.
            Picasso.with(activity)
                .load(originalUrl)
                .centerInside()
                .fit()
                .into(photoView, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Success and failure both remove the placeholder and spinner. After an
                        // error the PhotoView is what remains on screen.
                        loadingBar.setVisibility(View.GONE);
                        tempImageView.setVisibility(View.GONE);
                    }

                    @Override public void onError() {
                        loadingBar.setVisibility(View.GONE);
                        tempImageView.setVisibility(View.GONE);
                    }
                });

            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override public boolean onLongClick(View v) {
                        Timber.d("imageView  onLongClick");
                        showSaveDialog();
                        // Returning true consumes the long press, so no other click handling
                        // follows it.
                        return true;
                    }
                });

            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override public void onPhotoTap(View view, float x, float y) {
                    // A tap on the image or on the empty space around it both close the browser.
                    getActivity().finish();
                }
            });

            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override public void onViewTap(View view, float x, float y) {
                    getActivity().finish();
                }
            });
        }

        return rootView;
    }
}

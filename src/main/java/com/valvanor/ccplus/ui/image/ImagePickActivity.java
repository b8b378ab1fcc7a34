/*
 * Shows the images supplied by ImagesHelper in a grid, with a popup listing the image buckets, and
 * returns one chosen image or a fresh camera shot to the caller. onCreate binds the views, builds
 * the adapter over the static imageInfoList and starts loadImages, whose background task hands the
 * buckets to the main-thread handler, which fills that list. A tap marks one cell, and the title
 * bar's right button returns that cell's file Uri and path. A tap on the camera tile starts the
 * camera instead, and onActivityResult returns the captured file once the media scanner has
 * indexed it. Cancel and back clear both static lists before finishing.
 */
package com.valvanor.ccplus.ui.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.common.ui.widget.SquareView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.Constants;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ImageBucket;
import com.valvanor.ccplus.model.ImageInfo;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.BucketAdapter;
import com.valvanor.ccplus.utils.ImagesHelper;
import com.valvanor.ccplus.utils.StatusBarUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.CustomPopupWindow;
import com.valvanor.ccplus.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ImagePickActivity extends BaseActivity {

    TitleBar titleBar;
    GridView gridView;
    public TextView folderButton;
    TextView previewButton;
    RelativeLayout bottomLayout;

    public SingleChoiceAdapter adapter;
    /**
     * Static and public, so its contents persist across instances until cancelPick clears them;
     * after loading it holds the first bucket's images, led by a camera tile.
     */
    public static ArrayList<ImageInfo> imageInfoList = new ArrayList<ImageInfo>();
    /**
     * The handler assigns a whole new list here; its index 0 is the combined bucket that
     * loadImages puts first.
     */
    public static ArrayList<ImageBucket> bucketList = new ArrayList<ImageBucket>();
    public CustomPopupWindow bucketPopupWindow;
    SystemBarTintManager tintManager;
    private BucketAdapter bucketAdapter;

    private ImagesHelper imagesHelper;
    /**
     * Null until the first tap on a cell; confirmSelection reads it.
     */
    private ImageInfo selectedImage;
    /**
     * Target file of the current camera capture: set by openCamera, carried across recreation
     * through the saved state, and read by onActivityResult.
     */
    private File captureFile;

    /**
     * Runs on the main thread; loadImages posts the loaded buckets here, and they are swapped into
     * the static lists here, since the adapter reads them on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            bucketList = (ArrayList<ImageBucket>) msg.obj;
            imageInfoList.clear();
            // loadImages always inserts the combined bucket at index 0, so element 0 exists and
            // the grid starts on it.
            imageInfoList.addAll(bucketList.get(0).imageList);
            adapter.notifyDataSetChanged();

        }

    };

    private void initTitleBar() {

        titleBar.setTitle(R.string.gallery);
        titleBar.showBottomLine(true);
        titleBar.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_white));
        titleBar.getTitleTv().setTextColor(getResources().getColor(R.color.cc_title));
        titleBar.getLeftTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
        titleBar.getLeftTv().setText(getString(R.string.cancel));
        UIUtil.setDrawableLeft(this, titleBar.getLeftTv(), 0);

        // 使用TextView 来显示没有图片信息
        TextView emptyView = (TextView) findViewById(android.R.id.empty);
        gridView.setEmptyView(emptyView);
        // Nothing else in this class shows the preview button, so it stays hidden.
        previewButton.setVisibility(View.GONE);
        // The adapter holds this same static list object, so the handler must clear and refill it
        // in place rather than assign a new list.
        adapter = new SingleChoiceAdapter(this, imageInfoList);
        gridView.setAdapter(adapter);
        // The adapter doubles as the scroll listener so that Picasso loads pause during flings.
        gridView.setOnScrollListener( adapter);

        titleBar.getRightTv().setText(getString(R.string.continue_2));
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_sub_title));

        // The left button first closes an open bucket popup and only cancels the pick when no
        // popup is showing, the same as onBackPressed.
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != bucketPopupWindow && bucketPopupWindow.isShowing()) {
                    bucketPopupWindow.dismissPopup();
                } else {
                    cancelPick();
                }
            }
        });
        titleBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
    }

    /**
     * 选中图片
     */
    private void confirmSelection() {
        // selectedImage is set by any grid tap, including the camera tile, which has no path and
        // so counts as no selection.
        if (null != selectedImage && !selectedImage.isCamera) {
            // The result carries both a file Uri as the intent data and the raw path under
            // "serializable_key"; onActivityResult returns a camera capture in the same shape.
            Uri uri = Uri.fromFile(new File(selectedImage.path));
            Intent intent = new Intent();
            intent.setData(uri);
            intent.putExtra("serializable_key", selectedImage.path);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtil.showToast(getString(R.string.you_must_select_one_pic));
        }
    }

    /**
     * Toggles the bucket popup. The first call builds and shows it; later calls show it if hidden
     * or dismiss it if showing. Each call first sets the down arrow, and when the popup is
     * dismissed its listener replaces that with the up arrow.
     */
    private void showBucketPopup(View view) {

        UIUtil.setRightDrawable(this, folderButton, R.drawable.ic_arrow_white_down);
        if (null != bucketPopupWindow) {
            if (!bucketPopupWindow.isShowing()) {
                // Anchored at the bottom with a y offset of the bottom bar's height, so the popup
                // sits just above that bar.
                bucketPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, bottomLayout.getHeight());
            } else {
                bucketPopupWindow.dismissPopup();
            }
        } else {
            View contentView = getLayoutInflater().inflate(R.layout.imagepicker_select_bucket_list, null);
            ListView bucketListView = (ListView) contentView.findViewById(R.id.bucket_list);
            bucketAdapter = new BucketAdapter(bucketList, this);
            bucketListView.setAdapter(bucketAdapter);
            // Taps on the content area outside the list close the popup, since outside touches are
            // turned off below.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != bucketPopupWindow && bucketPopupWindow.isShowing()) {
                        bucketPopupWindow.dismissPopup();
                    }
                }
            });
            // Marks the combined bucket at index 0 as current, which matches what the handler put
            // into the grid.
            bucketAdapter.setSelectedPosition(0);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int statusBarHeight = 0;
            // Below API 19 the status bar height is taken from the top of the visible frame; from
            // 19 on it stays 0.
            if (Build.VERSION.SDK_INT < 19) {
                Rect rectgle = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
                statusBarHeight = rectgle.top;
            }
            // The bottom inset reported by SystemBarTintManager's config is added back, or 0 when
            // there is no config.
            int statusBar = (tintManager != null && tintManager.getConfig() != null) ? tintManager.getConfig().getPixelInsetBottom() : 0;
            // Example: a 1920 px screen on API 19+, a 144 px title bar, a 120 px bottom bar and a
            // 0 inset give 1920 - 0 - 144 - 120 + 0 = 1656 px, the space between the two bars.
            int height = dm.heightPixels - statusBarHeight - titleBar.getHeight() - bottomLayout.getHeight() + statusBar;
            bucketPopupWindow = new CustomPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            bucketPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            bucketPopupWindow.setAnimationStyle(R.style.bucket_popupAnimation);
            bucketPopupWindow.setOutsideTouchable(false);
            // Not focusable, so the back key still reaches onBackPressed, which dismisses the
            // popup itself.
            bucketPopupWindow.setFocusable(false);
            bucketPopupWindow.update();
            bucketPopupWindow.setListView(bucketListView);
            bucketPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    UIUtil.setRightDrawable(ImagePickActivity.this, folderButton, R.drawable.ic_arrow_white_up);
                }
            });
            bucketPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, bottomLayout.getHeight());
        }
    }

    /**
     * Loads buckets off the main thread, then hands them to the handler, which swaps them into the
     * static lists and refreshes the grid.
     */
    private void loadImages (){

        imagesHelper = ImagesHelper.getInstance();
        CCApp.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ImageBucket> temList;
                temList = imagesHelper.getImageBuckets(false);
                // The combined bucket holding the full image list goes in at index 0, so the list
                // sent to the handler is never empty.
                ImageBucket tempBucket = new ImageBucket();
                tempBucket.bucketName = getString(R.string.all_photos);
                tempBucket.imageList = imagesHelper.getImageList();
                tempBucket.imageCount = tempBucket.imageList.size();
                temList.add(0, tempBucket);
                if (temList.size() > 0) {
                    for (ImageBucket bucket : temList) {
                        // Each bucket gets one camera tile at its head. The isCamera check on the
                        // first item keeps a bucket that already starts with a tile from getting a
                        // second one.
                        if (bucket.imageList.size() > 0) {
                            if (!bucket.imageList.get(0).isCamera) {
                                ImageInfo image = new ImageInfo();
                                image.isCamera = true;
                                bucket.imageList.add(0, image);
                            }
                        } else {
                            // An empty bucket still gets the tile, so the camera is offered in
                            // every bucket.
                            ImageInfo image = new ImageInfo();
                            image.isCamera = true;
                            bucket.imageList.add(0, image);
                        }
                    }
                }
                // The handler was created on the main thread, so the static lists and the adapter
                // are only touched there.
                handler.obtainMessage(0, temList).sendToTarget();
            }
        });
    }

    /**
     * Empties both shared static lists, then finishes with RESULT_CANCELED and no intent.
     */
    private void cancelPick() {
        bucketList.clear();
        imageInfoList.clear();
        finishWithResult(RESULT_CANCELED);
    }

    public void finishWithResult(int resultCode) {
        setResult(resultCode);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (null != bucketPopupWindow && bucketPopupWindow.isShowing()) {
            bucketPopupWindow.dismissPopup();
        } else {
            cancelPick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.initStatusBar(this);
        super.onCreate(savedInstanceState);
        // Null on a fresh start; otherwise the file saved by onSaveInstanceState, so a capture
        // still in progress can be returned.
        captureFile = savedInstanceState == null ? null : (File) savedInstanceState.getSerializable("captureFile");
        tintManager = new SystemBarTintManager(this);
        setContentView(R.layout.imagepicker_pick_layout);
        // Views must be bound before initTitleBar uses them. initTitleBar must also create the
        // adapter before loadImages' handler can call notifyDataSetChanged on it.
        ButterKnife.inject(this);

        initTitleBar();
        loadImages();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may be in front when the activity is recreated; onActivityResult needs the file.
        outState.putSerializable("captureFile", captureFile);
    }

    /**
     * Package-private so the view injector can call it from the folder button's click listener.
     */
    void onFolderButtonClick(View v){

        showBucketPopup(v);

    }

    @Override
    protected boolean getTransparentFlag() {
        return false;
    }


    /**
     * Stored as each cell's tag so recycled cells skip the id lookups; the view injector fills its
     * fields.
     */
    static class ViewHolder {
        public SquareView thumbnail;
        public CheckBox checkBox;
        public ImageView maskView;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

/**
     * 单选模式
     */
    public class SingleChoiceAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

        Context context;
        ArrayList<ImageInfo> items;
        /**
         * Index of the one highlighted cell, or -1 for none. clearSelection resets it but does not
         * redraw.
         */
        int selectedPosition = -1;
        LayoutInflater inflater;

        public SingleChoiceAdapter(Context context, ArrayList<ImageInfo> items) {
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);
        }


        public void clearSelection() {
            selectedPosition = -1;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled cell reuses the holder in its tag. A new cell inflates the layout, binds
            // a holder and starts with an unclickable, hidden check box, so taps reach the cell's
            // own listener.
            ViewHolder holder = null;
            if (null != convertView) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.imagepicker_select_list_item, parent, false);
                holder = new ViewHolder(convertView);
                holder.checkBox.setClickable(false);
                holder.checkBox.setVisibility(View.GONE);
                convertView.setTag(holder);
            }
            ImageInfo item = items.get(position);
            // Only a non-camera item at selectedPosition shows the mask and the ticked box. Every
            // other cell is reset explicitly, since a recycled view may still carry another cell's
            // state.
            if (selectedPosition == position && !item.isCamera) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.maskView.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.maskView.setVisibility(View.GONE);
                holder.checkBox.setChecked(false);
            }

            if (!item.isCamera) {
                holder.thumbnail.setBackgroundResource(0);
                // Tagged with the context so that onScrollStateChanged can pause and resume these
                // loads as a group.
                Picasso.with(context)
                        .load("file://" + item.path).tag(context)
                        .placeholder(R.drawable.cc_bg_default_topic_grid)
                        .error(R.drawable.cc_bg_default_topic_grid)
                        .centerCrop().fit().into(holder.thumbnail, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });

            } else {
                holder.checkBox.setVisibility(View.GONE);
                Picasso.with(context)
                        .load(R.drawable.cc3_ic_camera)
                        .centerCrop().fit().into(holder.thumbnail);
            }
            // The item is stored under the layout id as tag key, separate from the holder tag, so
            // the click listener reads the item the cell shows now.
            convertView.setTag(R.layout.imagepicker_select_list_item, item);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A camera tap also updates selectedImage and the position, but no highlight
                    // is drawn for it and confirmSelection refuses it.
                    selectedImage = (ImageInfo) v.getTag(R.layout.imagepicker_select_list_item);
                    selectedPosition = position;
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
                    // Redraws the visible cells so the previous selection's mask and check box are
                    // cleared.
                    notifyDataSetChanged();
                    if(selectedImage.isCamera) {
                        openCamera();
                    }
                }
            });
            return convertView;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads pause only while flinging; idle and touch scrolling resume them.
            if( scrollState == SCROLL_STATE_FLING ){
                Picasso.with(context).pauseTag(context);
            }else{
                Picasso.with(context).resumeTag(context);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    private void openCamera() {
        // Does nothing unless external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File parentPath = new File(Constants.imageDir);
                if (!parentPath.exists()) {
                    parentPath.mkdirs();
                }
                // The millisecond timestamp gives each capture its own name, such as
                // capture_<millis>.jpg.
                captureFile = new File(Constants.imageDir, "capture_" + System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
                // Request code 32 is the one onActivityResult checks for.
                startActivityForResult(intent, 32);
            } catch (Exception e) {
                // If creating the folder or starting the camera throws, the error is printed and
                // the picker stays open.
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a missing file leaves the picker open with no result set.
        if (resultCode == RESULT_OK) {
            if (requestCode == 32 && null != captureFile && captureFile.exists()) {
                // The file is first scanned into the media store, and the result is set and the
                // activity finished only when the scan completes.
                MediaScannerConnection.scanFile(this, new String[]{captureFile.getPath()}, new String[]{"image/*"}, new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(final String path, Uri uri) {
                        Uri captureUri = Uri.fromFile(captureFile);
                        Intent intent = new Intent();
                        intent.setData(captureUri);
                        intent.putExtra("serializable_key", captureFile.getPath());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }
    }
}

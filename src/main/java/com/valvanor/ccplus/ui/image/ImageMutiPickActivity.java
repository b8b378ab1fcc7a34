/*
 * Shows the device's photos in a grid grouped into folders, and lets the user pick up to nine or
 * take a new photo with the camera. Images are queried on a background executor, and the first
 * bucket, holding all photos, is copied into the shared currentImages list on the main thread.
 * Each check or uncheck updates the item's flag, TApplication.launchCount,
 * TApplication.imageInfoCache and selectedIds together through updateSelection. Confirming keeps
 * the picks; cancelling rolls back only this visit's ids. Exits go through finishWithResult, which
 * in tag mode opens ImageSetTagActivity instead of finishing.
 */
package com.valvanor.ccplus.ui.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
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

import com.fenlario.TApplication;
import com.fenlario.common.ui.widget.SquareView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.Constants;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ImageBucket;
import com.valvanor.ccplus.model.ImageInfo;
import com.valvanor.ccplus.model.ImageSelectEvent;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.BucketAdapter;
import com.valvanor.ccplus.ui.topic.ImageSetTagActivity;
import com.valvanor.ccplus.utils.ImagesHelper;
import com.valvanor.ccplus.utils.StatusBarUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.CustomPopupWindow;
import com.valvanor.ccplus.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import timber.log.Timber;

/**
 * 图片选着Activity
 */
@SuppressLint("HandlerLeak")
public class ImageMutiPickActivity extends BaseActivity {

    /**
     * The adapter holds this same list object, so it is refilled in place with clear and addAll;
     * assigning a new list here would leave the grid showing the old one.
     */
    public static ArrayList<ImageInfo> currentImages = new ArrayList<ImageInfo>();

    /**
     * loadImages assigns a whole new list here from its background thread instead of refilling it.
     * The BucketAdapter built in showBucketPopup takes whichever list this field holds at that
     * moment.
     */
    public static ArrayList<ImageBucket> buckets = new ArrayList<ImageBucket>();

    /**
     * Ids checked during this visit only. cancelSelection uses it to undo just these picks in
     * TApplication.imageInfoCache.
     */
    public static ArrayList<String> selectedIds = new ArrayList<String>();

    /**
     * The view fields below are set by ImageMutiPickActivity$$ViewInjector during
     * ButterKnife.inject in onCreate, and they are null before that.
     */
    TitleBar titleBar;

    GridView gridView;

    public TextView folderListBtn;

    TextView previewBtn;

    RelativeLayout imagePickBottom;

    /**
     * Built in initViews. The runnable posted by loadImages calls it, and so does refreshHandler,
     * so initViews must run before loadImages.
     */
    public MultiChoiceAdapter gridAdapter;
    /**
     * Stays null until the first showBucketPopup call, then the same instance is reused. Back
     * handling checks it for null.
     */
    public CustomPopupWindow bucketPopup;

    /**
     * Read from the "serializable_key" extra. When true, a confirmed pick opens
     * ImageSetTagActivity and this screen stays open until an ImageSelectEvent arrives.
     */
    boolean setTagMode;

    /**
     * Used only to read the bottom inset when sizing the bucket popup.
     */
    SystemBarTintManager tintManager;

    private ImagesHelper imagesHelper;

    /**
     * The title bar's right text view, taken in initViews. bindListeners and updateButtons
     * dereference it.
     */
    private TextView continueBtn;

    /**
     * Read from the "serializable_data" extra. When true, every exit through finishWithResult that
     * finishes the activity also wipes the global count and cache, confirm included.
     */
    private boolean clearSelectionOnExit;

    /**
     * File the camera writes into. It is kept in the saved instance state so onActivityResult
     * still has it after recreation.
     */
    private File captureFile;

    private BucketAdapter bucketAdapter;

    /**
     * Created with the activity on the main thread, so anything posted to it runs there.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            gridAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Needs ButterKnife.inject to have run. continueBtn must be taken before bindListeners and
     * updateButtons use it.
     */
    private void initViews() {
        titleBar.setTitle(R.string.gallery);
        titleBar.showBottomLine(true);
        titleBar.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_white));
        titleBar.getTitleTv().setTextColor(getResources().getColor(R.color.cc_title));
        titleBar.getLeftTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
        titleBar.getLeftTv().setText(getResources().getString(R.string.cancel));
        UIUtil.setDrawableLeft(this, titleBar.getLeftTv(), 0);
        TextView emptyView = (TextView) findViewById(android.R.id.empty);
        // Shown while currentImages is empty, for example before the background load finishes.
        gridView.setEmptyView(emptyView);
        continueBtn = titleBar.getRightTv();
        bindListeners();

        gridAdapter = new MultiChoiceAdapter(this, currentImages);
        gridView.setAdapter(gridAdapter);
        // The adapter also acts as the scroll listener, so Picasso loads pause during flings.
        gridView.setOnScrollListener(gridAdapter);

        // Title bar back works like onBackPressed: it first closes an open popup, and only
        // otherwise cancels.
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bucketPopup != null && bucketPopup.isShowing()) {
                    bucketPopup.dismissPopup();
                } else {
                    cancelSelection();
                }
            }
        });
        // launchCount may already be nonzero from earlier visits, so the buttons reflect the
        // global count and not just this screen's picks.
        updateButtons();
    }

    /**
     * Keeps three records in step: the item's checked flag, TApplication.launchCount and
     * imageInfoCache, and this screen's selectedIds. Checking the same item twice without
     * unchecking would add its id twice to selectedIds and count it twice.
     */
    private void updateSelection(boolean isChecked, ImageInfo imageInfo) {
        imageInfo.setChecked(isChecked);
        if (isChecked) {
            TApplication.launchCount++;
            TApplication.imageInfoCache.put(imageInfo._id, imageInfo);
            selectedIds.add(imageInfo._id);
        } else {
            TApplication.launchCount--;
            TApplication.imageInfoCache.remove(imageInfo._id);
            selectedIds.remove(imageInfo._id);
        }

        updateButtons();
        Timber.d("image_select_count: " + String.valueOf(TApplication.imageInfoCache.size()));
    }

    /**
     * The folder button listener replaces the one attached during injection, because a view keeps
     * only one click listener.
     */
    private void bindListeners() {
        folderListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBucketPopup(v);
            }
        });

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * Target of the listener attached by the view injector.
     */
    void showBucket(View popView){
        showBucketPopup(popView);
    }


    /**
     * Toggles the bucket popup. The first call builds it, sized to fill the gap between the title
     * bar and the bottom bar, and shows it; later calls show or dismiss that same instance.
     */
    private void showBucketPopup(View popView) {
        // Set on every call. When the call dismisses the popup, the dismiss listener switches it
        // straight back to the up arrow.
        UIUtil.setRightDrawable(this, folderListBtn, R.drawable.ic_arrow_white_down);

        if (bucketPopup != null) {
            if (!bucketPopup.isShowing()) {
                // With Gravity.BOTTOM, a y offset equal to the bottom bar's height places the
                // popup just above that bar.
                bucketPopup.showAtLocation(popView, Gravity.BOTTOM, 0, imagePickBottom.getHeight());
            } else {
                bucketPopup.dismissPopup();
            }
        } else {
            View bucketList = getLayoutInflater().inflate(R.layout.imagepicker_select_bucket_list, null);
            ListView list = (ListView) bucketList.findViewById(R.id.bucket_list);
            bucketAdapter = new BucketAdapter(buckets, this);
            list.setAdapter(bucketAdapter);
            // A tap on the popup's root outside the list closes it; outside touches are turned off
            // further down.
            bucketList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bucketPopup != null && bucketPopup.isShowing()) {
                        bucketPopup.dismissPopup();
                    }
                }
            });
            // Highlights entry 0, which is the "all photos" bucket that loadImages inserts first.
            bucketAdapter.setSelectedPosition(0);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int statusBarHeight = 0;
            // Below KitKat the status bar height is taken from the top of the visible frame; from
            // KitKat on it stays 0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Rect rect = new Rect();
                Window window = this.getWindow();
                View decorView = window.getDecorView();
                decorView.getWindowVisibleDisplayFrame(rect);
                statusBarHeight = rect.top;
            }

            int navBarHeight = 0;
            if (tintManager != null && tintManager.getConfig() != null) {
                // Bottom inset from the tint config (the navigation bar, when translucent). It stays 0
                // if no config is available.
                navBarHeight = tintManager.getConfig().getPixelInsetBottom();
            }
            // Example: a 1920 px screen, a status bar of 0, a 144 px title bar, a 120 px bottom
            // bar and no inset give 1920 - 0 - 144 - 120 + 0 = 1656 px.
            int height = metrics.heightPixels - statusBarHeight - titleBar.getHeight() - imagePickBottom.getHeight() + navBarHeight;
            bucketPopup = new CustomPopupWindow(bucketList, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            bucketPopup.setBackgroundDrawable(new BitmapDrawable());
            bucketPopup.setAnimationStyle(R.style.bucket_popupAnimation);
            bucketPopup.setOutsideTouchable(false);
            // Because the popup is not focusable, key events, back included, reach the activity,
            // and onBackPressed dismisses the popup first.
            bucketPopup.setFocusable(false);
            bucketPopup.update();
            bucketPopup.setListView(list);
            bucketPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    UIUtil.setRightDrawable(ImageMutiPickActivity.this, folderListBtn, R.drawable.ic_arrow_white_up);
                }
            });
            bucketPopup.showAtLocation(popView, Gravity.BOTTOM, 0, imagePickBottom.getHeight());
        }
    }

    /**
     * Adjusts the "_id" entry of imageInfoCache by count. At exactly 9 it is removed. At 8 or
     * fewer, any old entry is replaced with a blank ImageInfo. Above 9 it is left alone. Example:
     * with 3 picks the cache ends up holding the three images plus a blank "_id" entry.
     */
    private void confirmSelection() {
        if (TApplication.launchCount == 9) {
            TApplication.imageInfoCache.remove("_id");
        }else if(TApplication.launchCount <=8){
            if(TApplication.imageInfoCache.containsKey("_id")){
                TApplication.imageInfoCache.remove("_id");
            }
            TApplication.imageInfoCache.put("_id", new ImageInfo());
        }

        // In tag mode the activity stays under ImageSetTagActivity and still needs these lists, so
        // onEventMainThread clears them instead.
        if (!setTagMode) {
            buckets.clear();
            currentImages.clear();
            selectedIds.clear();
        }
        finishWithResult(RESULT_OK);

    }

    /**
     * Undoes only the picks made on this screen. Each id must still be in imageInfoCache, or get()
     * returns null and setChecked throws.
     */
    private void cancelSelection() {
        for (String id : selectedIds) {
            TApplication.imageInfoCache.get(id).setChecked(false);
            TApplication.imageInfoCache.remove(id);
            // Mirrors the increment in updateSelection, one per id picked on this screen.
            TApplication.launchCount--;
        }
        buckets.clear();
        currentImages.clear();
        selectedIds.clear();
        finishWithResult(RESULT_CANCELED);
    }

    /**
     * Must run after bindListeners, because setOnClickListener makes a view clickable again and
     * would undo setClickable(false). Example: a count of 3 gives the continue label plus "(3/9)"
     * and the preview label plus "(3)"; a count of 0 makes both buttons unclickable.
     */
    private void updateButtons() {
        int count = TApplication.launchCount;
        if (count > 0) {
            continueBtn.setText(getString(R.string.continue_2) + "(" + count + "/" + 9 + ")");
            continueBtn.setClickable(true);
            ColorStateList colorStateList = getResources().getColorStateList(R.color.blue_text_color);
            continueBtn.setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
            previewBtn.setClickable(true);
            previewBtn.setText(getString(R.string.preview) + "(" + count + ")");
            previewBtn.setTextColor(colorStateList);
        } else {
            continueBtn.setText(getString(R.string.continue_2));
            continueBtn.setClickable(false);
            continueBtn.setTextColor(getResources().getColor(R.color.cc_sub_title));
            previewBtn.setClickable(false);
            previewBtn.setText(getString(R.string.preview));
            previewBtn.setTextColor(getResources().getColor(R.color.gray_normal));
        }
    }

    /**
     * The query runs on CCApp's idle executor. An "all photos" bucket built from getImageList goes
     * first, and each bucket gets a camera tile at index 0 unless its list already starts with
     * one. For example, [a, b] becomes [camera, a, b], and an empty bucket becomes [camera].
     */
    private void loadImages() {
        imagesHelper = ImagesHelper.getInstance();
        CCApp.getInstance().idleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ImageBucket> buckets = imagesHelper.getImageBuckets(false);
                ImageBucket allBucket = new ImageBucket();
                allBucket.bucketName = getString(R.string.all_photos);
                allBucket.imageList = imagesHelper.getImageList();
                allBucket.imageCount = allBucket.imageList.size();
                buckets.add(0, allBucket);
                if (buckets.size() > 0) {
                    for (ImageBucket bucket : buckets) {
                        if (bucket.imageList.size() != 0 && bucket.imageList.get(0).isCamera) {
                            continue;
                        }
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.isCamera = true;
                        bucket.imageList.add(0, imageInfo);
                    }
                }
                // Assigned from the background thread.
                ImageMutiPickActivity.buckets = buckets;
                // The shared list is changed on the main thread through refreshHandler, and the
                // adapter is told right afterwards.
                final List<ImageInfo> images = ImageMutiPickActivity.buckets.get(0).imageList;
                refreshHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        currentImages.clear();
                        currentImages.addAll(images);
                        gridAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Does nothing when external storage is not mounted. The file name comes from the current time
     * in milliseconds. Request code 102 is matched in onActivityResult. Exceptions are printed and
     * otherwise ignored.
     */
    private void launchCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File imageDirFile = new File(Constants.imageDir);
                if (!imageDirFile.exists()) {
                    imageDirFile.mkdirs();
                }
                String filename = "capture_" + System.currentTimeMillis() + ".jpg";
                captureFile = new File(Constants.imageDir, filename);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
                startActivityForResult(intent, 102);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Handles only a successful camera result. captureFile may have come back through
        // onCreate's saved state.
        if (resultCode == RESULT_OK && requestCode == 102) {
            // The photo is added to imageInfoCache only after the media scan completes. The
            // callback may arrive off the main thread.
            MediaScannerConnection.scanFile(this, new String[]{captureFile.getPath()}, new String[]{"image/*"},
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            ImageInfo imageInfo = new ImageInfo();
                            // The id is a random int turned into a string, such as "-18342", not a
                            // MediaStore id.
                            imageInfo._id = "" + new Random().nextInt();
                            imageInfo._data = captureFile.getPath();
                            Timber.d("onScanCompleted: " + imageInfo._data);
                            TApplication.imageInfoCache.put(imageInfo._id, imageInfo);
                            TApplication.launchCount++;
                            // Same "_id" adjustment as in confirmSelection. The picker then closes
                            // straight away with the new photo counted, and the photo is not added
                            // to selectedIds.
                            if(TApplication.launchCount == 9){
                                TApplication.imageInfoCache.remove("_id");
                            }else if(TApplication.launchCount <=8){
                                if(TApplication.imageInfoCache.containsKey("_id")){
                                    TApplication.imageInfoCache.remove("_id");
                                }
                                TApplication.imageInfoCache.put("_id", new ImageInfo());
                            }
                            finishWithResult(RESULT_OK);
                        }
                    });
        }
    }

    /**
     * The result code is set before either branch. In tag mode with RESULT_OK this activity is not
     * finished; it stays beneath ImageSetTagActivity.
     */
    public void finishWithResult(int resultCode) {
        setResult(resultCode);
        if (setTagMode && resultCode == RESULT_OK) {
            startActivity(new Intent(ImageMutiPickActivity.this, ImageSetTagActivity.class));
        } else {
            if (clearSelectionOnExit) {
                ImagesHelper.getInstance().reset();
                TApplication.launchCount = 0;
                TApplication.imageInfoCache.clear();
            }
            super.finish();
        }
    }

    @Override
    protected boolean getTransparentFlag() {
        return false;
    }

    /**
     * Closes an open bucket popup first. Otherwise it cancels and rolls back this visit's picks.
     */
    @Override
    public void onBackPressed() {
        if (bucketPopup != null && bucketPopup.isShowing()) {
            bucketPopup.dismissPopup();
        } else {
            cancelSelection();
        }
    }

    @Override public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Timber.i("onConfigurationChanged");
    }

    /**
     * The order matters. Status bar setup comes before super.onCreate. Injection comes before
     * initViews, which reads the bound views. initViews comes before loadImages, whose posted
     * runnable uses gridAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.initStatusBar(this);
        super.onCreate(savedInstanceState);
        captureFile = savedInstanceState == null ? null : (File) savedInstanceState.getSerializable("captureFile");

        tintManager = new SystemBarTintManager(this);
        setContentView(R.layout.imagepicker_pick_layout);
        ButterKnife.inject(this);
        initViews();
        loadImages();
        // Both flags are read after loadImages starts; the background task does not use either
        // one.
        setTagMode = getIntent().getBooleanExtra("serializable_key", false);
        clearSelectionOnExit = getIntent().getBooleanExtra("serializable_data", false);
        if (setTagMode) {
            // Registered only in tag mode, matching the same check in onDestroy so register and
            // unregister stay paired.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may be in front when the activity is recreated; onActivityResult needs the file.
        outState.putSerializable("captureFile", captureFile);
    }

    @Override
    protected void onDestroy() {
        if (setTagMode) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread. It clears the static lists and finishes without
     * calling finishWithResult, so clearSelectionOnExit is not applied on this path.
     */
    public void onEventMainThread(ImageSelectEvent event) {
        if (event != null && event.selectCompleted) {
            buckets.clear();
            currentImages.clear();
            selectedIds.clear();
            super.finish();

        }
    }

    /**
     * One holder per cell view, stored as that view's tag so recycled cells skip the lookups.
     */
    static class ViewHolder {
        public SquareView thumbnail;

        public CheckBox checkBox;

        public ImageView mask;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Wraps the shared currentImages list itself, not a copy. Item ids are simply positions.
     */
    public class MultiChoiceAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

        ArrayList<ImageInfo> items;
        Context context;
        LayoutInflater inflater;

        public MultiChoiceAdapter(Context context, ArrayList<ImageInfo> items) {
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        public ImageInfo getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.imagepicker_select_list_item, parent, false);
                holder = new ViewHolder(convertView);
                holder.checkBox.setClickable(false);
                convertView.setTag(holder);
            }

            final ImageInfo item = items.get(position);
            if (!item.isCamera) {
                holder.checkBox.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load("file://" + item.path)
                        .tag(context)
                        .placeholder(R.drawable.cc_bg_default_topic_grid)
                        .error(R.drawable.cc_bg_default_topic_grid)
                        .centerCrop()
                        .fit()
                        .into(holder.thumbnail, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
            } else {
                holder.checkBox.setVisibility(View.GONE);
                Picasso.with(context).load(R.drawable.cc3_ic_camera)
                        .centerCrop()
                        .fit()
                        .into(holder.thumbnail);
            }
            holder.checkBox.setChecked(item.isChecked());
            if (item.isChecked()) {
                holder.mask.setVisibility(View.VISIBLE);
            } else {
                holder.mask.setVisibility(View.GONE);
            }
            convertView.setTag(R.layout.imagepicker_select_list_item, item);
            // Stores the position on the thumbnail so its click handler looks up the item at click
            // time.
            holder.thumbnail.setTag(position);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    boolean isChecked = cb.isChecked();

                    // At 9 or more the newly checked box is turned back off and a toast is shown.
                    // Unchecking is always allowed.
                    if (TApplication.launchCount >= 9 && isChecked) {
                        holder.checkBox.setChecked(false);
                        ToastUtil.showToast(String.format(getString(R.string.can_not_more), String.valueOf(9)));
                    } else {
                        if (isChecked) {
                            holder.mask.setVisibility(View.VISIBLE);
                        } else {
                            holder.mask.setVisibility(View.GONE);
                        }
                        updateSelection(isChecked, item);
                    }
                }
            });

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    ImageInfo item = getItemAt(index);

                    if (!item.isCamera) {
                        // Toggles the box first, then applies the same nine-pick cap as a direct
                        // check-box tap. With launchCount at 9, tapping an unchecked photo turns
                        // it on and then straight back off with a toast.
                        holder.checkBox.setChecked(!holder.checkBox.isChecked());
                        CheckBox cb = holder.checkBox;
                        boolean isChecked = cb.isChecked();
                        if (TApplication.launchCount >= 9 && isChecked) {
                            holder.checkBox.setChecked(false);
                            ToastUtil.showToast(String.format(getString(R.string.can_not_more), String.valueOf(9)));
                        } else {
                            if (isChecked) {
                                holder.mask.setVisibility(View.VISIBLE);
                            } else {
                                holder.mask.setVisibility(View.GONE);
                            }
                            updateSelection(isChecked, item);
                        }
                    } else {
                        // Any tap on the camera tile opens the camera instead of toggling a pick.
                        launchCamera();
                    }
                }
            });
            return convertView;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        /**
         * A fling pauses Picasso requests tagged with the context, and any other scroll state
         * resumes them.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_FLING) {
                Picasso.with(context).pauseTag(context);
            } else {
                Picasso.with(context).resumeTag(context);
            }
        }
    }
}

/*
 * Shows a photo with up to 10 text tags laid over it, in one of two modes. In edit mode a local
 * file is decoded on the app executor and posted back through mHandler, which sizes mImageView to
 * the screen width and then places the stored labels. A tap on empty space opens
 * ImageTagEditActivity, whose AddTagEvent reply adds or renames a tag. Dragging a tag rewrites its
 * Label's percentX/percentY relative to the image box centred in the layout. In show mode an image
 * is loaded from a URL with Picasso, and taps toggle the tag layer.
 */
package com.valvanor.ccplus.widget.imagetag;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenlario.common.entity.ImageInfo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.Constants;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.AddTagEvent;
import com.valvanor.ccplus.model.FreshImage;
import com.valvanor.ccplus.model.FreshModels;
import com.valvanor.ccplus.model.FreshModels.Label;
import com.valvanor.ccplus.model.ImageList;
import com.valvanor.ccplus.ui.image.OverHeightImageTarget;
import com.valvanor.ccplus.ui.topic.ImageTagEditActivity;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.CustomViewpager;
import com.valvanor.ccplus.widget.imagetag.ImageTag.Direction;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ImageTagLayout extends RelativeLayout implements Serializable {

    /**
     * show loads a remote image and lets taps hide or show the tags; edit decodes a local file and
     * lets the user add, drag and delete tags. addItems and the touch handling read the mode, so
     * setMode should run before images or labels are loaded.
     */
    public static enum Mode {
        show, edit
    }

    Context mContext;
    ImageView mImageView;
    ImageView mShowImageView;
    RelativeLayout mTagContainer;
    private ImageTag mInEditImageTag;
    OverHeightImageTarget mImageTarget;
    static private final long serialVersionUID = -1334083019881742000L;
    /**
     * startX/startY hold the last ACTION_DOWN point, which is also where onEventMainThread places
     * a new tag; startTouchViewLeft/Top hold the dragged tag's position at that moment.
     */
    int startX = 0, startY = 0, startTouchViewLeft = 0, startTouchViewTop = 0;
    /**
     * Replaced in init by the scaled touch slop; movement within this many pixels counts as a tap,
     * not a drag.
     */
    private int CLICKRANGE = 5;
    private ImageTag touchView;
    /**
     * Read when the delayed runnable in dispatchTouchEvent fires, not when it is posted.
     */
    private boolean mEnableAdd = true;
    private Mode mMode = Mode.show;
    /**
     * False while a tag is being dragged, so a long-click during a drag does not open the delete
     * dialog.
     */
    private boolean idle = true;
    /**
     * ACTION_MOVE on a tag and ACTION_UP in edit mode call this without a null check, so
     * setViewpager must be called before edit-mode touches arrive.
     */
    private CustomViewpager mViewpager;

    /**
     * Pixel size of the displayed image box; 0 means unknown, and the placement methods then fall
     * back to the layout's own size.
     */
    int mBitmapWidth;
    int mBitmapHeight;
    ImageInfo mImageInfo;
    /**
     * Format and quality used by the two-argument saveCropBitmap.
     */
    private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private static int compressQuality = 100;

    /**
     * Set through setHeight; showLabel uses it as the fallback height when mBitmapHeight is 0.
     */
    private int mHeight;

    private int mScreenWidth;

    public ImageTagLayout(Context context) {
        super(context, null);
        init(context);
    }

    public ImageTagLayout(Context context, ImageInfo data) {
        super(context, null);
        init(context);
        mImageInfo = data;
        if (mMode == Mode.edit) {
            mImageInfo.mTagList = new ArrayList<FreshModels.Label>();
        }
    }

    public ImageTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Runs on the main thread. Message what 1 carries the bitmap decoded by setImageInfo and fits
     * its longer side to the screen width. For a 1080 px screen, an 800x600 bitmap becomes
     * 1080x810 and a 600x800 bitmap becomes 810x1080.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                final Bitmap bitmap = (Bitmap) msg.obj;
                RelativeLayout.LayoutParams layoutParam = (LayoutParams) mImageView.getLayoutParams();
                int bWidth = bitmap.getWidth();
                int bHeight = bitmap.getHeight();
                Timber.d("bWidth:" + bWidth + " bHeight:" + bHeight);
                if (bHeight > bWidth) {
                    layoutParam.width = (int) (bWidth * ((float) mScreenWidth / bHeight));
                    layoutParam.height = (int) (mScreenWidth);
                } else {
                    layoutParam.width = mScreenWidth;
                    layoutParam.height = (int) ((float) mScreenWidth / bWidth * bHeight);
                }
                mBitmapWidth = layoutParam.width;
                mBitmapHeight = layoutParam.height;
                mImageView.setLayoutParams(layoutParam);
                mImageView.setImageBitmap(bitmap);
                Timber.d("fWidth:" + mBitmapWidth + " fHeight:" + mBitmapHeight);
                // Labels are placed only after mBitmapWidth/Height are set, because addLabel
                // converts their percentages against that box.
                if (mImageInfo.mTagList != null) {
                    addItems(mImageInfo.mTagList);
                }
                break;
            default:
                break;
            }
        };
    };
    private int mScreenHeight;

    private void init(Context context) {
        mContext = context;
        // Paired with the unregister in onDetachedFromWindow; EventBus delivers AddTagEvent to
        // onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
        LayoutInflater.from(context).inflate(R.layout.cc_image_tag, this, true);

        mImageTarget = (OverHeightImageTarget) findViewById(R.id.cc_tag_scaleimageview);
        mShowImageView = (ImageView) findViewById(R.id.cc_tag_scaleimageview2);
        mImageView = (ImageView) findViewById(R.id.cc_tag_imageview);
        mTagContainer = (RelativeLayout) findViewById(R.id.tag_container);
        CLICKRANGE = ViewConfiguration.get(context).getScaledTouchSlop();
        mScreenWidth = UIUtil.getScreenWidth(mContext);
        mScreenHeight = UIUtil.getScreenHeight(mContext);
        Timber.d("getScaledTouchSlop: " + CLICKRANGE);
    }

    /**
     * The reply comes back as an AddTagEvent, which onEventMainThread accepts only if its tag._id
     * matches mImageInfo._id.
     */
    private void openTagEditor() {
        Intent i = new Intent(mContext, ImageTagEditActivity.class);
        i.putExtra("tag", mImageInfo);
        mContext.startActivity(i);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adds the finger's offset from ACTION_DOWN to the tag's start position, then clamps the tag
     * inside the image box, whose left edge is (getWidth() - fullWidth) / 2. With a 1080 px layout
     * and an 810 px image, the box spans 135..945, so a 200 px tag dragged to left 900 is pulled
     * back to 745.
     */
    private void moveTouchView(final int x, final int y) {
        if (touchView != null) {
            LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = x - startX + startTouchViewLeft;
            params.topMargin = y - startY + startTouchViewTop;
            int fullWidth = mBitmapWidth;
            if (mBitmapWidth == 0) {
                fullWidth = getWidth();
            }
            int fullHeight = mBitmapHeight;
            if (mBitmapHeight == 0) {
                fullHeight = getHeight();
            }
            if (params.leftMargin < (getWidth() - fullWidth) / 2) {
                params.leftMargin = (getWidth() - fullWidth) / 2;
            }
            if (params.leftMargin + touchView.getWidth() > (getWidth() - fullWidth) / 2 + fullWidth) {
                params.leftMargin = (getWidth() - fullWidth) / 2 + fullWidth - touchView.getWidth();
            }

            if (params.topMargin < (getHeight() - fullHeight) / 2) {
                params.topMargin = (getHeight() - fullHeight) / 2;
            }
            if (params.topMargin + touchView.getHeight() > (getHeight() - fullHeight) / 2 + fullHeight) {
                params.topMargin = (getHeight() - fullHeight) / 2 + fullHeight - touchView.getHeight();
            }

            // Stores the anchor point as a fraction of the box; getLeftWidth moves the anchor to
            // the right end for Right tags. A Left tag at left 745 in the box above gets percentX
            // (745 - 135) / 810 ≈ 0.753.
            Label item = touchView.getTagEntity();
            item.percentX = (float) (params.leftMargin - (getWidth() - fullWidth) / 2 + getLeftWidth(touchView.getDirection(), touchView.getLabel()))
                    / fullWidth;
            item.percentY = (float) (params.topMargin - (getHeight() - fullHeight) / 2) / fullHeight;
            Timber.d("move tag: " + item.toJson());
            touchView.setLayoutParams(params);
        }
    }

    /**
     * mLeft/mTop are the touch-down point. In the right half of the layout the tag points Right
     * and is shifted left by the base tag width so it ends at the touch. In a 1080 px layout a
     * touch at x 700 (> 540) gives a Right tag at left 700 - getViewWidth().
     */
    private void addTag(int mLeft, int mTop, String tagName) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ImageTag tag;
        Label item = new FreshModels.Label(tagName);
        if (mLeft > getWidth() * 0.5) {
            params.leftMargin = mLeft - ImageTag.getViewWidth();
            tag = new ImageTag(getContext(), ImageTag.Direction.Right, mMode, item);
        } else {
            params.leftMargin = mLeft;
            tag = new ImageTag(getContext(), ImageTag.Direction.Left, mMode, item);
        }
        params.topMargin = mTop;

        int fullWidth = mBitmapWidth;
        if (mBitmapWidth == 0) {
            fullWidth = getWidth();
        }
        int fullHeight = mBitmapHeight;
        if (mBitmapHeight == 0) {
            fullHeight = getHeight();
        }
        if (params.leftMargin < (getWidth() - fullWidth) / 2) {
            params.leftMargin = (getWidth() - fullWidth) / 2;
        }
        if (params.leftMargin + ImageTag.getViewWidth() > (getWidth() - fullWidth) / 2 + fullWidth) {
            params.leftMargin = (getWidth() - fullWidth) / 2 + fullWidth - ImageTag.getViewWidth();
        }

        if (params.topMargin < (getHeight() - fullHeight) / 2) {
            params.topMargin = (getHeight() - fullHeight) / 2;
        }
        if (params.topMargin + ImageTag.getViewHeight() > (getHeight() - fullHeight) / 2 + fullHeight) {
            params.topMargin = (getHeight() - fullHeight) / 2 + fullHeight - ImageTag.getViewHeight();
        }

        // Returns false, so the long-click is not consumed.
        tag.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (idle) {
                    removeTag((ImageTag) v);
                }
                return false;
            }
        });

        // The container holds at most 10 tags. The Label joins mImageInfo.mTagList only when the
        // view is actually added, and mTagList must already exist (setImageInfo creates it in edit
        // mode).
        if (mTagContainer.getChildCount() < 10) {
            tag.setText(tagName);
            tag.setTagLayout(this);
            // Stores the anchor as fractions of the box, the inverse of the conversion in
            // addLabel; width/height keep the box size and x/y keep the raw touch point.
            item.percentX = (float) (params.leftMargin + getLeftWidth(tag.getDirection(), tagName) - (getWidth() - fullWidth) / 2) / fullWidth;
            item.percentY = (float) (params.topMargin - (getHeight() - fullHeight) / 2) / fullHeight;
            item.width = fullWidth;
            item.height = fullHeight;
            item.x = mLeft;
            item.y = mTop;
            mImageInfo.mTagList.add(item);
            Timber.d("add tag: " + item.toJson());
            mTagContainer.addView(tag, params);
        } else {
            Toast.makeText(getContext(), "最多只能添加10个标签", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Places a stored label in show mode. It does not add the centring offset that addLabel adds,
     * falls back to getFullHeight when no height is known, and clamps the top to 0..fullHeight
     * minus the tag height. A null direction builds a Left tag, which matches getLeftWidth
     * returning 0 for null.
     */
    private void showLabel(final Label label) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Direction direction = label.getDirection();
        ImageTag tag;
        if (direction != null) {
            tag = new ImageTag(getContext(), direction, mMode, label);
        } else {
            tag = new ImageTag(getContext(), ImageTag.Direction.Left, mMode, label);
        }
        int fullWidth = mBitmapWidth;
        if (mBitmapWidth == 0) {
            fullWidth = getWidth();
        }
        int fullHeight = mBitmapHeight;
        if (mBitmapHeight == 0) {
            fullHeight = getFullHeight();
        }
        // With percentX 0.5, fullWidth 1080 and a Left tag, the left margin is 540.
        params.leftMargin = (int) (label.percentX * fullWidth) - getLeftWidth(direction, label.labelName);
        params.topMargin = (int) (label.percentY * fullHeight);
        if (params.leftMargin < (getWidth() - fullWidth) / 2) {
            params.leftMargin = (getWidth() - fullWidth) / 2;
        }
        if (params.leftMargin + getLeftWidth(direction, label.labelName) > (getWidth() - fullWidth) / 2 + fullWidth) {
            params.leftMargin = (getWidth() - fullWidth) / 2 + fullWidth - getLeftWidth(direction, label.labelName);
        }

        if (params.topMargin < 0) {
            params.topMargin = 0;
        }

        if (params.topMargin + ImageTag.getViewHeight() > fullHeight) {
            params.topMargin = fullHeight - ImageTag.getViewHeight();
        }

        if (mMode == Mode.edit) {
            tag.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (idle) {
                        removeTag((ImageTag) v);
                    }
                    return false;
                }
            });
        }

        if (mTagContainer.getChildCount() < 10) {
            tag.setText(label.labelName);
            tag.setTagLayout(this);
            mTagContainer.addView(tag, params);
        } else {
            Toast.makeText(getContext(), "最多只能添加10个标签", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Places an existing label in edit mode, both from the handler via addItems and after a
     * rename. It does not append to mTagList, because the Label is already there. The percentages
     * are mapped back into the centred box. With a 1080x1920 layout and a 1080x810 box, percentY
     * 0.5 gives top 405 + (1920 - 810) / 2 = 960.
     */
    private void addLabel(final Label label) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Direction direction = label.getDirection();
        ImageTag tag;
        if (direction != null) {
            tag = new ImageTag(getContext(), direction, mMode, label);
        } else {
            tag = new ImageTag(getContext(), ImageTag.Direction.Left, mMode, label);
        }

        int fullWidth = mBitmapWidth;
        if (mBitmapWidth == 0) {
            fullWidth = getWidth();
        }

        int fullHeight = mBitmapHeight;
        if (mBitmapHeight == 0) {
            fullHeight = getHeight();
        }

        params.leftMargin = (int) (label.percentX * fullWidth + (getWidth() - fullWidth) / 2) - getLeftWidth(direction, label.labelName);
        params.topMargin = (int) (label.percentY * fullHeight + (getHeight() - fullHeight) / 2);
        Timber.d("add label:" + label.toJson());
        Timber.d("label left:" + params.leftMargin);
        Timber.d("label top:" + params.topMargin);

        if (params.leftMargin < (getWidth() - fullWidth) / 2) {
            params.leftMargin = (getWidth() - fullWidth) / 2;
        }
        if (params.leftMargin + ImageTag.getViewWidth() > (getWidth() - fullWidth) / 2 + fullWidth) {
            params.leftMargin = (getWidth() - fullWidth) / 2 + fullWidth - ImageTag.getViewWidth();
        }

        if (params.topMargin < (getHeight() - fullHeight) / 2) {
            params.topMargin = (getHeight() - fullHeight) / 2;
        }

        Timber.d(getHeight() + " ******  " + fullHeight);
        Timber.d(">>>>>>>" + params.topMargin + ImageTag.getViewHeight());
        if (params.topMargin + ImageTag.getViewHeight() > (getHeight() - fullHeight) / 2 + fullHeight) {
            params.topMargin = (getHeight() - fullHeight) / 2 + fullHeight - ImageTag.getViewHeight();
        }

        Timber.d("after label left:" + params.leftMargin);
        Timber.d("after label top:" + params.topMargin);
        if (mMode == Mode.edit) {
            tag.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (idle) {
                        removeTag((ImageTag) v);
                    }
                    return false;
                }
            });
        }
        if (mTagContainer.getChildCount() < 10) {
            tag.setText(label.labelName);
            tag.setTagLayout(this);
            mTagContainer.addView(tag, params);
        } else {
            Toast.makeText(getContext(), "最多只能添加10个标签", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Distance from a tag's left edge to its anchor point. Left and null give 0. Right gives the
     * base view width plus the width of the text after its first two characters, minus 10. Callers
     * subtract it when placing a tag and add it when computing percentX, so the same point is
     * kept.
     */
    public static int getLeftWidth(Direction direction, String label) {
        if (direction == null || direction == ImageTag.Direction.Left) {
            return 0;
        } else {
            return ImageTag.getViewWidth() + getTextWidth(label) - 10;
        }
    }

    /**
     * Width of the label text after its first two characters.
     *
     * @param label
     *            text
     * @return the measured width, or 0 for labels of two characters or fewer
     */
    public static int getTextWidth(String label) {
        // TextUtils.isEmpty covers null, so substring(2) is reached only for text of at least
        // three characters.
        if (!TextUtils.isEmpty(label) && label.length() > 2) {
            return (int) UIUtil.measureTextWidth((String) label.substring(2));
        }
        return 0;
    }

    /**
     * Asks for confirmation first. Confirming removes both the view and its Label from
     * mImageInfo.mTagList, so the saved data matches the screen; cancelling only dismisses the
     * dialog.
     */
    void removeTag(ImageTag v) {
        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确认要删除这个标签吗?").setPositiveButton("确定", (new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTagContainer.removeView(v);
                mImageInfo.mTagList.remove(v.getTagEntity());
                dialog.dismiss();
            }
        })).setNegativeButton("取消", (new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })).create().show();
    }

    /**
     * Hit-tests the tags in child order and takes the first frame containing the point.
     * bringToFront moves that tag to the end of the child list, so it draws above the others. It
     * leaves touchView set on a hit and null on a miss.
     */
    private boolean selectTagAt(int x, int y) {
        for (int i = 0; i < mTagContainer.getChildCount(); i++) {
            View v = mTagContainer.getChildAt(i);
            Rect frame = new Rect((int) ViewCompat.getX(v), (int) ViewCompat.getY(v), v.getRight(), v.getBottom());
            if (frame.contains(x, y)) {
                touchView = (ImageTag) v;
                touchView.bringToFront();
                return true;
            }
        }
        touchView = null;
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // In show mode, events reach the children only while mImageTarget's full-size view is
        // visible. Otherwise they are all consumed here. An up within CLICKRANGE of the down
        // toggles the tag layer: with a slop of 24, a down at (100,100) and an up at (110,120)
        // count as a tap.
        if (mMode == Mode.show) {

            if (mImageTarget != null && mImageTarget.fullSizeView.getVisibility() == View.VISIBLE) {
                return super.dispatchTouchEvent(ev);
            }

            switch (action) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                int mOldX = (int) ev.getX();
                int mOldY = (int) ev.getY();
                if (!(Math.abs(startX - mOldX) > CLICKRANGE || Math.abs(startY - mOldY) > CLICKRANGE)) {
                    if (mTagContainer.getVisibility() == View.VISIBLE) {
                        mTagContainer.setVisibility(View.INVISIBLE);
                    } else {
                        mTagContainer.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
            }
            return true;
        }

        // Edit mode records each step and still passes the event to super, so the tags' long-click
        // listeners keep working.
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            idle = true;
            touchView = null;
            startX = (int) ev.getX();
            startY = (int) ev.getY();
            boolean find = selectTagAt(startX, startY);
            // On a hit the tag's start position is saved for moveTouchView. On a miss the editor
            // opens after 300 ms, but only if mEnableAdd is true at that moment.
            if (find) {
                startTouchViewLeft = touchView.getLeft();
                startTouchViewTop = touchView.getTop();
            } else {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mEnableAdd) {
                            openTagEditor();
                        }
                    }

                }, 300);

            }
            break;
        case MotionEvent.ACTION_MOVE:
            int mX = (int) ev.getX();
            int mY = (int) ev.getY();
            // Only a selected tag is dragged, once the movement reaches the touch slop. The pager is
            // locked while dragging so the swipe does not change page; a move without a tag is
            // left to the pager.
            if (touchView != null && (Math.abs(mX - startX) >= CLICKRANGE || Math.abs(mY - startY) >= CLICKRANGE)) {
                idle = false;
                mViewpager.setLocked(true);

                moveTouchView((int) ev.getX(), (int) ev.getY());
            } else {
                idle = true;
            }

            break;
        // Ends any drag: the pager is unlocked and the long-click delete works again.
        case MotionEvent.ACTION_UP:
            idle = true;
            mViewpager.setLocked(false);
            int oldX = (int) ev.getX();
            int oldY = (int) ev.getY();
            touchView = null;
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void enableAdd(boolean enable) {
        mEnableAdd = enable;
    }

    /**
     * Returns the value given to setHeight, or 0 if it was never called.
     */
    public int getFullHeight() {
        return mHeight;
    }

    public ImageInfo getImageInfo() {
        return mImageInfo;
    }

    /**
     * Events for other images are ignored. A new tag is placed at the last touch-down point. In
     * edit mode the tag given to setInEditImageTag is renamed, removed and rebuilt by addLabel
     * from its stored percentages. Clearing it afterwards makes a repeated event a no-op.
     */
    public void onEventMainThread(AddTagEvent event) {
        Timber.d("onEventMainThread: " + event.toJson());
        if (event == null || !event.tag._id.equals(mImageInfo._id)) {
            return;
        }
        if (!event.inEdit) {
            addTag(startX, startY, event.tagName);
        } else {
            if (mInEditImageTag != null) {
                mInEditImageTag.getTagEntity().labelName = event.tagName;
                mTagContainer.removeView(mInEditImageTag);
                addLabel(mInEditImageTag.getTagEntity());
                mInEditImageTag = null;
            }
        }
    }

    public void setData(List<FreshModels.Label> tags, ImageList.Image image) {

    }

    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * Edit mode needs a non-null mTagList, because addTag appends to it. Decoding runs on the app
     * executor and prefers crop_data over _data, so a crop saved by decodeHugeImage is reused next
     * time. A null bitmap sends no message, so nothing is shown or placed.
     */
    public void setImageInfo(final ImageInfo data) {
        mImageInfo = data;
        if (mMode == Mode.edit && mImageInfo.mTagList == null) {
            mImageInfo.mTagList = new ArrayList<FreshModels.Label>();
        }
        CCApp.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                String path = data._data;
                if (!TextUtils.isEmpty(mImageInfo.crop_data)) {
                    path = mImageInfo.crop_data;
                }
                Bitmap bitmap = decode(path);
                if (bitmap != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = bitmap;
                    msg.what = 1;
                    msg.sendToTarget();
                }
            }

        });
    }

    /**
     * The bounds-only pass reads the size without allocating pixels. Images with an aspect ratio
     * of 3 or more either way, such as 3000x900 (3.33), go to decodeHugeImage. Others are
     * subsampled toward screen size and decoded as RGB_565 (2 bytes per pixel). Any exception is
     * printed and null is returned.
     */
    public Bitmap decode(String path) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int sWidth = opts.outWidth;
            int sHeight = opts.outHeight;
            if ((float) sWidth / sHeight >= 3 || (float) sHeight / sWidth >= 3) {
                bitmap = decodeHugeImage(path, sWidth, sHeight);
            } else {
                opts.inSampleSize = CommonUtils.calculateInSampleSize(opts, mScreenWidth, mScreenHeight);
                opts.inJustDecodeBounds = false;
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeFile(path, opts);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Decodes only one region. By default it takes a centred window of at most screen-width
     * square: on a 1080 px screen, a 900x3000 image gives top 1500 - 540 = 960 and the rect
     * (0,960,900,2040). When both sides exceed the window, it uses a top-left square of the
     * shorter side, subsampled by integer division: 1200x4000 gives (0,0,1200,1200) with
     * inSampleSize 1.
     */
    @TargetApi(10)
    public Bitmap decodeHugeImage(String path, int sWidth, int sHeight) {

        try {
            BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(path, true);

            Timber.i("swidth:" + sWidth + "  sheight:" + sHeight);
            int size = mScreenWidth;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            int top = 0;
            int left = 0;

            if (sHeight > mScreenWidth) {
                top = sHeight / 2 - size / 2;
            }

            if (sWidth > size) {
                left = sWidth / 2 - size / 2;
            }

            Rect rect = new Rect(left, top, left + (sWidth > size ? size : sWidth), (sHeight > size ? size : sHeight) + top);
            if (sHeight > size && sWidth > size) {
                if (sHeight > sWidth) {
                    rect = new Rect(0, 0, sWidth, sWidth);
                    options.inSampleSize = sWidth / size;
                } else {
                    rect = new Rect(0, 0, sHeight, sHeight);
                    options.inSampleSize = sHeight / size;
                }

            }

            Bitmap mBitmap = bitmapRegionDecoder.decodeRegion(rect, options);
            // Non-square images larger than the window are saved as a JPEG crop when external
            // storage is mounted. The path is stored in mImageInfo.crop_data, which setImageInfo
            // prefers on later loads.
            if (sHeight != sWidth && (sHeight > size || sWidth > size)) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File dir = new File(Constants.imageDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File out = new File(Constants.imageDir, "crop_" + System.currentTimeMillis() + ".jpg");
                    mImageInfo.crop_data = saveCropBitmap(mBitmap, out);
                    Timber.d("save crop : " + mImageInfo.crop_data);
                }
            }
            return mBitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    public String saveCropBitmap(Bitmap bmp, File out) {
        return saveCropBitmap(bmp, out, compressFormat, compressQuality);
    }

    /**
     * Creates missing parent directories and returns the absolute path on success. It returns null
     * when out is null or writing fails. A second close of a FileOutputStream has no effect.
     */
    public String saveCropBitmap(Bitmap bmp, File out, Bitmap.CompressFormat format, int quality) {
        if (out != null) {

            if (!out.getParentFile().exists()) {
                out.getParentFile().mkdirs();
            }
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(out);
                if (fOut != null) {
                    bmp.compress(format, quality, fOut);
                    fOut.flush();
                    fOut.close();
                    return out.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Treats maxWidth/maxHeight as the image box. If either exceeds 1.5 × screen height (2880 for
     * a 1920 px screen), the URL goes to mImageTarget and no labels are added on that path.
     * Otherwise Picasso fits the image into mShowImageView and adds freshImage.label in onSuccess,
     * once the image has loaded.
     */
    public void setImageInfo(final String baseUrl, final FreshImage freshImage, int maxWidth, int maxHeight, boolean fromFeed) {
        if (freshImage != null) {
            mBitmapWidth = maxWidth;
            mBitmapHeight = maxHeight;
            if (maxWidth > mScreenHeight * 1.5f || maxHeight > mScreenHeight * 1.5f) {

                Timber.d("图片太大 改用新招");
                mImageTarget.setVisibility(View.VISIBLE);
                // Tagging requests with the Context lets Picasso pause or cancel all requests from
                // that context together.
                RequestCreator creator = Picasso.with(mContext).load(baseUrl + freshImage.imgPath).noFade().tag(mContext);
                mImageTarget.setUrl(baseUrl + freshImage.imgPath);
                creator.into(mImageTarget);
            } else {

                mShowImageView.setVisibility(View.VISIBLE);
                // Load Pictures from Picasso
                RequestCreator creator = Picasso.with(mContext).load(baseUrl + freshImage.imgPath).fit().tag(mContext);
                if (fromFeed) {
                    creator.centerInside();
                } else {
                    creator.centerCrop();
                }

                creator.into(mShowImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (freshImage.label != null) {
                            addItems(freshImage.label);
                        }
                    }

                    @Override
                    public void onError() {
                        Timber.d("error");
                    }
                });
            }
        }
    }

    /**
     * Null or empty lists do nothing; otherwise each label is placed with the method for the
     * current mode.
     */
    public void addItems(List<Label> labels) {
        if (labels == null || labels.size() <= 0) {
            return;
        }
        for (Label label : labels) {
            if (mMode == Mode.show) {
                showLabel(label);
            } else {
                addLabel(label);
            }
        }
    }

    public void setInEditImageTag(ImageTag inEditImageTag) {
        mInEditImageTag = inEditImageTag;
    }

    /**
     * Edit mode shows mImageView, the target of the local decode; show mode shows mImageTarget
     * instead. mShowImageView is made visible only by the URL-based setImageInfo.
     */
    public void setMode(Mode mode) {
        mMode = mode;
        if (mMode == Mode.edit) {
            mImageView.setVisibility(View.VISIBLE);
            mImageTarget.setVisibility(View.GONE);
            setBackgroundColor(getResources().getColor(R.color.black));
        } else {
            mImageView.setVisibility(View.GONE);
            mImageTarget.setVisibility(View.VISIBLE);
        }
    }

    public void setViewpager(CustomViewpager viewpager) {
        this.mViewpager = viewpager;
    }
}

/*
 * A label pinned on an image, drawn as a left and a right BaseTag of which only the one matching
 * direction is visible. The constructors chain to the four-argument one, which builds both sides
 * and routes their clicks and long clicks to this object. In show mode, clicks only log. In other
 * modes, a dot click flips the side and shifts the entity's percentX, and a long click offers edit
 * or delete through the owning ImageTagLayout, which must be set with setTagLayout.
 */
package com.valvanor.ccplus.widget.imagetag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.FreshModels;
import com.valvanor.ccplus.ui.topic.ImageTagEditActivity;

import timber.log.Timber;

public class ImageTag extends RelativeLayout implements View.OnLongClickListener, View.OnClickListener {


    public enum Direction {
        Left, Right
    }

    /**
     * Visible area..
     */
    private static int viewWidth = 180;
    private static int viewHeight = 50;
    private Direction direction = Direction.Left;

    private String label;
    private FreshModels.Label tagEntity;
    TagLeft leftTag;
    TagRight rightTag;
    ImageTagLayout tagLayout;
    ImageTagLayout.Mode mode = ImageTagLayout.Mode.show;
    Context context;


    public ImageTag(Context context) {
        this(context, Direction.Left);
    }

    public ImageTag(Context context, Direction direction) {
        this(context, direction, ImageTagLayout.Mode.show, null);
    }

    public ImageTag(Context context, Direction direction, ImageTagLayout.Mode mode,
            FreshModels.Label tagEntity) {
        super(context);
        this.context = context;
        this.direction = direction;
        this.tagEntity = tagEntity;
        this.mode = mode;
        viewWidth = getResources().getDimensionPixelSize(R.dimen.fresh_tag_min_width);
        viewHeight = getResources().getDimensionPixelSize(R.dimen.fresh_tag_min_height);
        Timber.d("tag>> viewWidth:" + viewWidth + "  viewHeight:" + viewHeight);
        leftTag = new TagLeft(context);
        rightTag = new TagRight(context);
        leftTag.getDotWrapper().setOnClickListener(this);
        rightTag.getDotWrapper().setOnClickListener(this);
        leftTag.getTextLabel().setOnLongClickListener(this);
        rightTag.getTextLabel().setOnLongClickListener(this);
        leftTag.getDotWrapper().setOnLongClickListener(this);
        rightTag.getDotWrapper().setOnLongClickListener(this);
        addView(leftTag);
        addView(rightTag);
        updateDirection();
    }


    /**
     * Shows one side and hides the other. When an entity is attached, it also records the side
     * there as "left" or "right".
     */
    private void updateDirection() {
        switch (direction) {
            case Left:
                leftTag.setVisibility(View.VISIBLE);
                rightTag.setVisibility(View.GONE);
                if (tagEntity != null) {
                    tagEntity.direction = "left";
                }
                break;
            case Right:
                rightTag.setVisibility(View.VISIBLE);
                leftTag.setVisibility(View.GONE);
                if (tagEntity != null) {
                    tagEntity.direction = "right";
                }
                break;
        }
    }

    public static int getViewHeight() {
        return viewHeight;
    }

    public static int getViewWidth() {
        return viewWidth;
    }


    public Direction getDirection() {
        return direction;
    }

    public String getLabel() {
        return label;
    }

    public FreshModels.Label getTagEntity() {
        return tagEntity;
    }

    @Override
    public void onClick(View v) {

        if (mode == ImageTagLayout.Mode.show) {
            Timber.d("tag clilk: " + tagEntity.labelName);
        }
        else if (v == leftTag.getDotWrapper() || v == rightTag.getDotWrapper()) {
            //改变dot位置
            if (direction == Direction.Right) {
                direction = Direction.Left;
            }
            else {
                direction = Direction.Right;
            }
            updateDirection();
            //更新百分比x
            int tagWidthShow = ImageTagLayout.getTextWidth(label) + getViewWidth();
            // percentX is turned into pixels with the image width, moved by the tag width, then
            // divided back. For example, percentX 0.5 with width 1000 and tag width 200 gives 0.3
            // when moving to the left and 0.7 when moving to the right.
            if (direction == Direction.Left) {
                //此时是由右变左
                tagEntity.percentX = (tagEntity.percentX * tagEntity.width - tagWidthShow) / tagEntity.width;
            }
            else {
            /*由左变到右.*/
                tagEntity.percentX = (tagEntity.percentX * tagEntity.width + tagWidthShow) / tagEntity.width;
            }
        }
        else if (v == leftTag.getTextLabel() || v == rightTag.getTextLabel()) {
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    @Override
    public boolean onLongClick(View v) {
        Timber.d("dot onLongClick");
        // Returns true only outside show mode, so the long click is consumed there. In show mode
        // it returns false and nothing else happens.
        if (mode != ImageTagLayout.Mode.show) {
            //弹出框提示删除/编辑
            if (tagLayout != null) {
                new AlertDialog.Builder(context).setSingleChoiceItems(new String[]{"编辑", "删除", "取消"}, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choice 0 marks this tag as the one being edited and opens the
                                // edit screen with the layout's image info and the current label.
                                // Choice 1 removes the tag, and choice 2 only dismisses the
                                // dialog.
                                switch (which) {
                                    case 0:
                                        /**编辑*/
                                        Timber.d("TextLabel onclick");
                                        tagLayout.setInEditImageTag(ImageTag.this);//设置本对象为正在编辑标签.
                                        //跳转到标签编辑界面
                                        Intent intent = new Intent(context, ImageTagEditActivity.class);
                                        intent.putExtra("tag", tagLayout.getImageInfo());
                                        intent.putExtra("inEdit", label);
                                        context.startActivity(intent);
                                        break;
                                    case 1:
                                        /**删除*/
                                        tagLayout.removeTag(ImageTag.this);
                                        break;
                                }
                                dialog.dismiss();
                            }
                        }).create().show();
            }


            return true;
        }
        return false;
    }

    public void setTagEntity(FreshModels.Label tagEntity) {
        this.tagEntity = tagEntity;
    }

    public void setTagLayout(ImageTagLayout tagLayout) {
        this.tagLayout = tagLayout;
    }

    /**
     * Both sides get the same text, so flipping direction keeps the label. label is also the text
     * measured for the width when the tag flips.
     */
    public void setText(String text) {
        leftTag.getTextLabel().setText(text);
        rightTag.getTextLabel().setText(text);
        label = text;
    }
}

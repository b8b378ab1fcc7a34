/*
 * Base view for one side of an image tag. It inflates the layout a subclass names, looks up the
 * label text, the dot wrapper and the two dot images, and loads the two tag animations. ImageTag
 * reaches the label and the dot wrapper through the getters to attach its click and long-click
 * handlers.
 */
package com.valvanor.ccplus.widget.imagetag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvanor.ccplus.R;

/**
 *
 * 图库图片标签.
 *
 */
public abstract class BaseTag extends RelativeLayout {

    private Context context;
    private RelativeLayout dotWrapper;
    private TextView textLabel;
    ImageView grayWaveView;//灰色波浪
    ImageView whiteDotView;//白色中心点
    Animation grayAnimation;
    Animation whiteAnimation;
    private Handler handler = new Handler(Looper.getMainLooper());

    public BaseTag(Context context) {
        super(context);
        initView(context);
    }


    /**
     * Called from the constructor, so getLayoutId runs before any subclass field is set; the
     * subclasses shown return a constant. Each layout must contain these view ids.
     */
    void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        textLabel = (TextView) findViewById(R.id.tvPictureTagLabel);
        dotWrapper = (RelativeLayout) findViewById(R.id.left_dot_wrapper);
        grayWaveView = ((ImageView) findViewById(R.id.gray_wave_iv));
        whiteDotView = ((ImageView) findViewById(R.id.white_dot_iv));
        grayAnimation = AnimationUtils.loadAnimation(context, R.anim.tag_gray_bg);
        whiteAnimation = AnimationUtils.loadAnimation(context, R.anim.tag_white_dot);

    }

    protected abstract int getLayoutId();

    public View getDotWrapper() {
        return dotWrapper;
    }


    public TextView getTextLabel() {
        return textLabel;
    }
}

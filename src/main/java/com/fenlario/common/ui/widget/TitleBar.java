/*
 * Title bar that inflates a layout with a back button, a title and a right-hand text button, and
 * configures them from XML attributes. Both buttons start hidden; the back button is shown when
 * the back flag is set and finishes the Activity, and the right button is shown when a drawable is
 * given. The getters for the buttons make them visible.
 */
package com.fenlario.common.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvanor.ccplus.R;

public class TitleBar extends RelativeLayout
{

    private ImageView leftButton;
    private TextView rightButton;
    private LinearLayout titleLayout;
    private TextView titleView;
    private Context context;

    public TitleBar(Context context)
    {
        super(context);
        init(context, null, 0);
    }

    public TitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(final Context context, AttributeSet attrs, int defStyle)
    {

        this.context = context;
        // Attached to this view, so the lookups below find the children inside it.
        LayoutInflater.from(context).inflate(R.layout.tianan_top_bar_left_right, this, true);

        leftButton = (ImageView) findViewById(R.id.iv_left);
        titleView = (TextView) findViewById(R.id.tianan_header_title);
        titleLayout = (LinearLayout) findViewById(R.id.tianan_header_title_ll);
        rightButton = (TextView) findViewById(R.id.tv_right);

        // 不需要的隐藏
        if (leftButton != null) {
            leftButton.setImageResource(R.drawable.btn_back_bg_selector);
            leftButton.setVisibility(View.INVISIBLE);
        }
        if (rightButton != null) {
            rightButton.setVisibility(View.INVISIBLE);
        }

        if (attrs != null) {
            try {
                // Values are read by raw index into R.styleable.TitleBar, so reordering that
                // styleable changes what each index means; index 2 is not read.
                TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
                String title = ta.getString(0);// 标题
                boolean onBack = ta.getBoolean(1, false);// 返回键显示
                int drawableId = ta.getResourceId(4, 0);// 最右边的图片
                String txt = ta.getString(3);// 最右边按钮显示文字
                ta.recycle();

                if (onBack) {
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Only an Activity context can be finished; with any other context the
                            // back button does nothing.
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    });
                }

                // Text alone does not show the right button; it appears only when a drawable id is
                // set.
                if (drawableId != 0) {
                    rightButton.setVisibility(View.VISIBLE);
                    setTextVieDrawableRight(context, rightButton, drawableId);
                    rightButton.setText(txt);
                }
                titleView.setText(title);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calling this makes the button visible as a side effect, even if the caller only wants the
     * reference.
     */
    public ImageView getLeftBtn()
    {
        leftButton.setVisibility(View.VISIBLE);
        return this.leftButton;
    }

    public TextView getRightBtn()
    {
        rightButton.setVisibility(View.VISIBLE);
        return this.rightButton;
    }
    public LinearLayout getTitleLl()
    {
        return this.titleLayout;
    }

    public TextView getTitleTv()
    {
        return this.titleView;
    }

    public void setTextVieDrawableRight(Context paramContext, TextView paramTextView, int paramInt)
    {
        if (paramInt == 0)
        {
            paramTextView.setCompoundDrawables(null, null, null, null);
            return;
        }
        Drawable drawable = paramContext.getResources().getDrawable(paramInt);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size; an id of 0 clears the drawables instead.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        paramTextView.setCompoundDrawables(null, null, drawable, null);
    }

    public void setTitleText(int paramInt)
    {
        this.titleView.setText(paramInt);
    }

    public void setTitleText(CharSequence paramCharSequence)
    {
        this.titleView.setText(paramCharSequence);
    }
}

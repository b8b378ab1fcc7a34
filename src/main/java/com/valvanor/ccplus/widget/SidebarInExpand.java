/*
 * Draws a vertical A–Z plus # index strip and turns touches on it into list jumps. onDraw splits
 * the height into equal slots and stores the slot height. Touch handling maps the finger's y to a
 * slot label, shows that label in a floating header found on the parent, and asks a
 * SidbarDataLister for the label's position to scroll to.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valvanor.ccplus.R;

public class SidebarInExpand extends View {

    private String[] sections;

    private Paint paint;

    /**
     * Height of one label slot in pixels. It is set only in onDraw, so touch mapping relies on at
     * least one draw having happened.
     */
    private float sectionHeight;

    private Context context;

    private SidbarDataLister dataLister;

    private TextView headerTextView;

    public SidebarInExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    /**
     * Maps a y offset to a slot index clamped to 0..26. With a slot height of 20, y=95 gives 4
     * (E), a negative y gives 0, and anything past the bottom gives 26 (#).
     */
    private int getSectionIndex(float y) {
        int i = (int) (y / sectionHeight);

        if (i < 0) {
            i = 0;
        }

        if (i > sections.length - 1) {
            i = sections.length - 1;
        }

        return i;
    }

    private void initPaint() {
        sections = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I",
                "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
                "V", "W", "X", "Y", "Z", "#"};
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#3987d5"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.contacts_list_top_size));
    }

    private void setHeaderTextAndscroll(MotionEvent event) {
        if (dataLister != null) {
            int index = getSectionIndex(event.getY());
            String key = sections[index];
            headerTextView.setText(key);

            // A position of -1 means the lister has no entry for this label, so the list stays
            // where it is.
            int pos = dataLister.getPositionForSection(key);
            if (pos != -1){
                dataLister.scrollToPosition(dataLister.getPositionForSection(key));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float x = this.getWidth() / 2;

        // Both operands are ints, so the slot height is truncated: a 550 px view gives 20 px
        // slots, and the leftover 10 px sit below the #.
        sectionHeight = this.getHeight() / sections.length;
        for (int i = sections.length - 1; i > -1; i--) {
            // The baseline is the bottom of slot i, so each centred label sits inside its own
            // slot.
            float y = sectionHeight * (i + 1);
            canvas.drawText(sections[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The header is looked up once on the parent and then cached. Returning true on
                // DOWN makes the later MOVE, UP and CANCEL events arrive here.
                if (headerTextView == null){
                    View parent = (View)this.getParent();
                    headerTextView = (TextView)parent.findViewById(R.id.floating_header);
                }
                setHeaderTextAndscroll(event);
                headerTextView.setVisibility(View.VISIBLE);
                setBackgroundColor(getResources().getColor(R.color.siderbar_bg));
                return true;
            case MotionEvent.ACTION_UP:
                headerTextView.setVisibility(View.INVISIBLE);
                setBackgroundColor(Color.TRANSPARENT);
                return true;
            case MotionEvent.ACTION_MOVE:
                setHeaderTextAndscroll(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                headerTextView.setVisibility(View.INVISIBLE);
                setBackgroundColor(Color.TRANSPARENT);
                return true;
        }

        return super.onTouchEvent(event);
    }

    public void setSidbarDataLister(SidbarDataLister dataLister){
        this.dataLister = dataLister;
    }

    public static interface SidbarDataLister{
        public int getPositionForSection(String key);

        public void scrollToPosition(int position);
    }
}

/*
 * Expanded grid that lets its listener claim a finished tap before the grid sees it. On ACTION_UP
 * it finds the cell under the finger, with -1 for empty space, and asks the listener. A claimed
 * tap is cancelled in the grid and consumed. Anything else, and every other event, goes through
 * the normal grid handling, including cell clicks.
 */
package com.fenlario.common.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fenlario.common.ui.widget.ExpandGridView;

/**
 * A fully expanded grid for list rows that can tell a tap on the empty area around its cells, so
 * the row can treat it as a tap on itself.
 */
public class MyGridView extends ExpandGridView {

    public interface OnTouchBlankPositionListener {
        /**
         * Called when a tap ends, with the cell position under it or -1 (INVALID_POSITION) for
         * the empty area. Returning true consumes the tap; false lets the grid handle it.
         */
        boolean onTouchBlankPosition(int position);
    }

    private OnTouchBlankPositionListener onTouchBlankPositionListener;

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        this.onTouchBlankPositionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift is checked. Down and move events always reach the grid, so press
        // feedback and scrolling keep working.
        if (onTouchBlankPositionListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // pointToPosition returns INVALID_POSITION (-1) for a point outside every cell, e.g.
            // to the right of the last cell in a short row.
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (onTouchBlankPositionListener.onTouchBlankPosition(position)) {
                // The grid still gets a cancel, so no cell stays pressed.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        // With no listener, or when the listener returns false, the tap reaches the grid and a
        // cell click fires as usual.
        return super.onTouchEvent(event);
    }
}

/*
 * Drag state lives in a few fields shared by the touch, draw and layout callbacks. onTouchEvent
 * records the finger in lastX and lastY, and startEditMode turns the touched child into a floating
 * bitmap. Each move repositions that bitmap and asks swapUnderFinger for a reorder. dispatchDraw
 * paints the bitmap over the children, and layoutChildren keeps the dragged slot hidden across
 * relayouts. startEditMode must come after an ACTION_DOWN on this grid, because the grab offset is
 * measured from the last recorded finger point.
 */
package com.fenlario.common.ui.customview.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * A grid whose cells can be reordered by dragging. startEditMode(position), called from a long
 * press, lifts that cell: a copy follows the finger, and each time it passes over another cell
 * the adapter's items are moved (BaseDynamicGridAdapter.reorderItems). Lifting the finger drops
 * the cell and tells the OnDropListener.
 */
public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    private OnDragListener onDragListener;
    private OnDropListener onDropListener;

    /**
     * Adapter position of the lifted cell, or INVALID_POSITION while nothing is dragged.
     */
    private int mobilePosition = INVALID_POSITION;
    private BitmapDrawable hoverCell;
    private Rect hoverBounds;
    private int lastX;
    private int lastY;
    private int touchOffsetX;
    private int touchOffsetY;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    public void setOnDropListener(OnDropListener onDropListener) {
        this.onDropListener = onDropListener;
    }

    /**
     * Lifts the cell at position, which then follows the finger that is still down.
     */
    public void startEditMode(int position) {
        // Children are indexed from the first visible position, so a position scrolled off screen
        // has no child and the call does nothing.
        View cell = getChildAt(position - getFirstVisiblePosition());
        // The adapter check matters because swapUnderFinger casts the adapter to
        // BaseDynamicGridAdapter on every move.
        if (cell == null || !(getAdapter() instanceof BaseDynamicGridAdapter)) {
            return;
        }
        mobilePosition = position;
        hoverBounds = new Rect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
        hoverCell = new BitmapDrawable(getResources(), drawToBitmap(cell));
        // An alpha of 200 out of 255 leaves the floating copy slightly see-through.
        hoverCell.setAlpha(200);
        hoverCell.setBounds(hoverBounds);
        // The offset keeps the finger on the same spot of the copy. A press at (130, 260) on a
        // cell whose corner is at (100, 200) gives (30, 60), so a finger later at (400, 500) puts
        // the copy's corner at (370, 440).
        touchOffsetX = lastX - cell.getLeft();
        touchOffsetY = lastY - cell.getTop();
        // The real cell is hidden so only the floating copy shows, leaving a gap where the cell
        // was.
        cell.setVisibility(View.INVISIBLE);
        // Without this a scrolling parent could take the following move events and end the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (onDragListener != null) {
            onDragListener.onDragStarted(position);
        }
        invalidate();
    }

    /**
     * Puts a cell still lifted down where it is.
     */
    public void stopEditMode() {
        endDrag();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The press point is stored so a startEditMode call during the same press can
                // measure the grab offset.
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                if (hoverCell != null) {
                    hoverBounds.offsetTo(lastX - touchOffsetX, lastY - touchOffsetY);
                    hoverCell.setBounds(hoverBounds);
                    swapUnderFinger();
                    invalidate();
                    // Returning here skips GridView's own handling, so the grid does not scroll
                    // while a cell is dragged.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture ends the drag the same way as lifting the finger, including the
            // onActionDrop call.
            case MotionEvent.ACTION_CANCEL:
                if (hoverCell != null) {
                    endDrag();
                    if (onDropListener != null) {
                        onDropListener.onActionDrop();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The copy is drawn after the children so it stays on top of every cell.
        if (hoverCell != null) {
            hoverCell.draw(canvas);
        }
    }

    /**
     * Keeps the lifted cell's place empty after the grid lays its children out again.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            // Child i holds adapter position getFirstVisiblePosition() + i. Every other child is
            // set visible, because after a reorder the child that was hidden may now show a
            // different item.
            boolean lifted = hoverCell != null && getFirstVisiblePosition() + i == mobilePosition;
            getChildAt(i).setVisibility(lifted ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void swapUnderFinger() {
        // The hit test uses the finger point, not the copy's corner, so a swap happens when the
        // finger itself enters another cell.
        int target = pointToPosition(lastX, lastY);
        if (target == INVALID_POSITION || target == mobilePosition) {
            return;
        }
        int oldPosition = mobilePosition;
        // mobilePosition follows the item to its new slot before the adapter is told, so the
        // layout that follows reorderItems' notifyDataSetChanged hides the slot the item now
        // holds. For example, dragging from 0 over 2 turns [a, b, c] into [b, c, a] and reports
        // (0, 2).
        mobilePosition = target;
        ((BaseDynamicGridAdapter) getAdapter()).reorderItems(oldPosition, target);
        if (onDragListener != null) {
            onDragListener.onDragPositionsChanged(oldPosition, target);
        }
    }

    private void endDrag() {
        // Unlike ACTION_UP, this path does not call onActionDrop, so stopEditMode ends a drag
        // without notifying the drop listener. Clearing hoverCell makes onTouchEvent, dispatchDraw
        // and layoutChildren treat the grid as idle.
        hoverCell = null;
        hoverBounds = null;
        mobilePosition = INVALID_POSITION;
        // All children are shown, not just one, so no cell stays hidden whichever slot the dragged
        // item ended in.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.VISIBLE);
        }
        invalidate();
    }

    private static Bitmap drawToBitmap(View view) {
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured cell still gets a 1
        // by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}

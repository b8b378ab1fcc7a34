/*
 * Draws divider lines over a GridView's cells after the children are drawn. The row width used to
 * decide which cell ends a row comes from a styled attribute, not from the grid, so it has to
 * match the column count the grid lays out. Cells get right and bottom edges, and the last row
 * gets only right edges. Gaps in an incomplete last row get extra vertical lines, and one line of
 * width 2 runs along the bottom.
 */
package com.valvanor.ccplus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.valvanor.ccplus.R;

public class LineGridView extends GridView {

    private int columns = 4;

    public LineGridView(final Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LineGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LineGridView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(final Context context, final AttributeSet attrs) {

        if (attrs != null) {
            final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.LineGrid);
            // Index 0 of the LineGrid styleable, defaulting to 4; it is used as a divisor, so it
            // must not be zero.
            columns = styledAttrs.getInteger(0, 4);
            styledAttrs.recycle();
        }

    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        //每列
        final int columns = this.columns;
        //总个数
        final int count = getChildCount();
        //分割线画笔
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getContext().getResources().getColor(R.color.service_grid_line));
        //画item边缘线
        for (int i = 0; i < count; i++) {
            final View cellView = getChildAt(i);

            // With 10 cells in 4 columns, cells 3 and 7 end rows and get a bottom line only. count
            // % columns is 2, so cells 8 and 9 (i + 1 over 8) form the last row and get right
            // edges only. With a full last row the threshold equals count, so no cell takes the
            // right-only branch.
            if ((i+1) % columns == 0) {//每行最后一列
                canvas.drawLine(cellView.getLeft(),
                        cellView.getBottom(),
                        cellView.getRight(),
                        cellView.getBottom(),
                        paint);
                //画item垂直方向的边缘线
            } else if(i+1 > (count - count%columns)){//最后一行
                canvas.drawLine(cellView.getRight(),
                        cellView.getTop(),
                        cellView.getRight(),
                        cellView.getBottom(),
                        paint);
            } else {
                canvas.drawLine(cellView.getRight(),
                        cellView.getTop(),
                        cellView.getRight(),
                        cellView.getBottom(),
                        paint);
                canvas.drawLine(cellView.getLeft(),
                        cellView.getBottom(),
                        cellView.getRight(),
                        cellView.getBottom(),
                        paint);
            }
        }

        if (count%columns != 0){
            //补足列数
            //画item边缘线
            for (int i = 0; i < (columns - count%columns); i++) {
                final View cellView = getChildAt(count - 1);

                canvas.drawLine(cellView.getRight()+cellView.getWidth()*i,
                        cellView.getTop(),
                        cellView.getRight()+cellView.getWidth()*i,
                        cellView.getBottom(),
                        paint);
            }
        }
        //底部边线
        Paint rowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rowPaint.setStyle(Paint.Style.FILL);
        rowPaint.setStrokeWidth(2);
        rowPaint.setColor(getContext().getResources().getColor(R.color.service_grid_line));

        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), rowPaint);
    }

}

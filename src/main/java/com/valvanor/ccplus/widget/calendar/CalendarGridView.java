/*
 * Shows one month as a grid of day cells. init2 reads today's date, builds a CalendarGridAdapter
 * for the given month offset, and installs the click listener. Each click is sorted by the
 * adapter's valid-position bounds into a day tap, a move to the previous month or a move to the
 * next month, and is reported through OnCalenderItemClickLinstener. dispatchDraw adds a divider
 * under each cell and a border along the bottom. The constructors without offsets leave the
 * adapter unset, so init2 must run before any click.
 */
package com.valvanor.ccplus.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.fenlario.model.schedule.ScheduleDayEntity;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

public class CalendarGridView extends NoScrollGridView {


    /**
     * Optional; when it is null, clicks still update the selection but report nothing.
     */
    private OnCalenderItemClickLinstener itemClickListener;
    private CalendarGridAdapter adapter;

    public CalendarGridView(Context context) {
        super(context);
    }

    public CalendarGridView(Context context, int jumpMonth, int jumpyear) {
        super(context);
        init2(context, jumpMonth, jumpyear);
    }


    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Today's parts come from the device clock in unpadded form and are passed to the adapter as
     * the base date for the offset.
     */
    public void init2(Context context, int jumpMonth, int jumpyear) {
        long startTime = System.currentTimeMillis();

        int year = 0;
        int month = 0;
        int day = 0;
        String todayStr = new SimpleDateFormat("yyyy-M-d").format(new Date());
        String dates[] = todayStr.split("-");
        year = Integer.parseInt(dates[0]);
        month = Integer.parseInt(dates[1]);
        day = Integer.parseInt(dates[2]);


        setOnItemClickListener(onItemClickListener);

        adapter = new CalendarGridAdapter(context, jumpMonth, jumpyear, year, month, day);
        setAdapter(adapter);

        Timber.e("CalendarGridView init() 耗时: " + (System.currentTimeMillis() - startTime));
    }


    /**
     * 监听
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final int first = adapter.getFirstValidPosition();
            final int last = adapter.getLastValidPosition();
            /**
             * 当月的点击事件
             */
            if (first <= position + 7 && position <= last - 7) {
                String dayStr = adapter.getDayText(position);
                String yearStr = adapter.getYear();
                String monthStr = adapter.getMonth();
                if (null != itemClickListener)
                    itemClickListener.onDayClick((ScheduleDayEntity) adapter.getItem(position), yearStr, monthStr, dayStr);
                // The selection is recorded after the callback, and only for days of the loaded
                // month.
                adapter.setSelectedPosition(position);
            }

            /**
             * 上一页
             */
            if (first > position + 7) {
                // Leading cells before day 1 move the calendar back one month instead of selecting
                // a day.
                if (null != itemClickListener)
                    itemClickListener.onPrevMonth();
            }

            /**
             * 下一页
             */
            if (position > last - 7) {
                // Trailing cells after the last day move the calendar forward one month.
                if (null != itemClickListener)
                    itemClickListener.onNextMonth();
            }

            // Redraws every cell so the new selection and icons show.
            adapter.notifyDataSetChanged();


        }
    };

    /**
     * 画横线
     *
     * @param canvas
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Counts the child views, which are the visible cells, so each cell gets its own underline
        // and together the underlines form the row dividers.
        int rowsCount = getChildCount();
        Paint linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(getContext().getResources().getColor(R.color.gray_border));
        for (int i = 0; i < rowsCount; i++) {
            View row = getChildAt(i);
            canvas.drawLine(row.getLeft(), row.getBottom(), row.getRight(), row.getBottom(), linePaint);
        }

        Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomPaint.setStyle(Paint.Style.FILL);
        bottomPaint.setStrokeWidth(2);
        bottomPaint.setColor(getContext().getResources().getColor(R.color.gray_border));
        // Draws a 2-pixel border along the view's bottom edge.
        canvas.drawLine(0, this.getHeight(), this.getWidth(), this.getHeight(), bottomPaint);
    }

    public CalendarGridAdapter getCaAdapter() {
        return adapter;
    }


    public void setOnCalenderItemClickLinstener(OnCalenderItemClickLinstener itemClickLinstener) {
        this.itemClickListener = itemClickLinstener;
    }


    public interface OnCalenderItemClickLinstener {

        void onDayClick(ScheduleDayEntity dayEntity,String year, String month, String day);

        void onPrevMonth();

        void onNextMonth();
    }
}

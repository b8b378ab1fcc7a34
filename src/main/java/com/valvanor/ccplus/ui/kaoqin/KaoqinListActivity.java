/*
 * Shows a month-by-month attendance list in a 122-page pager whose last page is the current month,
 * and the arrows move one month at a time. The activity holds the displayed month and year. Each
 * page selection steps them by one month in the direction of travel, updates the header text and
 * loads that month into the page's holder. The pager adapter recycles three page views by position
 * modulo three, so a holder can be reused for a different month. loadMonth tags each request with
 * a token so only the holder's latest request updates it.
 */
package com.valvanor.ccplus.ui.kaoqin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.common.httpapi.HttpParameters;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.KqMonthResp;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.StringUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.CustomViewpager;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.util.Calendar;

import timber.log.Timber;

public class KaoqinListActivity extends BaseActivity {


    /**
     * Both views are assigned by ButterKnife.inject in onCreate and are null before it.
     */
    CustomViewpager viewPager;
    TextView currentMonthTv;

    /**
     * Starts at the last page index (getCount 122 minus one), which stands for the current month;
     * onPageSelected compares new positions against it to decide direction.
     */
    private int currentPosition = 121;
    private boolean isLastPage = false;


    /**
     * Month runs 1 to 12, not the zero-based Calendar value; together with year it tracks the
     * month shown on the selected page.
     */
    private int month;
    private int year;

    /**
     * Example: month 1 becomes 12 of the previous year; month 5 becomes 4 of the same year.
     */
    private void back() {
        if (month == 1) {
            month = 12;
            year--;
        } else {
            month--;
        }
    }

    /**
     * Refreshes the header from the month and year fields, which the caller has already stepped,
     * then loads that month into the holder the adapter maps to this position.
     */
    private void resetMonth(int position) {
        currentMonthTv.setText(year + "年 " + StringUtil.formatDatePart(month) + "月");
        ViewHolder holder = calendarAdapter.getHolder(position);
        loadMonth(month, year, holder);
    }

    private void forward() {
        if (month == 12) {
            month = 1;
            year++;
        } else {
            month++;
        }
    }


    /**
     * Shows the spinner and empties the page's list before the request, so rows from the month
     * last shown in this recycled page do not linger. The callback updates the same holder when
     * the response arrives.
     */
    void loadMonth(int month, int year, final ViewHolder holder) {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.errorText.setVisibility(View.GONE);

        final MListAdapter listAdapter = (MListAdapter) holder.listView.getAdapter();

        listAdapter.clear();

        // A fresh identity token per request: if the holder starts another load before this one
        // answers, the stored token changes and both callbacks below return without touching the
        // views.
        final Object token = new Object();
        holder.loadToken = token;

        HttpParameters.queryMonthRecord(month, year, new com.valvanor.ccplus.api.http.Callback<KqMonthResp>() {
            @Override
            public void onFailure(HttpError error) {
                if (holder.loadToken != token) {
                    return;
                }
                holder.progressBar.setVisibility(View.GONE);
                holder.errorText.setText("网络出错\n请检查网络后点击重新获取");
                holder.errorText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(KqMonthResp kqMonthResp, Response response) {
                if (holder.loadToken != token) {
                    return;
                }
                holder.progressBar.setVisibility(View.GONE);
                holder.errorText.setVisibility(View.GONE);

                if (kqMonthResp != null) {
                    Timber.d(kqMonthResp.toJson());
                    // A response reporting failure only reveals the error view; a null response
                    // leaves the page empty with the spinner hidden.
                    if (kqMonthResp.isSuccess()) {
                        listAdapter.setItems3(kqMonthResp.record);
                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.errorText.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    CalendarPageAdapter calendarAdapter;

    /**
     * The arrows only move the pager; the month change, header update and load happen in
     * onPageSelected.
     */
    void onArrowClick(View view) {
        switch (view.getId()) {
            case R.id.cc_kq_pre_month:

                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.cc_kq_next_month:

                // isLastPage blocks moving past the current month and shows a toast saying next
                // month's attendance has not started.
                if (!isLastPage) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    ToastUtil.showToast("下个月还没有开始考勤");
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kq_list);
        ButterKnife.inject(this);

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding one gives 1 to 12.
        month = (calendar.get(Calendar.MONTH) + 1);
        //初始化月份
        year = calendar.get(Calendar.YEAR);
        Timber.d(month + " " + year);

        currentMonthTv.setText(year + "年 " + StringUtil.formatDatePart(month) + "月");

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each selection change steps the month by exactly one in the direction of travel;
                // for example, going from page 121 to 120 moves back one month.
                if (position > currentPosition) {
                    forward();
                } else if (position < currentPosition) {
                    back();
                }
                currentPosition = position;
                // Page 121 is the final page of the 122, so reaching it marks the current month
                // and blocks the next arrow.
                if (currentPosition + 1 == 122) {
                    isLastPage = true;
                } else {
                    isLastPage = false;
                }
                resetMonth(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        calendarAdapter = new CalendarPageAdapter(this);

        viewPager.setAdapter(calendarAdapter);
        // When the pager reports page 121 as selected, position equals currentPosition, so the
        // month set above is kept, isLastPage becomes true and the current month loads.
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * Serves 122 positions from only three inflated page views, reused in rotation.
     */
    final class CalendarPageAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private Context context;

        private View[] pageViews;
        private ViewHolder[] pageHolders;

        public CalendarPageAdapter(Context context) {
            this.pageViews = new View[3];
            this.pageHolders = new ViewHolder[3];
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.initPages();
        }

        /**
         * Each page gets its own list adapter and holder. Tapping the error text retries using the
         * activity's current month and year fields.
         */
        private void initPages() {
            for (int i = 0; i < pageViews.length; i++) {


                View page = this.inflater.inflate(R.layout.kq_month_list, null);
                final ViewHolder holder = new ViewHolder();

                holder.listView = (ListView) page.findViewById(R.id.kq_month_lv);
                holder.progressBar = (ProgressBar) page.findViewById(R.id.kq_month_pb);
                holder.errorText = (TextView) page.findViewById(R.id.kq_month_error_tv);
                holder.errorText.setOnClickListener(new DebouncingClickListener() {
                    @Override
                    public void doClick(View v) {
                        loadMonth(month, year, holder);
                    }
                });
                MListAdapter listAdapter = new MListAdapter(context);
                holder.listView.setAdapter(listAdapter);

                pageViews[i] = page;
                pageHolders[i] = holder;
            }
        }


        /**
         * Maps a position to the same slot instantiateItem uses: position 121 gives 121 % 3 = 1,
         * and 118 also gives holder 1.
         */
        public ViewHolder getHolder(int position) {

            return pageHolders[position % pageViews.length];

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(container);
        }

        @Override
        public int getCount() {
            return 122;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When all three views are already attached, the view for this slot is detached first
            // so it can be re-added, since a view cannot be added to a parent twice.
            if (((ViewPager) container).getChildCount() == pageViews.length) {

                ((ViewPager) container).removeView(pageViews[position % pageViews.length]);

            }

            ((ViewPager) container).addView(pageViews[
                    position % pageViews.length], 0,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

            // Returns the view itself as the page key, which isViewFromObject matches by identity.
            return pageViews[position % pageViews.length];
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }


    }

    final class MListAdapter extends LazyBaseAdapter<KqMonthResp.DayRecord> {

        public MListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_kq_list;
        }

        @Override
        public View bindView(LazyBaseAdapter.ViewHolder holder, int position) {
            final KqMonthResp.DayRecord item = (KqMonthResp.DayRecord) getItem(position);


            TextView date = (TextView) holder.findView(R.id.cc_kq_list_date);
            TextView day = (TextView) holder.findView(R.id.cc_kq_list_day);
            TextView night = (TextView) holder.findView(R.id.cc_kq_list_night);

            date.setText(String.valueOf(item.daynum));

            // Each state sets text, color and background, and 0 clears the background, so a
            // recycled row does not keep the not-clocked-in styling of a previous day.
            if (item.morningDone) {
                day.setText(item.morningtime);
                day.setTextColor(context.getResources().getColor(R.color.cc_title));
                day.setBackgroundResource(0);
            } else {
                day.setText("未打卡");
                day.setTextColor(context.getResources().getColor(R.color.cc_sub_title));
                day.setBackgroundResource(R.color.window_b);
            }

            if (item.afternoonDone) {
                night.setText(item.afternoontime);
                night.setTextColor(context.getResources().getColor(R.color.cc_title));
                night.setBackgroundResource(0);
            } else {
                night.setText("未打卡");
                night.setTextColor(context.getResources().getColor(R.color.cc_sub_title));
                night.setBackgroundResource(R.color.window_b);
            }

            return holder.itemView;
        }
    }

    static class ViewHolder {
        /**
         * Identity marker of the latest loadMonth request for this page; only callbacks holding
         * the same object may update the views.
         */
        Object loadToken;
        ListView listView;
        ProgressBar progressBar;
        TextView errorText;
    }

}

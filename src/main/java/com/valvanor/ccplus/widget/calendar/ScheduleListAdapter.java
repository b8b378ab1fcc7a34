/*
 * Binds one row per schedule entry for the selected day: the content text, the time range, and a
 * highlight colour when the current time falls within the entry. Private entries show a
 * placeholder text instead of their content when the list was created with schedule type 1.
 */
package com.valvanor.ccplus.widget.calendar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.schedule.ScheduleDayEntity;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;

import java.util.Date;

public class ScheduleListAdapter extends LazyBaseAdapter<ScheduleDayEntity> {


    /**
     * Passed in through the constructor; the value 1 hides the content of private entries.
     */
    private int scheduleType=0;//日程类型，需要对私密日程做处理

    public ScheduleListAdapter(Context context,int sp) {
        super(context);
        scheduleType=sp;
    }

    @Override
    public int getLayoutId() {
        return R.layout.calendar_schedule_list_item;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        TextView leftTV = (TextView) holder.findView(R.id.schedule_item_time_start);
        TextView rightTV = (TextView) holder.findView(R.id.schedule_item_time_end);
        TextView content_tv=(TextView)holder.findView(R.id.schedule_item_content_tv);
        ScheduleDayEntity entity=   getItem(position);
        // Stores the entity on the row, keyed by the layout id, so row click handlers can read it
        // back from the view.
        holder.itemView.setTag(R.layout.calendar_schedule_list_item,entity);
        // Both this check and the all-day check call equals on the getter's result, so getIsSecret
        // and getAllday must not return null.
        if(entity.getIsSecret().equals("1")&&scheduleType==1){//私密日程
            content_tv.setText("私密日程");
        }else {
            content_tv.setText(entity.getContent());
        }
        if (entity.getAllday().equals("1")) {
            leftTV.setText("全天日程");
            rightTV.setVisibility(View.GONE);
        } else {
            // Keeps the text after the first space, so a value such as "X 09:30" gives "09:30";
            // with no space, indexOf returns -1 and the whole string is kept.
            String startTime = entity.getStartTime().substring(entity.getStartTime().indexOf(" ") + 1);
            String endTime = entity.getEndTime().substring(entity.getEndTime().indexOf(" ") + 1);
            leftTV.setText(startTime);
            rightTV.setVisibility(View.VISIBLE);
            rightTV.setText(endTime);
        }

        Date currentDate = new Date();
        long currentTime = currentDate.getTime();
        long startTime = StringFormatters.parseMinuteMillis(entity.getStartTime());
        long endTime = StringFormatters.parseMinuteMillis(entity.getEndTime());
        // Inclusive at both ends, so an entry is highlighted at its exact start and end minute.
        if (currentTime >= startTime && currentTime <= endTime) {
            leftTV.setTextColor(context.getResources().getColor(R.color.cc_title));
            content_tv.setTextColor(context.getResources().getColor(R.color.cc_title));
        } else {
            leftTV.setTextColor(context.getResources().getColor(R.color.cc_sub_title));
            content_tv.setTextColor(context.getResources().getColor(R.color.cc_sub_title));
        }

        return holder.itemView;
    }
}

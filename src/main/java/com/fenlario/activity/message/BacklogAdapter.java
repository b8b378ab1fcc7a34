/*
 * Binds pending requisitions to list rows: sponsor name and avatar, a type label, relative create
 * time and the to-do title. Each row keeps its ViewHolder as the plain tag and its requisition
 * under the layout id key for click handlers to read. Tapping the avatar opens the sponsor's
 * personal center. As the scroll listener, the adapter pauses tagged Picasso loads while the list
 * flings.
 */
package com.fenlario.activity.message;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

public class BacklogAdapter extends BaseGroupAdapter<RequisitionMaster> implements AbsListView.OnScrollListener{

  private Context context;

  private LayoutInflater inflater;
  
  private class ViewHolder{
    ImageView avatar;
    TextView nameView;
    TextView typeView;
    TextView timeView;
    TextView titleView;
  }

  public BacklogAdapter(Context ctx) {
    super(ctx);
    this.context = ctx;
    inflater = LayoutInflater.from(context);
  }
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.backlog_item_layout, null);
      holder = new ViewHolder();
      holder.avatar = (ImageView) convertView.findViewById(R.id.iv_head);
      holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
      holder.typeView = (TextView) convertView.findViewById(R.id.backlog_type_tv);
      holder.timeView = (TextView) convertView.findViewById(R.id.backlog_time_tv);
      holder.titleView = (TextView) convertView.findViewById(R.id.backlog_content_title_tv);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    final RequisitionMaster requisition = (RequisitionMaster) getItem(position);
    // Stored under the layout id key so the ViewHolder tag stays in place.
    convertView.setTag(R.layout.backlog_item_layout, requisition);

    holder.nameView.setText(requisition.getSponsorName());

    int messageTypeString;
    // A to-do type that contains the substring shenpi gets the shenpi label; every other type, an
    // empty one included, gets the renwu label.
    if (requisition.getTodoType().indexOf("shenpi") != -1)
      messageTypeString = R.string.msg_shenpi_type;
    else {
      messageTypeString = R.string.msg_renwu_type;
    }
    holder.typeView.setText(messageTypeString);

    String updateTime = StringFormatters.formatRelativeTime(requisition.getCreateTime());
    holder.timeView.setText(updateTime);

    holder.titleView.setText(requisition.getTodoTitle());

    // The avatar URL is the base file server joined with the sponsor's photo path. The context tag
    // lets scrolling pause and resume these loads.
    Picasso.with(context).load(Global.getBaseFileServer() + requisition.getSponsorphotoUrl()).tag(context).placeholder(R.drawable.default_photo).error(R.drawable.default_photo)
    .centerCrop().fit().into(holder.avatar);
    holder.avatar.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The cast needs the adapter to be built with an Activity context.
        TopicHelper.startPersonalCenter((Activity) context, requisition.getSponsorId());
      }
    });

    return convertView;
  }
  
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                       int totalItemCount) {

  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Only a fling pauses loading; idle and touch scrolling resume it.
    if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
    {
      Picasso.with(context).pauseTag(context); 
    }else {
      Picasso.with(context).resumeTag(context); 
    }
  }
  
}

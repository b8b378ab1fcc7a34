/*
 * Binds application notices to list rows: sender name and avatar, the source app name, a relative
 * create time and the notice title. Each row keeps its ViewHolder as the plain tag and its entity
 * under the layout id key, which AppMessageActivity reads on click. Tapping the avatar opens the
 * sender's personal center. As the scroll listener, the adapter pauses tagged Picasso loads during
 * a fling.
 */
package com.fenlario.activity.message;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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
import com.fenlario.model.msg.AppMsgEntity;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

public class AppMsgAdapter extends BaseGroupAdapter<AppMsgEntity> implements AbsListView.OnScrollListener{

  private Context context;

  private LayoutInflater inflater;
  
  private class ViewHolder{
    ImageView avatar;
    TextView nameView;
    TextView typeView;
    TextView timeView;
    TextView titleView;
  }

  public AppMsgAdapter(Context ctx) {
    super(ctx);
    this.context = ctx;
    inflater = LayoutInflater.from(context);
  }
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.message_center_app_item_layout, null);
      holder = new ViewHolder();
      holder.avatar = (ImageView) convertView.findViewById(R.id.iv_head);
      holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
      holder.typeView = (TextView) convertView.findViewById(R.id.app_type_tv);
      holder.timeView = (TextView) convertView.findViewById(R.id.app_time_tv);
      holder.titleView = (TextView) convertView.findViewById(R.id.app_content_title_tv);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    final AppMsgEntity entity = (AppMsgEntity) getItem(position);
    // A separate key keeps the ViewHolder tag intact.
    convertView.setTag(R.layout.message_center_app_item_layout, entity);

    holder.nameView.setText(entity.getSponsorName());

    // Shows the app name after the prefix 来自 and two spaces.
    holder.typeView.setText("来自 "+" "+entity.getAppName());

    // A null or empty create time is passed on as an empty string.
    String updateTime = StringFormatters.formatRelativeTime(TextUtils.isEmpty(entity.getCreateTime())?"":entity.getCreateTime());
    holder.timeView.setText(updateTime);

    holder.titleView.setText(entity.getNoticeTitle());

    // The context tag groups these loads so onScrollStateChanged can pause and resume them
    // together.
    Picasso.with(context).load(Global.getBaseFileServer() + entity.getPhotoUrl()).tag(context).placeholder(R.drawable.default_photo).error(R.drawable.default_photo)
    .centerCrop().fit().into(holder.avatar);
    holder.avatar.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The cast needs the adapter to be built with an Activity context.
        TopicHelper.startPersonalCenter((Activity) context, entity.getSponsorId());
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
    // Loading pauses only while the list flings; idle and touch scrolling resume it.
    if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
    {
      Picasso.with(context).pauseTag(context); 
    }else {
      Picasso.with(context).resumeTag(context); 
    }
  }
  
}

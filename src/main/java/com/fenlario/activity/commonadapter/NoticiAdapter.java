/*
 * Lists notices, showing each title with a zero-padded day and month. Clicking a title opens
 * TopicDetailActivity for that topic. The click listener is rebuilt on every bind so that it
 * captures the row's current topic. The context must be a FragmentActivity, because the detail
 * screen is started for a result from it.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.utils.StringFormatters;
import com.valvanor.ccplus.R;

public class NoticiAdapter extends BaseGroupAdapter<TopicEntity> implements
		AbsListView.OnScrollListener {

	private Context context;
	private LayoutInflater inflater;

	public NoticiAdapter(Context context) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Passes the topic ID with a topic_type of 2 and request code 2. Results come back to the
	 * hosting FragmentActivity's onActivityResult.
	 */
	private void openTopicDetail(TopicEntity topic) {
		Intent dIntent = new Intent(this.context, TopicDetailActivity.class);
		dIntent.putExtra("topic_ID", topic.getTopicId());
		dIntent.putExtra("topic_type", 2);
		((FragmentActivity) this.context).startActivityForResult(dIntent, 2);
	}

	public void reset() {
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = this.inflater.inflate(R.layout.notice_item_layout1, null);
			viewHolder.titleView = (TextView) contentView.findViewById(R.id.notice_item_title_tv);
			viewHolder.dayView = (TextView) contentView.findViewById(R.id.notice_item_day_tv);
			viewHolder.monthView = (TextView) contentView.findViewById(R.id.notice_item_month_tv);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		final TopicEntity topic = (TopicEntity) getItem(position);
		viewHolder.titleView.setText(topic.getTitle());
		// Only the title view reacts to clicks, not the whole row.
		viewHolder.titleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openTopicDetail(topic);
			}
		});
		// Only a non-empty createdAt is parsed with StringFormatters.dateTimeFormat. Each field is
		// padded to two digits, so 7 becomes "07", and the month text ends with the localized
		// month suffix.
		if (!TextUtils.isEmpty(topic.getCreatedAt())) {
			viewHolder.dayView.setText(String.format("%02d", StringFormatters.parseField(5, topic.getCreatedAt(), StringFormatters.dateTimeFormat)));
			viewHolder.monthView.setText(String.format("%02d", StringFormatters.parseField(2, topic.getCreatedAt(), StringFormatters.dateTimeFormat))
					+ this.context.getResources().getString(R.string.tip_month));
		}
		return contentView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	static class ViewHolder {
		TextView titleView;
		TextView dayView;
		TextView monthView;
	}
}

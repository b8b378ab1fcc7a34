/*
 * Lists groups with their name and start and end times, each shown after a localized label. Row
 * views are inflated once and then reused through a ViewHolder in the plain tag. Each row also
 * carries its GroupInfo under a keyed tag, separate from that holder tag, so a click handler can
 * read the group from the row view.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlario.common.entity.GroupInfo;
import com.fenlario.common.utils.StringFormatters;
import com.valvanor.ccplus.R;

public class AddressGroupAdapter extends BaseGroupAdapter<GroupInfo>{

	public LayoutInflater inflater;
	private Context context;
	
	
	public AddressGroupAdapter(Context context) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			// Inflated with no parent, so the root layout parameters of the item layout are not
			// applied from the list.
			contentView = inflater.inflate(R.layout.public_group_item_layout, null);
			viewHolder.nameView = (TextView) contentView
					.findViewById(R.id.group_item_name_tv);
			viewHolder.startTimeView = (TextView) contentView
					.findViewById(R.id.group_item_starttime_tv);
			viewHolder.endTimeView = (TextView) contentView
					.findViewById(R.id.group_item_endtime_tv);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		
		final GroupInfo group = (GroupInfo) getItem(position);
		
		viewHolder.nameView.setText(group.getGroupName());
		
		// Both timestamps go through StringFormatters.toMinuteString, and each result is appended
		// after its localized label.
		String startTime = StringFormatters.toMinuteString(group.getGroupBeginTime());
		String endTime = StringFormatters.toMinuteString(group.getGroupInvalidTime());
		viewHolder.startTimeView.setText(context.getResources().getString(R.string.tip_group_starttime) + startTime);
		viewHolder.endTimeView.setText(context.getResources().getString(R.string.tip_group_endtime) + endTime);
		
		// A keyed tag leaves the ViewHolder in the plain tag intact, and it is rewritten on every
		// bind, so a reused row points at its current group.
		contentView.setTag(R.layout.address_group_item_layout, group);
		return contentView;
	}

	static class ViewHolder {
		TextView nameView;
		TextView startTimeView;
		TextView endTimeView;
	}

	
}

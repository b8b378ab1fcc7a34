/*
 * Base adapter that serves any Group of SnsType items. getCount and isEmpty treat a null group as
 * empty. setGroup replaces the data and tells the list to redraw.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

public abstract class BaseGroupAdapter<T extends SnsType>  extends BaseAdapter {
	Group<T> group = null;

	/**
	 * The context is not kept, so the group stays null until setGroup is called.
	 */
	public BaseGroupAdapter(Context context) {
		
	}

	public BaseGroupAdapter(Context context, Group<T> group) {
		super();
		this.group = group;
	}

	public Group<T> getGroup() {
		return group;
	}

	public void setGroup(Group<T> group) {
		this.group = group;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.group == null ? 0 : this.group.size();
	}

	@Override
	public Object getItem(int position) {
		// Only called for positions below getCount, so it is never reached while the group is
		// null.
		return this.group.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is the row position, so an item's ID changes when the list order changes.
		return position;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return group==null || group.isEmpty();
	}

}

package com.valvanor.ccplus.ui.friends;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.Friend;
import com.valvanor.ccplus.ui.fragment.ContactlistFragment;
import com.valvanor.ccplus.utils.PinYinKit;
import com.valvanor.ccplus.widget.RedDotView;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import timber.log.Timber;

public class ContactAdapter extends ArrayAdapter implements SectionIndexer {

	private LayoutInflater inflater;
	private MyFilter filter;
	private int itemLayoutId;
	private boolean filtering;
	private ContactlistFragment fragment;

	List<Friend> friends;
	List<Friend> friendsCopy;
	List<String> headers;

	private SparseIntArray sectionPositions;
	private SparseIntArray positionSections;

	public ContactAdapter(Context context, int itemLayoutId, List objects) {
		super(context, itemLayoutId, objects);
		this.itemLayoutId = itemLayoutId;
		this.friends = objects;
		this.friendsCopy = new ArrayList<Friend>();
		friendsCopy.addAll(friends);
		inflater = LayoutInflater.from(context);
	}

	public void setNewFriendsUnreadCount(int unreadCount) {
		if (friends != null && friends.size() > 0) {
			for (Friend f : friends) {
				if ("item_new_friends".equals(f.getUsername())) {
					f.setUnreadMsgCount(unreadCount);
					notifyDataSetChanged();
				}
			}
		}
	}

	public void setFragment(ContactlistFragment fragment) {
		this.fragment = fragment;
	}

	public Friend getFriend(int position) {
		return (Friend) super.getItem(position);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new MyFilter(friends);
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return getFriend(position);
	}

	@Override
	public int getPositionForSection(int section) {
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return positionSections.get(position);
	}

	@Override
	public Object[] getSections() {
		sectionPositions = new SparseIntArray();
		positionSections = new SparseIntArray();
		int count = getCount();
		headers = new ArrayList<String>();
		headers.add(getContext().getString(R.string.search_header));
		sectionPositions.put(0, 0);
		positionSections.put(0, 0);
		for (int i = 1; i < count; i++) {
			String letter = getFriend(i).getHeader();
			Timber.i("contactadapter getsection getHeader:" + letter + " name:" + getFriend(i).getUsername());
			int section = headers.size() - 1;
			if (headers.get(section) != null && !headers.get(section).equals(letter)) {
				headers.add(letter);
				sectionPositions.put(++section, i);
			}
			positionSections.put(i, section);
		}
		return headers.toArray(new String[headers.size()]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(itemLayoutId, parent, false);
			holder.avatarView = (RoundedImageView) convertView.findViewById(R.id.avatar);
			holder.unreadMsgView = (RedDotView) convertView.findViewById(R.id.unread_msg_number);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.headerView = (TextView) convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Friend friend = getFriend(position);
		if (friend == null) {
			Log.d("ContactAdapter", "" + position);
		}
		String username = friend.getUsername();
		String header = friend.getHeader();
		if (position == 0 || (header != null && !header.equals(getFriend(position - 1).getHeader()))) {
			if ("".equals(header)) {
				holder.headerView.setVisibility(View.GONE);
			} else {
				holder.headerView.setVisibility(View.VISIBLE);
				holder.headerView.setText(header);
			}
		} else {
			holder.headerView.setVisibility(View.GONE);
		}

		// 设置昵称和头像，可判断是否是特殊头像
		if ("item_new_friends".equals(username)) {
			holder.nameView.setText(friend.getNick());
			Picasso.with(getContext()).load(R.drawable.cc_ic_new_friends).centerCrop().fit().into(holder.avatarView);
			if (holder.unreadMsgView != null) {
				holder.unreadMsgView.setUnCheckNum(friend.getUnreadMsgCount());
			}
		}
		else {
			holder.nameView.setText(username);
			Picasso.with(getContext()).load(TextUtils.isEmpty(friend.photoUrl) ? null : friend.photoUrl)
					.placeholder(R.drawable.cc_ic_default_circle)
					.error(R.drawable.cc_ic_default_circle).centerCrop().fit().into(holder.avatarView);
			if (holder.unreadMsgView != null)
				holder.unreadMsgView.setUnCheckNum(0L);
		}
		Timber.d("Avatar: " + friend.toJson());
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (!filtering) {
			friendsCopy.clear();
			friendsCopy.addAll(friends);
		}
	}

	private class MyFilter extends Filter {

		List<Friend> sourceFriends = null;

		public MyFilter(List<Friend> sourceFriends) {
			this.sourceFriends = sourceFriends;
		}

		@Override
		synchronized protected FilterResults performFiltering(CharSequence
				constraint) {
			FilterResults results = new FilterResults();
			if (sourceFriends == null)
				sourceFriends = new ArrayList<Friend>();
			Timber.i("contacts original size: " + sourceFriends.size());
			Timber.i("contacts copy size: " + friendsCopy.size());
			if (constraint != null && constraint.length() != 0) {
				String prefixString = constraint.toString();
				int count = sourceFriends.size();
				ArrayList<Friend> newFriends = new ArrayList<Friend>();
				for (int i = 0; i < count; i++) {
					Friend friend = sourceFriends.get(i);
					String username = friend.getUsername();
					if (username.startsWith(prefixString)) {
						newFriends.add(friend);
					} else {
						try {
							String pinyin = PinYinKit.toPinYin(username);

							if (pinyin.startsWith(prefixString))
							{
								newFriends.add(friend);
							}

						} catch (BadHanyuPinyinOutputFormatCombination e) {
							e.printStackTrace();
						}
					}
				}
				results.values = newFriends;
				results.count = newFriends.size();
			} else {
				// original data
				results.values = friendsCopy;
				results.count = friendsCopy.size();
			}
			Timber.i("contacts filter results size: " + results.count);
			return results;
		}

		@Override
		synchronized protected void publishResults(CharSequence constraint,
												   FilterResults results) {
			friends.clear();
			friends.addAll((List<Friend>) results.values);
			Timber.d("publish contacts filter results size: " + results.count);
			if (results.count > 0) {
				filtering = true;
				notifyDataSetChanged();
				filtering = false;
			} else {
				notifyDataSetInvalidated();
			}
			if (fragment != null)
				fragment.updateContactCount((List<Friend>) results.values);
		}

	}

	private static class ViewHolder {
		RoundedImageView avatarView;
		RedDotView unreadMsgView;
		TextView nameView;
		TextView headerView;
	}
}

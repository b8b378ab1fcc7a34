/*
 * Shows a fixed array of image URLs as a grid or list of Picasso-loaded pictures. A missing URL
 * clears the image in place of loading it. Each load uses a placeholder resource chosen at
 * construction, which is also shown on error. Requests are tagged with the context so that a fling
 * can pause them and any other scroll state can resume them.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

/**
 * <p>
 * timeline图片展示图片Adapter
 * </p>
 * 
 */
public class PictureAdapter  extends BaseAdapter implements AbsListView.OnScrollListener {
	private Context context;
	private LayoutInflater inflater;
	private String[] urls;
	int placeholderResId;

	public PictureAdapter(Context context, int placeholder, String[] urls) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.urls = urls;
		placeholderResId = placeholder;
	}
	
	/**
	 * Returns null when there is no array or the position is at or past its end. getView relies on
	 * that null to clear the image.
	 */
	public String getUrl(int position) {
		return urls != null && position < urls.length ? urls[position] : null;
	}
	
	@Override
	public int getCount() {
		return urls != null ? urls.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return getUrl(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_timeline_image, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_timeline);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final String url = getUrl(position);
		if (url != null) {
			Picasso.with(context)
					.load(url)
					.tag(context)
					.placeholder(placeholderResId)
					.error(placeholderResId)
					.centerCrop().fit().into(viewHolder.imageView);
		} else {
			// Clears a reused row so that it does not keep showing the previous row's picture.
			viewHolder.imageView.setImageBitmap(null);
		}
		
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Pausing during a fling avoids decoding images that scroll past. Idle and touch scrolling
		// both resume the paused requests.
		if (scrollState == SCROLL_STATE_FLING) {
			Picasso.with(context).pauseTag(context);
		} else {
			Picasso.with(context).resumeTag(context);
		}
	}
	
	static class ViewHolder{
		public ImageView imageView;
	}

}

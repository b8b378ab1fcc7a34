/*
 * Shows one row per AppInfo with its remote logo, name, type and a button whose label follows
 * appState: 4 offers add and 8 offers remove. Tapping the button writes through AppHelper, flips
 * appState on the same object and relabels the row. It also marks the host AppCenterFragmentTab as
 * changed through its operateFlag, so the context must be that activity. Image loads are tagged
 * with the context so scrolling can pause and resume them.
 */
package com.fenlario.activity.appcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.model.appcenter.AppInfo;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.List;

public class AppManagerAdapter extends BaseGroupAdapter<AppInfo> implements View.OnClickListener, AbsListView.OnScrollListener, FileLoader.OnLoadCompleteListener{

	
	public AppManagerAdapter(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		fileLoader = new HttpFileLoader();
		fileLoader.setOnLoadCompleteListener(this);
	}

	private Context context;
	private LayoutInflater inflater;
	private HttpFileLoader fileLoader;

	static class ViewHolder{
		ImageView icon;
		TextView title;
		TextView type;
		TextView status;
		TextView download;
		ProgressBar progressBar;
		TextView size;
		View progressLayout;
 	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated once and its views are cached in a ViewHolder set as the tag, so
		// recycled rows skip the view lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.appcenter_hot_item_layout, parent,false);
			holder.icon = (ImageView)convertView.findViewById(R.id.app_photo_iv);
			holder.title = (TextView) convertView.findViewById(R.id.app_title_tv);
			holder.progressLayout = convertView.findViewById(R.id.progressbar_app_layout);
			holder.size = (TextView) convertView.findViewById(R.id.tv_app_size);
			holder.status = (TextView) convertView.findViewById(R.id.tv_app_status);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progressbar_app);
			holder.type = (TextView) convertView.findViewById(R.id.tv_app_type);
			holder.download = (TextView) convertView.findViewById(R.id.tv_app_download);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final AppInfo item = (AppInfo) getItem(position);
		// An empty logo becomes null, so Picasso makes no request and shows the placeholder.
		String logo =TextUtils.isEmpty(item.getMiLogo())?null:item.getMiLogo();
		Picasso.with(context).load(logo)
				.placeholder(R.drawable.cc_ic_msg_default_icon)
				.error(R.drawable.cc_ic_msg_default_icon)
				.tag(context)
				.centerInside()
				.fit()
				.into(holder.icon);
		holder.title.setText(item.getAppName());
		holder.type.setText(item.getAppTypeName());
		// States other than 4 and 8 leave the recycled row's label and colour as they were.
		if (item.getAppState() == 4) {
			holder.download.setText(R.string.app_tip_operate_add);
			holder.download.setTextColor(context.getResources().getColor(R.color.cc_home_side_yellow));
		} else if (item.getAppState() == 8) {
			holder.download.setText(R.string.app_tip_operate_remove);
			holder.download.setTextColor(context.getResources().getColor(R.color.cc_sub_title));
		}
		holder.download.setOnClickListener(this);
		// The item and the holder are stored on the button under two distinct resource ids used
		// only as keys, so onClick can recover both from the clicked view.
		holder.download.setTag(R.layout.appcenter_hot_item_layout,item);
		holder.download.setTag(R.id.tv_app_download,holder);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_app_download && v.getTag(R.layout.appcenter_hot_item_layout) != null && v.getTag(R.id.tv_app_download) != null) {
			AppInfo item = (AppInfo) v.getTag(R.layout.appcenter_hot_item_layout);
			ViewHolder holder = (ViewHolder) v.getTag(R.id.tv_app_download);
			// For an add, the position is the count of stored entries with appstate 8 minus one,
			// so five stored entries give 4. addApp then also moves the marker row.
			if (item.getAppState() == 4) {
				List<AppInfo> mApps = AppHelper.queryAppsByFields(new String[]{"appstate"},new String[]{"8"});
				int position = mApps.size() - 1;
				item.setPosition(position);
				item.setAppState(8);
				AppHelper.addApp(item);
				holder.download.setText(R.string.app_tip_operate_remove);

				AppManagerAdapter.this.notifyDataSetChanged();
				Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();

			} else if (item.getAppState() == 8) {
				// html5 entries are deleted by name and others by package name, so every stored
				// row with that value is removed.
				if(item.getExt().equals("html5")){
					AppHelper.deleteApps(new String[]{"appname"}, new String[]{item.getAppName()});

				} else {
					AppHelper.deleteApps(new String[]{"packagename"}, new String[]{item.getPackageName()});
				}
				holder.download.setText(R.string.app_tip_operate_add);
				item.setAppState(4);

				Toast.makeText(context, "移除成功", Toast.LENGTH_LONG).show();
				AppManagerAdapter.this.notifyDataSetChanged();
			}
			((AppCenterFragmentTab)context).operateFlag = true;
		}

	}

	@Override
	public void onLoadProgress(ProgressBar progressBar) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//正在滚动
		if (scrollState == 2) {
			// State 2 is SCROLL_STATE_FLING. Requests tagged with the context pause while flinging
			// and resume when the list is idle or scrolled by touch.
			Picasso.with(context).pauseTag(context);
		} else {
			Picasso.with(context).resumeTag(context);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}

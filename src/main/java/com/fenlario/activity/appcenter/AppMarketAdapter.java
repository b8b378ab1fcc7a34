/*
 * Shows market apps in a list and lets each row's button either download the app's package or
 * install one that is already downloaded. getView works out each app's state from whether a file
 * named after the last segment of its install URL exists in CacheUtil.downloadDir: 0 means not
 * downloaded and 2 means ready to install. It stores the app and its row holder as keyed tags on
 * the button, which onClick reads back. A download reports to a Handler that updates that row's
 * progress views until completion sets the state to 2. Picasso logo loads are tagged with the
 * context so scrolling can pause and resume them.
 */
package com.fenlario.activity.appcenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.common.entity.ProgressEntity;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.DownloadFileServiceUtil;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.model.appcenter.AppInfo;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.io.File;

public class AppMarketAdapter extends BaseGroupAdapter<AppInfo> implements View.OnClickListener,
		AbsListView.OnScrollListener, FileLoader.OnLoadCompleteListener{
	private LayoutInflater inflater;
	private Context context;
	private HttpFileLoader fileLoader;
	private DownloadFileServiceUtil downloadService;
	
	public AppMarketAdapter(Context context) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		fileLoader = new HttpFileLoader();
		fileLoader.setOnLoadCompleteListener(this);
	}

	@Override
	public void onLoadComplete(ProgressBar pb) {
		
	}

	
	/**
	 * Reuses the recycled row's ViewHolder when one is passed in. The button text and click tags
	 * are rewritten on every bind, so a reused row never keeps another app's state.
	 */
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = this.inflater.inflate(
					R.layout.appcenter_hot_item_layout, parent, false);
			viewHolder.photoView = (ImageView) contentView
					.findViewById(R.id.app_photo_iv);
			viewHolder.titleView = (TextView) contentView
					.findViewById(R.id.app_title_tv);
			viewHolder.progressLayout = (View) contentView.findViewById(R.id.progressbar_app_layout);
			viewHolder.sizeView = (TextView) contentView.findViewById(R.id.tv_app_size);
			viewHolder.statusView = (TextView) contentView.findViewById(R.id.tv_app_status);
			viewHolder.progressBar = (ProgressBar) contentView.findViewById(R.id.progressbar_app);
			viewHolder.typeView = (TextView) contentView.findViewById(R.id.tv_app_type);
			viewHolder.downloadView = (TextView) contentView.findViewById(R.id.tv_app_download);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		AppInfo app = (AppInfo) getItem(position);

		Picasso.with(context).load(app.getMiLogo())
				.placeholder(R.drawable.cc_ic_msg_default_icon)
				.error(R.drawable.cc_ic_msg_default_icon).tag(context)
				.centerInside().fit()
				.into(viewHolder.photoView);

		viewHolder.titleView.setText(app.getAppName());
		viewHolder.typeView.setText(app.getAppTypeName());
		// State 0 is upgraded to 2 when the file already exists. For example, a URL ending in
		// "/app.apk" is checked as CacheUtil.downloadDir + "app.apk", the same name that onClick
		// installs from. A null or empty URL leaves the state at 0.
		if(app.getAppState() == 0){
			viewHolder.downloadView.setText(R.string.app_tip_operate_download);
			String url = app.getAzUrl();
			if(!TextUtils.isEmpty(url)){
				url = url.substring(url.lastIndexOf("/") + 1);
				File file = new File(CacheUtil.downloadDir + url);
				if(file.exists()){
					app.setAppState(2);
					viewHolder.downloadView.setText(R.string.app_tip_operate_install);
				}
			}
		}else{
			viewHolder.downloadView.setText(R.string.app_tip_operate_install);
		}
		// setTag(int, Object) keys must be resource IDs, so a layout ID and a view ID are reused
		// as keys. onClick reads both tags back and ignores the click if either is missing.
		viewHolder.downloadView.setOnClickListener(this);
		viewHolder.downloadView.setTag(R.layout.appcenter_hot_item_layout, app);
		viewHolder.downloadView.setTag(R.id.tv_app_download, viewHolder);
		return contentView;
	}

	static class ViewHolder {
		ImageView photoView;
		TextView titleView;
		View progressLayout;
		TextView sizeView;
		TextView statusView;
		ProgressBar progressBar;
		TextView typeView;
		TextView downloadView;
	}

	@Override
	public void onClick(View v) {
		// Takes the file name from after the last "/" of the install URL. A URL ending in "/"
		// gives an empty name, which is reported with a toast instead of starting a download or
		// install.
		if(v.getId() == R.id.tv_app_download){
			if(v.getTag(R.layout.appcenter_hot_item_layout) != null && v.getTag(R.id.tv_app_download) != null){
				final AppInfo appInfo = (AppInfo) v.getTag(R.layout.appcenter_hot_item_layout);
				final ViewHolder holder = (ViewHolder) v.getTag(R.id.tv_app_download);
				String url = appInfo.getAzUrl();
				if (!TextUtils.isEmpty(url)) {
					url = url.substring(url.lastIndexOf("/") + 1);
				}
				if (TextUtils.isEmpty(url)) {
					CustomToast.show(context, R.string.tip_app_filename_error);
				} else {
					// The progress views are shown only for the row that was clicked, through the
					// holder captured here.
					if (appInfo.getAppState() == 0) {
							holder.progressLayout.setVisibility(View.VISIBLE);
							// A one-element array lets the anonymous Handler reach the service,
							// which can only be created after the Handler exists. The Handler has
							// no explicit Looper, so it runs on the thread that handles the click.
							final DownloadFileServiceUtil[] service = new DownloadFileServiceUtil[1];
							Handler handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									ProgressEntity progess = (ProgressEntity) msg.obj;
									// what == 0 marks a finished download: the app becomes
									// installable (state 2), progress is hidden and the service is
									// stopped. Any other value is used directly as the progress
									// bar value.
									if (msg.what == 0) {
										appInfo.setAppState(2);
										holder.progressLayout.setVisibility(View.INVISIBLE);
										holder.downloadView.setText(R.string.app_tip_operate_install);
										service[0].stop();
									} else {
										// The sizes are cast to Integer, so they are shown only
										// when the message carries both values.
										if (progess != null && progess.getCurrentSize() != null && progess.getLength() != null) {
											float currentSize = (float)(((Integer) progess.getCurrentSize()).intValue() / 1024 / 1024);
											float length = (float)(((Integer) progess.getLength()).intValue() / 1024 / 1024);
											holder.sizeView.setText(String.format(context.getResources().getString(R.string.tip_app_download_size), currentSize, length));
											int rate = msg.what;
											holder.progressBar.setProgress(rate);
										}
									}
								}
							};
							service[0] = new DownloadFileServiceUtil(context.getApplicationContext(), handler);
							downloadService = service[0];
							downloadService.download(url, appInfo.getAzUrl(), CacheUtil.downloadDir);
					}else if(appInfo.getAppState() == 2){
						File file = new File(CacheUtil.downloadDir + url);
						Intent intent = new Intent(Intent.ACTION_VIEW);  
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
						intent.setDataAndType(  
						                Uri.parse("file://"+file.toString()),  
						                "application/vnd.android.package-archive");  
						context.startActivity(intent);  
					}
					((AppCenterFragmentTab)context).operateFlag = true;
				}
			}
		}
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//如果是SCROLL_STATE_FLING状态的话，picasso就会停止队列
	    if (scrollState == SCROLL_STATE_FLING) {
	      Picasso.with(context).pauseTag(context);
	    }
	    else {
	      // Every state other than fling, idle and touch scrolling alike, resumes the requests
	      // tagged with this context.
	      Picasso.with(context).resumeTag(context);
	    }
	}

}

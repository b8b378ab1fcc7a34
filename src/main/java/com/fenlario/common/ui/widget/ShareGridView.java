/*
 * Shows the pictures picked for a post as a grid whose last cell is an "add picture" button, and
 * turns them into upload paths. The list shown is rebuilt from the global
 * TApplication.imageInfoCache each time refreshImages runs, and TApplication.launchCount holds how
 * many pictures are picked, up to nine. The host activity must pass its results to
 * handleActivityResult: request 102 adds a camera file, 103 applies crop results and 104 returns
 * from the multi-picker. getUploadPaths collects the paths, starts PublishService and then clears
 * both the grid and the global state.
 */
package com.fenlario.common.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.ContextUtil;
import com.fenlario.model.pic.PublishImageModel;
import com.fenlario.model.pic.UpPicType;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.publish.PublishService;
import com.valvanor.ccplus.ui.image.ImageMutiPickActivity;
import com.valvanor.ccplus.ui.topic.ImageSetTagActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ShareGridView extends GridView {

	private Activity activity;
	private Adapter adapter;
	private int cutHeight;
	private int cutWidth;
	private File cameraFile;
	/**
	 * The adapter holds this same list object, so changes made in place show after
	 * notifyDataSetChanged; setImageList swaps in a new object and passes it to the adapter.
	 */
	private List<ImageInfo> imageList;
	private InputMethodManager inputMethodManager;
	/**
	 * Passed to the multi-pick activity under "serializable_key" when the add cell is tapped.
	 */
	public boolean multiPickEnabled;
	private int saveHeight;
	private int saveWidth;

	public ShareGridView(Context paramContext)
	{
		super(paramContext);
		// The list must exist before init, because init hands it to the Adapter and appends the
		// placeholder entry.
		this.imageList = new ArrayList<ImageInfo>();
		this.cutWidth = 640;
		this.cutHeight = 640;
		this.saveWidth = 480;
		this.saveHeight = 800;
		init(paramContext, null, 0);
	}

	public ShareGridView(Context paramContext, AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
		this.imageList = new ArrayList<ImageInfo>();
		this.cutWidth = 640;
		this.cutHeight = 640;
		this.saveWidth = 480;
		this.saveHeight = 800;
		init(paramContext, paramAttributeSet, 0);
	}

	public ShareGridView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
	{
		super(paramContext, paramAttributeSet, paramInt);
		this.imageList = new ArrayList<ImageInfo>();
		this.cutWidth = 640;
		this.cutHeight = 640;
		this.saveWidth = 480;
		this.saveHeight = 800;
		init(paramContext, paramAttributeSet, paramInt);
	}

	/**
	 * 发布图片(上传到后台服务器，返回路径)
	 */
	private List<String> publishImages(UpPicType upPicType, String id,
									   int dataTag, int cutWidth1, int cutHeight1, int saveWidth1,
									   int saveHeight1)
	{
		// Items with a local file become "/user" plus the server path that GridViewHelper builds
		// from the new and local paths; items with only a server path keep it; entries with
		// neither, such as the add placeholder, are skipped.
		List<String> paths = new ArrayList<String>();
		for (ImageInfo imageInfo : imageList)
		{
			if ((imageInfo._data != null) && (imageInfo._data.trim().length() > 0))
			{
				paths.add("/user" + GridViewHelper.buildServerPath(imageInfo.getNewPath(), imageInfo._data));
			} else
			{
				if ((imageInfo.getServerPath() != null) && (imageInfo.getServerPath().trim().length() > 0))
				{
					paths.add(imageInfo.getServerPath());
				}
			}
		}
		ArrayList<PublishImageModel> models = GridViewHelper.toPublishModels(upPicType, imageList);
		/**
		 * 启动后台上传Service
		 */
		PublishService.start(activity, models);

		// Posted to the UI queue, so the clearing runs after the paths are returned, and it also
		// resets the global counter and cache through clearSelection.
		post(new Runnable()
		{

			public void run()
			{
				clearSelection();
				imageList.clear();
				adapter.notifyDataSetChanged();
			}
		});
		return paths;
	}

	/**
	 * 初始化
	 */
	private void init(Context context, AttributeSet paramAttributeSet, int defStyle)
	{
		// Only an Activity context gets a configured grid, an adapter and the click handling; any
		// other context is only logged.
		if ((context instanceof Activity))
		{
			activity = (Activity) context;
			setGravity(Gravity.CENTER);
			setHorizontalSpacing(ContextUtil.dip2px(context, 4.0F));
			setVerticalSpacing(ContextUtil.dip2px(context, 6.0F));
			setSelector(android.R.color.transparent);
			setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			setColumnWidth(getResources().getDimensionPixelSize(R.dimen.grideview_item_size));
			setNumColumns(GridView.AUTO_FIT);
			adapter = new Adapter(context, this.imageList);
			// Seeds the add-picture placeholder, so a new grid shows just the add button.
			this.imageList.add(new ImageInfo());
			setAdapter(adapter);
			this.inputMethodManager = ((InputMethodManager) context.getSystemService("input_method"));
			// 点击事件处理
			setOnItemClickListener(new OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
				{
					inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

					// The last cell is the add button unless nine pictures are picked; at nine the
					// placeholder has been removed and the last cell is a real picture.
					if ((position == -1 + imageList.size()) && (TApplication.launchCount != 9))
					{
						Intent intent = new Intent(activity, ImageMutiPickActivity.class);
						intent.putExtra("serializable_key", multiPickEnabled);
						// The result comes back as request 104, which only rebuilds the grid from
						// the cache.
						activity.startActivityForResult(intent, 104);
					} else
					{
						// 点击图片时弹出编辑删除对话框
						ImageInfo imageInfo = (ImageInfo) view.getTag(R.layout.releaser_share_gridview_list_item_layout);
						// Item order sets the meaning of which: 0 edit, 1 delete, 2 cancel, which
						// does nothing.
						AlertDialog dialog = new AlertDialog.Builder(activity).setItems(new String[]{activity.getString(R.string.edit), activity.getString(R.string.delete), activity.getString(R.string.cancel)}, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
												final int which)
							{
								if (which == 0)
								{
									ImageSetTagActivity.launch(activity, position);

								} else if (1 == which)
								{
									// The cache is keyed by _id, so deleting removes the entry
									// that refreshImages would otherwise bring back.
									imageList.get(position).setChecked(false);
									TApplication.imageInfoCache.remove(imageList.get(position)._id);
									// At nine pictures the placeholder had been removed from the
									// cache, so it is put back before the count drops to eight.
									if (TApplication.launchCount == 9)
									{
										TApplication.imageInfoCache.put("_id", new ImageInfo());
									}
									TApplication.launchCount--;
									refreshImages();
								}

							}

						}).show();
					}
				}
			});
		} else
		{
			Log.e("ShareGridView", "这个Context必须是Activity的引用");
		}
	}

	public void setPicLoader(int paramInt)
	{
	}

	// ==============以下供外部调用================

	public List<String> getUploadPaths(UpPicType upPicType, String data_tag)
	{
		// Has side effects: besides returning the paths it starts PublishService and schedules the
		// clearing of the grid and of the global cache, so call it once per publish.
		return publishImages(upPicType, data_tag, 0, cutWidth, cutHeight, saveWidth, saveHeight);
	}

	/**
	 * Resets shared application state as well as this grid: launchCount goes to 0 and the whole
	 * imageInfoCache is emptied.
	 */
	public void clearSelection()
	{
		if ((imageList != null) && (imageList.size() > 0))
		{
			for (ImageInfo imageInfo : imageList)
			{
				imageInfo.setChecked(false);
				if (imageInfo.mTagList != null)
				{
					imageInfo.mTagList.clear();
					imageInfo.mTagList = null;
				}
			}
		}
		TApplication.launchCount = 0;
		TApplication.imageInfoCache.clear();
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 102)
		{
			// A missing or empty camera file adds nothing, but the grid is still refreshed.
			if ((cameraFile != null) && (cameraFile.exists()) && (cameraFile.length() > 0))
			{
				ImageInfo imageInfo = new ImageInfo();
				// The random id doubles as the cache key, and crop files are later matched back to
				// pictures by it.
				imageInfo._id = ("" + new Random().nextInt());
				imageInfo._data = cameraFile.getPath();
				TApplication.imageInfoCache.put(imageInfo._id, imageInfo);
				TApplication.launchCount += 1;
				// 限制上传图片不能超过9张，占位符(空_id代表添加图片占位，用于显示已选图片张数，最多9张)
				if (TApplication.launchCount == 9)
					TApplication.imageInfoCache.remove("_id");
				else if (TApplication.launchCount <= 8) // 少于9张时保留添加图片占位符
				{
					if (TApplication.imageInfoCache.containsKey("_id")) // 已有占位符，直接删除，在添加，防止重复
					{
						TApplication.imageInfoCache.remove("_id");
					}
					TApplication.imageInfoCache.put("_id", new ImageInfo());
				}
			}
			refreshImages();

		} else if (requestCode == 103)
		{
			try
			{
				/**
				 * 编辑裁剪后修改图片的path
				 */
				File[] files = new File(CacheUtil.imageCacheDir).listFiles(new FileFilter()
				{
					@Override
					public boolean accept(File file)
					{
						return file.getName().contains("_temp_");
					}
				});
				if (files != null && files.length > 0)
				{
					for (int i = 0; i < files.length; i++)
					{
						// 从裁剪文件名中得到id
						String absolutePath = files[i].getAbsolutePath();
						// Takes the text between the last "/" and the first "_" of the whole path,
						// e.g. ".../cache/42_temp_a.jpeg" gives "42"; this needs a directory path
						// without "_", otherwise substring throws and the outer catch skips all
						// crop results.
						String tempId = absolutePath.substring(absolutePath.lastIndexOf("/") + 1, absolutePath.indexOf("_"));
						for (ImageInfo imageInfo : imageList)
						{
							try
							{
								// 比较Id，修改原有path
								if (tempId.equals(imageInfo._id))
								{
									// The new "clip_" name no longer contains "_temp_", so later
									// scans do not match this file again; the picture's _data then
									// points at the renamed file.
									File file = new File(CacheUtil.imageCacheDir, "clip_" + System.currentTimeMillis() + ".jpeg");
									files[i].renameTo(file); // 重命名裁剪后的临时文件
									imageInfo._data = file.getAbsolutePath();
								}
							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			refreshImages();
		} else if (requestCode == 104)
		{
			refreshImages();
		}
	}

	/**
	 * 外部可调用该方法，刷新GridView界面中图片
	 */
	public void refreshImages()
	{
		// The cache is the source of truth: the list is rebuilt from its values in the cache's
		// iteration order, so edits made only to the local list are lost. The work is posted so it
		// runs on the UI thread.
		post(new Runnable()
		{

			public void run()
			{
				imageList.clear();
				imageList.addAll(TApplication.imageInfoCache.values());
				adapter.notifyDataSetChanged();
			}
		});
	}

	public int getCutHeight()
	{
		return this.cutHeight;
	}

	public int getCutWidth()
	{
		return this.cutWidth;
	}

	public List<ImageInfo> getImageList()
	{
		return this.imageList;
	}

	/**
	 * 得到所有的imagePath
	 */
	public ArrayList<String> getImagePaths()
	{
		// Uses the same mapping as the upload path, but with no service start and no clearing.
		ArrayList<String> paths = new ArrayList<String>();
		for (ImageInfo imageInfo : imageList)
		{
			if ((imageInfo._data != null) && (imageInfo._data.trim().length() > 0))
			{
				paths.add("/user" + GridViewHelper.buildServerPath(imageInfo.getNewPath(), imageInfo._data));
			} else
			{
				if ((imageInfo.getServerPath() != null) && (imageInfo.getServerPath().trim().length() > 0))
				{
					paths.add(imageInfo.getServerPath());
				}
			}
		}
		return paths;
	}

	public List<ImageInfo> getRealImageList()
	{
		// Only items with a local file are kept; server-only entries and the empty placeholder are
		// left out.
		List<ImageInfo> infos = new ArrayList<ImageInfo>();
		if (imageList.size() > 0)
		{
			for (ImageInfo imageInfo : imageList)
			{
				if (!TextUtils.isEmpty(imageInfo._data))
				{
					infos.add(imageInfo);
				}
			}
		}
		return infos;
	}

	public int getSaveHeight()
	{
		return this.saveHeight;
	}

	public int getSaveWidth()
	{
		return this.saveWidth;
	}

	protected void onDetachedFromWindow()
	{
		// Detaching wipes the global cache and counter, so a picture set does not carry over to
		// the next screen.
		clearSelection();
		super.onDetachedFromWindow();
	}

	public void onMeasure(int paramInt1, int paramInt2)
	{
		// An AT_MOST height this large makes GridView measure every row and report its full
		// content height instead of scrolling.
		int i = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(paramInt1, i);
	}

	public void setCutHeight(int paramInt)
	{
		this.cutHeight = paramInt;
	}

	public void setCutWidth(int paramInt)
	{
		this.cutWidth = paramInt;
	}

	public void setImageList(ArrayList<ImageInfo> infos)
	{
		// Keeps the caller's list object and appends a placeholder to it, so the caller's list is
		// changed too.
		imageList = infos;
		imageList.add(new ImageInfo());
		adapter.setImages(imageList);
		adapter.notifyDataSetChanged();
	}

	public void setSaveHeight(int paramInt)
	{
		this.saveHeight = paramInt;
	}

	public void setSaveWidth(int paramInt)
	{
		this.saveWidth = paramInt;
	}

	// ==============以上供外部调用================

	class Adapter extends BaseAdapter
	{
		Context context;
		List<ImageInfo> images;
		LayoutInflater inflater;

		public Adapter(Context context, List<ImageInfo> images)
		{
			// 把接受的参数设置为局部全局变量
			this.context = context;
			this.images = images;
			// 获取 XML设置的布局管理器的 对象
			this.inflater = LayoutInflater.from(context);
		}

		public void setImages(List<ImageInfo> infos)
		{
			images = infos;
		}

		public int getCount()
		{
			// An empty list gets a placeholder, so the add cell is always shown.
			if (this.images.size() == 0)
			{
				this.images.add(new ImageInfo());
			}
			// 如果图片已经选择大于9张，则最多展示9张(最后一张占位符去掉)
			if (images.size() > 10)
			{
				// When the list grows past ten entries, the last entry is removed, that same
				// object is removed again if it is still in the list, and a redraw is requested.
				images.remove(images.remove(images.size() - 1));
				notifyDataSetChanged();
			}
			return this.images.size();
		}

		public Object getItem(int paramInt)
		{
			return this.images.get(paramInt);
		}

		public long getItemId(int paramInt)
		{
			return paramInt;
		}

		public View getView(final int position, View paramView, ViewGroup paramViewGroup)
		{
			// A new view is inflated for each cell; the tag set here is what onItemClick reads
			// back as the tapped ImageInfo.
			View view = this.inflater.inflate(R.layout.releaser_share_gridview_list_item_layout, paramViewGroup, false);
			ImageInfo imageInfo = this.images.get(position);
			view.setTag(R.layout.releaser_share_gridview_list_item_layout, imageInfo);
			ImageView imageView = (ImageView) view.findViewById(R.id.release_share_list_item_iv);

			// 最后一项为添加图片按钮
			if ((position == (-1 + this.images.size())) && (TApplication.launchCount != 9))
			{
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setImageResource(R.drawable.cc_ic_image_pick);

				// 展示已选图片
			} else
			{
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				try
				{
					// 本地path为空时加载网络图片
					if (imageInfo._data == null || imageInfo._data.trim().length() <= 0)
					{
						if ((imageInfo.getServerPath() != null) && (imageInfo.getServerPath().trim().length() > 0))
						{
							// Server paths are relative and get Global.getBaseFileServer() put in
							// front of them; with no server path the cell stays blank.
							com.squareup.picasso.Picasso.with(context).load(Global.getBaseFileServer() + imageInfo.getServerPath()).error(R.drawable.cc_bg_default_topic_grid).centerCrop().fit().into(imageView);
						}
					} else
					{
						// 加载本地图片
						com.squareup.picasso.Picasso.with(context).load("file://" + imageInfo._data).placeholder(R.drawable.cc_bg_default_topic_grid).error(R.drawable.cc_bg_default_topic_grid).centerCrop().fit().into(imageView);
					}
				} catch (Exception e)
				{
					// On a load failure the cell is cleared instead of left showing a recycled
					// image.
					imageView.setImageBitmap(null);
					e.printStackTrace();
				}
			}
			return view;
		}
	}
}

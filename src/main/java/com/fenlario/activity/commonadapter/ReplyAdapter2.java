/*
 * Renders reply items (SnsItem) under a topic: author, content with link cards and a reply prefix,
 * source text, relative time, an attachment list, a picture grid, and a delete action on the
 * current member's own replies. Server files are sorted into attachments and pictures by the
 * extension lists. Pictures held locally under the reply id in
 * TopicReleaseActivity.notifyMediaScanner() fill the grid until the server reports one. A delete
 * goes from a confirmation dialog to an HTTP request on the application's idle executor, then back
 * to the view's thread to refresh the list. Attachments download through HttpFileLoader, and the
 * progress bar's tag carries the local path that openAttach and onLoadComplete open.
 */
package com.fenlario.activity.commonadapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.activity.topic.TopicParserUtil;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.StringFormatters;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.Arrays;
import java.util.List;

public class ReplyAdapter2 extends BaseGroupAdapter<SnsItem> implements
		FileLoader.OnLoadCompleteListener {

	private Context context;
	/**
	 * Lists read from string-array resources and used to classify each server file's type. A type
	 * found in both lists is treated as an attachment.
	 */
	private List<String> attachFileExts;
	private List<String> picFileExts;

	private LayoutInflater inflater;
	private float density;
	/**
	 * Downloads attachments; this adapter is its completion listener.
	 */
	private HttpFileLoader fileLoader;

	public ReplyAdapter2(Context context) {
		super(context);
		this.context = context;
		this.attachFileExts = Arrays.asList(context.getResources()
				.getStringArray(R.array.attachfileExt));
		this.picFileExts = Arrays.asList(context.getResources()
				.getStringArray(R.array.picfileExt));
		inflater = LayoutInflater.from(this.context);
		density = this.context.getResources().getDisplayMetrics().density;
		this.fileLoader = new HttpFileLoader();
		this.fileLoader.setOnLoadCompleteListener(this);
	}

	/**
	 * Child views of one sns_item_share1 row, stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		ImageView avatar;
		TextView nameText;
		TextView contentText;
		GridView imageGrid;
		ListView attachList;
		TextView timeText;
		TextView phoneTypeText;
		TextView deleteText;
		ImageView replyIcon;
		View replyLayout;
		LinearLayout linkLayout;
	}

	/**
	 * Shared click handler chosen by an action code. Code 1 opens TopicReleaseActivity in mode 1
	 * to reply to this item, passing the discussion id, this item's id as parent and the author's
	 * name, with request code 3. Code 2 opens the author's personal center, and code 3 asks to
	 * delete the item. Other codes do nothing.
	 */
	private class TimeLineListener implements View.OnClickListener {

		private int type;
		private SnsItem item;

		public TimeLineListener(int type, SnsItem item) {
			this.type = type;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (type) {
			case 1:
				Intent intent = new Intent(context, TopicReleaseActivity.class);
				intent.putExtra("mode", 1);
				intent.putExtra("discussId", item.getDiscussionId());
				intent.putExtra("parentId", item.getId());
				intent.putExtra("replyMbr", item.getCreateMbrName());
				((Activity) context).startActivityForResult(intent, 3);
				break;
			case 2:
				TopicHelper.startPersonalCenter((Activity) context,
						item.getCreateMbrId());
				break;
			case 3:
				confirmDelete(item, v);
				break;
			}
		}
	}

	/**
	 * Opens the photo browser at the tapped index with the matching thumbnail and original arrays,
	 * then applies a fade. The context must be an Activity.
	 */
	private void openPhotoBrowser(int position, String[] thumbnails,
			String[] originals) {
		Intent intent = new Intent(this.context, PhotoBrowseActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("thumbnails", thumbnails);
		intent.putExtra("originals", originals);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.fade_in,
				R.anim.fade_out);
	}

	/**
	 * Fills the grid from picture URLs held locally under this reply's id. URLs get the
	 * file-server base as a prefix, are joined with commas, lose the last comma and are split
	 * again, so thumbnails and originals are the same array. Example: ["x.png"] gives one cell
	 * showing the base plus x.png. Without a stored entry the grid is hidden.
	 */
	private void bindPendingPictures(final ViewHolder viewHolder,
			final SnsItem item) {
		if (TopicReleaseActivity.notifyMediaScanner().containsKey(item.getId())) {
			List<String> urlList = TopicReleaseActivity.notifyMediaScanner()
					.get(item.getId());
			viewHolder.imageGrid.setVisibility(View.VISIBLE);

			String originalPaths = "";
			for (String url : urlList) {
				originalPaths += Global.getBaseFileServer() + url + ",";
			}

			if (originalPaths.length() > 0) {
				originalPaths = originalPaths.substring(0,
						originalPaths.length() - 1);
				final String[] originals = originalPaths.split(",");
				final String[] thumbnails = originalPaths.split(",");
				PictureAdapter gridAdapter = new PictureAdapter(context,
						R.drawable.thumble_default_photo, thumbnails);
				viewHolder.imageGrid.setAdapter(gridAdapter);
				viewHolder.imageGrid
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								openPhotoBrowser(position, thumbnails,
										originals);
							}
						});
			}
		} else {
			viewHolder.imageGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * Treats the row's progress bar tag as the local path of an earlier download. If the tag is
	 * non-empty and names an existing file, that file opens at once. Otherwise the bar is shown
	 * and the file-server URL is downloaded, ending in onLoadComplete. The view is the tapped
	 * attachment-list row, passed from that list's item click.
	 */
	private void openAttach(Attach attach, View convertView) {
		ProgressBar bar = (ProgressBar) convertView
				.findViewById(R.id.progressbar_attach);
		Object tag = bar.getTag();
		if (tag != null && !"".equals(tag) && FileUtil.fileExists((String) tag)) {
			AttachHelper.openFile(context, (String) tag);
		} else {
			bar.setVisibility(View.VISIBLE);
			fileLoader.load(Global.getBaseFileServer() + attach.attachUrl,
					bar);
		}

	}

	/**
	 * Runs on the idle executor thread, not the UI thread. On a "success" result the item leaves
	 * the adapter's group, the hosting TopicDetailActivity lowers its reply count, and the list
	 * refresh is posted to the view's thread. A null or any other result posts a fail_favorite
	 * toast instead.
	 */
	private void deleteReply(SnsItem item, View view) {
		String url = HttpParameters.getDeleteSnsReplyUrl(item.getId());
		TApplication app = (TApplication) ((Activity) context).getApplication();
		Result result = app.getHttpApi().doGetRequest(url, Result.class, false, false);
		if (result != null && "success".equals(result.getResult())) {
			this.getGroup().remove(item);
			((TopicDetailActivity) context).decreaseReplyCount();
			view.post(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		} else {
			view.post(new Runnable() {
				@Override
				public void run() {
					CustomToast.show(context, R.string.fail_favorite);
				}
			});
		}
	}

	/**
	 * Returns true once any server file has a non-empty type in the picture list. A null or empty
	 * list returns false.
	 */
	private boolean hasPictureAttachment(SnsItem item) {
		if (item.getSnsItemFiles() != null
				&& item.getSnsItemFiles().size() > 0) {
			for (SnsFileItem sfItem : item.getSnsItemFiles()) {
				ServerFile snsServerFile = sfItem.getSnsServerFile();
				if (!TextUtils.isEmpty(snsServerFile.getFileType())) {
					if (picFileExts.contains(snsServerFile.getFileType())) {
						return true;
					}
				}
			}

		}
		return false;
	}

	/**
	 * One pass over the item's files feeds both the attachment list and the picture grid. Both are
	 * hidden when the item has no files.
	 */
	private void bindServerFiles(final ViewHolder viewHolder, final SnsItem item) {
		if (item.getSnsItemFiles() != null
				&& item.getSnsItemFiles().size() > 0) {
			StringBuilder attachPathBuilder = new StringBuilder();
			StringBuilder attachNameBuilder = new StringBuilder();
			StringBuilder thumbnailBuilder = new StringBuilder();
			StringBuilder originalBuilder = new StringBuilder();

			for (SnsFileItem sfItem : item.getSnsItemFiles()) {
				ServerFile snsServerFile = sfItem.getSnsServerFile();
				if (!TextUtils.isEmpty(snsServerFile.getFileType())) {
					if (attachFileExts.contains(snsServerFile.getFileType())) {
						attachPathBuilder.append(snsServerFile.getFilePath()
								+ ",");
						attachNameBuilder.append(snsServerFile
								.getOriginalFileName() + ",");
					} else if (picFileExts.contains(snsServerFile.getFileType())) {
						thumbnailBuilder.append(snsServerFile.getShortpath()
								+ ",");
						originalBuilder.append(snsServerFile.getFilePath()
								+ ",");
					}
				}
			}

			// bind attach list
			String aPath = attachPathBuilder.toString();
			String aName = attachNameBuilder.toString();

			// Names are appended next to paths, so whenever the path string is non-empty the name
			// string also ends in a comma. Example: paths p1, p2 and names n1, n2 become "p1,p2"
			// and "n1,n2" once the trailing comma is cut. These are stored on the item and passed
			// to AttachHelper.parseAttachGroup.
			if (TextUtils.isEmpty(aPath)) {
				viewHolder.attachList.setVisibility(View.GONE);
			} else {
				viewHolder.attachList.setVisibility(View.VISIBLE);
				aPath = aPath.substring(0, aPath.lastIndexOf(","));
				aName = aName.substring(0, aName.lastIndexOf(","));

				item.setAttachPath(aPath);
				item.setAttachTip(aName);

				final Group attachGroup = AttachHelper.parseAttachGroup(aPath, aName);
				// The list adapter and click handler are set only when parsing returns a non-empty
				// group.
				if (attachGroup.size() > 0) {
					AttachAdapter attachAdapter = new AttachAdapter(
							this.context);
					viewHolder.attachList.setAdapter(attachAdapter);
					attachAdapter.setGroup(attachGroup);
					viewHolder.attachList
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									openAttach(
											(Attach) attachGroup.get(position),
											view);
								}
							});
				}
			}

			// bind picture list
			String thumbnails = thumbnailBuilder.toString();
			String originals = originalBuilder.toString();
			// Thumbnails come from short paths and originals from full paths, appended together.
			// So entry i of one matches entry i of the other, and both cuts find a comma.
			if (TextUtils.isEmpty(originals)) {
				viewHolder.imageGrid.setVisibility(View.GONE);
			} else {
				viewHolder.imageGrid.setVisibility(View.VISIBLE);
				String thumbnailPaths = thumbnails.substring(0,
						thumbnails.lastIndexOf(","));
				String originalPaths = originals.substring(0,
						originals.lastIndexOf(","));

				item.setThumbnailPic(thumbnailPaths);
				item.setOriginalPic(originalPaths);

				final String[] thumbnails_final = PicHelper
						.toFullUrls(thumbnailPaths);
				final String[] originals_final = PicHelper
						.toFullUrls(originalPaths);

				if (thumbnails_final.length > 0) {
					PictureAdapter gridImageAdapter = new PictureAdapter(
							this.context, R.drawable.thumble_default_photo,
							thumbnails_final);
					viewHolder.imageGrid.setAdapter(gridImageAdapter);
					viewHolder.imageGrid
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									openPhotoBrowser(position,
											thumbnails_final, originals_final);
								}
							});
				}

			}
		} else {
			viewHolder.attachList.setVisibility(View.GONE);
			viewHolder.imageGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks for confirmation before deleting. The positive button dismisses the dialog and hands
	 * deleteReply to TApplication's idle executor, so the network call stays off the UI thread.
	 * The negative button only dismisses.
	 */
	private void confirmDelete(final SnsItem item, final View view) {
		new AlertDialog.Builder(this.context)
				.setTitle(R.string.delete_share).setMessage(R.string.delete_ok)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						TApplication.getInstance().idleExecutor
								.execute(new Runnable() {
									@Override
									public void run() {
										deleteReply(item, view);
									}
								});
					}
				})
				.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Hides the bar and opens the downloaded file whose path the bar's tag holds.
	 */
	@Override
	public void onLoadComplete(ProgressBar bar) {
		bar.setVisibility(View.GONE);
		Object obj = bar.getTag();
		AttachHelper.openFile(this.context, (String) obj);
	}

	/**
	 * Inflates sns_item_share1 and caches its views on first use, and otherwise reuses the holder
	 * from the recycled view's tag. Listeners and visibilities are set again on each call, so
	 * recycled rows reflect only the current item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sns_item_share1, null);

			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_head);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.contentText = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.linkLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_wrap_link);
			viewHolder.phoneTypeText = (TextView) convertView
					.findViewById(R.id.tv_phone_type);
			viewHolder.imageGrid = (GridView) convertView
					.findViewById(R.id.grid_status_image);
			viewHolder.attachList = (ListView) convertView
					.findViewById(R.id.list_attach);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.deleteText = (TextView) convertView
					.findViewById(R.id.delete_reply_tv);
			viewHolder.replyIcon = (ImageView) convertView
					.findViewById(R.id.iv_reply);
			viewHolder.replyLayout = (View) convertView
					.findViewById(R.id.layout_reply);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final SnsItem item = (SnsItem) getItem(position);
		String contentStr = item.getContent() == null ? "" : item.getContent();
		viewHolder.nameText.setText(Global.nullToEmpty(item.getCreateMbrName()));
		// Link cards from an earlier bind are removed before renderLinkCards adds this item's
		// cards. The text it returns then has its image tags converted to codes.
		viewHolder.linkLayout.removeAllViews();

		contentStr = SmileyAtReplyParser.convertImgTagsToCodes(TopicParserUtil
				.renderLinkCards(context, viewHolder.linkLayout,
						R.drawable.url_img_default, contentStr));
		// The shown text combines the content with the names of the forwarded member, the author
		// and the parent reply's author.
		final CharSequence str = SmileyAtReplyParser.buildReplyText(
				contentStr, item.getSnsDscsFwdMbr(),
				item.getCreateMbrName(), item.getParentMemName());
		viewHolder.contentText.setText(str);
		if(str.equals("") || str.equals(" "))
			viewHolder.contentText.setVisibility(View.GONE);
		else
			viewHolder.contentText.setVisibility(View.VISIBLE);

		// The delete action appears only when the author id equals the current member id; a null
		// author id hides it.
		if (item.getCreateMbrId() != null
				&& item.getCreateMbrId().equals(Global.getMemberId())) {
			viewHolder.deleteText.setVisibility(View.VISIBLE);
			viewHolder.deleteText
					.setOnClickListener(new TimeLineListener(3, item));
		} else {
			viewHolder.deleteText.setVisibility(View.GONE);
		}
		viewHolder.phoneTypeText.setText(item.getPushFrom());
		viewHolder.timeText
				.setText(item.getCreateTime() == null ? "" : StringFormatters
						.formatRelativeTime(item.getCreateTime()));

		// bind server file resources
		bindServerFiles(viewHolder, item);

		// Pending pictures are bound after the server files, so they decide the final grid
		// visibility when there is no server picture.
		if (!hasPictureAttachment(item)) {
			bindPendingPictures(viewHolder, item);
		} else {
			// A server picture now exists for this reply, so its pending local entry is removed
			// from the shared map.
			TopicReleaseActivity.notifyMediaScanner().remove(item.getId());
		}

		// Tagged with the context, so pausing or resuming that tag in Picasso also affects this
		// avatar load.
		Picasso.with(context).load(Global.getBaseFileServer() + item.getIconUrl()).tag(context).placeholder(R.drawable.default_photo).error(R.drawable.default_photo).centerCrop().fit().into(viewHolder.avatar);

		// The reply area and the whole row both open the reply composer for this item; the avatar
		// opens the author's personal center.
		viewHolder.replyLayout.setOnClickListener(new TimeLineListener(1, item));
		viewHolder.avatar.setOnClickListener(new TimeLineListener(2, item));
		convertView.setOnClickListener(new TimeLineListener(1, item));
		return convertView;

	}

}

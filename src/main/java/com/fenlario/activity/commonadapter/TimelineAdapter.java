/*
 * Renders each topic of a group as a timeline row showing the avatar, name, content with link
 * cards and smiley/reply parsing, relative time, comment and praise counts, favorite state,
 * pictures and attachments. getView reuses rows through a ViewHolder and hands pictures and
 * attachments to bindReleasedImages and bindSnsFiles. Both of those write the same picture grid,
 * and hasPicFiles decides which one fills it. Taps open a photo browser, the topic detail, the
 * author's personal center or an attachment. An attachment not yet on disk is downloaded by an
 * HttpFileLoader, whose completion callback onLoadComplete then opens it.
 */
package com.fenlario.activity.commonadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.activity.topic.TopicParserUtil;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsPraise;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.ui.customview.MyGridView;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.TransformPicasso;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * Listens for scroll state so Picasso loads can be paused while the list flings, and for load
 * completion from its own HttpFileLoader so downloaded attachments can be opened.
 */
public class TimelineAdapter extends BaseGroupAdapter<TopicEntity> implements
		AbsListView.OnScrollListener, FileLoader.OnLoadCompleteListener {

	private LayoutInflater inflater;
	private Context context;
	private HttpFileLoader imageLoader;
	/**
	 * Picture extensions; a file whose type is listed here goes to the picture grid.
	 */
	private List<String> picFileExts;
	/**
	 * Attachment extensions; bindSnsFiles checks this list before picFileExts, so a type present
	 * in both is treated as an attachment.
	 */
	private List<String> attachFileExts;

	/**
	 * Passes a null group to the base adapter.
	 */
	public TimelineAdapter(Context context) {
		this(context, null);
	}

	public TimelineAdapter(Context context, Group<TopicEntity> group) {
		super(context, group);

		this.context = context;

		// Both extension arrays are read once here and wrapped as lists so each bind can test a
		// file type with List.contains.
		Resources resources = this.context.getResources();
		attachFileExts = Arrays.asList(resources
				.getStringArray(R.array.attachfileExt));
		picFileExts = Arrays.asList(resources
				.getStringArray(R.array.picfileExt));

		// 把String类型扩展名，转化为集合，利于判断
		inflater = LayoutInflater.from(this.context);
		density = context.getResources().getDisplayMetrics().density;

		// Registers this adapter as the listener, so every attachment download started in
		// openAttach ends in onLoadComplete.
		imageLoader = new HttpFileLoader();
		imageLoader.setOnLoadCompleteListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fling pauses the requests tagged with the context, which is the tag getView gives avatar
		// loads; idle and touch scrolling resume them.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			Picasso.with(context).pauseTag(context);
		} else {
			Picasso.with(context).resumeTag(context);
		}
	}

	/**
	 * Caches the child views of an item_share1 row so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView content;
		MyGridView gridImages;
		ListView attachList;
		TextView time;
		TextView commentCount;
		TextView praiseCount;
		ImageView favoriteIcon;
		ImageView praiseIcon;
		LinearLayout linkWrap;
		ImageView partyIcon;
	}

	public void reset() {

	}

	private float density;

	/**
	 * Inflates item_share1 and fills a ViewHolder only when convertView is null, otherwise reuses
	 * the holder from its tag. Visibility, adapters and listeners are set again on every call
	 * because rows are recycled. The comment count shown is replCount minus one, so 5 shows 4, and
	 * 0 stays 0.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_share1,
					null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.linkWrap = (LinearLayout) convertView
					.findViewById(R.id.layout_wrap_link);

			holder.gridImages = (MyGridView) convertView
					.findViewById(R.id.grid_status_image);
			holder.attachList = (ListView) convertView
					.findViewById(R.id.list_attach);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.commentCount = (TextView) convertView
					.findViewById(R.id.tv_comment_count);
			holder.praiseCount = (TextView) convertView
					.findViewById(R.id.tv_praise_count);
			holder.favoriteIcon = (ImageView) convertView
					.findViewById(R.id.iv_favorite);
			holder.praiseIcon = (ImageView) convertView
					.findViewById(R.id.item_share1_praise_iv);
			holder.partyIcon = (ImageView) convertView
					.findViewById(R.id.ic_party);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TopicEntity topic = (TopicEntity) getItem(position);
		// The topic goes under the R.layout.item_share key, a tag slot separate from the holder
		// set above.
		convertView.setTag(R.layout.item_share, topic);
		holder.name.setText(topic.getUserName());

		String contentStr = topic.getContent() == null ? "" : topic
				.getContent();

		// 清空上一次的链接视图
		holder.linkWrap.removeAllViews();
		// Adds link cards into linkWrap and returns the string that the smiley and reply parsing
		// below works on.
		String content = TopicParserUtil.renderLinkCards(context,
				holder.linkWrap, R.drawable.url_img_default, contentStr);
		// 表情
		content = SmileyAtReplyParser.convertImgTagsToCodes(content);

		// 转发微博回复微博
		CharSequence contentText = SmileyAtReplyParser.buildReplyText(content,
				topic.getSnsDscsFwdMbr(), null, null);

		// 内容前加上string.xml中的默认前缀
		String shareContent = context.getResources().getString(
				R.string.share_content_blank);

		// The text starts with the share_content_blank string resource, followed by the parsed
		// content.
		SpannableStringBuilder result = new SpannableStringBuilder(shareContent);
		result.append(contentText);
		holder.content.setText(result);
		if (result.equals("")) {
			holder.content.setVisibility(View.GONE);
		} else {
			holder.content.setVisibility(View.VISIBLE);
		}

		String localCreateTime = topic.getCreatedAt();
		String localCreateTimeStr = "";
		// A null creation time yields empty text, so a recycled row does not keep the previous
		// topic's time.
		if (localCreateTime != null) {
			localCreateTimeStr = StringFormatters.formatRelativeTime(localCreateTime);
		}
		holder.time.setText(localCreateTimeStr);

		// 留言数
		holder.commentCount.setText((topic.getReplCount() == 0 ? 0
				: topic.getReplCount() - 1) + "");

		// 点赞数
		holder.praiseCount.setText((topic.getGoodCount() == 0 ? 0 : topic
				.getGoodCount()) + "");

		// 收藏
		if ("Y".equals(topic.getIfCol())) {
			// Only an ifCol of "Y" picks the collected drawable; any other value, including null,
			// picks the uncollected one.
			holder.favoriteIcon.setImageResource(R.drawable.collected_bg4);
		} else {
			holder.favoriteIcon.setImageResource(R.drawable.collect_bg4);
		}

		// A topic with no server pictures shows the images held for its discussion id by
		// TopicReleaseActivity. Once server pictures exist, that held entry is removed and
		// bindSnsFiles, which runs later, fills the grid instead.
		if (!hasPicFiles(topic)) {
			bindReleasedImages(holder, topic);
		} else {
			TopicReleaseActivity.notifyMediaScanner().remove(topic.getDiscussionId());
		}

		// 收集点赞成员
		List<Object> favoriteArray = new ArrayList<Object>();

		Group<SnsPraise> jsonpraiselistArr = topic.getSnsPraise();
		if (jsonpraiselistArr != null && jsonpraiselistArr.size() != 0) {

			for (SnsPraise praiseitem : jsonpraiselistArr) {
				favoriteArray.add(praiseitem.getMemberId());
			}
		}

		// 绑定附件和照片
		bindSnsFiles(holder, topic);

		// The avatar load is tagged with the context so onScrollStateChanged can pause it, and it
		// uses default_photo both while loading and on error.
		Picasso.with(context).load(Global.getBaseFileServer() + topic.getIconUrl())
				.tag(context).transform(TransformPicasso.roundedTransform(150))
				.placeholder(R.drawable.default_photo)
				.error(R.drawable.default_photo).centerCrop().fit()
				.into(holder.avatar);
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the adapter to be built with an Activity context.
				TopicHelper.startPersonalCenter((Activity) context,
						topic.getCreateMbrId());
			}
		});

		holder.gridImages
				.setOnTouchBlankPositionListener(new MyGridView.OnTouchBlankPositionListener() {
					@Override
					public boolean onTouchBlankPosition(int position) {
						// A position of -1 opens the topic detail and reports the touch as
						// consumed; any other position returns false.
						if (position == -1) {
							openTopicDetail(topic);
							return true;
						}
						return false;
					}
				});

		// The party icon shows only when party equals "10".
		if (!TextUtils.isEmpty(topic.party)
				&& "10".equals(topic.party)) {
			holder.partyIcon.setVisibility(View.VISIBLE);
		} else {
			holder.partyIcon.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Passes the tapped index and both URL arrays as extras, then casts the context to Activity to
	 * apply the fade transition.
	 */
	private void openPhotoBrowser(int position, String[] thumbnails,
			String[] originals) {
		Intent intent = new Intent(context, PhotoBrowseActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("thumbnails", thumbnails);
		intent.putExtra("originals", originals);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.fade_in,
				R.anim.fade_out);
	}

	/**
	 * Looks up the held image paths by discussion id. Each path is prefixed with the base file
	 * server and joined with commas, the last comma is trimmed, and the string is split back. For
	 * example, paths a.jpg and b.jpg with server S give "Sa.jpg,Sb.jpg,", which becomes [Sa.jpg,
	 * Sb.jpg]. Thumbnails and originals are identical here.
	 */
	private void bindReleasedImages(final ViewHolder holder,
			TopicEntity entity) {
		if (TopicReleaseActivity.notifyMediaScanner().containsKey(entity.getDiscussionId())) {
			List<String> releasedImages = (List<String>) TopicReleaseActivity.notifyMediaScanner().get(
					entity.getDiscussionId());
			holder.gridImages.setVisibility(View.VISIBLE);
			String picPaths = "";
			for (String path : releasedImages) {
				path = Global.getBaseFileServer() + path + ",";
				picPaths += path;
			}
			if (picPaths.length() > 0) {
				// 去除最后一个逗号
				String thumbnail = picPaths.substring(0, picPaths.length() - 1);
				String original = picPaths.substring(0, picPaths.length() - 1);
				final String[] thumbnails = thumbnail.split(",");
				final String[] originals = original.split(",");
				PictureAdapter pictureAdapter = new PictureAdapter(context,
						R.drawable.url_img_default, thumbnails);
				holder.gridImages.setAdapter(pictureAdapter);

				holder.gridImages
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								openPhotoBrowser(position, thumbnails, originals);
							}
						});
			}
		} else {
			holder.gridImages.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true at the first file whose type is a picture extension; a null or empty file list
	 * gives false.
	 */
	private boolean hasPicFiles(TopicEntity entity) {
		if (entity.getSnsItemFiles() != null
				&& entity.getSnsItemFiles().size() > 0) {
			for (SnsFileItem snsItem : entity.getSnsItemFiles()) {
				ServerFile file = snsItem.getSnsServerFile();
				if (!TextUtils.isEmpty(file.getFileType())
						&& picFileExts.contains(file.getFileType())) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Sorts each server file by type into attachment or picture comma-joined strings, then binds
	 * the attachment list and the picture grid in turn. Each one is hidden when it gets nothing.
	 * Files with an empty type, or a type in neither list, are skipped.
	 */
	private void bindSnsFiles(final ViewHolder holder, final TopicEntity entity) {
		if (entity.getSnsItemFiles() != null
				&& entity.getSnsItemFiles().size() > 0) {
			StringBuilder attachPath = new StringBuilder();
			StringBuilder attachName = new StringBuilder();
			StringBuilder thumbnails = new StringBuilder();
			StringBuilder originals = new StringBuilder();
			for (SnsFileItem snsItemFiles : entity.getSnsItemFiles()) {
				ServerFile file = snsItemFiles.getSnsServerFile();
				if (!TextUtils.isEmpty(file.getFileType())) {
					if (attachFileExts.contains(file.getFileType())) {// 附件
						attachPath.append(file.getFilePath() + ",");
						attachName.append(file.getOriginalFileName() + ",");
					} else if (picFileExts.contains(file.getFileType())) {// 图片
						thumbnails.append(file.getShortpath() + ",");
						originals.append(file.getFilePath() + ",");
					}
				}
			}

			{
				String filePath = attachPath.toString();
				String fileName = attachName.toString();
				if (TextUtils.isEmpty(filePath)) {
					holder.attachList.setVisibility(View.GONE);
				} else {
					holder.attachList.setVisibility(View.VISIBLE);

					// Trims the trailing comma, so "x.doc,y.pdf," becomes "x.doc,y.pdf". The
					// joined paths and names are then written back onto the entity.
					filePath = filePath
							.substring(0, filePath.lastIndexOf(","));
					fileName = fileName
							.substring(0, fileName.lastIndexOf(","));
					entity.setAttachPath(filePath);
					entity.setAttachTip(fileName);
					// Paths and names are passed to parseAttaches together, and an adapter is set
					// only when at least one attachment comes back.
					final Group<Attach> attachGroup = AttachHelper.parseAttaches(
							filePath, fileName);
					if (attachGroup.size() > 0) {
						AttachAdapter attachAdapter = new AttachAdapter(
								context);
						holder.attachList.setAdapter(attachAdapter);
						attachAdapter.setGroup(attachGroup);
						holder.attachList
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// The handler captures this bind's group, so a recycled
										// row gets a fresh handler for its new topic.
										openAttach(attachGroup.get(position), view);
									}
								});
					}
				}
			}

			{
				// 每一项进行拆分
				String fullThumbnails = thumbnails.toString();
				// The grid is shown based on the originals string; the thumbnails come from each
				// file's short path.
				String fullOriginals = originals.toString();
				if (TextUtils.isEmpty(fullOriginals)) {
					holder.gridImages.setVisibility(View.GONE);
				} else {
					holder.gridImages.setVisibility(View.VISIBLE);

					// 去除最后一个逗号
					fullThumbnails = fullThumbnails.substring(0,
							fullThumbnails.lastIndexOf(","));
					fullOriginals = fullOriginals.substring(0,
							fullOriginals.lastIndexOf(","));

					// The joined thumbnail and original paths are stored on the entity before they
					// are expanded into full URLs.
					entity.setThumbnailPic(fullThumbnails);
					entity.setOriginalPic(fullOriginals);

					// 拆分也可能为空，所以特意加一个判断。
					final String[] thumbnailArry = PicHelper
							.toFullUrls(fullThumbnails);
					final String[] originalArry = PicHelper
							.toFullUrls(fullOriginals);

					// The adapter and click handler are replaced only when at least one thumbnail
					// URL results.
					if (thumbnailArry.length > 0) {
						PictureAdapter pictureAdapter = new PictureAdapter(
								context,
								R.drawable.thumble_default_photo,
								thumbnailArry);
						// 重新设置一个Adapter
						holder.gridImages.setAdapter(pictureAdapter);
						// Keeps the grid from taking focus, since a focusable child in a ListView
						// row stops the row itself from receiving item clicks.
						holder.gridImages.setFocusable(false);
						holder.gridImages
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// The tapped index is valid for both arrays because they
										// are built from the same files in the same order.
										openPhotoBrowser(position,
												thumbnailArry, originalArry);
									}
								});
					}
				}
			}
		} else {
			// With no sns files, the attachments are hidden, and so is the grid unless it shows
			// released images, so a recycled row does not keep the previous topic's state.
			if (!TopicReleaseActivity.notifyMediaScanner().containsKey(entity.getDiscussionId())) {
				holder.gridImages.setVisibility(View.GONE);
			}
			holder.attachList.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the detail with the topic id and topic_type 1 under request code 2; the context must
	 * be a FragmentActivity.
	 */
	private void openTopicDetail(TopicEntity entity) {
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("topic_ID", entity.getTopicId());
		intent.putExtra("topic_type", 1);
		((FragmentActivity) context).startActivityForResult(intent, 2);
	}

	/**
	 * The progress bar's tag is read as the local path of the downloaded file. If that tag is null
	 * or empty, or no file exists at the path, a download from the base file server plus attachUrl
	 * starts with the bar shown. Otherwise the file opens directly.
	 */
	private void openAttach(Attach attach, View view) {
		ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.progressbar_attach);
		Object object = progressBar.getTag();
		if (object == null || "".equals(object)
				|| !FileUtil.fileExists((String) object)) {
			progressBar.setVisibility(View.VISIBLE);
			imageLoader.load(Global.getBaseFileServer()
					+ attach.attachUrl, progressBar);
			Timber.e(Global.getBaseFileServer() + attach.attachUrl + " / " + attach.attachUrl);
		} else {
			AttachHelper.openFile(context.getApplicationContext(),
					(String) object);
		}
	}

	@Override
	public void onLoadComplete(ProgressBar progressBar) {
		progressBar.setVisibility(View.GONE);
		Object object = progressBar.getTag();
		AttachHelper.openFile(context.getApplicationContext(),
				(String) object);
	}
}

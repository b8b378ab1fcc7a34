/*
 * Shows the replies of one task topic and lets the user post, reply to and delete them. onCreate
 * reads the title, topic and type ids, then loadTopicDetail runs on the executor and hands the
 * replies to the UI thread through messageHandler; deletes report back the same way, while comment
 * sends use runOnUiThread. discussionId starts unset and is taken from the first loaded reply or
 * the first successful post, then passed to TaskTopicActivity and to sendComment. Replies written
 * in other screens come back through onActivityResult and are appended to the adapter. When opened
 * with a message-center id the task is marked read, and finish then returns the topic id with
 * RESULT_OK.
 */
package com.fenlario.activity.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.topic.TopicLinkAdapter;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.activity.topic.TopicUtil;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ReleaseEntity;
import com.fenlario.common.entity.ResultShare;
import com.fenlario.common.entity.ResultTopicDetail;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.model.address.Member;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.Arrays;
import java.util.List;

public class TaskTopicListActivity extends BaseActivity {
	/**
	 * Message codes shared by the background senders and messageHandler; the delete-success
	 * message carries the reply id in obj.
	 */
	private static final int MSG_LOAD_SUCCESS = 1;
	private static final int MSG_DELETE_SUCCESS = 2;
	private static final int MSG_DELETE_ERROR = 3;

	private String title;
	private String topicId;
	private String topicTypeId;
	private String discussionId;
	private String messageCenterId;
	/**
	 * True only after the mark-read request succeeds; finish checks it to decide whether to return
	 * the topic id.
	 */
	private boolean loaded;

	/**
	 * File types found in the attachment list are shown as attachments; the picture list is
	 * checked only for types not found there.
	 */
	private List<String> attachExtensions;
	private List<String> picExtensions;
	private ListView listView;
	private TaskTopicAdapter adapter;
	private HttpFileLoader fileLoader;
	private EditText commentEdit;

	/**
	 * Static so TaskTopicActivity can reuse it; the author fields come from the current member
	 * because the item was just posted on this device, and stay unset when no member is known.
	 */
	public static SnsItem toSnsItem(ReleaseEntity discussion) {
		SnsItem ret = new SnsItem();
		ret.setId(String.valueOf(discussion.getDscsItemId()));
		ret.setCreateTime(discussion.getTime());
		ret.setDiscussionId(discussion.getDiscussionId());
		ret.setContent(discussion.getContent());
		Member current = Global.getCurrentMember();
		if (current != null) {
			ret.setCreateMbrId(current.getId());
			ret.setCreateMbrName(current.getName());
			ret.setIconUrl(current.getPhotoUrl());
		}

		return ret;
	}

	/**
	 * Returns null only for a null topic. A null reply group gives an empty group.
	 */
	private Group<SnsItem> toSnsItemGroup(TopicEntity topicDetail) {
		// removeFirstFloor mutates the topic's own group before its items are copied into the new
		// one.
		Group<SnsItem> ret = null;
		if (topicDetail == null) {
			ret = null;
		} else {
			Group<SnsItem> items = topicDetail.getSnsDscsItem();
			removeFirstFloor(items);

			ret = new Group<SnsItem>();
			if (items != null) {
				for (SnsItem item : items) {
					ret.add(item);
				}
			}
		}

		return ret;
	}

	/**
	 * Only topic types 4 and 15 drop floor 1; topicTypeId must parse as an int here, or
	 * Integer.valueOf throws.
	 */
	private void removeFirstFloor(Group<SnsItem> items) {
		if (items == null) {
			return;
		}

		if (TextUtils.isEmpty(topicTypeId)) {
			return;
		}

		// Comparing an Integer with an int unboxes it, so this compares values, not references.
		if (Integer.valueOf(topicTypeId) != 4 && Integer.valueOf(topicTypeId) != 15) {
			return;
		}

		SnsItem remove = null;
		// Only the first item whose floor text is all digits and equal to 1 is removed; for floors
		// "2", "01", "1" the "01" item goes, since parseInt gives 1, and null or non-digit floors
		// are skipped.
		for (SnsItem item : items) {
			String num = item.getFloorNumber();
			if (num == null || !TextUtils.isDigitsOnly(num)) {
				continue;
			}

			if (Integer.parseInt(num) == 1) {
				remove = item;
				break;
			}
		}

		if (remove != null) {
			items.remove(remove);
		}
	}

	/**
	 * Request code 3 is handled in onActivityResult, which reads the new reply from the
	 * serializable "topic" extra; the clicked item's id becomes the parent id.
	 */
	private void openReplyEditor(SnsItem item) {
		Intent i = new Intent(this, TopicReleaseActivity.class);
		i.putExtra("mode", 1);
		i.putExtra("discussId", item.getDiscussionId());
		i.putExtra("parentId", item.getId());
		i.putExtra("replyMbr", item.getCreateMbrName());
		startActivityForResult(i, 3);
	}

	/**
	 * Runs the network call on the executor and shows its outcome on the UI thread.
	 */
	private void sendComment(String content) {
		// An unset discussion id is sent empty; showSendResult then adopts the id the server
		// returns.
		String discid = "";
		if (!TextUtils.isEmpty(discussionId)) {
			discid = String.valueOf(discussionId);
		}

		// String.valueOf turns a null topicId into the text "null".
		String topicid = String.valueOf(topicId);
		// Unlike TaskTopicActivity this goes as a GET, with the text and ids carried in the URL.
		final String url = HttpParameters.getSaveDiscussReplyUrl(discid, content, "-1", topicTypeId, topicid);
		executor.execute(new Runnable() {
			public void run() {
				final ResultShare result = HttpApi.getInstance(TaskTopicListActivity.this).doGetRequest(url, ResultShare.class, false, false);
				runOnUiThread(new Runnable() {
					public void run() {
						showSendResult(result);
					}
				});
			}
		});
	}

	/**
	 * Runs on the UI thread; on success the new item is appended, the input cleared and the
	 * keyboard hidden; anything else shows the send error.
	 */
	private void showSendResult(ResultShare result) {
		if (result != null && "success".equals(result.getResult())) {
			if (TextUtils.isEmpty(discussionId)) {
				discussionId = result.getDiscuss().getDiscussionId();
			}

			SnsItem item = toSnsItem(result.getDiscuss());
			if (adapter != null) {
				adapter.addItem(item);
			}

			commentEdit.setText("");
			ImeHeper.hideSoftInput(this, commentEdit);
		} else {
			CustomToast.show(TaskTopicListActivity.this, R.string.error_send);
		}
	}

	/**
	 * Builds a fresh adapter around the loaded group, replacing the empty one set up in initViews.
	 */
	private void showItems(Group<SnsItem> items) {
		adapter = new TaskTopicAdapter(this, items);
		listView.setAdapter(adapter);
	}

	/**
	 * Runs on the executor (started from the row's delete button) and reports back through
	 * messageHandler; a success with no adapter sends no message.
	 */
	private void deleteItem(String id) {
		String url = HttpParameters.getDeleteSnsReplyUrl(id);
		HttpApi http = HttpApi.getInstance(this);
		com.fenlario.common.entity.Result result = http.doGetRequest(url, com.fenlario.common.entity.Result.class,
				false, false);
		if (result != null && "success".equals(result.getResult())) {
			if (adapter != null) {
				Message msg = messageHandler.obtainMessage(MSG_DELETE_SUCCESS, id);
				messageHandler.sendMessage(msg);
			}
		} else {
			messageHandler.sendEmptyMessage(MSG_DELETE_ERROR);
		}
	}

	private String getExtraString(String key) {
		String value = null;
		Intent i = getIntent();
		if (i.hasExtra(key)) {
			value = i.getStringExtra(key);
		}

		return value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_topic_list_layout);

		title = getExtraString("topicTitle");
		topicId = getExtraString("topicId");
		topicTypeId = getExtraString("topicTypeId");

		// The extension arrays must be loaded before any row is drawn, since getView sorts files
		// by them.
		String[] arr = getResources().getStringArray(R.array.attachfileExt);
		attachExtensions = Arrays.asList(arr);
		arr = getResources().getStringArray(R.array.picfileExt);
		picExtensions = Arrays.asList(arr);

		initViews();
		initTitleBar();

		fileLoader = new HttpFileLoader();
		loadTopicInBackground();

		// Marks the task read only when opened from the message center with a non-empty id.
		if (getIntent().hasExtra("message_center_id")) {
			messageCenterId = getExtraString("message_center_id");
			if (!TextUtils.isEmpty(messageCenterId)) {
				checkJoinStatus();
			}
		}
	}

	/**
	 * Releases the file loader that attachment rows use for downloads.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (fileLoader != null) {
			fileLoader.release();
			fileLoader = null;
		}
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		Group<SnsItem> items = new Group<SnsItem>();
		adapter = new TaskTopicAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		commentEdit = (EditText) findViewById(R.id.edit_comment);
		Button send = (Button) findViewById(R.id.iv_comment_send);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String content = commentEdit.getText().toString();
				// getText().toString() never gives null here, so the length test is what rejects
				// empty text.
				if (content == null || content.length() <= 0) {
					CustomToast.show(TaskTopicListActivity.this, R.string.hint_input_content);
					return;
				}

				sendComment(content);
			}
		});
	}

	private void initTitleBar() {
		final TitleBar bar = (TitleBar) findViewById(R.id.bar);
		bar.setTitleText(title);

		TextView releaseTv = bar.getRightBtn();
		bar.setTextVieDrawableRight(this, releaseTv, R.drawable.share_release_selector);
		releaseTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openTopicEditor();
			}
		});
	}

	/**
	 * loaded is cleared before the request and set only in onPostExecute, on the UI thread, after
	 * a "success" result.
	 */
	private void checkJoinStatus() {
		AsyncTask<Void, Void, com.fenlario.common.entity.Result> asyncTask =
				new AsyncTask<Void, Void, com.fenlario.common.entity.Result>() {
			@Override
			protected com.fenlario.common.entity.Result doInBackground(Void... params) {
				loaded = false;
				String url = HttpParameters.getSetTaskReadByIdUrl(messageCenterId);
				HttpApi http = HttpApi.getInstance(TaskTopicListActivity.this);
				return http.doGetRequest(url, com.fenlario.common.entity.Result.class, false, false);
			}

			@Override
			protected void onPostExecute(com.fenlario.common.entity.Result result) {
				if (result != null && "success".equals(result.getResult())) {

					loaded = true;
				}
			}
		};

		asyncTask.execute();
	}

	/**
	 * Without a successful mark-read the caller gets whatever result was set before, or none.
	 */
	@Override
	public void finish() {
		if (loaded) {
			setResultWithId();
		}

		super.finish();
	}

	private void setResultWithId() {
		Intent i = new Intent();
		i.putExtra("id", topicId);
		setResult(RESULT_OK, i);
	}

	/**
	 * The dialog is dismissed from the worker after loadTopicDetail returns, whether or not
	 * anything loaded.
	 */
	private void loadTopicInBackground() {
		showProgressDialog(R.string.loading);

		Runnable run = new Runnable() {
			public void run() {
				loadTopicDetail();
				dismissProgressDialog();
			}
		};
		executor.execute(run);
	}

	/**
	 * Runs on the executor; a missing result or discussion, or an empty reply group, leaves the
	 * initial empty adapter in place.
	 */
	private void loadTopicDetail() {
		String url = HttpParameters.getFindShareByIdUrl(Integer.valueOf(topicTypeId), topicId);
		HttpApi http = HttpApi.getInstance(this);
		ResultTopicDetail result = http.doGetRequest(url, ResultTopicDetail.class, false, true);
		if (result == null || result.getSnsDiscussion() == null) {
			return;
		}

		Group<SnsItem> snsItemGroup = toSnsItemGroup(result.getSnsDiscussion());
		if (snsItemGroup != null && snsItemGroup.size() > 0) {
			Message msg = messageHandler.obtainMessage(MSG_LOAD_SUCCESS);
			msg.obj = snsItemGroup;
			messageHandler.sendMessage(msg);
			// Taken from the first remaining reply, this id is what openTopicEditor and
			// sendComment then send.
			discussionId = snsItemGroup.get(0).getDiscussionId();
		}
	}

	/**
	 * Request code 1 matches the branch in onActivityResult that reads the JSON "snsItem" extra.
	 */
	private void openTopicEditor() {
		Intent i = new Intent(this, TaskTopicActivity.class);
		i.putExtra("topicId", topicId);
		i.putExtra("discussionId", discussionId);
		i.putExtra("topicTypeId", topicTypeId);
		startActivityForResult(i, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed editors change nothing; data is only read for RESULT_OK.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == 1) {
			if (data.hasExtra("snsItem")) {
				String json = data.getStringExtra("snsItem");
				SnsItem item = JSonUtils.fromJson(json, SnsItem.class);
				if (item != null) {
					// The first reply posted in a new discussion supplies its id for later posts.
					if (TextUtils.isEmpty(discussionId)) {
						discussionId = item.getDiscussionId();
					}

					if (adapter != null) {
						adapter.addItem(item);
					}
				}
			}
		} else if (requestCode == 3) {
			SnsItem item = (SnsItem) data.getSerializableExtra("topic");
			if (adapter != null) {
				adapter.addItem(item);
			}
		}
	}

	/**
	 * Holds the group it is given by reference, so addItem and removeItemById change the list the
	 * activity handed in; as the scroll listener it pauses Picasso loads tagged with this activity
	 * while flinging.
	 */
	class TaskTopicAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
		private LayoutInflater inflater;
		private Group<SnsItem> items = new Group<SnsItem>();

		public TaskTopicAdapter(Context context, Group<SnsItem> items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
		}

		private ViewHolder createViewHolder(View v) {
			ViewHolder holder = new ViewHolder();

			holder.photoImage = (ImageView) v.findViewById(R.id.child_item_photo_iv);
			holder.usernameText = (TextView) v.findViewById(R.id.child_item_username_tv);
			holder.contentText = (TextView) v.findViewById(R.id.child_item_content_tv);
			holder.timeText = (TextView) v.findViewById(R.id.child_item_time_tv);
			holder.deleteText = (TextView) v.findViewById(R.id.child_item_delete_tv);
			holder.pictureGrid = (GridView) v.findViewById(R.id.picture_gv);
			holder.attachmentList = (ListView) v.findViewById(R.id.attachment_lv);
			holder.contentLinkList = (ListView) v.findViewById(R.id.content_link_lv);

			return holder;
		}

		class ViewHolder {
			ImageView photoImage;
			TextView usernameText;
			TextView contentText;
			TextView timeText;
			TextView deleteText;
			GridView pictureGrid;
			ListView attachmentList;
			ListView contentLinkList;
		}

		/**
		 * Gives null for any index outside 0 to size minus one instead of throwing.
		 */
		public SnsItem getItemAt(int index) {
			if (index < 0 || index >= items.size()) {
				return null;
			}

			return items.get(index);
		}

		public void addItem(SnsItem item) {
			items.add(item);
			notifyDataSetChanged();
		}

		/**
		 * Removes only the first item with the given id; each item's id must be non-null, as
		 * equals is called on it.
		 */
		public void removeItemById(String id) {
			SnsItem remove = null;
			for (SnsItem item : items) {
				if (item.getId().equals(id)) {
					remove = item;
					break;
				}
			}

			if (remove != null) {
				items.remove(remove);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is the id, so ids shift when items are added or removed.
			return position;
		}

		/**
		 * Rows are recycled, so each shown part is set to VISIBLE or GONE on every call to clear
		 * state left from an earlier item.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.task_topic_item_layout, null);
				holder = createViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final SnsItem snsItem = getItemAt(position);
			String iconUrl = snsItem.getIconUrl();

			// Icon URLs are relative and are joined to the base file server address.
			String prefix = Global.getBaseFileServer();

			Picasso.with(TaskTopicListActivity.this).load(prefix + iconUrl)
					.tag(TaskTopicListActivity.this).placeholder(R.drawable.default_photo)
					.error(R.drawable.default_photo).centerCrop().fit().into(holder.photoImage);

			// When the item answers another member, both names are filled into the topic_reply
			// format.
			if (snsItem.getParentMemName() != null) {
				String name = String.format(getResources().getString(R.string.topic_reply), snsItem
						.getCreateMbrName(), snsItem.getParentMemName());
				holder.usernameText.setText(name);
			} else {
				holder.usernameText.setText(snsItem.getCreateMbrName());
			}

			// The text view gets the content stripped to text, while the link list below is built
			// from the raw content.
			String content = TopicUtil.stripUrlCatchToText(snsItem.getContent());
			holder.contentText.setText(content);
			holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());

			TopicLinkAdapter linkAdapter = new TopicLinkAdapter(TaskTopicListActivity.this,
					R.drawable.default_photo);
			linkAdapter.setHtml(snsItem.getContent());
			if (linkAdapter.getCount() > 0) {
				holder.contentLinkList.setVisibility(View.VISIBLE);
				holder.contentLinkList.setAdapter(linkAdapter);
			} else {
				holder.contentLinkList.setVisibility(View.GONE);
			}

			// The time is cut at its last colon, so "10:20:30" shows as "10:20"; a time with no
			// colon makes lastIndexOf give -1 and substring throw.
			if (!TextUtils.isEmpty(snsItem.getCreateTime())) {
				String time = snsItem.getCreateTime().substring(0,
						snsItem.getCreateTime().lastIndexOf(":"));
				holder.timeText.setText(time);
			}

			// Only the author of a reply sees its delete button, and the delete runs on the
			// executor.
			if (snsItem != null && snsItem.getCreateMbrId() != null
					&& snsItem.getCreateMbrId().equals(Global.getMemberId())) {
				holder.deleteText.setVisibility(View.VISIBLE);
				holder.deleteText.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Runnable run = new Runnable() {
							public void run() {
								deleteItem(snsItem.getId());
							}
						};
						executor.execute(run);
					}
				});
			} else {
				holder.deleteText.setVisibility(View.GONE);
			}

			// Each file goes to the attachment list if its type is an attachment extension, else
			// to the picture grid if it is a picture extension; files with no type or other types
			// are not shown.
			Group<SnsFileItem> fileItems = snsItem.getSnsItemFiles();
			Group<ServerFile> files = new Group<ServerFile>();
			Group<ServerFile> imgFiles = new Group<ServerFile>();
			if (fileItems != null && fileItems.size() > 0) {
				for (SnsFileItem item : fileItems) {
					ServerFile file = item.getSnsServerFile();
					if (file != null) {
						String fileType = file.getFileType();
						if (!TextUtils.isEmpty(fileType)) {
							if (attachExtensions.contains(fileType)) {
								files.add(file);
							} else if (picExtensions.contains(file.getFileType())) {
								imgFiles.add(file);
							}
						}
					}
				}
			}

			if (imgFiles != null && imgFiles.size() > 0) {
				holder.pictureGrid.setVisibility(View.VISIBLE);
				PicHelper.bindPictureGrid(TaskTopicListActivity.this, holder.pictureGrid,
						R.drawable.default_photo, imgFiles);
			} else {
				holder.pictureGrid.setVisibility(View.GONE);
			}

			if (files != null && files.size() > 0) {
				holder.attachmentList.setVisibility(View.VISIBLE);
				PicHelper.bindAttachList(TaskTopicListActivity.this, holder.attachmentList,
						fileLoader, files);
			} else {
				holder.attachmentList.setVisibility(View.GONE);
			}

			// Tapping a row opens the reply editor with this item as the parent.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openReplyEditor(snsItem);
				}
			});

			return convertView;
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
		}

		/**
		 * Any state other than fling, including idle and touch scroll, resumes the paused loads.
		 */
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				Picasso.with(TaskTopicListActivity.this).pauseTag(TaskTopicListActivity.this);
			} else {
				Picasso.with(TaskTopicListActivity.this).resumeTag(TaskTopicListActivity.this);
			}
		}
	}

	/**
	 * Created on the UI thread, so messages from the executor are handled there; a load replaces
	 * the adapter and a successful delete removes the item by the id in obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_SUCCESS:
				Group<SnsItem> items = (Group<SnsItem>) msg.obj;
				showItems(items);
				break;
			case MSG_DELETE_SUCCESS:
				adapter.removeItemById((String) msg.obj);
				CustomToast.show(TaskTopicListActivity.this, R.string.success_delete);
				break;
			case MSG_DELETE_ERROR:
				CustomToast.show(TaskTopicListActivity.this, R.string.error_delete);
				break;
			}
		}
	};
}

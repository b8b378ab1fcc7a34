/*
 * Renders answers to a question as list rows that support voting and deleting the user's own
 * answers. Row clicks go through TimeLineListener by action code. Vote and delete run their
 * blocking HTTP calls on the application's idleExecutor, change the SnsItem or the group, and post
 * toasts and notifyDataSetChanged back through the clicked view. The canVote flag is shared by all
 * rows, so only one vote request runs at a time.
 */
package com.fenlario.activity.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.topic.question.QuesDetailActivity;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ResultQuestionInfo;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.StringFormatters;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.Arrays;
import java.util.List;

public class ReplyQuestionAdapter extends BaseGroupAdapter<SnsItem> implements FileLoader.OnLoadCompleteListener {
	private static final String TAG = "TAG";

	private int visibleLimit = 3;

	private Context context;
	private List<String> attachExtensions;
	private List<String> picExtensions;

	private LayoutInflater inflater;

	private float density;
	private HttpFileLoader fileLoader;
	/**
	 * Guards against overlapping vote requests. It is set false on click and set true again once
	 * the response has been handled.
	 */
	private boolean canVote = true;

	/**
	 * Member id read once at construction; rows whose creator equals it get the delete action.
	 */
	private String currentUser;

	/**
	 * Overwritten on each getView with the count of the row bound last, and with the value one
	 * above it.
	 */
	Integer ticketCount;
	int nextTicketCount;
	/**
	 * Static, so it is shared across instances. It is set true after a successful delete and is
	 * not reset in this class.
	 */
	public static boolean itemDeleted;

	public ReplyQuestionAdapter(Context context) {
		super(context);
		this.context = context;

		attachExtensions = Arrays
				.asList(this.context.getResources().getStringArray(R.array.attachfileExt));
		picExtensions = Arrays.asList(this.context.getResources().getStringArray(R.array.picfileExt));

		inflater = LayoutInflater.from(this.context);

		density = this.context.getResources().getDisplayMetrics().density;
		fileLoader = new HttpFileLoader();
		currentUser = Global.getMemberId();
	}

	/**
	 * Moves the blocking vote request off the UI thread; the listener has already cleared canVote.
	 */
	private void voteAsync(final SnsItem item, final View view) {
		Log.w(TAG, "1111");
		TApplication.getInstance().idleExecutor.execute(new Runnable() {
			public void run() {
				vote(item, view);
			}
		});
	}

	/**
	 * Runs off the main thread. The context must be a QuesDetailActivity. The group is changed
	 * and redrawn later through view.post.
	 */
	private void deleteReply(final SnsItem item, final View view) {
		Activity activity = (Activity) context;
		String url = HttpParameters.getDeleteAnswerUrl(item.getId(), item.getQuestionId());
		Log.w("TAG", "--" + url);
		TApplication app = (TApplication) activity.getApplication();
		HttpApi httpApi = app.getHttpApi();
		Result result = httpApi.doGetRequest(url, Result.class, false, false);
		Log.w("TAG", "---"+result);
		// Success means the server result equals "success". decrementPending is called on the
		// worker thread before the removal is posted.
		if (result != null && "success".equals(result.getResult())) {
			itemDeleted = true;
			((QuesDetailActivity) context).decrementPending();
			view.post(new Runnable() {
				public void run() {
					getGroup().remove(item);
					notifyDataSetChanged();
				}
			});
		} else {
			view.post(new Runnable() {
				public void run() {
					CustomToast.show(context, R.string.fail_favorite);
				}
			});
		}
	}

	/**
	 * Sends the item's current vote id with the request; any non-null vote id in the reply counts
	 * as success. An unvoted item stores the returned id and gains one ticket (5 becomes 6), while
	 * a voted item drops its id and loses one. The item is changed on this worker thread, and only
	 * the redraw is posted.
	 */
	private void vote(final SnsItem item, final View view) {
		Activity activity = (Activity) context;

		String url = HttpParameters.getUpdateAnswerUrl(item.getId(), item.getQuestionId(), item.getVoteId());
		Log.w("TAG", "投票传过去的状态    "+item.getVoteId());
		Log.w("TAG", "投票"+url);
		TApplication app = (TApplication) activity.getApplication();
		HttpApi httpApi = app.getHttpApi();
		ResultQuestionInfo result = httpApi.doGetRequest(url, ResultQuestionInfo.class,
				false, false);
		Log.w("TAG", "-投票--"+result);

		if (result != null && null != result.getVoteId()) {
			// canVote is restored on both branches, so a failed request does not lock voting.
			canVote = true;

			if (!item.getIsVote()) {
				view.post(new Runnable() {
					public void run() {
						CustomToast.show(context, R.string.vote_success);
					}
				});
				item.setVoteId(result.getVoteId());
				item.setIsVote(true);
				item.setTicketCount(item.getTicketCount()+1);
				Log.w("TAG", "-success--");
				
			} else {
				view.post(new Runnable() {
					public void run() {
						CustomToast.show(context, R.string.vote_cancel);
					}
				});

				item.setVoteId(null);
				item.setIsVote(false);
				item.setTicketCount(item.getTicketCount()-1);
			}
			
			view.post(new Runnable() {
				public void run() {
					notifyDataSetChanged();
				}
			});
		} else {
			canVote = true;
			view.post(new Runnable() {
				public void run() {
					CustomToast.show(context, R.string.fail_favorite);
				}
			});
		}
	}

	private void confirmDelete(final SnsItem item, final View view) {
		// Deletion runs only after the positive button is pressed, and on idleExecutor, because
		// deleteReply blocks on the network.
		AlertDialog alertDialog = new android.app.AlertDialog.Builder(context).setTitle(R.string.delete_share)
				.setMessage(R.string.delete_ok).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						TApplication.getInstance().idleExecutor.execute(new Runnable() {
							public void run() {
								deleteReply(item, view);
							}
						});
					}
				}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();

		alertDialog.show();
	}

	@Override
	public void onLoadComplete(ProgressBar progress) {
		progress.setVisibility(View.GONE);

		// The tag must hold the local file path as a String.
		Object rawPath = progress.getTag();
		String path = (String) rawPath;
		AttachHelper.open(context, path);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse their ViewHolder, so every field below is set again for the new
		// item, including delete visibility, link cards and click listeners, to keep the previous
		// item's state from leaking.
		final SnsItem item = (SnsItem) getItem(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sns_item_question, null);
			holder.deleteView = (TextView) convertView.findViewById(R.id.delete_reply_tv);

			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.linkLayout = (LinearLayout) convertView.findViewById(R.id.layout_wrap_link);

			holder.voteCountView = (TextView) convertView.findViewById(R.id.tv_total_vote);

			holder.imageGrid = (GridView) convertView.findViewById(R.id.grid_status_image);
			holder.attachList = (ListView) convertView.findViewById(R.id.list_attach);

			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);

			holder.deleteView = (TextView) convertView.findViewById(R.id.delete_reply_tv);

			holder.voteActionView = (TextView) convertView.findViewById(R.id.vote_or_cancelvote);
			holder.voteIcon = (ImageView) convertView.findViewById(R.id.iv_vote);
			holder.voteLayout = convertView.findViewById(R.id.layout_vote);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// the delete action is shown only on the current user's own answers
		if (item.getCreatePerson().equals(currentUser)) {
			holder.deleteView.setVisibility(View.VISIBLE);
			holder.deleteView.setOnClickListener(new TimeLineListener(DELETE_COMMENT, item));
		} else {
			holder.deleteView.setVisibility(View.GONE);
		}

		String content;
		if (item.getContent() == null) {
			content = "";
		} else {
			content = item.getContent();
		}

		holder.nameView.setText(Global.nullToEmpty(item.getAnswerPersonName()));
		// Clears cards left in a recycled row before rendering links parsed from this content.
		holder.linkLayout.removeAllViews();
		TopicParserUtil.renderLinkCards(context, holder.linkLayout, R.drawable.url_img_default, content);
		holder.contentView.setText(content);
		holder.voteCountView.setText(item.getTicketCount().toString());
		Log.w(TAG, "" + item.getTicketCount());
		ticketCount = item.getTicketCount();
		nextTicketCount = ticketCount + 1;

		// A null create time shows blank; otherwise ":00" is appended before relative formatting.
		holder.timeView.setText((item.getCreateTime() == null) ? "" : StringFormatters.formatRelativeTime(item
				.getCreateTime() + ":00"));

		Picasso.with(context).load(Global.getBaseFileServer() + item.getReplyIconUrl()).placeholder(R.drawable.default_photo)
				.error(R.drawable.default_photo).centerCrop().fit().into(holder.avatar);

		// A new listener is created on each bind so the click acts on this row's item.
		holder.voteLayout.setOnClickListener(new TimeLineListener(VOTE, item));
		Log.w(TAG, "投票之后的状态" + item.getIsVote());
		// Voted rows show the cancel-vote label and the others show the vote label.
		if (item.getIsVote()) {
			holder.voteIcon.setImageResource(R.drawable.tp);
			holder.voteActionView.setText(R.string.cancel_vote);
		} else {
			holder.voteIcon.setImageResource(R.drawable.tb);
			holder.voteActionView.setText(R.string.vote);
		}

		holder.avatar.setOnClickListener(new TimeLineListener(HEAD_ICON, item));

		return convertView;
	}

	static class ViewHolder {
		ImageView avatar;
		TextView nameView;
		TextView contentView;
		GridView imageGrid;
		ListView attachList;
		TextView timeView;

		TextView voteCountView;
		TextView voteActionView;
		ImageView voteIcon;
		View voteLayout;

		LinearLayout linkLayout;

		TextView deleteView;

	}

	private static final int HEAD_ICON = 2;
	private static final int DELETE_COMMENT = 3;
	private static final int VOTE = 4;

	/**
	 * Binds one row action to one item. The action constant chooses between opening the creator's
	 * personal center, confirming deletion, and voting.
	 */
	private class TimeLineListener implements View.OnClickListener {
		private int action;
		private SnsItem item;

		public TimeLineListener(int action, SnsItem item) {
			this.action = action;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (action) {
			case HEAD_ICON:
				TopicHelper.startPersonalCenter((Activity) context, item.getCreatePerson());
				break;
			case DELETE_COMMENT:
				confirmDelete(item, v);
				break;
			case VOTE:
				// A second tap while a request is in flight is ignored until vote() sets canVote
				// back to true.
				if (canVote) {
					canVote = false;
					voteAsync(item, v);
				}
				break;
			}
		}

	}

}

/*
 * Lets the user write a report on a task topic, posts it as a discussion reply, and hands the
 * saved reply back to the screen that opened it. onCreate reads the topic, topic type and
 * discussion ids from the launching intent. The publish button checks that text was entered, then
 * runs sendContent on the executor behind a progress dialog. sendContent posts a form with the
 * text and the share grid's image paths. On a "success" result that carries a discussion,
 * returnResult sets it as a JSON "snsItem" extra with RESULT_OK and finishes; any other outcome
 * leaves the screen open without a message.
 */
package com.fenlario.activity.task;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.ReleaseEntity;
import com.fenlario.common.entity.ResultShare;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.model.pic.UpPicType;
import com.valvanor.ccplus.R;

import java.util.Date;
import java.util.List;

public class TaskTopicActivity extends BaseActivity {
	private String topicId;
	private String topicTypeId;
	private String discussId;
	private EditText editContent;
	private ShareGridView shareGridView;

	/**
	 * Forwards picker results to the share grid, which keeps the chosen images that sendContent
	 * later reads through GridViewHelper and getUploadPaths.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		shareGridView = (ShareGridView) findViewById(R.id.share_release_gv);
		shareGridView.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_topic_layout);

		topicId = getExtraString("topicId");
		topicTypeId = getExtraString("topicTypeId");
		discussId = getExtraString("discussionId");

		initViews();
		initListeners();
	}

	/**
	 * Gives null when the key is absent, and also when getStringExtra finds a value that is not a
	 * String.
	 */
	private String getExtraString(String key) {
		String value = null;
		Intent i = getIntent();
		if (i.hasExtra(key)) {
			value = i.getStringExtra(key);
		}

		return value;
	}

	private void initViews() {
		editContent = (EditText) findViewById(R.id.edit_content);
		shareGridView = (ShareGridView) findViewById(R.id.share_release_gv);
	}

	protected void initListeners() {
		Button backBtn = (Button) findViewById(R.id.iv_left);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		TextView publishTv = (TextView) findViewById(R.id.tv_right);
		publishTv.setText(R.string.task_publish_report);
		publishTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!validateContent()) {
					return;
				}

				sendInBackground();
			}
		});

		TextView titleTv = (TextView) findViewById(R.id.header_title);
		titleTv.setText(R.string.task_title_topic2);
	}

	/**
	 * Only zero-length text is rejected, so a text of spaces alone passes and is sent.
	 */
	private boolean validateContent() {
		boolean pass = true;
		if (TextUtils.isEmpty(editContent.getText().toString())) {
			pass = false;
			CustomToast.show(TaskTopicActivity.this, Gravity.BOTTOM,
					R.string.hint_input_content);
		}

		return pass;
	}

	/**
	 * The dialog is shown on the UI thread before the work starts and is dismissed after
	 * sendContent returns, including its early return on failure.
	 */
	private void sendInBackground() {
		showProgressDialog(R.string.sending);

		Runnable run = new Runnable() {
			public void run() {
				String content = editContent.getText().toString();
				sendContent(content);
				dismissProgressDialog();
			}
		};
		executor.execute(run);

	}

	private void sendContent(String content) {
		// An empty or null discussion id is sent as an empty field rather than the word "null".
		String discid = "";
		if (!TextUtils.isEmpty(discussId)) {
			discid = String.valueOf(discussId);
		}

		String topicid = topicId;
		String url = HttpParameters.getSaveDiscussReplyPath();
		// The same fixed parent id "-1" is what TaskTopicListActivity.sendComment sends for its
		// own comments.
		String parentId = "-1";
		String mobileType = "Android";

		String timetag = "" + new Date().getTime();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("discussId", discid);
		builder.add("content", content);
		builder.add("parentId", parentId);
		// Concatenation turns a missing extra into the text "null", so a null topicTypeId is sent
		// as "null".
		builder.add("topicTypeId", "" + topicTypeId);
		builder.add("topicId", "" + topicid);
		builder.add("mobileType", mobileType);
		builder.add("attachmentFile", GridViewHelper.joinImagePaths(shareGridView));

		HttpApi http = HttpApi.getInstance(TaskTopicActivity.this);
		ResultShare result = http.doPostRequest(url, builder, ResultShare.class, false, false);
		// Putting the literal first keeps a null result from throwing here, and equals also
		// treats a null getResult() as a failure.
		if (result == null || !"success".equals(result.getResult())) {
			return;
		}

		// Without a discussion entity nothing is returned and the screen stays open.
		ReleaseEntity discussion = result.getDiscuss();
		if (discussion != null) {
			// Upload paths are keyed by the new reply's item id, and the helper state is reset
			// before leaving so the next editor starts empty.
			List<String> imagePaths = shareGridView.getUploadPaths(UpPicType.task, discussion.getDscsItemId());
			GridViewHelper.resetState();
			returnResult(discussion, imagePaths);
		}

	}

	/**
	 * TaskTopicListActivity reads the "snsItem" extra with JSonUtils.fromJson under request code
	 * 1, so the item must go out as JSON under this key.
	 */
	private void returnResult(ReleaseEntity discussion, List<String> imagePaths) {
		SnsItem snsItem = TaskTopicListActivity.toSnsItem(discussion);
		// A null path list leaves the item without images instead of setting an empty list.
		if (imagePaths != null) {
			snsItem.setSnsItemImage(ServerFileConvertor.toSnsFileItems(imagePaths));
		}

		Intent i = new Intent();
		i.putExtra("snsItem", JSonUtils.toJson(snsItem));
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * Shows the send-failure toast at the bottom (gravity 80 equals Gravity.BOTTOM) when message 1
	 * arrives.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				CustomToast.show(TaskTopicActivity.this, 80, R.string.error_send);
				break;
			}
		}
	};
}

/*
 * Lets the current member reject a requisition that arrives as JSON in the "data" intent extra,
 * and send the rejection to the approve endpoint. onCreate parses the requisition and builds name
 * arrays for the node pickers. initViews shows the extra dis-flow option only to organisation
 * admins. onClick and onTopicDialogResult record the chosen option in approveType and nodeIndex.
 * confirmReject checks that choice and runs submitReject on the executor. submitReject posts a
 * form whose operation code depends on the admin flag and approveType, then finishes with
 * RESULT_OK on "success" or shows the server text as a toast.
 */
package com.fenlario.activity.requisition;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.ITopicListDialogListener;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.HistoryNode;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.T;
import com.fenlario.model.address.Member;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.BanEmojiEditText;

public class RequisitionRejectActivity extends BaseActivity implements
		View.OnClickListener, ITopicListDialogListener {
	/**
	 * Stays null when the extra is missing or cannot be parsed; confirmReject then does nothing.
	 */
	private RequisitionMaster requisition;
	private View disFlowLine;
	private View chooseNodeLayout;
	private TextView chooseNodeText;
	private ImageView disFlowIcon;
	private ImageView turnNodeIcon;
	/**
	 * Decides which node list the picker offers and which operation codes submitReject sends.
	 */
	private boolean isOrgzAdmin;
	private View contentLayout;
	private EditText contentEditText;
	private TextView disFlowText;
	private TextView turnNodeText;
	// 0: reject to the current task, 1: dis flow (admin only), 2: turn to the chosen node
	private int approveType;
	/**
	 * Index chosen in the node dialog: for admins it indexes nodeNames and getNodeList(),
	 * otherwise historyNodeNames and getHisList(). The arrays are filled in list order, so the
	 * same index addresses both.
	 */
	private int nodeIndex;
	/**
	 * Left null when the requisition has no history nodes; the chooser then shows error_no_node
	 * instead of a dialog.
	 */
	String[] historyNodeNames;
	String[] nodeNames;
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				CustomToast.show(RequisitionRejectActivity.this,
						Gravity.BOTTOM, R.string.requistion_hint_rejected);
				break;
			case 2:
				CustomToast.show(RequisitionRejectActivity.this,
						Gravity.BOTTOM, R.string.requistion_hint_reject_fail);
				break;
			}
		}
	};

	/**
	 * Copies display names in list order so a dialog index maps straight back to getHisList(); a
	 * null or empty list leaves the array null.
	 */
	private void loadHistoryNodeNames(Group<HistoryNode> nodes) {
		if (nodes == null || nodes.size() == 0)
			return;
		historyNodeNames = new String[nodes.size()];
		for (int i = 0; i < nodes.size(); i++) {
			historyNodeNames[i] = nodes.get(i).getDisplayName();
		}
	}

	/**
	 * Same mapping as loadHistoryNodeNames, for getNodeList(), which is the list admins pick from.
	 */
	private void loadNodeNames(Group<HistoryNode> nodes) {
		if (nodes == null || nodes.size() == 0)
			return;
		nodeNames = new String[nodes.size()];
		for (int i = 0; i < nodes.size(); i++) {
			nodeNames[i] = nodes.get(i).getDisplayName();
		}
	}

	/**
	 * The node chooser starts hidden for everyone and only appears after the turn-node row is
	 * tapped. Only admins get a visible, clickable dis-flow row.
	 */
	private void initViews() {
		View disFlow = findViewById(R.id.layout_dis_flow);
		
		chooseNodeLayout = findViewById(R.id.layout_choose_node);
		chooseNodeLayout.setOnClickListener(this);
		disFlowIcon = (ImageView) findViewById(R.id.iv_dis_flow);
		turnNodeIcon = (ImageView) findViewById(R.id.iv_turn_node);
		contentLayout = findViewById(R.id.content_layout);
		contentEditText = (BanEmojiEditText) findViewById(R.id.edit_content);
		chooseNodeText = (TextView) findViewById(R.id.tv_choose_node);
		disFlowText = (TextView) findViewById(R.id.tv_dis_flow);
		turnNodeText = (TextView) findViewById(R.id.tv_turn_node);
		disFlowLine = findViewById(R.id.line_dis_flow);
		findViewById(R.id.layout_turn_node).setOnClickListener(this);
		Member user = Global.getCurrentMember();
		// getIsOrgzAdmin() returns a Boolean object, so it is null-checked before unboxing to
		// avoid a NullPointerException.
		if (user != null && user.getIsOrgzAdmin() != null
				&& user.getIsOrgzAdmin()) {
			isOrgzAdmin = true;
			disFlowLine.setVisibility(View.VISIBLE);
			disFlow.setVisibility(View.VISIBLE);
			disFlow.setOnClickListener(this);
			chooseNodeLayout.setVisibility(View.GONE);
		} else {
			isOrgzAdmin = false;
			disFlowLine.setVisibility(View.GONE);
			disFlow.setVisibility(View.GONE);
			chooseNodeLayout.setVisibility(View.GONE);
			turnNodeIcon.setImageResource(R.drawable.choose_no);
		}
	}

	/**
	 * Runs on the executor thread and blocks on the POST. Admins send 5 for dis flow (type 1), or
	 * 6 with a jumptaskName from the node list (type 2) or the current task (type 0). Others send
	 * 2 plus taskName "apply", jumping to a history node (type 2) or the current task (type 0).
	 */
	private void submitReject() {
		FormEncodingBuilder body = new FormEncodingBuilder();
		body.add("orderId", requisition.getOrderId());
		body.add("taskId", requisition.getTaskId());
		body.add("processId", requisition.getProcessId());
		if (isOrgzAdmin) {
			if (approveType == 1) {
				body.add("approveOperation", "5");
			} else if (approveType == 2) {
				// confirmReject refuses type 2 while the chooser still shows tip_choose_node, so
				// nodeIndex normally comes from the dialog here.
				body.add("jumptaskName", requisition.getNodeList()
						.get(nodeIndex).getTaskName());
				body.add("approveOperation", "6");
			} else if (approveType == 0) {
				body.add("jumptaskName", requisition.getCurrentTaskName());
				body.add("approveOperation", "6");
			}
		} else {
			if (approveType == 2) {
				body.add("jumptaskName", requisition.getHisList().get(nodeIndex)
						.getTaskName());
				body.add("approveOperation", "2");
				body.add("taskName", "apply");
			} else if (approveType == 0) {
				body.add("jumptaskName", requisition.getCurrentTaskName());
				body.add("approveOperation", "2");
				body.add("taskName", "apply");
			}
		}
		// Sent in every case, even when the text is empty.
		body.add("approveSuggestion", contentEditText.getText().toString());

		final Result re = HttpApi.getInstance(TApplication.getInstance()).doPostRequest(
				HttpParameters.getApproveUrl(), body, Result.class, false, false);
		// Closes the progress that confirmReject opened, before the result is inspected.
		dismissProgress();
		if (re != null) {
			// Only the exact string "success" counts; any other result string is shown to the user
			// as it is.
			if ("success".equals(re.getResult())) {
				setResult(RESULT_OK);
				finish();
			} else {
				// The toast is posted to the UI thread because this method runs off it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						T.showShort(RequisitionRejectActivity.this, re.getResult());
					}
				});
			}
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					T.showShort(RequisitionRejectActivity.this,
							R.string.exception_not_responding);
				}
			});
		}
	}

	@Override
	public void onTopicDialogResult(int choice, String result, int id) {
		switch (id) {
		case 1:
			nodeIndex = choice;
			chooseNodeText.setText(result);
			break;
		}
	}

	/**
	 * Back finishes without setting a result; the right-hand text starts confirmReject.
	 */
	protected void initTitleBar() {
		((Button) findViewById(R.id.iv_left))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		TextView right = (TextView) findViewById(R.id.tv_right);
		right.setText(R.string.reject_send);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirmReject();
			}
		});
		TextView headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.approval_schedule_info_reject);
	}

	/**
	 * Does nothing without a requisition. Otherwise it rejects type 2 with no chosen node, or
	 * shows progress and hands submitReject to the executor.
	 */
	protected void confirmReject() {
		if (requisition != null) {
			if (approveType == 2
					&& chooseNodeText.getText()
							.toString()
							.equals(getResources().getString(
									R.string.tip_choose_node))) {
				CustomToast.show(RequisitionRejectActivity.this,
						Gravity.BOTTOM, R.string.forget_choose_node);
			} else {
				Runnable send = new Runnable() {
					@Override
					public void run() {
						submitReject();
					}
				};
				showProgress(R.string.sending);
				executor.execute(send);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_dis_flow: {
			if (approveType != 1) {
				disFlowIcon.setImageResource(R.drawable.choose_yes);
				turnNodeIcon.setImageResource(R.drawable.choose_no);
				chooseNodeLayout.setVisibility(View.GONE);
				approveType = 1;
			} else {
				disFlowIcon.setImageResource(R.drawable.choose_no);
				approveType = 0;
			}
			break;
		}
		case R.id.layout_turn_node: {
			if (chooseNodeLayout.getVisibility() == View.GONE) {
				disFlowIcon.setImageResource(R.drawable.choose_no);
				turnNodeIcon.setImageResource(R.drawable.choose_yes);
				chooseNodeLayout.setVisibility(View.VISIBLE);
				approveType = 2;
			} else {
				turnNodeIcon.setImageResource(R.drawable.choose_no);
				chooseNodeLayout.setVisibility(View.GONE);
				approveType = 0;
			}
			break;
		}
		case R.id.layout_choose_node: {
			// The picked list matches the one submitReject indexes with nodeIndex.
			if (isOrgzAdmin) {
				if (nodeNames != null && nodeNames.length > 0) {
					TopicHelper.showSingleChoiceDialog(this, 1,
                            findViewById(R.id.requistion_reject_root), nodeNames, getResources()
							.getString(R.string.tip_choose_node));
				} else {
					CustomToast.show(RequisitionRejectActivity.this,
                            Gravity.BOTTOM, R.string.error_no_node);
				}
			} else {
				if (historyNodeNames != null && historyNodeNames.length > 0) {
					TopicHelper
							.showSingleChoiceDialog(
                                    this,
									1,
									findViewById(R.id.requistion_reject_root),
									historyNodeNames,
									getResources().getString(
											R.string.tip_choose_node));
				} else {
					CustomToast.show(RequisitionRejectActivity.this,
                            Gravity.BOTTOM, R.string.error_no_node);
				}
			}
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.requisition_reject_layout);
		Intent intent = getIntent();
		if (intent.hasExtra("data")) {
			String json = intent.getStringExtra("data");
			this.requisition = JSonUtils
					.fromJson(json, RequisitionMaster.class);
			if (this.requisition != null) {
				loadHistoryNodeNames(requisition.getHisList());
				loadNodeNames(requisition.getNodeList());
			}
		}
		initTitleBar();
		initViews();
	}
}

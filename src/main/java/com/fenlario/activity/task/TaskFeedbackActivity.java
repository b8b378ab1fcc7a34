/*
 * Remark screen for a task action such as start, add, exit or stop. onCreate reads the task JSON
 * and the "action" extra, titles the header from the action and binds the remark field to
 * feedback. The send button uses the base submit flow. submitTask posts the task id, action,
 * interpose and remark; on "success" it shows a success toast through handler3 and reloads the
 * task as "receive" for the result.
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
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.reflect.FieldHelper;
import com.fenlario.model.task.Task;
import com.fenlario.model.task.TaskFeedback;
import com.valvanor.ccplus.R;

public class TaskFeedbackActivity extends TaskBaseActivity {

	private Task task = new Task();
	
	/**
	 * Stays "start" when no "action" extra is given; it is matched ignoring case.
	 */
	private String action = "start";
		
	private TaskFeedback feedback = new TaskFeedback();

	private void initRemarkField() {
		FieldHelper.bindField(this, R.id.edit_remark, feedback, "remark");
	}

	private void initFeedback() {
		feedback.setMemberId(Global.getMemberId());
		feedback.setTaskId(task.getId());
		feedback.setAction(action);
		feedback.setInterpose(task.getInterpose());
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler3 = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			switch (msg.what) {
			case 1:
				CustomToast.showWithGravity(TaskFeedbackActivity.this, Gravity.BOTTOM, R.string.hint_success);
				break;
			}
		};
	};
	
	private CharSequence getActionTitle() {
		if (action.equalsIgnoreCase("start")) {
			return getResources().getText(R.string.task_action_start);
		} else if (action.equalsIgnoreCase("add")){
			return getResources().getText(R.string.task_action_takepartin);
		} else if (action.equalsIgnoreCase("exit")){
			return getResources().getText(R.string.task_action_reject);
		} else if (action.equalsIgnoreCase("stop")){
			return getResources().getText(R.string.task_title_stop);
		} else {
			// An unknown action leaves the header blank.
			return "";
		}
	}
	
	@Override
	protected boolean checkInput() {
		boolean b = false;
		if (TextUtils.isEmpty(this.feedback.getRemark())) {
			CustomToast.show(this, R.string.hint_input_content);
		} else {
			b = true;
		}
		return b;
	}

	@Override
	protected Task submitTask() {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("taskId", feedback.getTaskId());
		builder.add("type", feedback.getAction());
		// The server fields card and reason are filled from the interpose role and the remark.
		builder.add("card", feedback.getInterpose());
		builder.add("reason", feedback.getRemark());
		String url = HttpParameters.getUpdateTaskPlainUrl();
		Result result = HttpApi.getInstance(this).doPostRequest(url, builder, Result.class, false, false);
		Task task = null;
		if (result != null && "success".equals(result.getResult())) {
			handler3.sendEmptyMessage(1);
			// Reloads with the "receive" type, whereas the evaluation screen uses "send".
			task = loadTask("receive", Global.getMemberId(), this.task.getId());
		}
		return task;
	}
		
	@Override
	protected void initTitleBar() {
		Button back = (Button) findViewById(R.id.iv_left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView right = (TextView) findViewById(R.id.tv_right);
		right.setText(R.string.task_publish_report);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		TextView headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(getActionTitle());	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_feedback_layout);
		Intent intent = getIntent();
		if (intent.hasExtra("task")) {
			this.task = JSonUtils.fromJson(intent.getStringExtra("task"), Task.class);
		}
		if (intent.hasExtra("action")) {
			this.action = intent.getStringExtra("action");
		}
		initTitleBar();
		initRemarkField();
		// Must follow reading the extras, because it copies the task id and the action.
		initFeedback();
	}
}

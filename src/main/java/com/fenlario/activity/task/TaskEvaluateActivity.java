/*
 * Evaluation or redo screen for a task. onCreate reads the task JSON and an optional "from" extra;
 * a value of "redo" changes the header, hides the score row and sends result 0. The content field
 * and the star rating write into schedule. The right title button validates it and posts it from a
 * new thread. On success the task is reloaded and returned under "task", together with a schedule
 * entry built on the device as JSON under "appendData".
 */
package com.fenlario.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.Star;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.reflect.FieldHelper;
import com.fenlario.model.address.Member;
import com.fenlario.model.task.Task;
import com.fenlario.model.task.TaskSchedule;
import com.fenlario.model.task.TaskSchedule2;
import com.valvanor.ccplus.R;

public class TaskEvaluateActivity extends TaskBaseActivity {

	private Task task = new Task();
	
	private TaskSchedule schedule = new TaskSchedule();
	
	private TextView rightText;
	
	private String fromMode;
		
	/**
	 * type is 1 for an evaluation and 0 for a redo, and it is stored only in the returned entry;
	 * the request itself takes its fields from schedule.
	 */
	private void sendEvaluation(final int type) {
		if (checkInput()) {
			Runnable job = new Runnable() {
				public void run() {
					final Task s = submitTask();
					dismissProgressDialog();
					if (s != null) {
						Intent intent = new Intent();
						intent.putExtra("task", JSonUtils.toJson(s));
						
						// 本地构造一条进度记录，随结果一并返回
						TaskSchedule2 item = new TaskSchedule2();
						Member member = Global.getCurrentMember();
						if (member != null) {
							item.setPhotoUrl(member.getPhotoUrl());
							item.setActionUserName(member.getName());
							item.setUserId(member.getId().toString());
						}
						item.setContent(schedule.getContent());
						item.setActionTime("");
						item.setProgress(schedule.getProgress());
						item.setScore(schedule.getScore());
						item.setType(type);
						
						String appendData = JSonUtils.toJson(item);
						if (appendData != null) {
							intent.putExtra("appendData", appendData);
						}
						
						addBaseExtras(intent);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			};
			showProgressDialog(R.string.sending);
			Thread thread = new Thread(job);
			thread.start();
		}
	}

	@Override
	protected boolean checkInput() {
		boolean b = false;
		if (TextUtils.isEmpty(this.schedule.getContent())) {
			CustomToast.showWithGravity(this, Gravity.BOTTOM, R.string.hint_input_content);
		} else {
			// A zero score blocks only an evaluation (result 1). A redo sets result 0 before this
			// check, so no score is needed.
			if (this.schedule.getScore() == 0
					&& this.schedule.getResult() == 1) {
				CustomToast.showWithGravity(this, Gravity.BOTTOM, R.string.hint_input_score);
			} else {
				b = true;
			}
		}
		return b;
	}

	@Override
	protected Task submitTask() {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("memberid", schedule.getMemberId());
		builder.add("taskId", schedule.getTaskId());
		builder.add("type", "" + schedule.getType());
		builder.add("content", schedule.getContent());
		builder.add("result", "" + schedule.getResult());
		builder.add("score", "" + schedule.getScore());
		String url = HttpParameters.getSaveTaskToScheduleUrl();
		TApplication app = TApplication.getInstance();
		Result result = app.getHttpApi().doPostRequest(url, builder, Result.class, false, false);
		Task task = null;
		// Only the exact result "success" triggers the reload, which uses the "send" list type and
		// the current member id; otherwise null is returned.
		if (result != null && "success".equals(result.getResult())) {
			task = loadTask("send", Global.getMemberId(), this.task.getId());
		}
		return task;
	}

	private void initSchedule() {
		this.schedule.setMemberId(Global.getMemberId());
		this.schedule.setTaskId(task.getId());
		// Type is always 1 here. Result starts at 1, and the send button overwrites it before each
		// check.
		this.schedule.setType(1);
		this.schedule.setResult(1);
	}
	
	private void initListeners () {
		FieldHelper.bindField(this, R.id.edit_content, this.schedule, "content");
		Star score = (Star) findViewById(R.id.score);
		score.setOnClickListener(new Star.OnClickListener() {
			@Override
			public void onScoreChanged(int value) {
				schedule.setScore(value);
			}
		});

		// fromMode is null when opened without a "from" extra; that case is treated as evaluation.
		if ("redo".equals(fromMode)) {
			findViewById(R.id.score_ll).setVisibility(View.GONE);
		}
		// This replaces the placeholder listener set in initTitleBar. rightText is assigned there,
		// so initTitleBar must run first.
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("redo".equals(fromMode)) {
					// The result must be set before sendEvaluation, because checkInput reads it.
					schedule.setResult(0);
					sendEvaluation(0);
				} else {
					schedule.setResult(1);
					sendEvaluation(1);
				}
			}
		});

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
		rightText = (TextView) findViewById(R.id.tv_right);
		rightText.setText(R.string.task_publish_report);
		// 点击处理在 initListeners 中设置
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		if ("redo".equals(fromMode)) {
			TextView headerTitle = (TextView) findViewById(R.id.header_title);
			headerTitle.setText(R.string.task_title_redo); // 重做
		} else {
			TextView headerTitle = (TextView) findViewById(R.id.header_title);
			headerTitle.setText(R.string.task_title_evaluate); // 评价		
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_evaluate_layout);
		Intent intent = getIntent();
		if (intent.hasExtra("task")) {
			// Without a "task" extra, the empty default Task is kept.
			this.task = JSonUtils.fromJson(intent.getStringExtra("task"), Task.class);
		}
		
		if (intent.hasExtra("from")) {
			this.fromMode = intent.getStringExtra("from");
		}
				
		initTitleBar();
		initListeners();
		// Runs after the task is parsed, because the schedule takes its task id from it.
		initSchedule();
	}
}

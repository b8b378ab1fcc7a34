/*
 * Reports progress on a task: the user writes content, may pick a progress percentage and attach
 * images, and the report is posted to the server. onCreate reads the task from the "task" extra,
 * then wires the title bar and views and fills a TaskSchedule that collects the report fields. The
 * submit button calls the inherited submit, while checkInput and submitTask override base hooks
 * for validation and the post. On success, submitTask reloads the task and sends the attached
 * images for upload.
 */
package com.fenlario.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.dialog.IListDialogListener;
import com.fenlario.common.ui.dialog.ListDialogFragment;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.reflect.FieldHelper;
import com.fenlario.model.pic.UpPicType;
import com.fenlario.model.task.Task;
import com.fenlario.model.task.TaskSchedule;
import com.valvanor.ccplus.R;

import java.util.Date;

/**
 * 汇报任务的管理界面
 *
 */
public class TaskReportActivity extends TaskBaseActivity implements IListDialogListener {

	/**
	 * Default empty task, replaced when the intent carries a "task" extra.
	 */
	private Task task = new Task();

	private TaskSchedule schedule = new TaskSchedule();

	private ShareGridView shareGridView;

	private TextView progressView;

	private void initViews() {
		// Binds the content field of schedule to the edit_content view; checkInput and submitTask
		// read the content from schedule, not from the view.
		FieldHelper.bindField(this, R.id.edit_content, schedule, "content");
		progressView = (TextView) findViewById(R.id.tv_progress_result);
		// An empty progress shows as 0%.
		String progress = TextUtils.isEmpty(task.getProgress()) ? "0" : task.getProgress();
		progressView.setText(progress + "%");
		View view = findViewById(R.id.layout_progress);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String title = getResources().getString(R.string.tip_task_progress);
				String[] progress = getResources().getStringArray(R.array.ProgressArray);
				ListDialogFragment.show(TaskReportActivity.this, title, progress);
			}
		});
		// When TaskHelper reports interpose type 2, the progress row is hidden, so the progress
		// stays as initSchedule set it.
		int interposeType = TaskHelper.getInterposeType(task);
		if (interposeType == 2) {
			view.setVisibility(View.GONE);
		}
		shareGridView = (ShareGridView) findViewById(R.id.share_release_gv);
	}

	/**
	 * 初始化汇报对象
	 */
	private void initSchedule() {
		schedule.setMemberId(Global.getMemberId());
		schedule.setTaskId(task.getId());
		// Type 0 is sent as the form's "type". evaluateType isn't set here, so whatever the
		// schedule already holds goes out.
		schedule.setType(0);
		String progress = TextUtils.isEmpty(task.getProgress()) ? "0" : task.getProgress();
		schedule.setProgress(progress);
	}

	@Override
	public void onListItemSelected(String text, int position) {
		progressView.setText(text);
		// The picked text is shown as is and stored without its percent sign, so "50%" becomes
		// "50".
		schedule.setProgress(text.replace("%", ""));
	}

	@Override
	protected boolean checkInput() {
		if (TextUtils.isEmpty(schedule.getContent())) {
			CustomToast.show(this, R.string.hint_input_content);
			return false;
		}
		return true;
	}

	@Override
	protected Task submitTask() {
		String msg = "" + new Date().getTime();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("memberid", schedule.getMemberId());
		builder.add("taskId", schedule.getTaskId());
		builder.add("type", "" + schedule.getType());
		builder.add("evaluateType", "" + schedule.getEvaluateType());
		builder.add("content", schedule.getContent());
		builder.add("schedule", "" + schedule.getProgress());
		// The grid's image paths are joined into one attachmentFile field.
		String attachmentFile = GridViewHelper.joinImagePaths(shareGridView);
		builder.add("attachmentFile", attachmentFile);
		Task newTask = null;
		String url = HttpParameters.getSaveTaskToScheduleUrl();
		Result result = TApplication.getInstance().getHttpApi().doPostRequest(url, builder, Result.class, false, false);
		// Only an exact "success" reloads the task.
		if (result != null && "success".equals(result.getResult())) {
			//任务汇报成功
			newTask = loadTask("receive", Global.getMemberId(), task.getId());
			//批量图片上传
			int size = shareGridView.getImageList().size();
			// Images are uploaded only when the grid's list holds more than one entry. The upload
			// is keyed by the dscsItemId from the response, and the helper state is reset
			// afterwards.
			if (size > 1) {
				String dscsItemId = result.getDscsItemId();
				shareGridView.getUploadPaths(UpPicType.task, dscsItemId);
				GridViewHelper.resetState();
			}
		}
		// Null when the post fails or the result isn't "success".
		return newTask;
	}

	@Override
	protected void initTitleBar() {
		Button button = (Button) findViewById(R.id.iv_left);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		TextView submitView = (TextView) findViewById(R.id.tv_right);
		submitView.setText(R.string.task_publish_report);
		submitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit();
			}
		});
		TextView theme = (TextView) findViewById(R.id.header_title);
		theme.setText(R.string.task_title_report);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks the grid up again and passes it every result after the base class has handled it.
		shareGridView = (ShareGridView) findViewById(R.id.share_release_gv);
		shareGridView.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_report_layout);
		Intent intent = getIntent();
		// Without a "task" extra the default empty task stays. The init calls below read this
		// task, so it must be set first.
		if (intent.hasExtra("task")) {
			String json = intent.getStringExtra("task");
			task = JSonUtils.fromJson(json, Task.class);
		}
		initTitleBar();
		initViews();
		initSchedule();
	}
}

/*
 * Shows one task's details, loaded by id when the screen opens, and offers the actions the current
 * user may take on it. onCreate sets the layout, wires the title bar and the action panel, then
 * loadTaskDetail fetches the task off the main thread. A non-null result replaces the task field
 * and triggers bindTaskData, updateActionButtons and hideEditButtons, which fill the views and
 * pick the visible buttons from status, interpose role and whether the user is the sponsor.
 * Buttons either call the server directly or open other screens with request codes, which
 * onActivityResult dispatches on to rebind or close. The modified flag, set after successful
 * changes, makes finish return RESULT_OK with the task id.
 */
package com.fenlario.activity.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.entity.Actor;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.MyListView;
import com.fenlario.common.ui.customview.UIManager;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.T;
import com.fenlario.common.utils.TransformPicasso;
import com.fenlario.model.task.ChildTask;
import com.fenlario.model.task.Task;
import com.fenlario.model.task.TaskSchedule2;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskDetailActivity extends TaskBaseActivity {

	/**
	 * Orders reminder time strings by their parsed minute value. It is a raw Comparator, so
	 * compare casts both arguments to String, and a non-String element throws ClassCastException.
	 */
	class TimeComparatorImpl implements Comparator {
		
		/**
		 * Only a non-empty string is parsed with StringFormatters.parseMinuteMillis; a null or
		 * empty string counts as 0. If s1 parses to a positive value and s2 is empty, the result
		 * is 1, so empty entries sort first.
		 */
		public int compareTimes(String s1, String s2) {
			long millisec1 = 0, millisec2 = 0;
			if (!TextUtils.isEmpty(s1))
				millisec1 = StringFormatters.parseMinuteMillis(s1);
			if (!TextUtils.isEmpty(s2))
				millisec2 = StringFormatters.parseMinuteMillis(s2);
			// Yields 1, -1 or 0 by comparing the two longs instead of subtracting them, so no long
			// difference has to be narrowed to an int.
			return (millisec1 > millisec2 ? 1 : (millisec1 < millisec2 ? -1 : 0));
		}
		
		@Override
		public int compare(Object o1, Object o2) {
			return compareTimes((String)o1, (String)o2);
		}
	}
	
	/**
	 * Filled from the launching Intent's "message_center_id" extra in onCreate.
	 */
	private String messageCenterId;
	private int messageType;
	private String photoUrl;
	private int position;
	/**
	 * Set from the "from" Intent extra, defaulting to 0 as in the constructor.
	 */
	private int fromType;
	private MyListView childTaskListView;
	private ChildTaskAdapter childTaskAdapter;
	private TextView addChildTaskTv;
	/**
	 * Backing list for childTaskAdapter; onActivityResult inserts newly created subtasks at its
	 * head.
	 */
	private Group<ChildTask> childTasks;
	/**
	 * Title-bar right button that opens the topic list; hideEditButtons hides it for archived
	 * tasks (status 5).
	 */
	private TextView rightBtn;
	/**
	 * These three edit views are assigned only in bindTaskDetails, so hideEditButtons must run
	 * after bindTaskData or it dereferences null.
	 */
	private View editOperatorView;
	private View editAssistorView;
	private View editNotifyView;
	private TextView evaluateTv;
	
	// 任务ID
	private String taskId;
	/**
	 * Starts as an empty Task so the openers can serialize something before the load finishes;
	 * replaced by each loaded or returned task.
	 */
	private Task task = new Task();
	/**
	 * Interpose type computed from the task on every bindTaskData call.
	 */
	private int taskState;
	private int evaluateType;
	/**
	 * Real name of the signed-in user, compared with the sponsor name and actor names to decide
	 * the user's role; set in onCreate.
	 */
	private String currentUser;
	/**
	 * Created in onCreate, handed to the attachment list in bindTaskData and released in
	 * onDestroy.
	 */
	private HttpFileLoader fileLoader;
	/**
	 * Set only after a server-side change succeeds; finish then reports RESULT_OK to the caller.
	 */
	private boolean modified;
	
	private TimeComparatorImpl timeComparator = new TimeComparatorImpl();
	
	public TaskDetailActivity() {
		super();
		childTasks = new Group<ChildTask>();
		currentUser = "";
		fromType = 0;
	}
	
	/**
	 * Picks the toast string for a feedback result: "start", "add" and "exit" each have their own
	 * success/failure pair, and any other type falls back to the generic send pair. For example, a
	 * successful "exit" gives task_hint_exited. compareTo on a null feedbackType would throw.
	 */
	private int hintResId(String feedbackType, boolean success) {
		int hintResId = 0;
		if (feedbackType.compareTo("start") == 0) {
			hintResId = success ? R.string.task_hint_started : R.string.task_hint_start_fail;
		} else if (feedbackType.compareTo("add") == 0) {
			hintResId = success ? R.string.task_hint_joined : R.string.task_hint_join_fail;
		} else if (feedbackType.compareTo("exit") == 0) {
			hintResId = success ? R.string.task_hint_exited : R.string.task_hint_exit_fail;
		} else {
			hintResId = success ? R.string.success_send : R.string.error_send;
		}
		return hintResId;
	}
	
	@Override
	protected boolean checkInput() {
		return false;
	}

	@Override
	protected Task submitTask() {
		return null;
	}
	
	@Override
	protected void initTitleBar() {
		// 初始化标题栏
		TitleBar titleBar = (TitleBar) findViewById(R.id.bar);
		titleBar.setTitleText(R.string.task_title_detail);
		rightBtn = titleBar.getRightBtn();
		rightBtn.setVisibility(View.VISIBLE);
		UIUtil.setRightDrawable(this, rightBtn,
				R.drawable.btn_goutong_bg_selector);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {								
				openTopicList();
			}
		});
	}
	
	/**
	 * Appends each element's toString, putting delim before every element after the first; a null
	 * or empty list gives "". For example, ids ["7","9"] with "," give "7,9".
	 */
	private <T> String join(ArrayList<T> list, String delim) {
		String str = "";
		if (list == null || list.size() == 0)
			return str;
		StringBuffer sb = new StringBuffer();
		for (T obj : list) {
			if (sb.length() > 0)
				sb.append(delim);
			sb.append(obj.toString());
		}
		str = sb.toString();
		return str;
	}
	
	/**
	 * Arrays.asList writes through to the array, so sorting also reorders the task's own remind
	 * array. Times are then laid out two per line: each odd position is followed by three tabs and
	 * each even one by a newline. Three times A < B < C give "A\t\t\tB\nC\t\t\t".
	 */
	private String joinRemindTexts(String[] remindArr) {		
		String str = "";
		if (remindArr == null || remindArr.length == 0)
			return str;
		// 按时间顺序排序
		Collections.sort(Arrays.asList(remindArr), this.timeComparator);
		// 根据数量每两个时间换一行连接起来
		StringBuilder buff = new StringBuilder();
		for (int i = 1; i <= remindArr.length; ++i) {
			buff.append(remindArr[i-1]);
			if (i % 2 != 0) {
				buff.append("\t\t\t");
			} else {
				buff.append("\n");
			}
		}
		return buff.toString();
	}
	
	@Override
	public void finish() {
		if (modified)
			returnResult();
		super.finish();
	}
	
	private void returnResult() {
		Intent intent = new Intent();
		intent.putExtra("id", taskId);
		setResult(Activity.RESULT_OK, intent);
	}
	
	/**
	 * Ignores ids that are not present in the current layout.
	 */
	private void setViewVisibility(int resId, int visibility) {
		View view = (View) findViewById(resId);
		if (view != null)
			view.setVisibility(visibility);
	}
	
	/**
	 * Maps member slot 0, 1 or 2 to the server's interpose value; any other value gives "", and
	 * updateMembers then sends no request.
	 */
	private String interposeType(int interposeMode) {
		String interposeValue = "";
		if (interposeMode == 0)
			interposeValue = "host";
		else if (interposeMode == 1)
			interposeValue = "help";
		else if (interposeMode == 2)
			interposeValue = "look";
		return interposeValue;
	}
	
	/**
	 * whichMember is the request code 0, 1 or 2. The call returns without a request unless both
	 * the "ids" and "names" lists are present and non-empty.
	 */
	private void handleSelectedActors(int whichMember, Intent data) {
		ArrayList<String> ids = data.getStringArrayListExtra("ids");
		ArrayList<String> names = data.getStringArrayListExtra("names");
		if (ids == null || ids.size() == 0 || names == null
				|| names.size() == 0)
			return;
		updateMembers(ids, names, whichMember);
	}
	
	/**
	 * Posts to handler2 instead of showing the toast directly, because sendFeedback calls this
	 * from an executor thread and toasts and progress dialogs must be touched on the main thread.
	 */
	private void showResultToast(int hintMessageId) {
		Message msg = handler2.obtainMessage(1);
		msg.arg1 =  hintMessageId;
		handler2.sendMessage(msg);
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TaskDetailActivity.this.dismissProgress();
			switch (msg.what) {
			case 1:
				int hintMessageId = msg.arg1;
				CustomToast.showWithGravity(TaskDetailActivity.this, Gravity.BOTTOM, hintMessageId);
				break;
			}
		}	
	};
	
	/**
	 * Sets the text only when the id resolves to a TextView; instanceof also excludes null.
	 */
	private void setTextViewText(int resId, CharSequence text) {
		View view = findViewById(resId);
		if (view != null && view instanceof TextView)
			((TextView) view).setText(text);
	}
	
	/**
	 * Same lookup as the instance variant, but against a given activity's views.
	 */
	private static void setTextViewText(Activity hostActivity, int resId, CharSequence text) {
		View view = hostActivity.findViewById(resId);
		if (view != null && view instanceof TextView)
			((TextView) view).setText(text);
	}
	
	/**
	 * Opens another instance of this screen for the subtask's id. It is started without a request
	 * code, so changes made there are not reported back here.
	 */
	private void openChildTask(ChildTask childTask) {
		Intent intent = new Intent(this, TaskDetailActivity.class);							
		intent.putExtra("id", childTask.getId());
		startActivity(intent);
	}
	
	/**
	 * Matches actors by display name, not id, and counts the user as accepted only at status 2. An
	 * empty group gives false.
	 */
	private boolean isCurrentUserAccepted(Group<Actor> actorGroup) {
		boolean isAccepted = false;
		for (Actor actor : actorGroup) {
			String realName = actor.getName();
			if (currentUser.equals(realName) && actor.getStatus() == 2) {
				isAccepted = true;
				break;
			}
		}
		return isAccepted;
	}
	
	/**
	 * Precedence matters. Status 5 wins first; the refuse flag then overrides statuses 1 to 4; and
	 * only then are 1/2 ongoing, 3 finished and 4 redo. For example, status 2 with isRefuse true
	 * shows the reject label in red rather than ongoing. The sponsor sees different wording for
	 * refused and redo tasks. For any other status, labelText stays null and the label shows empty
	 * text.
	 */
	private void updateStateLabel(Activity hostActivity, Task task) {
		String labelText = null;
		TextView stateTV = (TextView) hostActivity.findViewById(R.id.task_state_tv);
		if (task.getStatus() == 5) {
			labelText = hostActivity.getResources().getString(R.string.task_status_archive);
			stateTV.setTextColor(this.getResources().getColor(R.color.gray));
		} else if (task.isRefuse()) {
			if (currentUser.equals(task.getSponsorName()))
				labelText = hostActivity.getResources().getString(R.string.task_status_rejected);
			else
				labelText = hostActivity.getResources().getString(R.string.task_status_reject);
			stateTV.setTextColor(Color.rgb(255, 77, 77));
			stateTV.setText(labelText);
		} else if (task.getStatus() == 1
				|| task.getStatus() == 2) {
			labelText = hostActivity.getResources().getString(R.string.task_status_ongoing);
			stateTV.setTextColor(Color.rgb(7, 207, 115));
		} else if (task.getStatus() == 3) {
			labelText = hostActivity.getResources().getString(R.string.task_status_finished);
			stateTV.setTextColor(Color.rgb(7, 207, 115));
		} else if (task.getStatus() == 4) {
			if (currentUser.equals(task.getSponsorName()))
				labelText = hostActivity.getResources().getString(R.string.task_status_redo);
			else
				labelText = hostActivity.getResources().getString(R.string.task_status_redoed);
			stateTV.setTextColor(Color.rgb(255, 77, 77));
		}
		stateTV.setText(labelText);
	}
	
	/**
	 * Sends the task as JSON plus the action name, under request code 2. onActivityResult also
	 * routes code 2 through handleSelectedActors, which returns early when the reply has no ids
	 * and names.
	 */
	private void openFeedback(String taskAction) {
		Intent intent = new Intent(this, TaskFeedbackActivity.class);
		intent.putExtra("task", JSonUtils.toJson(task));
		intent.putExtra("action", taskAction);
		startActivityForResult(intent, 2);
	}
	
	/**
	 * Request code 5 is not handled in onActivityResult beyond the superclass call; topicTypeId
	 * "4" is passed as a string.
	 */
	private void openTopicList() {
		Intent intent = new Intent(this, TaskTopicListActivity.class);
		intent.putExtra("topicTitle",  getResources().getString(R.string.task_title_topic));
		intent.putExtra("topicId", task.getId());
        intent.putExtra("topicTypeId", "4");
        startActivityForResult(intent, 5);
	}
	
	private void openReportList() {
		Intent intent = new Intent(this, TaskReportListActivity.class);
		intent.putExtra("task", JSonUtils.toJson(task));
		startActivityForResult(intent, 3);
	}
	
	/**
	 * Issues a GET to the finish-task URL in the background. Any response containing "success"
	 * counts as done, so the screen sets modified and closes, returning RESULT_OK with the id. A
	 * null response or any other text shows the failure toast and leaves the screen open.
	 */
	private void completeTask() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				TaskDetailActivity.this.showProgress(R.string.loading);
			}

			@Override
			protected String doInBackground(Void... params) {
				String url = HttpParameters.getSaveFinishTaskUrl(task.getId());
				return HttpApi.getInstance(TaskDetailActivity.this).doGetRequest(
						url, String.class, false, false);
			}

			@Override
			protected void onPostExecute(String result) {
				TaskDetailActivity.this.dismissProgress();
				if (result != null && result.contains("success")) {
					CustomToast.show(TaskDetailActivity.this, "操作成功");
					modified = true;
					finish();
				} else {
					CustomToast.show(TaskDetailActivity.this, "操作失败");
				}
			}
		}.execute();
	}
	
	/**
	 * Same flow as completeTask, but against the publish URL. It is reachable only from the send
	 * button, which appears for status 0 to the sponsor.
	 */
	private void publishTask() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				TaskDetailActivity.this.showProgress(R.string.loading);
			}

			@Override
			protected String doInBackground(Void... params) {
				String url = HttpParameters.getPublishTaskUrl(task.getId());
				return HttpApi.getInstance(TaskDetailActivity.this).doGetRequest(
						url, String.class, false, false);
			}

			@Override
			protected void onPostExecute(String result) {
				TaskDetailActivity.this.dismissProgress();
				if (result != null && result.contains("success")) {
					CustomToast.show(TaskDetailActivity.this, "发布成功");
					modified = true;
					finish();
				} else {
					CustomToast.show(TaskDetailActivity.this, "发布失败");
				}
			}
		}.execute();
	}
	
	/**
	 * Opens the originate screen in mode 1 (edit) under request code 1; a returned task is rebound
	 * and shows the "变更成功" toast.
	 */
	private void openModifyTask() {
		Intent intent = new Intent(this, TaskOriginateActivity.class);
		intent.putExtra("task", JSonUtils.toJson(task));
		intent.putExtra("mode", 1);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Evaluate and redo share request code 4 and differ only in the "from" extra. onActivityResult
	 * tells the outcomes apart by the returned schedule's type.
	 */
	private void openEvaluate() {
		Intent intent = new Intent(this, TaskEvaluateActivity.class);
		intent.putExtra("task", JSonUtils.toJson(task));
		intent.putExtra("from", "evaluate");
		startActivityForResult(intent, 4);
	}
	
	private void openRedo() {
		Intent intent = new Intent(this, TaskEvaluateActivity.class);
		intent.putExtra("task", JSonUtils.toJson(task));
		intent.putExtra("from", "redo");
		startActivityForResult(intent, 4);
	}
	
	/**
	 * Shares request code 3 with the report list; both results lead to the same rebind path.
	 */
	private void openReport() {
		Intent intent = new Intent(this, TaskReportActivity.class);
		intent.putExtra("task", JSonUtils.toJson(task));
		startActivityForResult(intent, 3);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK)
			return;
		
		if (data != null && requestCode == 6) {
			// This local task shadows the field, so the new subtask only feeds the list and does
			// not replace the task shown here.
			Task task = JSonUtils.fromJson(data.getStringExtra("task"), Task.class);
			ChildTask childTask = new ChildTask();
			childTask.setId(task.getId());
			childTask.setSponsor(task.getOperatorName());
			childTask.setTitle(task.getTitle());
			if (childTasks == null)
				childTasks = new Group<ChildTask>();
			// Inserted at index 0 so the newest subtask appears first. Both the list and the
			// adapter hold this group, so setGroup refreshes the adapter from it.
			childTasks.add(0, childTask);
			if (childTaskListView.getVisibility() == View.GONE)
				childTaskListView.setVisibility(View.VISIBLE);
			childTaskAdapter.setGroup(childTasks);
			return;
		} else if (data != null && requestCode == 11) {
			setTextViewText(R.id.parent_task_tv, Html.fromHtml("<u>" + data.getStringExtra("parentName") + "</u>"));
			return;
		}
			
		
		if (data != null && (requestCode == 0 || requestCode == 1 || requestCode == 2)) {
			handleSelectedActors(requestCode, data);
		}
			
		// Checks whether the code is one of 1 to 4; break stops after the single match.
		int[] requestCodeList = {1, 2, 3, 4};
		for (int i = 0; i < requestCodeList.length; ++i) {
			if (requestCode == requestCodeList[i]) {
				// Passes the child screen's data up as this screen's result. If modified is set
				// later, finish replaces it with returnResult's id-only intent.
				setResult(RESULT_OK, data);
				if (data.hasExtra("task")) {
					TaskSchedule2 taskSchedule = null;
					if (data.hasExtra("appendData"))
						taskSchedule = JSonUtils.fromJson(data.getStringExtra("appendData"), TaskSchedule2.class);
					// A schedule type of 1 means an evaluation, and any other type a redo. In
					// either case the screen closes instead of rebinding.
					if (taskSchedule != null && requestCode == 4) {
						if (taskSchedule.getType() == 1) {
							T.showLong(this, R.string.tip_task_evaluate_succeed);
						} else {
							T.showLong(this, R.string.tip_task_redo_succeed);
						}
						this.modified = true;
						finish();
						return;
					}
					// Replaces the task field and runs the same rebind sequence as loadTaskDetail,
					// in the same order.
					task = JSonUtils.fromJson(data.getStringExtra("task"), Task.class);
					evaluateType = task.getEvaluateType();
					bindTaskData();
					updateActionButtons();
					hideEditButtons();
					if (requestCode == 1)
						T.showLong(TaskDetailActivity.this, "变更成功");
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTitleBar and bindActionListeners, which both look up
		// views in it.
		setContentView(R.layout.task_detail_layout);
		
		this.currentUser = Global.getRealName();
		
		initTitleBar();
		bindActionListeners();
		
		Intent intent = getIntent();
		
		// 从指定的任务Id载入任务信息
		if (intent.hasExtra("id")) {
			taskId = intent.getStringExtra("id");
			// Without an "id" extra no load happens, and the views stay unbound.
			loadTaskDetail();
		}
		
		// 消息中心ID
		if (intent.hasExtra("message_center_id")) {
			messageCenterId = intent.getStringExtra("message_center_id");
		}
		
		if (intent.hasExtra("from")) {
			fromType = intent.getIntExtra("from", 0);
		}
		
		if (intent.hasExtra("photoUrl")) {
			photoUrl = intent.getStringExtra("photoUrl");
		}
		
		if (intent.hasExtra("position")) {
			position = intent.getIntExtra("position", 0);
		}
		
		if (intent.hasExtra("message_type")) {
			messageType = intent.getIntExtra("message_type", 0);
		}
		
		// Created after loadTaskDetail starts. That is still early enough: onPostExecute, which
		// uses it through bindTaskData, is posted to the main thread and cannot run until onCreate
		// returns.
		fileLoader = new HttpFileLoader();
	}
	
	@Override
	protected void onDestroy() {
		if (fileLoader != null) {
			fileLoader.release();
			fileLoader = null;
		}
		super.onDestroy();
	}

	/**
	 * Requests the task in "receive" mode for the signed-in member and taskId. A null result only
	 * dismisses the progress dialog and keeps the previous state. bindTaskData must run before
	 * hideEditButtons because it assigns the edit views.
	 */
	public void loadTaskDetail() {
		new AsyncTask<Void, Void, Task>() {
			@Override
			protected void onPreExecute() {
				TaskDetailActivity.this.showProgress(R.string.loading);
			}

			@Override
			protected Task doInBackground(Void... params) {
				Task task = null;
				task = TaskBaseActivity.requestTask(
						TaskDetailActivity.this, "receive",
						Global.getMemberId(), taskId);

				return task;
			}

			@Override
			protected void onPostExecute(Task result) {
				TaskDetailActivity.this.dismissProgress();
				if (result != null) {
					task = result;
					evaluateType = task.getEvaluateType();
					bindTaskData();
					updateActionButtons();
					hideEditButtons();
				}
			}
		}.execute();
	}

	/**
	 * Fills every detail view from the task field. It is called again after each returned task, so
	 * setters here overwrite the previous values.
	 */
	private void bindTaskData() {
		evaluateTv = (TextView) findViewById(R.id.action_evaluate_tv);

		taskState = TaskHelper.getInterposeType(task);
		bindTaskDetails(this, task);

		if (!TextUtils.isEmpty(task.getTitle()))
			setTextViewText(R.id.title_tv, task.getTitle());
		else
			findViewById(R.id.title_tv).setVisibility(View.GONE);

		setTextViewText(R.id.content_tv, task.getContent());
		findViewById(R.id.content_tv).setOnLongClickListener(
				new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						v.setBackgroundResource(R.drawable.share_detail_pressed_bg);
						UIManager.showCopyMenu(TaskDetailActivity.this, v,
								((TextView) v).getText().toString(), true);
						return true;
					}
				});
		
		setTextViewText(R.id.end_time_tv, task.getEndTime());
		// A missing progress shows as "0", so the label reads "0%完成"; a progress of "40" gives
		// "40%完成".
		final String progress = TextUtils.isEmpty(task.getProgress()) ? "0"
				: task.getProgress();
		setTextViewText(R.id.progress_tv, progress + "%完成");

		setTextViewText(R.id.operator_name_tv, task.getOperatorName());
		setTextViewText(R.id.assistor_name_tv, TaskEntityHelper.formatActorNames(task.getAssistorGroup()));
		setTextViewText(R.id.notify_name_tv, TaskEntityHelper.formatActorNames(task.getNotifyGroup()));

		// The reminder block is hidden when the task has no reminder times, and otherwise shows
		// them sorted two per line.
		if (task.getRemindArr() == null || task.getRemindArr().length == 0)
			findViewById(R.id.huibao_layout).setVisibility(View.GONE);
		else {
			findViewById(R.id.huibao_layout).setVisibility(View.VISIBLE);
			setTextViewText(R.id.huibao_tv, joinRemindTexts(task.getRemindArr()));
		}
		

		List<ServerFile> pictureList = task.getSnsItemImage();
		// The picture grid and attachment list are made visible only when their lists are
		// non-empty.
		if (pictureList != null && pictureList.size() > 0) {
			// 设置图片列表
			GridView mAttachedPictures = (GridView) findViewById(R.id.picture_gv);
			mAttachedPictures.setVisibility(View.VISIBLE);
			PicHelper.bindPictureGrid(this, mAttachedPictures,
					R.drawable.thumble_default_photo, pictureList);
		}

		List<ServerFile> attachmentList = task.getSnsItemFiles();
		if (attachmentList != null && attachmentList.size() > 0) {
			// 设置附件列表
			ListView mAttachedFiles = (ListView) findViewById(R.id.attachment_lv);
			mAttachedFiles.setVisibility(View.VISIBLE);
			PicHelper.bindAttachList(this, mAttachedFiles, fileLoader,
					attachmentList);
		}
	}

	private void hideEditButtons() {
		// Only archived tasks (status 5) lose the topic button and the member edit links; nothing
		// here shows them again.
		if (task.getStatus() == 5) {
			rightBtn.setVisibility(View.GONE);
			editOperatorView.setVisibility(View.GONE);
			editAssistorView.setVisibility(View.GONE);
			editNotifyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides every action, then reveals only those allowed. For status 0, the sponsor sees send.
	 * For statuses 2 and 4, the sponsor always sees stop, alert and progress, and also report when
	 * not refused and interpose is host or help. Others see options by interpose and acceptance.
	 * For status 3, the sponsor sees redo, complete and progress, plus evaluate for look. Other
	 * statuses show nothing. For example, a non-sponsor host with progress "30" sees progress and
	 * report but not reject.
	 */
	private void updateActionButtons() {
		int status = task.getStatus();
		TaskHelper.getInterposeType(task);
		hideAllActions();
		if (status == 0) {
			if (currentUser.equals(task.getSponsorName())) {
				setViewVisibility(R.id.action_send_tv, View.VISIBLE);
			}
		} else if (status == 2
				|| status == 4) {
			if (currentUser.equals(task.getSponsorName())) {
				if (task.isRefuse()) {
					setViewVisibility(R.id.action_stop_tv, View.VISIBLE);
					setViewVisibility(R.id.action_alert_tv, View.VISIBLE);
					setViewVisibility(R.id.action_progress_tv, View.VISIBLE);
				} else {
					if (task.getInterpose().equals("host")
							|| task.getInterpose().equals("help")) {
						setViewVisibility(R.id.action_stop_tv, View.VISIBLE);
						setViewVisibility(R.id.action_alert_tv, View.VISIBLE);
						setViewVisibility(R.id.action_progress_tv, View.VISIBLE);
						setViewVisibility(R.id.action_report_tv, View.VISIBLE);
					} else {
						setViewVisibility(R.id.action_stop_tv, View.VISIBLE);
						setViewVisibility(R.id.action_alert_tv, View.VISIBLE);
						setViewVisibility(R.id.action_progress_tv, View.VISIBLE);
					}
				}
			} else {
				// Reject and exit are offered only while progress is still exactly "0".
				String progress = TextUtils.isEmpty(task.getProgress()) ? "0" : task.getProgress();				
				if (task.isRefuse()) {
					setViewVisibility(R.id.action_progress_tv, View.VISIBLE);		
				} else {					
					if (task.getInterpose().equals("host")) {
						if (progress.equals("0"))
							setViewVisibility(R.id.action_reject_tv, View.VISIBLE);
						else
							setViewVisibility(R.id.action_reject_tv, View.GONE);
						setViewVisibility(R.id.action_progress_tv, View.VISIBLE);
						setViewVisibility(R.id.action_report_tv, View.VISIBLE);
					} else if (task.getInterpose().equals("help")) {
						// An assistor whose status is already 2 gets no buttons at all in this
						// branch.
						if (isCurrentUserAccepted(task.getAssistorGroup())) {
							// 已经接受协办
						} else {
							if (progress.equals("0"))
								setViewVisibility(R.id.action_exit_tv, View.VISIBLE);
							else 
								setViewVisibility(R.id.action_exit_tv, View.GONE);
							setViewVisibility(R.id.action_progress_tv, View.VISIBLE);
							setViewVisibility(R.id.action_report_tv, View.VISIBLE);
						}
					} else if (task.getInterpose().equals("look")) {
						if (isCurrentUserAccepted(task.getNotifyGroup())) {
							// 已经接受知会
						} else {
							setViewVisibility(R.id.action_progress_tv, View.VISIBLE);
						}
					}	
				}				
			}
		} else if (status == 3) {
			if (currentUser.equals(task.getSponsorName())) {
				if (task.getInterpose().equals("look")) {
					setViewVisibility(R.id.action_redo_tv, View.VISIBLE);
					setViewVisibility(R.id.action_complete_tv, View.VISIBLE);
					setViewVisibility(R.id.action_progress_tv, View.VISIBLE);
					setViewVisibility(R.id.action_evaluate_tv, View.VISIBLE);
				} else {
					setViewVisibility(R.id.action_redo_tv, View.VISIBLE);
					setViewVisibility(R.id.action_complete_tv, View.VISIBLE);
					setViewVisibility(R.id.action_progress_tv, View.VISIBLE);
				}
			} else {
				if (task.getInterpose().equals("look")) {
					setViewVisibility(R.id.action_evaluate_tv, View.VISIBLE);
					setViewVisibility(R.id.action_progress_tv, View.VISIBLE);					
				} else if (task.getInterpose().equals("host") || task.getInterpose().equals("help")) {
					setViewVisibility(R.id.action_progress_tv, View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Touches only the panel's direct children, which are the action buttons that
	 * bindActionListeners wires up.
	 */
	private void hideAllActions() {
		ViewGroup actionPanel = (ViewGroup) findViewById(R.id.action_panel_ll);
		int count = actionPanel.getChildCount();
		for (int i = 0; i < count; ++i) {
			actionPanel.getChildAt(i).setVisibility(View.GONE);
		}
	}

	private void bindActionListeners() {
		// Every direct child shares one listener, which tells buttons apart by view id; a child
		// whose id matches no branch does nothing.
		ViewGroup actionPanel = (ViewGroup) findViewById(R.id.action_panel_ll);
		int count = actionPanel.getChildCount();
		for (int i = 0; i < count; ++i) {
			actionPanel.getChildAt(i)
					.setOnClickListener(actionClickListener);
		}
	}

	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final int id = v.getId();
			if (id == R.id.action_stop_tv) {
				// Stop and reject open the feedback screen ("stop" and "exit"), whereas the exit
				// button sends "exit" feedback at once with no screen.
				openFeedback("stop");
			} else if (id == R.id.action_reject_tv) {
				openFeedback("exit");
			} else if (id == R.id.action_progress_tv) {
				openReportList();
			} else if (id == R.id.action_complete_tv) {
				completeTask();				
			} else if (id == R.id.action_send_tv) {
				publishTask();
			} else if (id == R.id.action_redo_tv) {
				openRedo();
			} else if (id == R.id.action_alert_tv) {
				openModifyTask();
			} else if (id == R.id.action_evaluate_tv) {
				openEvaluate();
			} else if (id == R.id.action_report_tv) {
				openReport();
			} else if (id == R.id.action_exit_tv) {
				sendFeedback("exit");
			} 
		}
	};

	/**
	 * Binds the header, member edit links, parent link, status label and subtask list for the
	 * given task. It also assigns the edit views and the child list fields that later methods
	 * depend on.
	 */
	public void bindTaskDetails(Activity hostActivity, final Task task) {
		// 设置发起人头像
		ImageView view = (ImageView) hostActivity
				.findViewById(R.id.sponsor_photo_iv);

		final String senderId = task.getSenderId();

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TopicHelper.startPersonalCenter(TaskDetailActivity.this,
						senderId);
			}
		});

		// The sponsor's photo path is appended to the file server base and drawn with rounded
		// corners; the default circle image covers both loading and failure.
		String url = Global.getBaseFileServer() + task.getSponsorPhotoUrl();
		Picasso.with(hostActivity)
				.load(url)
				.transform(TransformPicasso.roundedTransform(150.0F))
				.placeholder(R.drawable.cc_ic_default_circle)
				.error(R.drawable.cc_ic_default_circle).into(view);

		editOperatorView = hostActivity
				.findViewById(R.id.edit_operator_name_tv);
		editAssistorView = hostActivity
				.findViewById(R.id.edit_assistor_name_tv);
		editNotifyView = hostActivity.findViewById(R.id.edit_notify_name_tv);

		// Slot numbers 0, 1 and 2 match the member codes that onActivityResult forwards to
		// handleSelectedActors.
		bindChoiceClick(task, R.id.edit_operator_name_tv, 0, true);
		bindChoiceClick(task, R.id.edit_assistor_name_tv, 1, false);
		bindChoiceClick(task, R.id.edit_notify_name_tv, 2, false);

		// 是否显示协办以及知会人字段
		int interposeMode = TaskHelper.getInterposeType(task);
		// Assistor and notify edit links are made visible for interpose modes 0, 1, 4, 5 and 6;
		// other modes keep the visibility they already had.
		if (interposeMode == 0
				|| interposeMode == 1
				|| interposeMode == 5
				|| interposeMode == 6
				|| interposeMode == 4) {
			editAssistorView.setVisibility(View.VISIBLE);
			editNotifyView.setVisibility(View.VISIBLE);

		}

		setTextViewText(hostActivity, R.id.sponsor_name_tv, task.getSponsorName());
		setTextViewText(hostActivity, R.id.task_detail_publish_time_tv, task.getPublishTime());

		// 父任务
		String parentTitle = task.getParentTitle();
		findViewById(R.id.parent_task_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TaskDetailActivity.this,
								TaskRelateActivity.class);
						Gson gson = new Gson();
						intent.putExtra("task", gson.toJson(task));
						startActivityForResult(intent, 11);
					}
				});
		// setClickable(false) comes after setOnClickListener, because setting a listener makes the
		// view clickable again. In modes 2 and 3 or when archived, the parent shows as plain text,
		// or is hidden if empty.
		if (interposeMode == 2
				|| interposeMode == 3
				|| task.getStatus() == 5) {
			findViewById(R.id.parent_task_tv).setClickable(false);
			if (parentTitle != null && !"".equals(parentTitle)) {
				setTextViewText(hostActivity, R.id.parent_task_tv, parentTitle);
			} else {
				findViewById(R.id.parent_task_tv).setVisibility(View.INVISIBLE);
			}
		} else {
			findViewById(R.id.parent_task_tv).setClickable(true);
			// In the other modes the parent title is underlined to mark it as a link that opens
			// TaskRelateActivity under request code 11.
			if (parentTitle != null && !"".equals(parentTitle)) {
				setTextViewText(hostActivity, R.id.parent_task_tv, Html
						.fromHtml("<u>" + parentTitle + "</u>"));
			}
		}

		updateStateLabel(hostActivity, task);

		TextView groupNameTV = (TextView) findViewById(R.id.group_name_label_tv);
		if (TextUtils.isEmpty(this.task.getGroupName()))
			groupNameTV.setVisibility(View.GONE);
		else {
			groupNameTV.setVisibility(View.VISIBLE);
			groupNameTV.setText(this.task.getGroupName());
		}

		childTaskListView = (MyListView) findViewById(R.id.child_task_lv);
		// This replaces the list created in the constructor. It may be null, and the code-6
		// handler then creates a new list before adding.
		childTasks = task.getMobileSubTaskList();
		childTaskAdapter = new ChildTaskAdapter(this);
		childTaskAdapter.setGroup(childTasks);
		childTaskListView.setAdapter(childTaskAdapter);
		if (childTasks != null && childTasks.size() > 0) {
			childTaskListView.setVisibility(View.VISIBLE);
			childTaskAdapter.setGroup(childTasks);
		} else {
			childTaskListView.setVisibility(View.GONE);
		}
		childTaskListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Reads the ChildTask stored in the row's tag under the row layout id, and
						// opens it only when its related role number is positive.
						ChildTask childTask = (ChildTask) view
								.getTag(R.layout.task__detail_taskchild_layout);
						if (childTask.getRelatedRoleNum() > 0) {
							openChildTask(childTask);
						}
					}

				});

		addChildTaskTv = (TextView) findViewById(R.id.child_task_add_tv);
		addChildTaskTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaskDetailActivity.this,
						TaskOriginateActivity.class);
				intent.putExtra("parentTaskId", task.getId());
				intent.putExtra("mode", 2);
				startActivityForResult(intent, 6);
			}

		});

		// The add-subtask link is shown when the user is the sponsor or the interpose mode is 1 or
		// 2. For example, a non-sponsor in mode 2 still sees it. An archived task hides it
		// regardless.
		if ((this.task == null || currentUser == null || !currentUser
				.equals(this.task.getSponsorName()))
				&& interposeMode != 2
				&& interposeMode != 1) {
			addChildTaskTv.setVisibility(View.GONE);
		} else {
			addChildTaskTv.setVisibility(View.VISIBLE);
		}

		if (task.getStatus() == 5) {
			addChildTaskTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the feedback request on the application's idle executor. Any non-null reply counts as
	 * success, sets modified and closes the screen; the toast and progress dismissal go through
	 * handler2.
	 */
	public void sendFeedback(final String feedbackType) {
		showProgress(R.string.sending);
		TApplication.getInstance().idleExecutor.execute(new Runnable() {

			@Override
			public void run() {
				if (TaskFeedbackHelper.sendFeedback(
						TaskDetailActivity.this, task, feedbackType) != null) {
					showResultToast(hintResId(feedbackType, true));
					modified = true;
					finish();
				} else {
					showResultToast(hintResId(feedbackType, false));
				}
			}
		});
	}

	/**
	 * Joins the names with spaces and the ids with commas on the main thread, then sends one
	 * update request. An empty interpose value or id list skips the request, which returns null
	 * and shows the failure toast.
	 */
	public void updateMembers(final ArrayList<String> ids,
			final ArrayList<String> names, final int whichMember) {
		new AsyncTask<Void, Void, Result>() {
			String interposeValue;
			String names2;
			String ids2;

			@Override
			protected void onPreExecute() {
				interposeValue = interposeType(whichMember);
				names2 = join(names, " ");
				ids2 = join(ids, ",");
			}

			@Override
			protected Result doInBackground(Void... params) {
				Result result = null;
				if (!TextUtils.isEmpty(interposeValue)
						&& !TextUtils.isEmpty(ids2)) {
					String url = HttpParameters
							.getUpdateTaskMemberUrl(task.getId(), ids2,
									interposeValue);
					result = TApplication.getInstance().getHttpApi()
							.doGetRequest(url, Result.class, false, false);
				}
				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				// Only a "success" result updates the local task and labels; the slot decides
				// which member field changes.
				if (result != null && "success".equals(result.getResult())) {
					T.showShort(TaskDetailActivity.this,
							R.string.hint_success);
					if (whichMember == 0) {
						// The operator takes only the first id but all the joined names; for
						// example, names ["A","B"] become "A B".
						task.setOperator(ids.get(0).toString());
						task.setOperatorName(names2);
						setTextViewText(R.id.operator_name_tv,
								task.getOperatorName());
					} else if (whichMember == 1) {
						// The assistor and notify groups are rebuilt from the selected ids and
						// names and then reformatted for display.
						task.setAssistorGroup(buildActorGroup(ids, names));
						setTextViewText(R.id.assistor_name_tv, TaskEntityHelper.formatActorNames(task.getAssistorGroup()));
					} else if (whichMember == 2) {
						task.setNotifyGroup(buildActorGroup(ids, names));
						setTextViewText(R.id.notify_name_tv, TaskEntityHelper.formatActorNames(task.getNotifyGroup()));
					}

				} else {
					T.showShort(TaskDetailActivity.this,
							R.string.hint_fail);
				}
			}

		}.execute();
	}
}

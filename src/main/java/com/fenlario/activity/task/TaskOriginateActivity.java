/*
 * Task form screen for creating a task, creating a child task under a parent, or editing an
 * existing one. onCreate reads the task JSON, parentTaskId and mode (0 create, 1 edit, 2 child
 * create) from the intent, seeds new tasks, then binds the title, content and end-time views to
 * the shared task object. Actor picks come back through onActivityResult and category names load
 * on a background thread. checkInput validates the form, and submitTask posts it as form fields to
 * the create or update endpoint, returning the server's task with the locally chosen actors
 * reapplied.
 */
package com.fenlario.activity.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.ITopicListDialogListener;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.UserGroup;
import com.fenlario.common.entity.UserGroupResult;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.T;
import com.fenlario.common.utils.reflect.FieldHelper;
import com.fenlario.model.pic.UpPicType;
import com.fenlario.model.task.Task;
import com.fenlario.model.task.TaskResult;
import com.valvanor.ccplus.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaskOriginateActivity extends TaskBaseActivity implements ITopicListDialogListener {
	/**
	 * 0 and 2 send a create request, 1 sends an update; any other value makes submitTask return
	 * null.
	 */
	private int mode = 0;
	/**
	 * Shared by every handler and by the field bindings; it is replaced by the intent's task in
	 * onCreate and by the server's task after a successful submit.
	 */
	private Task task = new Task();
	/**
	 * Sent only when mode is 2.
	 */
	private String parentTaskId;
	private HttpFileLoader fileLoader;
	private InputMethodManager inputMethodManager;
	/**
	 * Cached category names from Global, so the picker can open before the fresh group list
	 * arrives.
	 */
	private String[] groupNames; // 任务分类
	private Group<UserGroup> userGroups; // 用户的分组
	/**
	 * 0 while loading, 1 after groups arrive, -1 when the response had no groups; written from the
	 * loader thread.
	 */
	private int groupLoadState;
	/**
	 * Holds one inflated row per reminder time, in display order.
	 */
	private LinearLayout huibaoLayout;
	private ShareGridView shareGridView;

	/**
	 * Returns the id of the first group whose name matches exactly, or "" when groups are not
	 * loaded yet, the name is empty, or nothing matches; that "" is what gets sent as groupId.
	 */
	private String findGroupIdByName(String name) {
		if (userGroups == null || userGroups.size() == 0 || name == null || name.length() == 0)
			return "";

		for (UserGroup group : userGroups)
			if (group.getGroupName() != null && group.getGroupName().length() != 0 && group.getGroupName().equals(name))
				return group.getGroupId();

		return "";
	}

	/**
	 * Comma-joins the list, writing the placeholder nickname for null entries, so ["A", null, "B"]
	 * gives "A,无昵称,B".
	 */
	private <T> String joinNames(ArrayList<T> list) {
		StringBuffer sb = new StringBuffer();
		for (T obj : list) {
			if (sb.length() > 0)
				sb.append(",");
			sb.append(obj != null ? obj.toString() : "无昵称");
		}
		return sb.toString();
	}

	/**
	 * The value view is only checked for existence; the chosen name is written later in
	 * onTopicDialogResult, which the dialog reaches with type 2.
	 */
	private void bindTopicPicker(int layoutId, int valueId) {
		View rootView = findViewById(layoutId);
		final TextView view = (TextView) findViewById(valueId);
		if (rootView != null && view != null) {
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideSoftInput();
					// These tips do not stop the dialog: cached names still open it while loading
					// or after an empty load.
					if (groupLoadState == 0)
						T.showLong(TaskOriginateActivity.this, R.string.tip_user_group_not_load_complete);
					else if (groupLoadState == -1)
						T.showLong(TaskOriginateActivity.this, R.string.tip_user_group_no_data);
					if (groupNames != null && groupNames.length != 0)
						TopicHelper.showSingleChoiceDialog(TaskOriginateActivity.this, 2,
								findViewById(R.id.task_originate_ll), groupNames, getResources()
										.getString(R.string.choose_type));
				}
			});
		}
	}

	/**
	 * The request code is used as the actor type, the same 0/1/2 passed to bindChoiceClick, and
	 * results without both id and name lists are ignored.
	 */
	private void handleActorSelected(int type, Intent data) {
		ArrayList<String> ids = data.getStringArrayListExtra("ids");
		ArrayList<String> names = data.getStringArrayListExtra("names");
		if (ids == null || names == null)
			return;
		String allNames = joinNames(names);
		if (type == 0) { // 主办人
			// Only the first id becomes the operator, but every picked name is shown and stored as
			// the operator name.
			if (ids != null && ids.size() > 0)
				task.setOperator(ids.get(0).toString());
			task.setOperatorName(allNames);
			setTextViewText(R.id.tv_operator_result, allNames);
		} else if (type == 1) { // 协办人
			task.setAssistorGroup(buildActorGroup(ids, names));
			setTextViewText(R.id.tv_assistor_result, allNames);
		} else if (type == 2) { // 通知人
			task.setNotifyGroup(buildActorGroup(ids, names));
			setTextViewText(R.id.tv_notify_result, allNames);
		}
	}

	private void setTextViewText(int id, CharSequence text) {
		View v = findViewById(id);
		if (v != null && v instanceof TextView)
			((TextView) v).setText(text);
	}

	/**
	 * Stores the names of groups with a non-empty name as one comma-joined string, then re-reads
	 * groupNames from Global so the picker uses the stored form.
	 */
	private void saveGroupNames(Group<UserGroup> userGroups) {
		if (userGroups != null) {
			StringBuffer sb = new StringBuffer();
			for (UserGroup ug : userGroups)
				if (!TextUtils.isEmpty(ug.getGroupName())) {
					if (sb.length() > 0)
						sb.append(",");
					sb.append(ug.getGroupName());
				}
			Global.saveTaskGroupNames(this, sb.toString());
			groupNames = Global.getTaskGroupNames();
		}
	}

	private void addRemindItems(Task task) {
		if (task.getRemindArr() != null && task.getRemindArr().length > 0) {
			String[] times = task.getRemindArr();
			for (String time : times) {
				addRemindItem(time);
			}
		}
	}

	/**
	 * Converts each server image into a cached ImageInfo so the grid shows the existing
	 * attachments.
	 */
	private void showAttachedImages(List<ServerFile> serverFiles) {
		if (serverFiles == null || serverFiles.size() == 0)
			return;

		GridViewHelper.resetState();
		ArrayList<ImageInfo> imgList = new ArrayList<ImageInfo>();
		for (int i = 0; i < serverFiles.size(); i++) {
			ServerFile item = serverFiles.get(i);
			ImageInfo entity = new ImageInfo();
			// Ids are the current millis plus the index, so the images added in one call get
			// distinct keys, for example 1000, 1001 and 1002.
			entity._id = (new Date().getTime()+i) + "";
			entity.setServerPath(item.getShortpath());
			imgList.add(entity);
			TApplication.launchCount++;
			TApplication.imageInfoCache.put(entity._id, entity);
		}
		shareGridView.setImageList(imgList);
		shareGridView.setPicLoader(R.drawable.thumble_default_photo);
	}

	/**
	 * An empty time is allowed for a new row; the user fills it through the time picker on tap.
	 */
	private void addRemindItem(String time) {
		final RelativeLayout item = (RelativeLayout) LayoutInflater.from(this).
		        inflate(R.layout.huibao_point_layout, null, false);
		final TextView timeView = (TextView) item.findViewById(R.id.huibao_time_result);
		timeView.setText(time);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringFormatters.showTimePicker(TaskOriginateActivity.this, timeView);
			}
		});
		item.findViewById(R.id.huibao_del_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the row that holds the delete icon, which relies on the icon being a
				// direct child of the row layout.
				huibaoLayout.removeView((View)v.getParent());
			}
		});
		huibaoLayout.addView(item);
	}

	private void bindDateClick(int id) {
		View view = findViewById(id);
		if (view != null && view instanceof TextView) {
			final TextView tv = (TextView) view;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StringFormatters.showTimePicker(TaskOriginateActivity.this, tv);
				}
			});
		}
	}

	/**
	 * Loads the user's groups off the UI thread; the result only changes fields and stored names,
	 * and no views are touched.
	 */
	private void loadUserGroups() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserGroupResult dataResult = null;
				TApplication mApplication = TApplication.getInstance();

				String sResult = (String) mApplication.getHttpApi().doGetRequest(HttpParameters.getUserGroupsUrl(), String.class,
						false, false);
				// Wraps the raw response, a bare array, in a "data" object so it deserializes into
				// UserGroupResult.
				String json = String.format("{\"data\": %s}", sResult);
				dataResult = JSonUtils.fromJson(json, UserGroupResult.class);
				if (dataResult != null && dataResult.getData() != null && dataResult.getData().size() > 0) {
					userGroups = new Group<UserGroup>();
					for (UserGroup ug : dataResult.getData())
						if (ug.getStatus() == 1)
							userGroups.add(ug);
					saveGroupNames(userGroups);
					groupLoadState = 1;
				} else {
					groupLoadState = -1;
				}
			}
		}).start();
	}

	private void prepareAlterTask() {
		// The task to alter is passed in through the intent.
	}

	/**
	 * Overwrites sponsor, times and status even on a task passed through the intent, since
	 * onCreate runs this after reading the extra.
	 */
	private void initNewTask() {
		task.setSponsor(String.valueOf(Global.getMemberId()));
		task.setSponsorName(Global.getRealName());
		Calendar now = Calendar.getInstance();
		// Start and end both become the current minute, for example "2024-05-01 09:30" for each.
		String timeDisp = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(now.getTime());
		task.setStartTime(timeDisp);
		task.setEndTime(timeDisp);
		task.setStatus(1);
	}

	@Override
	public void onTopicDialogResult(int checkedId, String name, int type) {
		// Type 1 is accepted and ignored; only type 2, the category dialog, updates the task.
		if (type == 1) {
		} else if (type == 2) {// 任务分类
			task.setGroupName(name);
			setTextViewText(R.id.tv_group_type_result, task.getGroupName());
		}
	}

	@Override
	protected boolean checkInput() {
		boolean isPassed = false;
		if (TextUtils.isEmpty(task.getTitle())) {
			CustomToast.show(this, Gravity.BOTTOM, R.string.hint_input_title);
		} else if (TextUtils.isEmpty(task.getOperator())) {
			CustomToast.show(this, Gravity.BOTTOM, R.string.hint_input_operator);
		} else {
			// A time is rejected if it parses to a later minute than the end time; with no end
			// time the times are not compared.
			String remindTimeText = getRemindTimesText();
			if (!TextUtils.isEmpty(remindTimeText)) {
				// String.split drops trailing empty strings, so "09:00," from a filled row
				// followed by an empty row gives just ["09:00"].
				String[] remindTimes = remindTimeText.split(",");
				if (null != remindTimes && remindTimes.length > 0) {
					for (String timeString : remindTimes) {
						if (null != timeString && null != task.getEndTime() && task.getEndTime().length() > 0) {
							if (StringFormatters.parseMinuteMillis(timeString) > StringFormatters
									.parseMinuteMillis(task.getEndTime())) {
								CustomToast.show(this, Gravity.BOTTOM, R.string.hint_error_huibao);
								return isPassed;
							}
						}
					}
				}
			}
			isPassed = true;
		}
		return isPassed;
	}

	@Override
	protected Task submitTask() {
		Task taskResult = null;
		// Modes 0 and 2 share the create path, which adds parentTaskId itself in mode 2.
		if (mode == 0 || mode == 2) {
			taskResult = sendCreateTask();
		} else if (mode == 1) {
			taskResult = sendEditTask();
		}
		return taskResult;
	}

	@Override
	protected void initTitleBar() {
		((Button) findViewById(R.id.iv_left)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_right)).setVisibility(View.GONE);
		// The send button calls the inherited submit(), which is where checkInput and submitTask
		// come into play.
		findViewById(R.id.task_originate_send_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		TextView headTitle = (TextView) findViewById(R.id.header_title);
		headTitle.setText(mode == 1 ? R.string.task_title_alter
				: R.string.task_title_originate);
	}

	/**
	 * Uses the grid's window token, so it can only run after initViews has found shareGridView.
	 */
	protected void hideSoftInput() {
		inputMethodManager.hideSoftInputFromWindow(shareGridView.getWindowToken(), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The grid is looked up again before forwarding, so image results reach it whatever the
		// field held.
		shareGridView = (ShareGridView) findViewById(R.id.share_release_gv);
		shareGridView.handleActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK && data != null) {
			handleActorSelected(requestCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the intent-driven setup, since initTitleBar and initViews
		// look up its views.
		setContentView(R.layout.task_originate_layout);
		Intent intent = getIntent();
		if (intent.hasExtra("task"))
			task = JSonUtils.fromJson(intent.getStringExtra("task"), Task.class);
		if (intent.hasExtra("parentTaskId"))
			parentTaskId = intent.getStringExtra("parentTaskId");
		if (intent.hasExtra("mode"))
			mode = intent.getIntExtra("mode", 0);

		if (mode == 0 || mode == 2) {
			initNewTask();
		} else if (mode == 1) {
			prepareAlterTask();
		}

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		fileLoader = new HttpFileLoader();
		groupNames = Global.getTaskGroupNames();
		// Started before the views are bound; clicks on the category row use groupLoadState to
		// tell the user the load is still running.
		loadUserGroups();

		initTitleBar();
		initViews();
	}

	@Override
	protected void onDestroy() {
		if (fileLoader != null) {
			fileLoader.release();
			fileLoader = null;
		}
		super.onDestroy();
	}

	private void initViews() {
		shareGridView = (ShareGridView) findViewById(R.id.share_release_gv);
		huibaoLayout = (LinearLayout)findViewById(R.id.huibao_layout);

		bindTopicPicker(R.id.layout_group_type, R.id.tv_group_type_result);
		// Binds the edit views to task fields by name, so the title and content read in checkInput
		// and the send methods come from these views.
		FieldHelper.bindField(this, R.id.edit_title, task, "title");
		FieldHelper.bindField(this, R.id.edit_content, task, "content");
		bindDateClick(R.id.tv_end_time_result);
		findViewById(R.id.add_huibao_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addRemindItem("");
			}
		});
		FieldHelper.bindField(this, R.id.tv_end_time_result, task, "endTime");
		// Rows are rebuilt from the task's stored reminder times, which keeps them when editing.
		addRemindItems(task);

		setTextViewText(R.id.tv_operator_result, task.getOperatorName());
		bindChoiceClick(task, R.id.layout_operator, 0, true);
		setTextViewText(R.id.tv_assistor_result, ActorHelper.toNameString(task.getAssistorGroup()));
		bindChoiceClick(task, R.id.layout_assistor, 1, false);
		setTextViewText(R.id.tv_notify_result, ActorHelper.toNameString(task.getNotifyGroup()));
		bindChoiceClick(task, R.id.layout_notify, 2, false);

		showAttachedImages(task.getSnsItemImage());
		List<ServerFile> snsItemFiles = task.getSnsItemFiles();
		if (snsItemFiles != null && snsItemFiles.size() > 0) {
			ListView listView = (ListView) findViewById(R.id.attachment_lv);
			listView.setVisibility(View.VISIBLE);
			PicHelper.bindAttachList(this, listView, fileLoader, snsItemFiles);
		}
	}

	/**
	 * Joins every row's time text with commas and drops the final one: rows "09:00" and "" give
	 * "09:00,", and a single empty row gives "".
	 */
	private String getRemindTimesText() {
		StringBuilder sBuilder = new StringBuilder();
		if (null != huibaoLayout && huibaoLayout.getChildCount() > 0) {
			for (int i = 0; i < huibaoLayout
					.getChildCount(); i++) {
				TextView textView = (TextView)huibaoLayout.getChildAt(i).findViewById(R.id.huibao_time_result);
				sBuilder.append(textView.getText()+",");
			}
			sBuilder.deleteCharAt(sBuilder.toString().length()-1);
		}
		return sBuilder.toString();
	}

	/**
	 * Posts the edited fields to the update endpoint; on success it reloads the task by id so the
	 * result holds the server's values.
	 */
	private Task sendEditTask() {
		Task taskResult = null;
		String timestamp = (new Date().getTime()) + "";
		FormEncodingBuilder paramsBuilder = new FormEncodingBuilder();
		paramsBuilder.add("memberid", Global.getMemberId());
		paramsBuilder.add("id", task.getId());
		paramsBuilder.add("isUrgent", "0");
		paramsBuilder.add("isImportant", "0");
		paramsBuilder.add("taskType", task.getType());
		paramsBuilder.add("groupId", findGroupIdByName(task.getGroupName()));
		paramsBuilder.add("title", task.getTitle());
		paramsBuilder.add("content", task.getContent());
		paramsBuilder.add("startTime", task.getStartTime());
		paramsBuilder.add("endTime", task.getEndTime());
		paramsBuilder.add("zhubMen", task.getOperator());
		paramsBuilder.add("xiebMen", ActorHelper.toIdString(task.getAssistorGroup()));
		paramsBuilder.add("lookMen", ActorHelper.toIdString(task.getNotifyGroup()));
		// Image paths are sent from the grid's current list.
		paramsBuilder.add("attachmentFile", GridViewHelper.joinImagePaths(shareGridView));

		// 提醒
		paramsBuilder.add("remind", getRemindTimesText());

		String url = HttpParameters.getUpdateTaskV4Url();
		TApplication mApplication = TApplication.getInstance();
		// Kept so the operator and actor groups chosen on this screen can be copied onto the
		// reloaded task.
		Task oldTask = task;
		Result result = mApplication.getHttpApi().doPostRequest(url, paramsBuilder, Result.class, false, false);
		if (result != null && "success".equals(result.getResult())) {
			Task loadedTask = loadTask(null, Global.getMemberId(), task.getId());
			if (loadedTask != null) {
				task = loadedTask;
				taskResult = task;
				taskResult.setOperator(oldTask.getOperator());
				taskResult.setOperatorName(oldTask.getOperatorName());
				taskResult.setNotifyGroup(oldTask.getNotifyGroup());
				taskResult.setAssistorGroup(oldTask.getAssistorGroup());
				// Only when the grid lists more than one image are its upload paths fetched and
				// converted into the result's images.
				if (shareGridView.getImageList().size() > 1) {
					List<String> shortPaths = shareGridView.getUploadPaths(UpPicType.task, result.getDscsItemId());
					GridViewHelper.resetState();
					List<ServerFile> serverFiles = ServerFileConvertor.toServerFiles(shortPaths);
					taskResult.setSnsItemImage(serverFiles);
				}
				try {
					// Pauses the calling thread for two seconds after a successful save before the
					// task is returned.
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return taskResult;
	}

	/**
	 * Posts a new task with the sponsor as member id and the current company id; returns null when
	 * there is no response or the response has no task.
	 */
	private Task sendCreateTask() {
		Task taskResult = null;
		String timestamp = (new Date().getTime()) + "";
		String url = HttpParameters.getSaveTaskUrl();
		FormEncodingBuilder paramsBuilder = new FormEncodingBuilder();
		paramsBuilder.add("memberid", task.getSponsor());
		paramsBuilder.add("orgID", Global.getCompanyId());
		paramsBuilder.add("isUrgent", "0");
		paramsBuilder.add("isImportant", "0");
		paramsBuilder.add("taskType", task.getType());
		paramsBuilder.add("groupId", findGroupIdByName(task.getGroupName()));
		paramsBuilder.add("title", task.getTitle());
		paramsBuilder.add("content", task.getContent());
		paramsBuilder.add("startTime", task.getStartTime());
		paramsBuilder.add("endTime", task.getEndTime());
		paramsBuilder.add("zhubMen", task.getOperator());
		paramsBuilder.add("xiebMen", ActorHelper.toIdString(task.getAssistorGroup()));
		paramsBuilder.add("lookMen", ActorHelper.toIdString(task.getNotifyGroup()));
		paramsBuilder.add("attachmentFile", GridViewHelper.joinImagePaths(shareGridView));

		// 提醒
		paramsBuilder.add("remind", getRemindTimesText());
		
		// Only child-task creation sends the parent id.
		if (mode == 2)
			paramsBuilder.add("parentTaskId", parentTaskId);
		
		TApplication mApplication = TApplication.getInstance();
		Task oldTask = task;
		TaskResult result = mApplication.getHttpApi().doPostRequest(url, paramsBuilder, TaskResult.class, false, false);
		if (result != null) {
			// The server message is shown only when no task came back, and only if it is
			// non-empty.
			String msg = result.getErrormgs();
			if (result.getTask() != null) {
				taskResult = result.getTask();
				// The returned task becomes the screen's task, with the locally chosen operator
				// and actor groups copied onto it from the pre-submit task.
				task = taskResult;
				taskResult.setOperator(oldTask.getOperator());
				taskResult.setOperatorName(oldTask.getOperatorName());
				taskResult.setNotifyGroup(oldTask.getNotifyGroup());
				taskResult.setAssistorGroup(oldTask.getAssistorGroup());
				// Uses the new item's id from the response when fetching upload paths, so
				// attachments go with the created task.
				if (shareGridView.getImageList().size() > 1) {
					List<String> shortPaths = shareGridView.getUploadPaths(UpPicType.task, result.getDscsItemId());
					GridViewHelper.resetState();
					List<ServerFile> serverFiles = ServerFileConvertor.toServerFiles(shortPaths);
					taskResult.setSnsItemImage(serverFiles);
				}
				try {
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(!TextUtils.isEmpty(msg)){
				T.showLong(this, msg);
			}
		}
		return taskResult;
	}
}

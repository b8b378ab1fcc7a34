/*
 * Shows every progress report for one task, newest first, and can hand the updated task back to
 * the caller. onCreate takes either a JSON task under "task", which goes straight to
 * loadSchedulesAsync, or an id under "id", which loadTaskById first resolves on an AsyncTask.
 * fetchSchedules runs off the UI thread, copies the returned evaluate type and progress into the
 * shared task, sets taskChanged, and posts the list to the handler, which sorts and binds it on
 * the UI thread. On leaving, returnTaskResult sets the task JSON as the result when taskChanged is
 * set, then finish sets an id result instead whenever the message-center read call succeeded, and
 * the later setResult is the one kept.
 */
package com.fenlario.activity.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.task.Task;
import com.fenlario.model.task.TaskResult;
import com.fenlario.model.task.TaskSchedule2;
import com.fenlario.model.task.TaskScheduleResult;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 任务汇报列表，也就是显示所有协助者任务进展汇报<br>
 * 本页面支持两种方式开启 <br>
 * 1. 传递任务实例，在后台线程请求汇报列表并且刷新UI即可<br>
 * 2. 传递任务ID, 先在后台加载任务实例，再发起请求刷新UI<br>
 */
public class TaskReportListActivity extends BaseActivity {
	private ListView scheduleListView;

	/**
	 * Replaced by a new adapter in showSchedules each time a report list arrives; the empty one
	 * from initListView only covers the wait.
	 */
	TaskScheduleAdapter scheduleAdapter;
	/**
	 * Set only from the checkMessageCenterResult callback and read in finish to decide whether the
	 * id result is returned.
	 */
	private boolean messageResultSuccess;
	private String messageCenterId;
	/**
	 * Overall task progress from the last report response; getView blanks every progress label
	 * while this is below 0 or above 100.
	 */
	private int progress;
	private Button leftButton;
	/**
	 * Set only when the activity was opened with an "id" extra; a task passed as JSON leaves it
	 * null.
	 */
	private String taskId;
	private int evaluateType;

	/**
	 * Replaced by the parsed "task" extra or the fetched task; fetchSchedules reads its id and
	 * writes evaluate type and progress back into it.
	 */
	private Task task = new Task();
	/**
	 * Becomes true only after a non-empty report list arrives, so returnTaskResult sets no result
	 * on a failed or empty load.
	 */
	private boolean taskChanged = false;
	private Comparator<TaskSchedule2> scheduleComparator =new TimeComparatorImpl();;
	private HttpFileLoader fileLoader;
	
	/**
	 * Orders reports newest action time first; a null time counts as 0 and so sorts after every
	 * dated report.
	 */
	class TimeComparatorImpl implements Comparator{
		public int compareByActionTime(TaskSchedule2 task1, TaskSchedule2 task2) {
			long t1 = 0;
			long t2 = 0;
			if (task1.getActionTime() != null) {
				t1 = StringFormatters.parseDateTimeMillis(task1.getActionTime());
			}
			if (task2.getActionTime() != null) {
				t2 = StringFormatters.parseDateTimeMillis(task2.getActionTime());
			}

			// Returns are inverted for descending order: 10:00 against 11:00 gives t1 < t2, so 1,
			// and the 11:00 report comes first.
			if (t1 < t2) {
				return 1;
			} else if (t1 > t2) {
				return -1;
			}
			return 0;
		}
		
		@Override
		public int compare(Object object1, Object object2) {
			return compareByActionTime((TaskSchedule2) object1, (TaskSchedule2) object2);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:// 加载列表项数据
				List<TaskSchedule2> taskSchedules = (List<TaskSchedule2>) msg.obj;
				showSchedules(taskSchedules);
				break;
			case 2:
				// INVISIBLE rather than GONE keeps the list's space in the layout.
				scheduleListView.setVisibility(View.INVISIBLE);
				break;
			}
		}

	};

	private void showSchedules(List<TaskSchedule2> taskSchedules) {
		// The adapter keeps this same list reference, so sorting it afterwards still changes what
		// the adapter shows; the sort finishes before setAdapter triggers the first draw.
		scheduleAdapter = new TaskScheduleAdapter(this, taskSchedules);
		// A null or empty list skips the sort; getCount then reports 0 rows.
		if (taskSchedules != null && taskSchedules.size() > 0) {
			Collections.sort(taskSchedules, scheduleComparator);
		}
		scheduleListView.setAdapter(scheduleAdapter);
	}

	/**
	 * 子项显示组件
	 */
	class TaskScheduleAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<TaskSchedule2> schedules = new ArrayList<TaskSchedule2>();

		public TaskScheduleAdapter(Context context, List<TaskSchedule2> schedules) {
			this.inflater = LayoutInflater.from(context);
			this.schedules = schedules;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			if (schedules != null) {
				return schedules.size();
			}
			return 0;
		}

		/**
		 * 根据位置取得任务子项
		 * 
		 * @param position
		 * @return
		 */
		public TaskSchedule2 getScheduleItem(int position) {
			TaskSchedule2 schedule = null;
			if (position >= 0 && position < schedules.size()) {
				schedule = schedules.get(position);
			}
			return schedule;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {

			return getScheduleItem(position);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			// Row ids are just positions; reports carry no stable id here.
			return position;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored as the view tag, so the findViewById
			// lookups run once per inflated row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.task_report_item_layout, null);
				holder = new ViewHolder();
				holder.photoIv = (ImageView) convertView.findViewById(R.id.child_item_photo_iv);
				holder.usernameTv = (TextView) convertView.findViewById(R.id.child_item_username_tv);
				holder.usertypeTv = (TextView) convertView.findViewById(R.id.child_item_usertype_tv);
				holder.contentTv = (TextView) convertView.findViewById(R.id.child_item_content_tv);
				holder.scoreTv = (TextView) convertView.findViewById(R.id.child_item_score_tv);
				holder.timeTv = (TextView) convertView.findViewById(R.id.child_item_time_tv);
				holder.progressTv = (TextView) convertView.findViewById(R.id.child_item_progress_tv);
				holder.pictureGv = (GridView) convertView.findViewById(R.id.picture_gv);
				holder.attachmentLv = (ListView) convertView.findViewById(R.id.attachment_lv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			TaskSchedule2 taskSchedule2 = getScheduleItem(position);

			String iconUrl = taskSchedule2.getPhotoUrl();

			// The stored photo path is appended to the base file server; the placeholder shows
			// while loading and the same image on error.
			Picasso.with(TaskReportListActivity.this).load(Global.getBaseFileServer() + iconUrl)
					.tag(TaskReportListActivity.this).placeholder(R.drawable.default_photo).error(R.drawable.default_photo)
					.centerCrop().fit().into(holder.photoIv);

			holder.usernameTv.setText(taskSchedule2.getActionUserName());
			holder.contentTv.setText(taskSchedule2.getContent());
			// A score of 0 or less hides the label, so a recycled row never keeps an older
			// report's score.
			if (taskSchedule2.getScore() > 0) {
				holder.scoreTv.setVisibility(View.VISIBLE);
				holder.scoreTv.setText(String.format(getResources().getString(R.string.task_schedule_progress),
						taskSchedule2.getScore()));
			} else {
				holder.scoreTv.setVisibility(View.GONE);
			}
			holder.timeTv.setText(taskSchedule2.getActionTime());

			// Only type 0 reports show a percentage; an empty progress string shows as "0%".
			if (taskSchedule2.getType() == 0) {
				String percent = TextUtils.isEmpty(taskSchedule2.getProgress()) ? "0" : taskSchedule2.getProgress();
				holder.progressTv.setText(percent + "%");

				// Since && binds tighter than ||, the label is blanked when overall progress is
				// out of range, or when the report has a user id that differs from the task
				// operator; e.g. progress 50, user "a", operator "b" blanks it.
				if (progress < 0 || progress > 100
						|| !TextUtils.isEmpty(taskSchedule2.getUserId())
						&& !taskSchedule2.getUserId().equals(task.getOperator())) {
					holder.progressTv.setText("");
				}
			} else {
				holder.progressTv.setText("");
			}

			List<ServerFile> pictures = taskSchedule2.getSnsItemImage();
			// The grid is hidden when there are no pictures so a recycled row does not keep
			// another report's images.
			if (pictures != null && pictures.size() > 0) {
				holder.pictureGv.setVisibility(View.VISIBLE);
				PicHelper.bindPictureGrid(TaskReportListActivity.this, holder.pictureGv, R.drawable.default_photo, pictures);
			} else {
				holder.pictureGv.setVisibility(View.GONE);
			}

			// 显示文件
			List<ServerFile> attachments = taskSchedule2.getSnsItemFiles();
			// Attachments share the activity's single fileLoader, which onDestroy releases.
			if (attachments != null && attachments.size() > 0) {
				holder.attachmentLv.setVisibility(View.VISIBLE);
				PicHelper.bindAttachList(TaskReportListActivity.this, holder.attachmentLv, fileLoader, attachments);
			} else {
				holder.attachmentLv.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView photoIv;
			TextView usernameTv;
			TextView usertypeTv;
			TextView contentTv;
			TextView scoreTv;
			TextView timeTv;
			TextView progressTv;
			GridView pictureGv;
			ListView attachmentLv;
		}
	}

	/**
	 * 检查消息结果
	 */
	private void checkMessageCenterResult() {
		// Marks the message-center entry read; messageResultSuccess turns true only when the
		// response result equals "success", and a null response leaves it false.
		new AsyncTask<Void, Object, Result>() {

			protected Result requestMessageResult(Void... params) {
				messageResultSuccess = false;
				String messageResultUrl = HttpParameters.getSetTaskReadByIdUrl(messageCenterId);
				Result result = HttpApi.getInstance(TaskReportListActivity.this).doGetRequest(messageResultUrl,
						Result.class, false, false);
				return result;
			}

			protected void handleMessageResult(Result result) {
				if (result != null) {
					if ("success".equals(result.getResult())) {
						messageResultSuccess = true;
					}
				}
			}

			@Override
			protected Result doInBackground(Void... params) {
				return requestMessageResult(params);
			}

			@Override
			protected void onPostExecute(Result result) {
				handleMessageResult(result);
			}

		}.execute();
	}

	/**
	 * 返回任务ID<br>
	 * 在activity结束时调用<br>
	 */
	private void returnResultWithId() {
		// Result carrying only the task id, set from finish when the read call succeeded.
		Intent intent = new Intent();
		intent.putExtra("id", taskId);
		setResult(Activity.RESULT_OK, intent);
	}

	private void loadSchedulesAsync() {
		// 在线程中加载数据
		executor.execute(new Runnable() {
			@Override
			public void run() {
				fetchSchedules();
			}

		});
	}

	private void fetchSchedules() {
		String reportUrl = HttpParameters.getFindTaskSchUrl(task.getId());
		// 请求汇报列表，从后台获取数据，更新到界面
		TaskScheduleResult taskResult = HttpApi.getInstance(this).doGetRequest(reportUrl, TaskScheduleResult.class,
				false, false);
		// A null response, a null list or an empty list all send message 2 and leave the task and
		// taskChanged untouched.
		if (taskResult != null && taskResult.getScheduleList() != null && taskResult.getScheduleList().size() > 0) {
			Message msg = handler.obtainMessage(1);
			List<TaskSchedule2> taskSchedules = taskResult.getScheduleList();
			msg.obj = taskSchedules;
			// 保存评价信息和汇报信息
			evaluateType = taskResult.getEvaluateType();
			task.setEvaluateType(evaluateType);
			progress = taskResult.getProgress();
			// The task keeps progress as a string, so the int is converted with + "".
			task.setProgress(progress + "");
			taskChanged = true;
			// Sent after the task fields are written, so a result built later includes the new
			// evaluate type and progress.
			handler.sendMessage(msg);
		}else {
			Message msg = handler.obtainMessage(2);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 任务有变化时，才返回任务结构
	 */
	private void returnTaskResult() {
		if (taskChanged) {
			Intent intent = new Intent();
			// 有更新则返回状态
			// 获得最新的状态和评价，也已经在fetchSchedules中设置给任务
			intent.putExtra("task", JSonUtils.toJson(task));
			setResult(Activity.RESULT_OK, intent);
		}
	}

	/**
	 * An empty adapter is attached at once so the list is valid before any report arrives.
	 */
	private void initListView() {
		scheduleListView = (ListView) findViewById(R.id.listview);
		setListViewHeight(scheduleListView);
		scheduleAdapter = new TaskScheduleAdapter(this, new ArrayList<TaskSchedule2>());
		scheduleListView.setAdapter(scheduleAdapter);
	}

	/**
	 * 通过任务ID请求任务，用于汇报列表请求时参考使用
	 * 
	 * @param context
	 * @param action
	 * @param memberId
	 * @param taskId
	 * @return
	 */
	public Task fetchTask(Context context, String action, String memberId, String taskId) {
		// Blocking request; returns null when the call fails or the response carries no task, so
		// callers run it off the UI thread.
		Task task = null;
		String taskUrl = HttpParameters.getFindTaskByIdUrl(action, memberId, taskId);
		TaskResult result = HttpApi.getInstance(context).doGetRequest(taskUrl, TaskResult.class, false, false);
		if (result != null && result.getTask() != null) {
			task = result.getTask();
		}
		return task;
	}

	protected void initHeader() {
		leftButton = (Button) findViewById(R.id.iv_left);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same path as the back key: set the task result first, then finish.
				returnTaskResult();
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText(R.string.task_title_report_list);
	}

	/**
	 * 从服务器端加载任务信息，用于显示进展汇报列表
	 */
	public void loadTaskById() {
		// Fetches the task with the "receive" action for the current member and only then loads
		// reports; on a null task the dialog closes and the list stays empty.
		new AsyncTask<Void, Void, Task>() {

			@Override
			protected Task doInBackground(Void... params) {
				Task taskResult = fetchTask(TaskReportListActivity.this, "receive", Global.getMemberId(), taskId);
				return taskResult;
			}

			@Override
			protected void onPreExecute() {
				showProgress(R.string.loading);
			}

			private void handleTaskResult(Task res) {
				dismissProgress();
				if (res != null) {
					task = res;
					loadSchedulesAsync();
				}
			}

			@Override
			protected void onPostExecute(Task res) {
				handleTaskResult(res);
			}

		}.execute();
	}

	@Override
	public void finish() {
		// Runs after returnTaskResult on both exit paths, so a successful read call replaces the
		// task result with the id result.
		if (messageResultSuccess) {
			returnResultWithId();
		}
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		returnTaskResult();
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_report_list_layout);
		initHeader();
		initListView();
		fileLoader = new HttpFileLoader();
		Intent intent = getIntent();

		// 判断传入的参数，可能是任务Id，也可能是任务实例
		if (intent.hasExtra("task")) {
			// 因为传递进来的是任务实例，所以直接调用后台线程请求汇报列表即可
			task = JSonUtils.fromJson(intent.getStringExtra("task"), Task.class);
			loadSchedulesAsync();
		} else if (intent.hasExtra("id")) {
			// 仅传递了任务ID时，需要先通过任务ID请求任务详情
			// 在请求任务详情中，在请求汇报列表
			taskId = intent.getStringExtra("id");
			loadTaskById();
		}

		// The read call is independent of report loading and runs alongside it whenever a
		// non-empty message id is present.
		if (intent.hasExtra("message_center_id")) {
			messageCenterId = intent.getStringExtra("message_center_id");
			if (!TextUtils.isEmpty(messageCenterId)) {
				checkMessageCenterResult();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the loader shared by the attachment lists and nulls it so it is released once.
		if (fileLoader != null) {
			fileLoader.release();
			fileLoader = null;
		}
	}
}

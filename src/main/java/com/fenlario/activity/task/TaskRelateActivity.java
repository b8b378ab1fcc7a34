/*
 * Lets the user search tasks by name and link the task passed in as JSON to one of the results as
 * its parent. Searching and linking each run an AsyncTask that shows a loading dialog and then
 * posts a numbered message to the handler. Codes 1 and 2 mean a search returned a result or null;
 * codes 3 and 4 mean a link request succeeded or failed. The handler dismisses loading and then
 * either shows results through the adapter or, after a successful link, returns the chosen task's
 * name as "parentName" with RESULT_OK and finishes. Search results live in relateTasks, which the
 * adapter holds and the save button checks before linking.
 */
package com.fenlario.activity.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.model.task.ChildTask;
import com.fenlario.model.task.RelateTask;
import com.fenlario.model.task.RelateTaskResult;
import com.fenlario.model.task.Task;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.BanEmojiEditText;

public class TaskRelateActivity extends BaseActivity {
	EditText nameEditText;
	ImageButton clearButton;
	ListView listView;
	RelateTaskAdapter adapter;
	private Task task;
	String taskId;
	/**
	 * Subtasks of the current task; isRelatable refuses as a parent any candidate whose id matches
	 * one of these.
	 */
	private Group<ChildTask> childTasks;

	/**
	 * Latest search results, handed to the adapter on message 1 and emptied by the clear button;
	 * hasResults reads it to decide whether saving may go ahead.
	 */
	Group<RelateTask> relateTasks = new Group<RelateTask>();
	/**
	 * Created as an activity field, so it runs on the main thread where views can be touched; it
	 * dismisses the loading dialog before acting on each code.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			dismissLoading();
			switch (msg.what) {
			case 1:
				if (relateTasks != null && relateTasks.size() > 0) {
					adapter.setTasks(relateTasks);
				}
				break;
			case 2:
				CustomToast.show(TaskRelateActivity.this, "\u67e5\u8be2\u5931\u8d25");
				break;
			case 3:
				CustomToast.show(TaskRelateActivity.this, "\u5173\u8054\u6210\u529f");
				Intent intent = new Intent();
				// Reads the adapter's current selection, which is the row highlighted when save
				// was pressed.
				intent.putExtra("parentName", adapter.getSelectedTask().getName());
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 4:
				CustomToast.show(TaskRelateActivity.this, "\u4fdd\u5b58\u5931\u8d25");
				break;
			default:
				break;
			}
		};
	};

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_relate_other_task_layout);
		listView = (ListView) findViewById(R.id.task_relate_lv);
		adapter = new RelateTaskAdapter(new Group<RelateTask>(), this);
		listView.setAdapter(adapter);
		String strTask = getIntent().getStringExtra("task");
		task = new Gson().fromJson(strTask, Task.class);
		taskId = task.getId();
		childTasks = task.getMobileSubTaskList();
		initViews();
		initTitleBar();
	}

	private void searchTasks(final String name) {
		new AsyncTask<Void, Integer, RelateTaskResult>() {

			@Override
			protected RelateTaskResult doInBackground(Void... params) {
				String url = HttpParameters.getTaskBySearchUrl(name);
				HttpApi httpApi = HttpApi.getInstance(TaskRelateActivity.this);
				return httpApi.doGetRequest(url, RelateTaskResult.class, false,
						false);
			}

			@Override
			protected void onPreExecute() {
				TaskRelateActivity.this.showLoading(R.string.loading);
			}

			@Override
			protected void onPostExecute(RelateTaskResult result) {

				showResult(result);
			}

			// Only a null result counts as a failure; any non-null result sends message 1.
			protected void showResult(RelateTaskResult result) {
				if (result != null) {
					relateTasks = result.getSelectBoxVoList();
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		}.execute();
	}

	/**
	 * Returns false when the candidate's id equals the id of any subtask, and true when there are
	 * no subtasks. For subtasks with ids "a" and "b", a candidate with id "b" is refused.
	 */
	private boolean isRelatable(RelateTask task) {
		if (childTasks != null && childTasks.size() > 0) {
			for (ChildTask childTask : childTasks) {
				if (childTask.getId().equals(task.getId())) {
					return false;
				}
			}
		}
		return true;
	}

	private void relateTask(final String parentTaskId) {
		new AsyncTask<Void, Integer, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// The current task is linked under the chosen one; both ids go into the request
				// URL.
				String url = HttpParameters.getAssociateParentTaskUrl(taskId,
						parentTaskId);
				HttpApi httpApi = HttpApi.getInstance(TaskRelateActivity.this);
				return httpApi.doGetRequest(url, String.class, false, false);
			}

			@Override
			protected void onPreExecute() {
				TaskRelateActivity.this.showLoading(R.string.loading);
			}

			@Override
			protected void onPostExecute(String result) {
				showResult(result);
			}

			protected void showResult(String result) {
				// Any response text containing "success" counts as success; null or any other text
				// sends message 4.
				if (result != null && result.contains("success")) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		}.execute();
	}

	private void initTitleBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.task_relate_bar);
		titleBar.getTitleTv().setText("\u5173\u8054\u5230\u5176\u4ed6\u4efb\u52a1");
		TextView btn = titleBar.getRightBtn();
		btn.setText("\u4fdd\u5b58");
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: results must exist, the selection must not be the task
				// itself, and it must not be one of its subtasks. Only then is the link request
				// sent.
				if (hasResults()) {
					RelateTask relateTask = adapter.getSelectedTask();
					if(relateTask.getId().equals(taskId)) {
						CustomToast.show(TaskRelateActivity.this, "\u4efb\u52a1\u4e0d\u80fd\u5173\u8054\u672c\u8eab");
						return;
					}
					if(!isRelatable(relateTask)) {
						CustomToast.show(TaskRelateActivity.this, "\u6bcd\u4efb\u52a1\u4e0d\u80fd\u5173\u8054\u5b50\u4efb\u52a1");
						return;
					}
					relateTask(relateTask.getId());
				} else {
					CustomToast.show(TaskRelateActivity.this, "\u8bf7\u5148\u67e5\u8be2\u8981\u5173\u8054\u7684\u4efb\u52a1");
				}
			}
		});
	}

	private boolean hasResults() {
		return relateTasks != null && relateTasks.size() > 0;
	}

	private void initViews() {
		View.OnKeyListener searchListener = new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Searches only on the key-down of Enter, so one press sends one request.
				// Returning false lets the EditText still handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					String name = nameEditText.getEditableText().toString();
					searchTasks(name);
				}
				return false;
			}
		};
		nameEditText = (BanEmojiEditText) findViewById(R.id.task_relate_name_et);
		clearButton = (ImageButton) findViewById(R.id.search_clear);
		nameEditText.setOnKeyListener(searchListener);
		nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Shows the clear button only while the field has focus; losing focus also hides
				// the keyboard.
				if (hasFocus) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
					ImeHeper.hideSoftInput(TaskRelateActivity.this, nameEditText);
				}
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus first runs the focus listener, which hides the keyboard and the
				// button.
				nameEditText.clearFocus();
				nameEditText.setText("");
				clearButton.setVisibility(View.GONE);
				// Clears the same list object the adapter holds, then notifies it, so the list
				// empties and hasResults becomes false. A null search result is first replaced
				// by a new empty list.
				if (relateTasks == null) {
					relateTasks = new Group<RelateTask>();
				}
				relateTasks.clear();
				adapter.setTasks(relateTasks);
			}
		});
	}

	/**
	 * Shows search results as rows and tracks one highlighted row. getSelectedTask returns the row
	 * at selectedPosition, so it needs a non-empty list.
	 */
	private class RelateTaskAdapter extends BaseAdapter {

		Group<RelateTask> tasks;
		Context context;
		LayoutInflater inflater;
		/**
		 * Starts at 0 and is reset to 0 when the list changes, so after a new search the first
		 * row is selected by default.
		 */
		int selectedPosition = 0;

		public RelateTaskAdapter(Group<RelateTask> tasks, Context context) {
			this.tasks = tasks;
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		public RelateTask getSelectedTask() {
			return tasks.get(selectedPosition);
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
			notifyDataSetChanged();
		}

		public void setTasks(Group<RelateTask> tasks) {
			this.tasks = tasks;
			selectedPosition = 0;
			notifyDataSetChanged();
		}

		public RelateTask getRelateTask(int position) {
			return tasks.get(position);
		}

		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return getRelateTask(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.task_relate_item_layout, null);
				hodler = new ViewHodler();
				hodler.nameText = (TextView) convertView
						.findViewById(R.id.relate_item_tv);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			// Stores the row's position under a layout-id key, separate from the holder tag.
			// Recycled views change position, so the click listener reads this tag back when the
			// row is clicked.
			convertView.setTag(R.layout.task_relate_item_layout, position);
			RelateTask task = getRelateTask(position);
			hodler.nameText.setText(task.getName());
			// After the third row is tapped, selectedPosition is 2, so only that row gets the gray
			// background. Every other row has its background cleared, including recycled views
			// that were gray before.
			if (selectedPosition == position) {
				hodler.nameText.setBackgroundColor(Color.parseColor("#959595"));
			} else {
				hodler.nameText.setBackgroundResource(0);
			}
			// Tapping a row selects it and redraws the list through setSelectedPosition.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v
							.getTag(R.layout.task_relate_item_layout);
					setSelectedPosition(position);
				}
			});
			return convertView;
		}
	}

	class ViewHodler {
		TextView nameText;
	}
}

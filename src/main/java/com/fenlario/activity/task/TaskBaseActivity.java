/*
 * Shared base for the task editing screens. A subclass validates its form in checkInput. submit
 * then shows a progress dialog and runs submitTask on the inherited executor, off the main thread.
 * A non-null task goes back to the caller as JSON under "task" with RESULT_OK, and the screen
 * finishes; a null task posts message 1 to the handler, which shows the send-error toast. The
 * picker helpers start AddressActivity with the slot being filled as the request code, and pass
 * the ids that must not be offered again.
 */
package com.fenlario.activity.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.address.AddressActivity;
import com.fenlario.common.entity.Actor;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.model.task.Task;
import com.fenlario.model.task.TaskResult;
import com.valvanor.ccplus.R;

import java.util.ArrayList;

public abstract class TaskBaseActivity extends BaseActivity {

	protected TitleBar titleBar;

	protected Intent sourceIntent;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			switch (msg.what) {
			case 1:
				CustomToast.showWithGravity(TaskBaseActivity.this, Gravity.BOTTOM, R.string.error_send);
				break;
			}
		};
	};

	/**
	 * Blocking lookup of one task. It returns null both when the response is missing and when the
	 * response has no task.
	 */
	public static Task requestTask(Context context, String type, String memberId, String taskId) {
		String uniqueId = HttpParameters.getFindTaskByIdUrl(type, memberId, taskId);
		TaskResult result = HttpApi.getInstance(context).doGetRequest(uniqueId, TaskResult.class, false, false);
		if (result != null && result.getTask() != null) {
			return result.getTask();
		}
		return null;
	}
	
	/**
	 * Joins only the non-empty arguments, so gaps leave no stray commas: ("a", "", null, "b")
	 * gives "a,b", and input that is all empty gives "".
	 */
	private String joinWithComma(String... args) {
		StringBuffer sb = new StringBuffer();
		for (String arg : args) {
			if (!TextUtils.isEmpty(arg)) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(arg);
			}
		}
		return sb.toString();
	}

	private void showTextRes(TextView textView, int resid) {
		textView.setVisibility(View.VISIBLE);
		textView.setText(resid);
	}

	/**
	 * 由 id 列表和名字列表构造参与人列表，状态均为 0
	 * @param ids
	 * @param names
	 * @return
	 */
	protected Group<Actor> buildActorGroup(ArrayList<String> ids, ArrayList<String> names) {
		Group<Actor> group = new Group<Actor>();
		if (ids != null && names != null) {
			// names is read at the same index as ids, so it must hold at least as many entries; a
			// null for either list yields an empty group.
			for (int i = 0; i < ids.size(); i++) {
				String id = ids.get(i);
				Actor actor = new Actor();
				actor.setId(id);
				actor.setName(names.get(i));
				actor.setStatus(0);
				group.add(actor);
			}
		}
		return group;
	}

	/**
	 * 在点击选择组件的进行人|协助人|抄送人及启动选择界面时使用，用于通知选择界面，哪些是已经选择过的信息，哪些是选择进来
	 * 必须剔除的信息，如已经选中的进行人，在选择协助人时，必须将它剔除
	 * @param task
	 * @param timeType
	 * @return
	 */
	protected String buildExcludeIds(Task task, int timeType) {
		// Only the group being picked is not excluded: 0 excludes assistors and notify ids, 1
		// excludes the operator and notify ids, and 2 excludes the operator and assistors. Any
		// other value excludes nothing.
		String assistors = ActorHelper.toIdString(task.getAssistorGroup());
		String notifys = ActorHelper.toIdString(task.getNotifyGroup());
		if (timeType == 0) {
			return joinWithComma(assistors, notifys);
		} else if (timeType == 1) {
			return joinWithComma(task.getOperator() , notifys);
		} else if (timeType == 2){
			return joinWithComma(task.getOperator(), assistors);
		}
		return "";
	}

	protected void addBaseExtras(Intent intent) {
		// Copies every extra of sourceIntent into the given intent, but only when sourceIntent has
		// been set.
		if (sourceIntent != null) {
			intent.putExtras(sourceIntent);
		}
	}
	
	protected abstract boolean checkInput();
	
	protected void bindChoiceClick(final Task task, int resid, final int timeType, final boolean multi) {
		View view = findViewById(resid);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openAddressPicker(task, timeType, multi);
				}
			});
		}
	}
	
	/**
	 * 通讯录选人界面
	 * @param task
	 * @param timeType
	 * @param multi 是否为多选
	 */
	protected void openAddressPicker(Task task, int timeType, boolean multi) {
		Intent address = new Intent(this, AddressActivity.class);
		address.putExtra("mode", 1); // 选择模式
		address.putExtra("choice", multi ? 0 : 1); // 多选或单选
		address.putExtra("partInType", toPartInType(timeType)); // 选择人类型
		String excludeIds = buildExcludeIds(task, timeType); // 在选择组件中，哪些信息是必须在选择列表中不用显示的，如已选进行人
		if (!TextUtils.isEmpty(excludeIds)) {
			address.putExtra("exclude", excludeIds); 
		}
		// The request code is timeType, so the result handler can tell which slot the picked
		// people belong to.
		startActivityForResult(address, timeType);
	}
	
	/**
	 * 0, 1 and 2 map to 1, 2 and 3; any other value gives 0.
	 */
	protected int toPartInType(int timeType) {
		if (timeType == 0) {
			return 1;
		} else if (timeType == 1) {
			return 2;
		} else if (timeType == 2){
			return 3;
		}
		return 0;
	}

	protected void initTitleBar() {
		// Assumes the layout has a TitleBar with id bar; subclasses with another header override
		// this method.
		titleBar = (TitleBar) findViewById(R.id.bar);
		TextView right = titleBar.getRightBtn();
		showTextRes(right, R.string.send);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	
	protected void submit() {
		// Validation runs on the UI thread so that its toasts can show; nothing is sent when it
		// fails.
		if (checkInput()) {
			Runnable job = new Runnable() {
				public void run() {
					// This runs on the executor thread, so submitTask may block on network calls.
					Task task = submitTask();
					dismissProgressDialog();
					if (task != null) {
						Intent intent = new Intent();
						intent.putExtra("task", JSonUtils.toJson(task));
						addBaseExtras(intent);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			};
			showProgressDialog(R.string.sending);
			executor.execute(job);
		} 
	}
	
	/**
	 * 提交任务，在子线程执行
	 * @return 返回创建好的任务
	 */
	protected abstract Task submitTask();
	
	/**
	 * 加载任务
	 * @param type
	 * @param memberId
	 * @param taskId
	 * @return
	 */
	protected Task loadTask(String type, String memberId, String taskId) {
		// Uses this activity as the context; like requestTask, it blocks until the request
		// returns.
		return requestTask(this, type, memberId, taskId);
	}
}

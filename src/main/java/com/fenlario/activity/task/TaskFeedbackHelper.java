/*
 * Sends a task action without a form. It builds a TaskFeedback from the current member id, the
 * task's id and interpose role and the given action, then encodes it into a GET URL. It returns
 * the Result only when it reports "success", and null otherwise.
 */
package com.fenlario.activity.task;

import android.content.Context;

import com.fenlario.Global;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.model.task.Task;
import com.fenlario.model.task.TaskFeedback;

public class TaskFeedbackHelper {

	public static Result sendFeedback(Context context, Task task, String action) {
		TaskFeedback feedback = buildFeedback(task, action);
		String url = HttpParameters.getUpdateTaskUrl(feedback);
		Result result = HttpApi.getInstance(context).doGetRequest(url, Result.class, false, false);
		// A missing response and a response that is not "success" both give null.
		if (result == null || !"success".equals(result.getResult())) {
			return null;
		}
		return result;
	}
	
	/**
	 * 创建反馈
	 * @param task
	 * @param action
	 * @return
	 */
	private static TaskFeedback buildFeedback(Task task, String action) {
		TaskFeedback feedback = new TaskFeedback();
		feedback.setMemberId(Global.getMemberId());
		feedback.setTaskId(task.getId());
		feedback.setAction(action);
		feedback.setInterpose(task.getInterpose());
		return feedback;
	}
}

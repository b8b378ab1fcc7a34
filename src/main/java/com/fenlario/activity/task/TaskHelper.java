/*
 * Maps task data to role codes and to status label strings.
 */
package com.fenlario.activity.task;

import android.content.Context;

import com.fenlario.model.task.Task;
import com.valvanor.ccplus.R;

/**
 * 任务助手类
 */
public class TaskHelper {

	/**
	 * 判断任务角色，如发起人|进行人|协助人|抄送人
	 * @param task
	 * @return
	 */
	public static int getInterposeType(Task task) {
		// A missing or empty interpose gives 0. Publishers get 4, 5 or 6 for host, help or look,
		// and 0 for anything else; others get 1, 2 or 3, and -1 for anything else. Example:
		// isPublisher 1 with "HELP" gives 5, since matching ignores case.
		String interpose = task.getInterpose();
		int a = 0;
		if (interpose == null || interpose.length() == 0) {
			return a;
		}
		if (task.getIsPublisher() == 1) {
			if (interpose.equalsIgnoreCase("host")) {
				a = 4;
			} else if (interpose.equalsIgnoreCase("help")){
				a = 5;
			} else if (interpose.equalsIgnoreCase("look")){
				a = 6;
			}
		} else {
			if (interpose.equalsIgnoreCase("host")) {
				a = 1;
			} else if (interpose.equalsIgnoreCase("help")){
				a = 2;
			} else if (interpose.equalsIgnoreCase("look")){
				a = 3;
			} else {
				a = -1;
			}
		}
		return a;
	}
	
	/**
	 * Flat pairs of status code and string resource; statuses 2 to 4 share one label.
	 */
	private final static int[] statusLabels = new int[] {
		1, R.string.task_status_not_statred,
		2, R.string.task_status_ongoing,
		3, R.string.task_status_ongoing,
		4, R.string.task_status_ongoing,
		5, R.string.task_status_archive };
	
	private final static int[] interposeLabels = new int[] {
		0, R.string.task_interpose_sponsor, // 发起人
		1, R.string.task_interpose_operator, // 进行人
		2, R.string.task_interpose_assistor, // 协助人
		3, R.string.task_interpose_notify }; // 抄送人
	
	public static String getLabel(Context context, int status) {
		return lookupLabel(context, statusLabels, status);
	}
	
	private static String lookupLabel(Context context, int[] labels, int status) {
		// Walks the pairs. An unmatched status comes back as its number, so 7 gives "7".
		for (int i = 0; i < labels.length / 2; i++) {
			if (labels[i * 2] == status) {
				return context.getResources().getString(labels[i * 2 + 1]);
			}
		}
		return String.valueOf(status);
	}
}

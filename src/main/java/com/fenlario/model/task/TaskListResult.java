/*
 * Wraps the Group of tasks that Gson reads from the JSON key listtask. The no-argument constructor
 * leaves taskList null until it is set, while the other constructor stores the given Group.
 */
package com.fenlario.model.task;

import com.google.gson.annotations.SerializedName;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class TaskListResult implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("listtask")
    Group<Task> taskList;

    public TaskListResult() {

    }

    public TaskListResult(Group<Task> taskList) {
        this.taskList = taskList;
    }

    public Group<Task> getTaskList() {
        return taskList;
    }

    public void setTaskList(Group<Task> taskList) {
        this.taskList = taskList;
    }
}

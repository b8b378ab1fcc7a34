/*
 * Names one history step with a taskName and a displayName, both package-visible strings behind
 * getters and setters; the class is serializable with version 1.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class HistoryNode implements SnsType, Serializable
{
	private static final long serialVersionUID = 1L;
	String taskName;
	String displayName;

	public String getDisplayName()
	{
		return displayName;
	}

	public String getTaskName()
	{
		return taskName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public void setTaskName(String taskName)
	{
		this.taskName = taskName;
	}
}

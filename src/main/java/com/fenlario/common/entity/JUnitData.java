/*
 * Supplies fixed sample tasks: getTasks turns each row of the TASKS table into a Task and returns
 * them as a Group in table order.
 */
package com.fenlario.common.entity;

import com.fenlario.model.task.Task;

public class JUnitData
{
	private static final String ATTACH_PATH = "arctile/1395372482830.docx";
	private static final String	ATTACH_TIP = "手机抢单搅局传统快递：普通人可抢单送件";
	private static final String ORIGINAL_PIC = "imagesbbs019/1393465130711.jpg,imagesbbs019/1395716812139.jpg";
	private static final String THUMBNAIL_PIC= "imagesbbs019/1393465130711_2.jpg,imagesbbs019/1395716812139_2.jpg";
	
	/**
	 * Each row has twelve string columns. getTasks reads column 0 as the id, 1 as the title, 2 as
	 * the content, 3 as the comment, 4 and 5 as the start and end times, 8 as the sponsor and 9 as
	 * the operator.
	 */
	private static final String TASKS [][] = {{"1", "交作业", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "0", "1", "4904", "816", "751", "751"}, 
		{"2", "交作业2", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "1", "2", "4904", "816", "751", "751"},
		{"3", "交作业3", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "2", "1", "756", "4904", "751", "751"},
		{"4", "交作业4", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "3", "2", "756", "816", "4904", "4904"},
		{"5", "取媳妇", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "0", "1", "4904", "816", "751", "751"},
		{"6", "取媳妇2", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "1", "2", "4904", "816", "751", "751"},
		{"7", "取媳妇3", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "2", "1", "816", "751", "4904", "4904"},
		{"8", "取媳妇4", "还在玩陌陌?", "无后为大啊!", "2014-03-17 08:30", "2014-03-17 09:00", "3", "2", "756", "816", "4904", "4904"}};
	
	/**
	 * 获取备份Tasks
	 * */
	public static Group<Task> getTasks()
	{
		Group<Task> tasks = new Group<Task>();
		
		for (int i=0;i<TASKS.length;++i)
		{
			// A fresh Task for each row, so rows never share state; for row index 2 this gives id
			// "3", sponsor "756" and operator "4904".
			Task task = new Task();
			
			for (int j=0;j<TASKS[i].length;++j)
			{
				task.setId(TASKS[i][0]);
				task.setTitle(TASKS[i][1]);
				task.setContent(TASKS[i][2]);
				task.setComment(TASKS[i][3]);
				task.setStartTime(TASKS[i][4]);
				task.setEndTime(TASKS[i][5]);
				task.setSponsor(TASKS[i][8]);
				task.setOperator(TASKS[i][9]);
			}
			
			// Tasks are added in loop order, so the Group holds ids "1" to "8" in sequence.
			tasks.add(task);
		}
		
		return tasks;
	}
}

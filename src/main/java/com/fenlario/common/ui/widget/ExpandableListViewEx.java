/*
 * An ExpandableListView that keeps one group open at a time. Its own expand and collapse listeners
 * track the open group and, while collapseFlag is true, close the previous group when another one
 * expands.
 */
package com.fenlario.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class ExpandableListViewEx extends ExpandableListView {

	/**
	 * Position of the most recently expanded group, or -1 when none is tracked.
	 */
	private int expandedGroup = -1;
	private boolean collapseFlag = true; //是否收缩已打开的组
	
	public ExpandableListViewEx(Context context) {
		super(context);
		initListeners();
	}

	public ExpandableListViewEx(Context context, AttributeSet attrs,
                                int defStyle) {
		super(context, attrs, defStyle);
		initListeners();
	}

	public ExpandableListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners();
	}

	/**
	 * These listeners fill the view's single expand and collapse slots, so setting other listeners
	 * from outside ends this tracking.
	 */
	private void initListeners() {
		this.setOnGroupCollapseListener(new OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				if (expandedGroup == groupPosition) {
					expandedGroup = -1;
				}
			}
		});
		this.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// 当展开一组之后，把前一组关闭（如果允许）
				if (expandedGroup != -1 && collapseFlag) {
					ExpandableListViewEx.this.collapseGroup(expandedGroup);
				}
				// Set after any collapse, so the tracked group is the one just opened. With
				// collapseFlag false, earlier groups stay open and only the latest is tracked.
				expandedGroup = groupPosition;
			}
		});
	}
	
	/**
	 * 设置收缩已展开的组
	 * @param collapseFlag 是否收缩已打开的组
	 */
	public void setCollapseFlag(boolean collapseFlag){
		this.collapseFlag = collapseFlag;
	}

}

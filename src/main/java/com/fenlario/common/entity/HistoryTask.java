/*
 * Holds one history step of a Requisition: node names, operator details, create, expire and finish
 * times, the operation description and suggestion, and lists of attached file and image items. It
 * overrides getSummary to turn five of these fields into labelled text through the inherited
 * addItem, in a fixed order. All other state passes through plain getters and setters that store
 * and return values unchanged, so the list fields are shared with whoever set them.
 */
package com.fenlario.common.entity;

import android.content.Context;

import com.fenlario.model.requisiton.Requisition;
import com.valvanor.ccplus.R;

import java.io.Serializable;
import java.util.List;

public class HistoryTask extends Requisition implements SnsType, Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Most fields have package access, so classes in this package can reach them directly; only
	 * attachPath and attachTip are private.
	 */
	String actionUrl;
	String actorIds;
	String approveSuggestion;
	private String attachPath;
	private	String attachTip;
	String createTime;
	String displayName;
	String expireTime;
	String finishTime;
	String id;
	String operationDesc;
	String operator;
	String operatorName;
	String operatorPhotoUrl;
	String orderId;
	String parentTaskId;
	/**
	 * performAny, performType, taskState and taskType are primitives, so they read false or 0
	 * until set.
	 */
	boolean performAny;
	int performType;
	/**
	 * Both lists are kept as the references passed to their setters and stay null if never set.
	 */
	List<SnsFileItem> snsItemFiles;
	List<SnsFileItem> snsItemImage;
	String taskName;
	int taskState;
	int taskType;
	String variable;

	public String getActionUrl() { return this.actionUrl; }

	public String getActorIds() { return this.actorIds; }

	public String getApproveSuggestion() {
		return this.approveSuggestion;
	}

	public String getAttachPath() {
		return this.attachPath;
	}

	public String getAttachTip() { return this.attachTip; }

	public String getCreateTime() {
		return this.createTime;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public String getExpireTime() {
		return this.expireTime;
	}

	public String getFinishTime() { return this.finishTime; }

	public String getId() {
		return this.id;
	}

	public String getOperationDesc() {
		return this.operationDesc;
	}

	public String getOperator() {
		return this.operator;
	}

	public String getOperatorName() {
		return this.operatorName;
	}

	public String getOperatorPhotoUrl() {
		return this.operatorPhotoUrl;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public String getParentTaskId() {
		return this.parentTaskId;
	}

	public int getPerformType() {
		return this.performType;
	}

	public List<SnsFileItem> getSnsItemFiles() {
		return this.snsItemFiles;
	}

	public List<SnsFileItem> getSnsItemImage() {
		return this.snsItemImage;
	}

	/**
	 * Calls addItem five times, pairing the record_* string resources with displayName,
	 * createTime, finishTime, operationDesc and approveSuggestion in that order, then trims the
	 * tail of the buffer.
	 */
	@Override
	public String getSummary(Context context) {
		StringBuffer stringBuffer = new StringBuffer();
		addItem(context, stringBuffer, R.string.record_node_name, this.displayName);
		addItem(context, stringBuffer, R.string.record_reach_time, this.createTime);
		addItem(context, stringBuffer, R.string.record_complete_time, this.finishTime);
		addItem(context, stringBuffer, R.string.record_operate, this.operationDesc);
		addItem(context, stringBuffer, R.string.record_suggest, this.approveSuggestion);
    	// Cuts everything from the last newline to the end; for example, a buffer ending in
    	// "...text\n" loses only that final newline. At least one newline must be present, because
    	// lastIndexOf returns -1 otherwise and delete then throws StringIndexOutOfBoundsException.
    	stringBuffer.delete(stringBuffer.lastIndexOf("\n"), stringBuffer.length());
    	return stringBuffer.toString();
	}

	public String getTaskName() {
		return this.taskName;
	}

	public int getTaskState() {
		return this.taskState;
	}

	public int getTaskType() {
		return this.taskType;
	}

	public String getVariable() {
		return this.variable;
	}

	public boolean isPerformAny() {
		return this.performAny;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public void setActorIds(String actorIds) {
		this.actorIds = actorIds;
	}

	public void setApproveSuggestion(String approveSuggestion) {
		this.approveSuggestion = approveSuggestion;
	}

	public void setAttachPath(String attachPath) {
		this.attachPath = attachPath;
	}

	public void setAttachTip(String attachTip) {
		this.attachTip = attachTip;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOperationDesc(String operationDesc) {
		this.operationDesc = operationDesc;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public void setOperatorPhotoUrl(String operatorPhotoUrl) {
		this.operatorPhotoUrl = operatorPhotoUrl;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setParentTaskId(String parentTaskId) {
		this.parentTaskId = parentTaskId;
	}

	public void setPerformAny(boolean performAny) {
		this.performAny = performAny;
	}

	public void setPerformType(int performType) {
		this.performType = performType;
	}

	public void setSnsItemFiles(List<SnsFileItem> snsItemFiles) {
		this.snsItemFiles = snsItemFiles;
	}

	public void setSnsItemImage(List<SnsFileItem> snsItemImage) {
		this.snsItemImage = snsItemImage;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setTaskState(int taskState) {
		this.taskState = taskState;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public void setVariable(String variable) {
		this.variable = variable;
	}
}

/*
 * Models one approval-flow requisition: creator and sponsor, flow and task position, approval
 * history, attachments, read flags and the filled-in form fields. Nearly every member is a plain
 * field accessor. The derived value is getSummary, which walks formContentList, writes one
 * title-colon-value line per form node through the base class addItem, and then strips the final
 * newline. Because it extends Requisition, callers ask it for a summary the same way as the other
 * requisition bodies.
 */
package com.fenlario.model.requisiton;

import android.content.Context;

import com.fenlario.common.entity.ApproveTo;
import com.fenlario.common.entity.FormNode;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.HistoryNode;
import com.fenlario.common.entity.HistoryTask;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable covers every non-static, non-transient field below, so any field added here is
 * serialized with the object.
 */
public class RequisitionMaster extends Requisition implements SnsType,Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized forms of this class fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Approval operation codes 1 to 7. Each pairs with the NAME string below that shares its
	 * suffix, but no method here stores or maps them, so the pairing rests only on naming.
	 */
	public static final int FLOW_SNAKER_APPROVE_OPERATION_TY = 1;
	public static final int FLOW_SNAKER_APPROVE_OPERATION_BH = 2;
	public static final int FLOW_SNAKER_APPROVE_OPERATION_ZB = 3;
	public static final int FLOW_SNAKER_APPROVE_OPERATION_GT = 4;
	public static final int FLOW_SNAKER_APPROVE_OPERATION_FQ = 5;
	public static final int FLOW_SNAKER_APPROVE_OPERATION_TZ = 6;
	public static final int FLOW_SNAKER_APPROVE_OPERATION_CXTJ = 7;
	/**
	 * Display labels for the operation codes above; add or change an entry in both lists together.
	 */
	public static final String FLOW_SNAKER_APPROVE_OPERATION_TY_NAME = "同意";
	public static final String FLOW_SNAKER_APPROVE_OPERATION_BH_NAME = "驳回";
	public static final String FLOW_SNAKER_APPROVE_OPERATION_ZB_NAME = "转办";
	public static final String FLOW_SNAKER_APPROVE_OPERATION_GT_NAME = "沟通";
	public static final String FLOW_SNAKER_APPROVE_OPERATION_FQ_NAME = "废弃";
	public static final String FLOW_SNAKER_APPROVE_OPERATION_TZ_NAME = "跳转";
	public static final String FLOW_SNAKER_APPROVE_OPERATION_CXTJ_NAME = "重新提交申请";

	/**
	 * Single-letter requisition kind codes; no method in this class compares requisitionType
	 * against them.
	 */
	public static final String TYPE_LEAVE = "L";
	public static final String TYPE_BUY_MATERIAL = "B";
	public static final String TYPE_MATERIAL = "R";
	public static final String TYPE_DORMITORY = "S";
	public static final String TYPE_RECEPTION = "F";

	String requisitionTitle;
	// 申请单类型
	String requisitionType;

	/**
	 * Kept as a String here, unlike the int id of the dormitory and purchase bodies.
	 */
	String id;
	// 更新人
	int updateMbrId;
	// 更新时间
	String updateTime;
	// 创建人
	int createMbrId;
	// 创建人名称
	String createMbrName;
	/**
	 * Times are kept as Strings throughout this class (createTime, updateTime, endTime,
	 * expireTime); nothing here parses them or checks their format.
	 */
	String createTime;
	// 申请人名称
	String creatorName;
	// 申请人头像url
	String creatorPhotoUrl;

	int finalStates;
	String orderId;
	String orderNo;
	String processId;
	//重要
	String importance;
	String priority; //任务级别
	String urgency;  //紧急程度
	/** 流程名称 **/
	String processName;

	/** 流水id **/
	String flowFormId;
	/** 流水标题 **/
	String flowSubject;
	/** 申请类型 如请假 **/
	String processTypeName;
	/** 创建流程人的id **/
	String creator;
	/** 创建流程人的名字 **/
	String sponsorName;
	/** 创建流程人的头像url **/
	String sponsorphotoUrl;
	/** 审批操作名称 **/
	String approveName;
	String approveUrl;
	/** 审批意见 **/
	String approveSuggestion;
	/** 申请人名称 **/
	String applyPersonName;
	/** 申请内容 **/
	public String formContent;
	/** 申请内容的集合 **/
	public Group<FormNode> formContentList;

	/** 流转意见 **/
	String remark;
	/** 审批类型 **/
	String todoType;
	/** 审批结果 **/
	String message;
	/** 操作时间结束 **/
	String endTime;
	/** 操作时间期限 **/
	String expireTime;
	/** 创建程序人的id **/
	String sponsorId;
	/** 状态 **/
	int state;
	/**
	 * Separate from state above; each has its own accessor pair and neither is derived from the
	 * other.
	 */
	int status;
	/** 任务名称 **/
	String taskTitle;
	/** 任务id **/
	String taskId;
	/** 任务步骤 **/
	int currentStep;
	/** 任务名称 **/
	String currentTaskName;
	/** 流程审批中的人名字 **/
	String todoTitle;
	// 图片
	List<SnsFileItem> snsItemImage;
	// 文档
	List<SnsFileItem> snsItemFile;
	// 抄送人名称
	String copyName;

	/** 流转信息 **/
	Group<HistoryNode> nodeList;
	/**
	 * Independent of nodeList and hisList; getSummary reads none of these history collections.
	 */
	Group<HistoryTask> historyTasks;
	// 审批状态
	int orderState = 0;
	String orderStateName; // 审批状态名
	// 审批列表
	List<ApproveTo> resuisitionApproveList;

	// 历史记录
	Group<HistoryNode> hisList;

	// 公用 消息类型
	int messageType;
	// 用来区分 父回复 还是 发消息
	String parentreply;
	String parentId;

	// 头像
	String mbrUrl;
	// 部门
	String mbrDeptJob;
	// 是否已读
	boolean isRead;
	// 是否删除
	boolean isDel;
	// 是否参与者
	boolean isActor;
	// 是否自己的数据
	boolean isSelf;

	public String getRequisitionTitle() {
		return requisitionTitle;
	}

	public void setRequisitionTitle(String requisitionTitle) {
		this.requisitionTitle = requisitionTitle;
	}

	public String getFlowSubject() {
		return flowSubject;
	}

	public void setFlowSubject(String flowSubject) {
		this.flowSubject = flowSubject;
	}

	public String getApproveName() {
		return approveName;
	}

	public void setApproveName(String approveName) {
		this.approveName = approveName;
	}

	public int getCurrentStep() {
		return currentStep;
	}

	public void setCurrentStep(int currentStep) {
		this.currentStep = currentStep;
	}

	public String getCurrentTaskName() {
		return currentTaskName;
	}

	public void setCurrentTaskName(String currentTaskName) {
		this.currentTaskName = currentTaskName;
	}

	public String getTodoTitle() {
		return todoTitle;
	}

	public void setTodoTitle(String todoTitle) {
		this.todoTitle = todoTitle;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getCopyName() {
		return copyName;
	}

	public void setCopyName(String copyName) {
		this.copyName = copyName;
	}

	/**
	 * Starts at 0 unless set, like every other int field here; orderStateName is stored separately
	 * and is not derived from this number.
	 */
	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public String getOrderStateName() {
		return orderStateName;
	}

	public void setOrderStateName(String orderStateName) {
		this.orderStateName = orderStateName;
	}

	public String getSponsorName() {
		return sponsorName;
	}

	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}

	public String getSponsorphotoUrl() {
		return sponsorphotoUrl;
	}

	public void setSponsorphotoUrl(String sponsorphotoUrl) {
		this.sponsorphotoUrl = sponsorphotoUrl;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getProcessTypeName() {
		return processTypeName;
	}

	public void setProcessTypeName(String processTypeName) {
		this.processTypeName = processTypeName;
	}

	public String getSponsorId() {
		return sponsorId;
	}

	public void setSponsorId(String sponsorId) {
		this.sponsorId = sponsorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getMbrDeptJob() {
		return mbrDeptJob;
	}

	public void setMbrDeptJob(String mbrDeptJob) {
		this.mbrDeptJob = mbrDeptJob;
	}

	/**
	 * Returns the stored Group itself, not a copy, so a caller that modifies it changes this
	 * object's state.
	 */
	public Group<HistoryNode> getNodeList() {
		return nodeList;

	}

	/**
	 * Stores the given reference as is, with no null check, so getNodeList may return null.
	 */
	public void setNodeList(Group<HistoryNode> nodeList) {
		this.nodeList = nodeList;
	}

	public Group<HistoryNode> getHisList() {
		return hisList;
	}

	public void setHisList(Group<HistoryNode> hisList) {
		this.hisList = hisList;
	}

	/**
	 * Under bean naming, isActor and setActor name the property actor, while the field itself is
	 * isActor; the same holds for isRead, isDel and isSelf.
	 */
	public boolean isActor() {
		return isActor;
	}

	public void setActor(boolean isActor) {
		this.isActor = isActor;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public boolean isDel() {
		return isDel;
	}

	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}

	public String getParentreply() {
		return parentreply;
	}

	public void setParentreply(String parentreply) {
		this.parentreply = parentreply;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	// 流程id
	public String getFlowFormId() {
		return flowFormId;
	}

	public void setFlowFormId(String flowFormId) {
		this.flowFormId = flowFormId;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getCreateMbrName() {
		return createMbrName;
	}

	public void setCreateMbrName(String createMbrName) {
		this.createMbrName = createMbrName;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public int getUpdateMbrId() {
		return updateMbrId;
	}

	public void setUpdateMbrId(int updateMbrId) {
		this.updateMbrId = updateMbrId;
	}
	
	public String getUrgency() {
		return urgency;
	}

	public void setUrgency(String urgency) {
		this.urgency = urgency;
	}

	public String getImportance() {
		return importance;
	}

	public void setImportance(String importance) {
		this.importance = importance;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getCreateMbrId() {
		return createMbrId;
	}

	public void setCreateMbrId(int createMbrId) {
		this.createMbrId = createMbrId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public int getFinalStates() {
		return finalStates;
	}

	public void setFinalStates(int finalStates) {
		this.finalStates = finalStates;
	}

	public List<ApproveTo> getResuisitionApproveList() {
		return resuisitionApproveList;
	}

	public void setResuisitionApproveList(List<ApproveTo> resuisitionApproveList) {
		this.resuisitionApproveList = resuisitionApproveList;
	}

	/**
	 * Images and documents are held in two separate lists of the same item type; a caller that
	 * needs all attachments must read both.
	 */
	public List<SnsFileItem> getSnsItemImage() {
		return snsItemImage;
	}

	public void setSnsItemImage(List<SnsFileItem> snsItemImage) {
		this.snsItemImage = snsItemImage;
	}

	public List<SnsFileItem> getSnsItemFile() {
		return snsItemFile;
	}

	public void setSnsItemFile(List<SnsFileItem> snsItemFile) {
		this.snsItemFile = snsItemFile;
	}

	public String getCreatorPhotoUrl() {
		return creatorPhotoUrl;
	}

	public void setCreatorPhotoUrl(String creatorPhotoUrl) {
		this.creatorPhotoUrl = creatorPhotoUrl;
	}

	public String getApproveUrl() {
		return approveUrl;
	}

	public void setApproveUrl(String approveUrl) {
		this.approveUrl = approveUrl;
	}

	public String getTodoType() {
		return todoType;
	}

	public void setTodoType(String todoType) {
		this.todoType = todoType;
	}

	public String getMbrUrl() {
		return mbrUrl;
	}

	public void setMbrUrl(String mbrUrl) {
		this.mbrUrl = mbrUrl;
	}

	public String getApproveSuggestion() {
		return approveSuggestion;
	}

	public void setApproveSuggestion(String approveSuggestion) {
		this.approveSuggestion = approveSuggestion;
	}

	public String getApplyPersonName() {
		return applyPersonName;
	}

	public void setApplyPersonName(String applyPersonName) {
		this.applyPersonName = applyPersonName;
	}

	/**
	 * Despite its name, this pair reads and writes formContentList, the Group that getSummary
	 * walks, not the public String formContent; setting it is what gives getSummary something to
	 * print.
	 */
	public Group<FormNode> getFormContent() {
		return formContentList;
	}

	public void setFormContent(Group<FormNode> formContent) {
		this.formContentList = formContent;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Group<HistoryTask> getHistoryTasks() {
		return historyTasks;
	}

	public void setHistoryTasks(Group<HistoryTask> historyTasks) {
		this.historyTasks = historyTasks;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getRequisitionType() {
		return requisitionType;
	}

	public void setRequisitionType(String requisitionType) {
		this.requisitionType = requisitionType;
	}

	public Requisition getRequisition() {
		return null;
	}

	/**
	 * Builds the summary from formContentList alone and ignores every other field. Example: nodes
	 * (Days, 3) and (Reason, null) give one line, Days, the colon and 3, plus a newline. The
	 * null-valued node adds nothing, and the trailing newline is then cut, leaving a single line.
	 */
	@Override
	public String getSummary(Context context) {
		// A null or empty form list returns an empty string before any resource lookup.
		if (formContentList == null || formContentList.size() == 0) {
			return "";
		}
		StringBuffer sf = new StringBuffer();
		// The String-title addItem skips only null values, so an empty or blank value still yields
		// a line with nothing after the colon, unlike the resource-id variant used by the other
		// bodies.
		for (FormNode node : formContentList) {
			addItem(context, sf, node.getTitle(), node.getValue());
		}
		// 去掉末尾的换行
		int lastBreak = sf.lastIndexOf("\n");
		// Every appended line ends in a newline, so the last one is the final character. When all
		// values were null, nothing was appended, lastIndexOf gives -1 and this guard leaves the
		// empty buffer alone.
		if (lastBreak >= 0) {
			sf.delete(lastBreak, sf.length());
		}
		return sf.toString();
	}

	public boolean isSelf() {
		return isSelf;
	}

	public void setSelf(boolean isSelf) {
		this.isSelf = isSelf;
	}

	/**
	 * Static and final, it returns a fixed topic type id that depends on no instance field.
	 */
	public static final int getTopicTypeId() {
		return 15;
	}
}

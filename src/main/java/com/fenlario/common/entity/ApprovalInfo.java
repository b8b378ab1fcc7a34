/*
 * Single wide Serializable record for the business data behind one approval. Its field comments
 * tie groups of fields to different request kinds: leave, car use, meetings, articles and rewards.
 * Nothing in the class enforces which fields belong together, so any field may be null. Every
 * value is a String except status, which is a boxed Integer, so an unset status is null rather
 * than 0. ApprovalFlowInfo embeds one of these as its businessInfo.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * 类说明：审批流信息
 * 
 * 
 */
public class ApprovalInfo implements SnsType , Serializable{

	/**
	 * Fixed version id; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	// 批复金额
	private String amount;
	// 用车如果重复 申请时间
	private String applyTime;
	// 用车申请紧急程度
	private String approvalLeavel;
	// 文章内容
	private String article;
	// 文章类型
	private String articleType;
	// 附件
	private String  attachedFile;
	// 专题说明或报酬说明
	private String content;
	// 接待人员
	private String conventioner;
	/**
	 * Audit fields are stored as raw text with no parsing or ordering checks against
	 * lastUpdateDate.
	 */
	private String createDate;
	private String createPerson;
	// 出发地点
	private String customer;
	// 报酬用于提取客户状态
	private String customerStatus;
	/**
	 * Department id as text; any comparison with ids from other entities must be a string
	 * comparison.
	 */
	private String depId;
	// 请假用
	private String endTime;
	// 箱号
	private String facility;
	/**
	 * Flow id kept as text and not checked against any flow list in this class.
	 */
	private String flowId;
	private String id;
	/**
	 * Deletion marker is a String, not a boolean, so callers must compare its text and treat null
	 * as a separate case.
	 */
	private String isDelete;
	/**
	 * Kept as text with no check that it is later than createDate.
	 */
	private String lastUpdateDate;
	private String lastUpdatePerson;
	// 请假类型
	private String leaveType;
	/**
	 * mbrId, mebId and memberId are three independent fields: setting one leaves the other two
	 * unchanged, so a maintainer must pick the exact one the data uses.
	 */
	private String mbrId;
	// 会议id
	private String mebId;
	// 会议室类型
	private String meetingRoomType;
	// 会议主题
	private String meetingTopic;
	// 会议类型
	private String meetingType;
	// 帖子/文章 的作者id
	private String memberId;
	// 出差人
	private String population;
	// 意向客户
	private String purpose;
	// 理由
	private String reason;
	// 预定会议室的编号
	private String roomType;
	// 请假用
	private String startTime;
	// 元宝充值状态
	private Integer status;
	// 专题id
	private String topicTpyeId;
	// 目的地点
	private String visitLocation;
	// 目的 客户
	private String visitObject;
	// 报酬用，领取者
	private String visitor;
	// 报酬提供者数量
	private String visitorAmount;
	// 如果是报酬就去 送报酬给 XXX
	private String who;
	
	
	/**
	 * All fields start null; nothing is defaulted.
	 */
	public ApprovalInfo() {
	}
	
	
	/**
	 * Amount is text, so the caller must parse it before arithmetic and handle null or non-numeric
	 * values itself.
	 */
	public String getAmount() {
		return amount;
	}
	public String getApplyTime() {
		return applyTime;
	}
	/**
	 * Accessor names mirror the field spelling exactly; renaming the field changes the key that
	 * any name-based serializer maps.
	 */
	public String getApprovalLeavel() {
		return approvalLeavel;
	}
	public String getArticle() {
		return article;
	}
	public String getArticleType() {
		return articleType;
	}
	public String getAttachedFile() {
		return attachedFile;
	}
	public String getContent() {
		return content;
	}
	public String getConventioner() {
		return conventioner;
	}
	public String getCreateDate() {
		return createDate;
	}
	public String getCreatePerson() {
		return createPerson;
	}
	public String getCustomer() {
		return customer;
	}
	public String getCustomerStatus() {
		return customerStatus;
	}
	public String getDepId() {
		return depId;
	}
	/**
	 * Start and end times are separate text fields with no check that the end follows the start.
	 */
	public String getEndTime() {
		return endTime;
	}
	public String getFacility() {
		return facility;
	}
	public String getFlowId() {
		return flowId;
	}
	public String getId() {
		return id;
	}
	public String getIsDelete() {
		return isDelete;
	}
	public String getLastUpdateDate() {
		return lastUpdateDate;
	}
	public String getLastUpdatePerson() {
		return lastUpdatePerson;
	}
	public String getLeaveType() {
		return leaveType;
	}
	public String getMbrId() {
		return mbrId;
	}
	/**
	 * Meeting id, distinct from mbrId and memberId.
	 */
	public String getMebId() {
		return mebId;
	}
	public String getMeetingRoomType() {
		return meetingRoomType;
	}
	public String getMeetingTopic() {
		return meetingTopic;
	}
	public String getMeetingType() {
		return meetingType;
	}
	public String getMemberId() {
		return memberId;
	}
	public String getPopulation() {
		return population;
	}
	public String getPurpose() {
		return purpose;
	}
	public String getReason() {
		return reason;
	}
	/**
	 * Room type and meeting room type are separate fields; setting one does not fill the other.
	 */
	public String getRoomType() {
		return roomType;
	}
	public String getStartTime() {
		return startTime;
	}
	/**
	 * May return null; unboxing the result straight into an int, as in int s = info.getStatus(),
	 * throws NullPointerException when unset.
	 */
	public Integer getStatus() {
		return status;
	}
	/**
	 * Spelling follows the field name as declared.
	 */
	public String getTopicTpyeId() {
		return topicTpyeId;
	}
	public String getVisitLocation() {
		return visitLocation;
	}
	public String getVisitObject() {
		return visitObject;
	}
	public String getVisitor() {
		return visitor;
	}
	/**
	 * Count stored as text; for example "3" must be parsed to get the number 3.
	 */
	public String getVisitorAmount() {
		return visitorAmount;
	}
	public String getWho() {
		return who;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
	public void setApprovalLeavel(String approvalLeavel) {
		this.approvalLeavel = approvalLeavel;
	}
	public void setArticle(String article) {
		this.article = article;
	}
	public void setArticleType(String articleType) {
		this.articleType = articleType;
	}
	public void setAttachedFile(String attachedFile) {
		this.attachedFile = attachedFile;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setConventioner(String conventioner) {
		this.conventioner = conventioner;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setCreatePerson(String createPerson) {
		this.createPerson = createPerson;
	}
	public void setCustomer(String customer) {
		this.customer = customer;
	}
	public void setCustomerStatus(String customerStatus) {
		this.customerStatus = customerStatus;
	}
	public void setDepId(String depId) {
		this.depId = depId;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setFacility(String facility) {
		this.facility = facility;
	}
	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}
	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
	public void setLastUpdatePerson(String lastUpdatePerson) {
		this.lastUpdatePerson = lastUpdatePerson;
	}
	public void setLeaveType(String leaveType) {
		this.leaveType = leaveType;
	}
	public void setMbrId(String mbrId) {
		this.mbrId = mbrId;
	}
	public void setMebId(String mebId) {
		this.mebId = mebId;
	}
	public void setMeetingRoomType(String meetingRoomType) {
		this.meetingRoomType = meetingRoomType;
	}
	public void setMeetingTopic(String meetingTopic) {
		this.meetingTopic = meetingTopic;
	}
	public void setMeetingType(String meetingType) {
		this.meetingType = meetingType;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public void setPopulation(String population) {
		this.population = population;
	}
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public void setRoomType(String roomType) {
		this.roomType = roomType;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	/**
	 * Accepts null, which clears the status back to unset.
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}
	public void setTopicTpyeId(String topicTpyeId) {
		this.topicTpyeId = topicTpyeId;
	}
	public void setVisitLocation(String visitLocation) {
		this.visitLocation = visitLocation;
	}
	public void setVisitObject(String visitObject) {
		this.visitObject = visitObject;
	}
	public void setVisitor(String visitor) {
		this.visitor = visitor;
	}
	public void setVisitorAmount(String visitorAmount) {
		this.visitorAmount = visitorAmount;
	}
	public void setWho(String who) {
		this.who = who;
	}
	
	
}

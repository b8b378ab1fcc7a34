/*
 * Holds one requisition record as plain mutable state: its id and title, sponsor, workflow
 * position (process, order, task, current step and task name), numeric state codes, to-do and flow
 * display text, per-viewer flags, and attachments plus one slot for each requisition kind. There
 * is no logic here. Every method only reads or writes a single field, so no field's value is kept
 * in step with another, and callers must keep related values consistent themselves. The fields are
 * package-private, so other classes in this package can also bypass the accessors.
 */
package com.fenlario.model.requisiton;

import com.fenlario.common.entity.ApproveTo;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;
import java.util.List;

/**
 * Because this class implements Serializable, every non-null object reachable from its fields must
 * itself be serializable, or writing an instance fails with NotSerializableException. That
 * includes the approver list, both file lists and the five requisition-kind objects.
 */
public class RequisitionMaster1 implements SnsType,Serializable {
    /**
     * This is a fixed stream version. An instance written by one build can be read by another only
     * while this value stays the same.
     */
    private static final long serialVersionUID = 1L; 
    
    /**
     * Here the id is a String, while RequisitionMaterial and RequisitionReception use an int id,
     * so code that copies ids between them must convert.
     */
    String id;
    String requisitionTitle;
    String requisitionType;
    String sponsorId;
    String sponsorName;
    String createTime;

    String orderNo;
    String processId;
    String taskId;
    String urgency;
    String priority;
    String importance;
    String parentId;
    String remark;

    /**
     * These int codes default to 0 when never set, so 0 cannot be told apart from unset. Nothing
     * in this class maps the numbers to meanings.
     */
    int orderState;
    int finalStates;
    int state;
    int status;
    String currentTaskName;
    String orderId;
    /**
     * The current step starts at 0 for a new instance until a caller sets it.
     */
    int currentStep;
    String endTime;
    String expireTime;
    String mbrUrl;
    String mbrDeptJob;
    /**
     * None of the fields from here through snsItemImage has a getter or setter in this class.
     * Apart from serialization, only code in this package can read or write them.
     */
    List<ApproveTo> resuisitionApproveList;
    RequisitionBuyMaterial resuisitionBuyMaterial;
    RequisitionDormitory resuisitionDormitory;
    RequisitionLeave resuisitionLeave;
    RequisitionMaterial resuisitionMaterial;
    RequisitionReception resuisitionReception;
    /**
     * Files and images are kept in two separate lists of the same element type, so code that adds
     * an attachment must choose which list it goes into.
     */
    List<SnsFileItem> snsItemFile;
    List<SnsFileItem> snsItemImage;
    
    /**
     * Like every getter here, this returns the stored reference itself, and every setter stores
     * the reference passed in without any checks.
     */
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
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

    public int getFinalStates() {
        return finalStates;
    }

    public void setFinalStates(int finalStates) {
        this.finalStates = finalStates;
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
    
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }
    
    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getUrgency() {
        return urgency;
    }

    public void setUrgency(String urgency) {
        this.urgency = urgency;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getImportance() {
        return importance;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }    

      /**
       * The fields behind these accessors are declared further down. Java allows this, and
       * declaration order has no effect on behavior.
       */
      public int getCreateMbrId() {
        return createMbrId;
    }
    public void setCreateMbrId(int createMbrId) {
        this.createMbrId = createMbrId;
    }
    public String getCreateMbrName() {
        return createMbrName;
    }
    public void setCreateMbrName(String createMbrName) {
        this.createMbrName = createMbrName;
    }
    public int getUpdateMbrId() {
        return updateMbrId;
    }
    public void setUpdateMbrId(int updateMbrId) {
        this.updateMbrId = updateMbrId;
    }

    //未读
    boolean isRead;
    boolean isSelf;
    boolean isActor;
    
    /**
     * Bean-style naming exposes the field isRead as the property "read" through isRead() and
     * setRead(). A tool that maps by accessor sees "read", while one that maps by field sees
     * "isRead".
     */
    public boolean isRead() {
        return isRead;
    }
    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }
    /**
     * isSelf and isActor are independent flags that both default to false. Setting one never
     * changes the other.
     */
    public boolean isSelf() {
        return isSelf;
    }
    public void setSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }
    public boolean isActor() {
        return isActor;
    }
    public void setActor(boolean isActor) {
        this.isActor = isActor;
    }    
    
    public String getTodoTitle() {
        return todoTitle;
    }
    public void setTodoTitle(String todoTitle) {
        this.todoTitle = todoTitle;
    }    
 
    public String getCreator() {
        return creator;
    }
    
    public void setCreator(String creator) {
        this.creator = creator;
    }
  
    public String getCreatorName() {
        return creatorName;
    }
    
    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }
    
    public String getApproveName() {
        return approveName;
    }
    
    public void setApproveName(String approveName) {
        this.approveName = approveName;
    }
   
    public String getCopyName() {
        return copyName;
    }
    
    public void setCopyName(String copyName) {
        this.copyName = copyName;
    }
   
    public String getTodoType() {
        return todoType;
    }
    
    public void setTodoType(String todoType) {
        this.todoType = todoType;
    }
   
    /**
     * status and state are two separate int fields. Setting one leaves the other unchanged.
     */
    public int getStatus() {
        return status;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }
    
    public String getFlowFormId() {
        return flowFormId;
    }
    
    public void setFlowFormId(String flowFormId) {
        this.flowFormId = flowFormId;
    }
   
    public String getFlowSubject() {
        return flowSubject;
    }
    
    public void setFlowSubject(String flowSubject) {
        this.flowSubject = flowSubject;
    }
   
    public String getFormContent() {
        return formContent;
    }
  
    public void setFormContent(String formContent) {
        this.formContent = formContent;
    }
   
    public String getProcessName() {
        return processName;
    }
   
    public void setProcessName(String processName) {
        this.processName = processName;
    }
   
    /**
     * Times are kept as unparsed strings, so nothing here checks their format or compares them.
     */
    public String getCreateTime() {
        return createTime;
    }
   
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
  
    public String getUpdateTime() {
        return updateTime;
    }
   
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    
    /**
     * isDel follows the same bean pattern as isRead, so the property is exposed as "del".
     */
    public boolean isDel() {
        return isDel;
    }
   
    public void setDel(boolean isDel) {
        this.isDel = isDel;
    }
   
    /**
     * Java serialization matches fields by name and type. Renaming or retyping any field breaks
     * the reading of instances stored before the change.
     */
    String updateTime;
    boolean isDel;
    String formContent;
    String processName;
    String creator;
    String approveName;
    String todoType; 
    String todoTitle;
    String flowSubject;
    String flowFormId;
    int createMbrId;
    String createMbrName;
    int updateMbrId;
    String creatorName;
    String copyName;

    String approveUrl;
    public String getApproveUrl() {
        return approveUrl;
    }

    public void setApproveUrl(String approveUrl) {
        this.approveUrl = approveUrl;
    }
     
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRequisitionTitle() {
        return requisitionTitle;
    }

    public void setRequisitionTitle(String requisitionTitle) {
        this.requisitionTitle = requisitionTitle;
    }

    public String getRequisitionType() {
        return requisitionType;
    }

    public void setRequisitionType(String requisitionType) {
        this.requisitionType = requisitionType;
    }

    public String getSponsorId() {
        return sponsorId;
    }

    public void setSponsorId(String sponsorId) {
        this.sponsorId = sponsorId;
    } 
    
    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }
   
    /**
     * orderStateName is stored text and is not computed from orderState. Updating orderState
     * leaves this name as it was.
     */
    public String getOrderStateName() {
        return orderStateName;
    }

    public void setOrderStateName(String orderStateName) {
        this.orderStateName = orderStateName;
    }

    String orderStateName;

    /**
     * mbrUrl and mbrDeptJob are plain strings, returned exactly as they were last set.
     */
    public String getMbrUrl() {
        return mbrUrl;
    }

    public void setMbrUrl(String mbrUrl) {
        this.mbrUrl = mbrUrl;
    }
    public String getMbrDeptJob() {
        return mbrDeptJob;
    }

    public void setMbrDeptJob(String mbrDeptJob) {
        this.mbrDeptJob = mbrDeptJob;
    }
    
  
}

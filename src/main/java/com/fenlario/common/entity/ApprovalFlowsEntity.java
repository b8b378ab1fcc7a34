/*
 * Serializable holder of a department id, flow id and flow name, all Strings with plain accessors.
 * It declares no serialVersionUID, so the runtime derives one from the class shape, and any field
 * change alters it.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * 是否有办事流程获取
 * 
 * 
 */
public class ApprovalFlowsEntity implements SnsType , Serializable{
	
	
	private String depId;
	private  String flowId;
	private String flowName;
	
	public String getDepId() {
		return depId;
	}
	public String getFlowId() {
		return flowId;
	}
	public String getFlowName() {
		return flowName;
	}
	public void setDepId(String depId) {
		this.depId = depId;
	}
	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}
	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}
	
	

}

/*
 * Holds one login record in memory as plain fields with getters and setters. LoginInfoProviderUtil
 * copies every field into a column of the LoginInfo table on insert and update, and fills them
 * back from a cursor in queryAll. Nothing here checks values, so null is accepted for any field,
 * even though the table declares username, password and token as not null.
 */
package com.fenlario.contentprovider;

public class LoginInfo {
	/**
	 * Mirrors the _id primary key, which the provider assigns on insert; it stays 0 on a new
	 * object until it is set from a query result, and update uses it to pick the row to write.
	 */
	private int id;
	private String username;
	private String password;
	private String token;
	private String userId;
	private String memberId;
	private String compId;
	private String deptId;
	private String companyName;
	private String deptName;
	private String name;
	private String employeeNo;
	private String mobilePhone;
	private String memberEmail;
	private String job;
	private String photoUrl;
	private String httpIp;
	private String machineCodeAndroid;//设备码
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Writes the username field, not name; name has its own setter further down.
	 */
	public void setUsername(String name) {
		this.username = name;
	}
	public String getUsername() {
		return username;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPassword() {
		return password;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	public String getToken() {
		return token;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserId() {
		return userId;
	}
	
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getMemberId() {
		return memberId;
	}
	
	public void setCompId(String compId) {
		this.compId = compId;
	}
	public String getCompId() {
		return compId;
	}
	
	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}
	public String getDeptId() {
		return deptId;
	}
	
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyName() {
		return companyName;
	}
	
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getDeptName() {
		return deptName;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	
	public void setEmployeeNo(String employeeNo) {
		this.employeeNo = employeeNo;
	}
	public String getEmployeeNo() {
		return employeeNo;
	}
	
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	
	public void setMemberEmail(String memberEmail) {
		this.memberEmail = memberEmail;
	}
	public String getMemberEmail() {
		return memberEmail;
	}
	
	public void setJob(String job) {
		this.job = job;
	}
	public String getJob() {
		return job;
	}
	
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	
	public void setHttpIp(String httpIp) {
		this.httpIp = httpIp;
	}
	public String getHttpIp() {
		return httpIp;
	}
	
	/**
	 * Stored in the _machine_code_android column; like the other text fields it is copied
	 * unchanged in both directions.
	 */
	public void setMachineCodeAndroid(String machineCodeAndroid) {
		this.machineCodeAndroid = machineCodeAndroid;
	}

	public String getMachineCodeAndroid() {
		return machineCodeAndroid;
	}
}

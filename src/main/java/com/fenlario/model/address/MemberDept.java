/*
 * Links one member to one department, carrying the ids of both sides (mbrId, depId, postId) and
 * optionally the resolved Member and Organization objects, plus job, ordering and flag fields. It
 * has no persistence annotations, so it exists only in memory, JSON and Java serialization.
 * Organization.getOwnMembersFromMemberDepts reads mbrId and parses it as a Long to find the member
 * in a cache.
 */
package com.fenlario.model.address;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class MemberDept implements SnsType, Serializable {
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String postId;
	private String depId;
	/**
	 * Must hold a decimal number string whenever the owning Organization resolves its members,
	 * since Long.valueOf throws NumberFormatException for text such as "abc" or for null.
	 */
	private String mbrId;
	private Boolean isDel;
	private Long saveMbr;
	private Member member;
	private Organization department;
	private String job;
	private String jobDesc;
	private Integer jobIndex;
	private Boolean isLocked;
	private Boolean admin; //是否管理员

	/**
	 * Equality and hashCode use id only, so two links with the same id but different mbrId or
	 * depId count as equal, and all links without an id equal each other.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MemberDept other = (MemberDept) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public Boolean getAdmin() {
		return admin;
	}

	public String getDepId() {
		return depId;
	}

	public Organization getDepartment() {
		return department;
	}

	public String getId() {
		return id;
	}

	public Boolean getIsDel() {
		return isDel;
	}

	public Boolean getIsLocked() {
		return isLocked;
	}

	public String getJob() {
		return job;
	}

	public String getJobDesc() {
		return jobDesc;
	}

	public Integer getJobIndex() {
		return jobIndex;
	}

	public String getMbrId() {
		return mbrId;
	}

	public Member getMember() {
		return member;
	}

	public String getPostId() {
		return postId;
	}

	public Long getSaveMbr() {
		return saveMbr;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	public void setAdmin(Boolean admin) {
		this.admin = admin;
	}

	public void setDepId(String depId) {
		this.depId = depId;
	}

	public void setDepartment(Organization department) {
		this.department = department;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsDel(Boolean isDel) {
		this.isDel = isDel;
	}

	public void setIsLocked(Boolean isLocked) {
		this.isLocked = isLocked;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setJobDesc(String jobDesc) {
		this.jobDesc = jobDesc;
	}

	public void setJobIndex(Integer jobIndex) {
		this.jobIndex = jobIndex;
	}

	public void setMbrId(String mbrId) {
		this.mbrId = mbrId;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public void setSaveMbr(Long saveMbr) {
		this.saveMbr = saveMbr;
	}
}

/*
 * Holds one address-book member in a single bean that serves both as an ORMLite row in the
 * "members" table and as a Gson JSON model. Fields marked @DatabaseField are persisted, while the
 * group lists, isAdmin, the attached company, the department links and the URL fields live only in
 * memory, Java serialization and JSON. Identity rests on id alone: equals and hashCode use nothing
 * else, which is what lets Organization.getAllMembersFromMemberDepts drop repeated members. getJob
 * prefers postName over job, and toJson writes out the whole object, including any attached
 * Organization and MemberDept objects.
 */
package com.fenlario.model.address;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fenlario.common.entity.SnsType;
import com.fenlario.common.entity.UserGroup;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "members")
public class Member implements SnsType, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Stored in a column named "_id" rather than "id"; it is the only value compared by equals and
	 * hashCode.
	 */
	@DatabaseField(columnName = "_id")
	private String id;
	@DatabaseField
	private String userId;
	@DatabaseField
	private String employeeNo;//工号
	@DatabaseField
	private String name;//姓名
	@DatabaseField
	private String mobilePhone;//手机
	@DatabaseField
	private String memberEmail;//邮箱
	@DatabaseField
	private String postName;//职位
	@DatabaseField
	private String companyName;
	@DatabaseField
	private String shortTelNo;//短号
	@DatabaseField
	private String zhiboTelNo;
	@DatabaseField
	private String zongjiTelNo;
	@DatabaseField
	private String fenjiTelNo; //分机
	@DatabaseField
	private String photoUrl;
	@DatabaseField
	private String deptId;
	@DatabaseField
	private String deptName;//部门名
	private List<UserGroup> groupList;
	/**
	 * Persisted string counterpart of groupList; this class never converts between the two, so
	 * each setter updates only its own field.
	 */
	@DatabaseField
	private String userGroupStr;
	/**
	 * Not persisted, like groupList; invalidUserGroupStr below is its stored string form and is
	 * likewise set independently.
	 */
	private List<UserGroup> invalidGroupList;
	@DatabaseField
	private String invalidUserGroupStr;
	@DatabaseField
	private String orderIndex;
	private int isAdmin;
	/**
	 * Gson reads and writes this under the key "isorgzadmin", while the database column keeps the
	 * field name.
	 */
	@SerializedName("isorgzadmin")
	@DatabaseField
	private Boolean isOrgzAdmin;
	/**
	 * Read from and written to JSON as "orgId", but kept in the compId column in the database.
	 */
	@SerializedName("orgId")
	@DatabaseField
	private String compId;
	/**
	 * The wrapper type here and on the Boolean fields lets null mean "not supplied"; the getters
	 * return that null, and unboxing it to int or boolean throws NullPointerException.
	 */
	@DatabaseField
	private Integer scoreTotal;
	@DatabaseField
	private Boolean gender;
	@DatabaseField
	private Boolean isEmployee;
	@DatabaseField
	private Boolean isAutoVisit;
	@DatabaseField
	private Boolean isLocked;
	/**
	 * Primitive and persisted, so a value that was never supplied is stored as 0 rather than null.
	 */
	@DatabaseField
	private int status;
	@DatabaseField
	private String machineCode_Android;
	@DatabaseField
	private String machineCode_iOS;
	@DatabaseField
	private Integer identityIndex;
	@DatabaseField
	private String job;
	@DatabaseField
	private String jobDesc;
	@DatabaseField
	private String birthday;
	@DatabaseField
	private String zodiac;//生肖zodiac
	@DatabaseField
	private String starSign;//星座
	@DatabaseField
	private String qq;
	@DatabaseField
	private String wechat;
	@DatabaseField
	private String weibo;
	@DatabaseField
	private String nationality;
	@DatabaseField
	private String provinceHome;//籍贯-省
	@DatabaseField
	private String cityHome;//籍贯-市
	@DatabaseField
	private String distinctHome;//籍贯-区
	@DatabaseField
	private String addressHome;
	@DatabaseField
	private String provinceStay;//居住地-省
	@DatabaseField
	private String cityStay;//居住地-市
	@DatabaseField
	private String distinctStay;//居住地-区
	@DatabaseField
	private String addressStay;
	@DatabaseField
	private String fixNumber;
	@DatabaseField
	private String areaCode;
	@DatabaseField
	private String blood;//血型
	@DatabaseField
	private String education;//文化程度
	@DatabaseField
	private String character;//性格
	@DatabaseField
	private String interest;//兴趣爱好
	/**
	 * Attached Organization, not persisted; getCompanyShortName reads through it, and toJson
	 * serializes it nested under "company".
	 */
	private Organization company;
	/**
	 * Department links, not persisted; toJson emits each MemberDept, which can itself hold a
	 * Member and an Organization.
	 */
	private List<MemberDept> memberDepts;

	private String filePreviewUrl;
	private String fileUploadUrl;
	private String appUrl;
	private String serviceUrl ;
	private String imageUploadUrl;
	
	/**
	 * Two members are equal when both ids are null or the ids are equal strings; the classes must
	 * match exactly, so a subclass instance never equals a Member.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Member other = (Member) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public String getAddressHome() {
		return addressHome;
	}

	public String getAddressStay() {
		return addressStay;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getBlood() {
		return blood;
	}

	public String getCharacter() {
		return character;
	}

	public String getCityHome() {
		return cityHome;
	}

	public String getCityStay() {
		return cityStay;
	}

	public String getCompId() {
		return compId;
	}

	public Organization getCompany() {
		return company;
	}

	public String getCompanyName() {
		return companyName;
	}

	/**
	 * Returns null when no Organization is attached, otherwise that organization's shortName,
	 * which may itself be null; the separate companyName field is not consulted.
	 */
	public String getCompanyShortName() {
		return company==null?null:company.getShortName();
	}

	public String getDeptId() {
		return deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getDistinctHome() {
		return distinctHome;
	}

	public String getDistinctStay() {
		return distinctStay;
	}

	public String getEducation() {
		return education;
	}

	public String getEmployeeNo() {
		return employeeNo;
	}

	public String getFenjiTelNo() {
		return fenjiTelNo;
	}

	public String getFilePreviewUrl() {
		return filePreviewUrl;
	}

	public String getFileUploadUrl() {
		return fileUploadUrl;
	}

	public String getFixNumber() {
		return fixNumber;
	}

	public Boolean getGender() {
		return gender;
	}

	public List<UserGroup> getGroupList() {
		return groupList;
	}

	public String getId() {
		return id;
	}

	public Integer getIdentityIndex() {
		return identityIndex;
	}

	public String getImageUploadUrl() {
		return imageUploadUrl;
	}

	public String getInterest() {
		return interest;
	}

	public List<UserGroup> getInvalidGroupList() {
		return invalidGroupList;
	}

	public String getInvalidUserGroupStr() {
		return invalidUserGroupStr;
	}

	public int getIsAdmin() {
		return isAdmin;
	}

	public Boolean getIsAutoVisit() {
		return isAutoVisit;
	}

	public Boolean getIsEmployee() {
		return isEmployee;
	}

	public Boolean getIsLocked() {
		return isLocked;
	}

	public Boolean getIsOrgzAdmin() {
		return isOrgzAdmin;
	}

	/**
	 * TextUtils.isEmpty treats both null and "" as empty, so postName wins whenever it has text.
	 * Example: postName "Manager" with job "Clerk" gives "Manager"; postName "" with job "Clerk"
	 * gives "Clerk"; both null gives null.
	 */
	public String getJob() {
		return !TextUtils.isEmpty(postName) ? postName : job;
	}

	public String getJobDesc() {
		return jobDesc;
	}

	public String getMachineCode_Android() {
		return machineCode_Android;
	}

	public String getMachineCode_iOS() {
		return machineCode_iOS;
	}

	public List<MemberDept> getMemberDepts() {
		return memberDepts;
	}

	public String getMemberEmail() {
		return memberEmail;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getName() {
		return name;
	}

	public String getNationality() {
		return nationality;
	}

	public String getOrderIndex() {
		return orderIndex;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	/**
	 * Returns the raw postName, unlike getJob, which falls back to job.
	 */
	public String getPostName() {
		return postName;
	}

	public String getProvinceHome() {
		return provinceHome;
	}

	public String getProvinceStay() {
		return provinceStay;
	}

	public String getQq() {
		return qq;
	}

	public Integer getScoreTotal() {
		return scoreTotal;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public String getShortTelNo() {
		return shortTelNo;
	}

	public String getStarSign() {
		return starSign;
	}

	public int getStatus() {
		return status;
	}

	public String getUserGroupStr() {
		return userGroupStr;
	}

	public String getUserId() {
		return userId;
	}

	public String getWechat() {
		return wechat;
	}

	public String getWeibo() {
		return weibo;
	}

	public String getZhiboTelNo() {
		return zhiboTelNo;
	}

	public String getZodiac() {
		return zodiac;
	}

	public String getZongjiTelNo() {
		return zongjiTelNo;
	}

	/**
	 * Hashes only id to stay consistent with equals: the result is 31 + id.hashCode(), or 31 when
	 * id is null, so all id-less members land in one bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	public void setAddressHome(String addressHome) {
		this.addressHome = addressHome;
	}

	public void setAddressStay(String addressStay) {
		this.addressStay = addressStay;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setBlood(String blood) {
		this.blood = blood;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public void setCityHome(String cityHome) {
		this.cityHome = cityHome;
	}

	public void setCityStay(String cityStay) {
		this.cityStay = cityStay;
	}

	public void setCompId(String compId) {
		this.compId = compId;
	}

	public void setCompany(Organization company) {
		this.company = company;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public void setDistinctHome(String distinctHome) {
		this.distinctHome = distinctHome;
	}

	public void setDistinctStay(String distinctStay) {
		this.distinctStay = distinctStay;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public void setEmployeeNo(String employeeNo) {
		this.employeeNo = employeeNo;
	}

	public void setFenjiTelNo(String fenjiTelNo) {
		this.fenjiTelNo = fenjiTelNo;
	}

	public void setFilePreviewUrl(String filePreviewUrl) {
		this.filePreviewUrl = filePreviewUrl;
	}

	public void setFileUploadUrl(String fileUploadUrl) {
		this.fileUploadUrl = fileUploadUrl;
	}

	public void setFixNumber(String fixNumber) {
		this.fixNumber = fixNumber;
	}

	public void setGender(Boolean gender) {
		this.gender = gender;
	}

	public void setGroupList(List<UserGroup> groupList) {
		this.groupList = groupList;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdentityIndex(Integer identityIndex) {
		this.identityIndex = identityIndex;
	}

	public void setImageUploadUrl(String imageUploadUrl) {
		this.imageUploadUrl = imageUploadUrl;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public void setInvalidGroupList(List<UserGroup> invalidGroupList) {
		this.invalidGroupList = invalidGroupList;
	}

	public void setInvalidUserGroupStr(String invalidUserGroupStr) {
		this.invalidUserGroupStr = invalidUserGroupStr;
	}

	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}

	public void setIsAutoVisit(Boolean isAutoVisit) {
		this.isAutoVisit = isAutoVisit;
	}

	public void setIsEmployee(Boolean isEmployee) {
		this.isEmployee = isEmployee;
	}

	public void setIsLocked(Boolean isLocked) {
		this.isLocked = isLocked;
	}

	public void setIsOrgzAdmin(Boolean isOrgzAdmin) {
		this.isOrgzAdmin = isOrgzAdmin;
	}

	/**
	 * Sets only job; getJob keeps returning postName while that is non-empty, so a value set here
	 * may not show through getJob.
	 */
	public void setJob(String job) {
		this.job = job;
	}

	public void setJobDesc(String jobDesc) {
		this.jobDesc = jobDesc;
	}

	public void setMachineCode_Android(String machineCode_Android) {
		this.machineCode_Android = machineCode_Android;
	}

	public void setMachineCode_iOS(String machineCode) {
		machineCode_iOS = machineCode;
	}

	public void setMemberDepts(List<MemberDept> memberDepts) {
		this.memberDepts = memberDepts;
	}

	public void setMemberEmail(String memberEmail) {
		this.memberEmail = memberEmail;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public void setOrderIndex(String orderIndex) {
		this.orderIndex = orderIndex;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	/**
	 * A non-empty postName set here overrides job in getJob.
	 */
	public void setPostName(String postName) {
		this.postName = postName;
	}

	public void setProvinceHome(String provinceHome) {
		this.provinceHome = provinceHome;
	}

	public void setProvinceStay(String provinceStay) {
		this.provinceStay = provinceStay;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setScoreTotal(Integer scoreTotal) {
		this.scoreTotal = scoreTotal;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public void setShortTelNo(String shortTelNo) {
		this.shortTelNo = shortTelNo;
	}

	public void setStarSign(String starSign) {
		this.starSign = starSign;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUserGroupStr(String userGroupStr) {
		this.userGroupStr = userGroupStr;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public void setZhiboTelNo(String zhiboTelNo) {
		this.zhiboTelNo = zhiboTelNo;
	}

	public void setZodiac(String zodiac) {
		this.zodiac = zodiac;
	}

	public void setZongjiTelNo(String zongjiTelNo) {
		this.zongjiTelNo = zongjiTelNo;
	}

	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}

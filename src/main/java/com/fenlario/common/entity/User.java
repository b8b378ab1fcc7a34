/*
 * Holds one user profile parsed by Gson. Most fields take a lowercase JSON key through
 * @SerializedName, and the rest use their field names. userId and isLocal are ints and every other
 * value is a String, kept exactly as received. Unlike User2, it has no database mapping.
 */
package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @类名 User
 * @说明 用户信息实体类
 */
public class User implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 头像图片
	 **/
	private String profileImageUrl;

	/**
	 * The key userid must carry an integer within int range, and a missing key leaves 0.
	 */
	@SerializedName("userid")
	private int userId;

	@SerializedName("username")
	private String userName;

	@SerializedName("usertypeid")
	private String userTypeId;

	@SerializedName("usertype")
	private String userType;

	@SerializedName("userxingge")
	private String userXingge;

	/**
	 * The JSON key is userpartments, which differs from the field name by more than letter case.
	 */
	@SerializedName("userpartments")
	private String userDepartments;

	@SerializedName("userfullname")
	private String userFullname;

	@SerializedName("usercomeday")
	private String userComeday;

	@SerializedName("useremail")
	private String userEmail;

	@SerializedName("userphone")
	private String userPhone;

	/**
	 * Kept as text from userbirday, with no date parsing.
	 */
	@SerializedName("userbirday")
	private String userBirthday;

	@SerializedName("useraihao")
	private String userAihao;

	@SerializedName("userwork")
	private String userWork;

	/**
	 * Filled from userpwd and held as a plain String, which is included when the object is
	 * Java-serialized.
	 */
	@SerializedName("userpwd")
	private String userPwd;

	@SerializedName("userpost")
	private String userPost;

	/**
	 * deptId, depName, companyId and orderIndex have no override, so their JSON keys are the field
	 * names.
	 */
	private String deptId;

	private String depName;

	private String companyId;

	/**
	 * A String, so if it is ever compared as text, "10" sorts before "9".
	 */
	private String orderIndex;

	/**
	 * normal character string used to identify a user
	 */
	private String identityIndex;

	/**
	 * The annotation repeats the field name, so it leaves the key unchanged.
	 */
	@SerializedName("disNum")
	private String disNum;

	/**
	 * seatNum, extNum and shortNum are public and also have accessors, so they can be changed
	 * either way.
	 */
	public String seatNum;

	public String extNum;
	public String shortNum;

	/**
	 * An int, so the JSON value must be numeric, and a missing key leaves 0.
	 */
	@SerializedName("isLocal")
	private int isLocal;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	public String getUserTypeId() {
		return userTypeId;
	}

	public void setUserTypeId(String userTypeId) {
		this.userTypeId = userTypeId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserXingge() {
		return userXingge;
	}

	public void setUserXingge(String userXingge) {
		this.userXingge = userXingge;
	}

	public String getUserDepartments() {
		return userDepartments;
	}

	public void setUserDepartments(String userDepartments) {
		this.userDepartments = userDepartments;
	}

	public String getUserFullname() {
		return userFullname;
	}

	public void setUserFullname(String userFullname) {
		this.userFullname = userFullname;
	}

	public String getUserComeday() {
		return userComeday;
	}

	public void setUserComeday(String userComeday) {
		this.userComeday = userComeday;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserBirthday() {
		return userBirthday;
	}

	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}

	public String getUserAihao() {
		return userAihao;
	}

	public void setUserAihao(String userAihao) {
		this.userAihao = userAihao;
	}

	public String getUserWork() {
		return userWork;
	}

	public void setUserWork(String userWork) {
		this.userWork = userWork;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getUserPost() {
		return userPost;
	}

	public void setUserPost(String userPost) {
		this.userPost = userPost;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDepName() {
		return depName;
	}

	public void setDepName(String depName) {
		this.depName = depName;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(String orderIndex) {
		this.orderIndex = orderIndex;
	}

	public String getIdentityIndex() {
		return identityIndex;
	}

	public void setIdentityIndex(String identityIndex) {
		this.identityIndex = identityIndex;
	}

	public String getDisNum() {
		return disNum;
	}

	public void setDisNum(String disNum) {
		this.disNum = disNum;
	}

	public String getSeatNum() {
		return seatNum;
	}

	public void setSeatNum(String seatNum) {
		this.seatNum = seatNum;
	}

	public String getExtNum() {
		return extNum;
	}

	public void setExtNum(String extNum) {
		this.extNum = extNum;
	}

	public String getShortNum() {
		return shortNum;
	}

	public void setShortNum(String shortNum) {
		this.shortNum = shortNum;
	}

	public int getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(int isLocal) {
		this.isLocal = isLocal;
	}

}

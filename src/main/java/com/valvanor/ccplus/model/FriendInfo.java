/*
 * Describes a friend lookup: a result flag, an int friend flag and a nested user entity. Its
 * numeric fields use Integer, so an absent number stays null rather than becoming zero.
 */
package com.valvanor.ccplus.model;

public class FriendInfo extends BaseModel {

	public static class UserEntity {

		public String id;

		public String parkId;

		public String fromSysRowid;

		public String fromSysCode;

		public String fromSysName;

		public String mobile;

		public String realname;
		
		public String nickname;

		public String password;

		public String paypassword;

		public String email;

		public String photoUrl;

		public Integer sex;

		public Integer mobileIsChecked;

		public Integer emailIsChecked;

		public String orgId;

		public String orgName;

		public String smartino;

		public String openid;

		public String birthday;

		public Integer birthtype;

		public String realnamePinyin;

		public Integer status;

		public Integer orderindex;

		public String updateTime;

		public String fromPlatfrom;

		public String registTime;

		public String salt;

		public String lastLoginTime;

		public String lastLoginIp;

		public String synDateStamp;

		public String updatePerson;

	}

	public int isfriend;

	public UserEntity user;

	public boolean result;

	public boolean isFriend() {
		
		// Only 1 counts as a friend; 0, 2 or any other value gives false.
		return isfriend == 1;
		
	}
	
}

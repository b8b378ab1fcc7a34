/*
 * Result holding member entries in a field named permissionList, each with ids, name, email, photo
 * URL and mobile.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class MemberList extends BaseModel {

	public boolean result;

	/** memberList参数对象列表 */
	public List<MemberEntity> permissionList;

	public static class MemberEntity {

		public String id;

		public String memberId;

		public String realname;

		public String email;

		public String photoUrl;

		public String mobile;

	}

}

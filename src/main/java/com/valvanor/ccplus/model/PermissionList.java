/*
 * Result listing permissions, each with id, name, description, auth status and an approval value,
 * all numbers kept as ints.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * 小圈子 - 我的圈子 - 用户权限列表
 * 
 **/
public class PermissionList extends BaseModel {

	public boolean result;

	/** memberList参数对象列表 */
	public List<PermissionEntity> permissionList;

	public static class PermissionEntity {

		public String id;

		/** 功能名称 */
		public String name;

		public int authStatus;

		public String description;

		public int isApproved;

	}

}

/*
 * ORMLite stores this Member subclass in its own current_members table, adding no fields.
 */
package com.fenlario.common.entity.orm;

import com.j256.ormlite.table.DatabaseTable;
import com.fenlario.model.address.Member;

/**
 * 登录成员实体,该类会单独占一个表
 */
@DatabaseTable(tableName = "current_members")
public class CurrentMember extends Member {
	private static final long serialVersionUID = 1L;
}

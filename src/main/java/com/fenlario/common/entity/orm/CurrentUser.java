/*
 * ORMLite maps this User2 subclass to its own current_user table without adding fields.
 */
package com.fenlario.common.entity.orm;

import com.j256.ormlite.table.DatabaseTable;
import com.fenlario.common.entity.User2;

/**
 * 登录用户实体,该类会单独占一个表
 */
@DatabaseTable(tableName = "current_user")
public class CurrentUser extends User2 {
	private static final long serialVersionUID = 1L;
}

/*
 * ORMLite keeps this Organization subclass in a separate current_organizations table, with no
 * added fields.
 */
package com.fenlario.common.entity.orm;

import com.j256.ormlite.table.DatabaseTable;
import com.fenlario.model.address.Organization;

/**
 * 登录成员的组织信息,该类会单独占一个表
 */
@DatabaseTable(tableName = "current_organizations")
public class CurrentOrganization extends Organization {
	private static final long serialVersionUID = 1L;
}

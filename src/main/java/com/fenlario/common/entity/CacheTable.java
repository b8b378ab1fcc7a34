/*
 * ORMLite-mapped row of the table "cacheTable" that stores a URL together with the JSON text
 * cached for it.
 */
package com.fenlario.common.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 类说明：ORM缓存表
 * 
 */
@DatabaseTable(tableName ="cacheTable")
public class CacheTable implements Serializable{
	private static final long serialVersionUID = 5998681530570336350L;
	/**
	 * generatedId makes the database assign _id on insert, and ORMLite writes it back into id; a
	 * new object's id stays 0 until then.
	 */
	@DatabaseField(generatedId = true, columnName ="_id")
	private int id;
	/**
	 * No unique constraint or index is declared, so the same url can be stored in several rows.
	 */
	@DatabaseField(columnName ="url")
	private String url;
	@DatabaseField(columnName ="contentJson")
	private String contentJson;
	
	public String getContentJson() {
		return contentJson;
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public void setContentJson(String contentJson) {
		this.contentJson = contentJson;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

/*
 * Describes one application entry that ORMLite stores as a row of the app_info table and that can
 * also be passed around as a Serializable object. Fields marked with DatabaseField map to named
 * columns, while positionXY, ipUrl, clientWebsite and packageInfo have no column and exist only in
 * memory. The PackageInfo sits in a static field, so every instance returns whichever value was
 * last set through any instance.
 */
package com.fenlario.model.appcenter;

import android.content.pm.PackageInfo;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

/**
 * 应用程序信息bean
 * 
 * @fileName AppInfo.java
 */
@DatabaseTable(tableName = "app_info")
public class AppInfo implements SnsType, Serializable {

	@DatabaseField(columnName = "appname")
	private String appName;

	@DatabaseField(columnName = "apptypename")
	private String appTypeName;

	@DatabaseField(columnName = "azurl")
	private String azUrl;

	@DatabaseField(columnName = "ext")
	private String ext;

	@DatabaseField(columnName = "iconresId")
	private int iconResId;

	/**
	 * 自增长id
	 */
	@DatabaseField(generatedId = true)
	private Long id;

	/**
	 * 是否为程序
	 */
	@DatabaseField(columnName = "isapp")
	private boolean isApp;

	@DatabaseField(columnName = "memberid")
	private int memberId;

	@DatabaseField(columnName = "milogo")
	private String miLogo;

	/**
	 * 包名
	 */
	@DatabaseField(columnName = "packagename")
	private String packageName;

	@DatabaseField(columnName = "appstate")
	private int appState;

	/**
	 * 位置编号
	 */
	@DatabaseField(columnName = "position")
	private int position;

	/**
	 * 位置x
	 */
	@Expose
	@DatabaseField(columnName = "positionx")
	private int positionx;

	@DatabaseField(columnName = "positiony")
	private int positiony;

	/**
	 * 应用标识UUID
	 */
	@DatabaseField(columnName = "uuid")
	private String uuid;

	/**
	 * Starts as a two-element array of zeros and is not a database column; nothing in this class
	 * keeps it in step with the positionx and positiony columns.
	 */
	private int[] positionXY = new int[2];

	/**
	 * Neither ipUrl nor clientWebsite has a DatabaseField, so both come back null when an AppInfo
	 * is read from the database.
	 */
	private String ipUrl;
	
	private String clientWebsite;

	/**
	 * Static, so all instances share it and Java serialization skips it; a call to setPackageInfo
	 * on any object replaces it for all.
	 */
	private static PackageInfo packageInfo;

	public String getAppName() {
		return appName;
	}

	public int getAppState() {
		return appState;
	}

	public String getAppTypeName() {
		return appTypeName;
	}

	public String getAzUrl() {
		return azUrl;
	}

	public String getClientWebsite() {
		return clientWebsite;
	}

	public String getExt() {
		return ext;
	}

	public int getIconResId() {
		return iconResId;
	}

	public Long getId() {
		return id;
	}

	public String getIpUrl() {
		return ipUrl;
	}

	public int getMemberId() {
		return memberId;
	}

	public String getMiLogo() {
		return miLogo;
	}

	public PackageInfo getPackageInfo() {
		return packageInfo;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Returns the stored array itself, not a copy, so writes through the result change this
	 * object's positionXY.
	 */
	public int[] getPositionXY() {
		return positionXY;
	}

	public int getPositionx() {
		return positionx;
	}

	public int getPositiony() {
		return positiony;
	}

	public String getUuid() {
		return uuid;
	}

	public boolean isApp() {
		return isApp;
	}

	public void setApp(boolean isApp) {
		this.isApp = isApp;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppState(int appState) {
		this.appState = appState;
	}

	public void setAppTypeName(String appTypeName) {
		this.appTypeName = appTypeName;
	}

	public void setAzUrl(String azUrl) {
		this.azUrl = azUrl;
	}

	public void setClientWebsite(String clientWebsite) {
		this.clientWebsite = clientWebsite;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIpUrl(String ipUrl) {
		this.ipUrl = ipUrl;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public void setMiLogo(String miLogo) {
		this.miLogo = miLogo;
	}

	/**
	 * Writes the static field, so the value set here is what getPackageInfo returns on every
	 * AppInfo.
	 */
	public void setPackageInfo(PackageInfo packageInfo) {
		AppInfo.packageInfo = packageInfo;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setPositionXY(int[] positionXY) {
		this.positionXY = positionXY;
	}

	public void setPositionx(int positionx) {
		this.positionx = positionx;
	}

	public void setPositiony(int positiony) {
		this.positiony = positiony;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}

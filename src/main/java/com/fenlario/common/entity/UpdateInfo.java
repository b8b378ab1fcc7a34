/*
 * Plain holder for update details: a description, a URL, a version code and whether an update is
 * needed. Each value is set and read with no checks.
 */
package com.fenlario.common.entity;

/**
 * @类名 UpdateInfo
 * @说明 版本更新信息实体类
 */
public class UpdateInfo {
	private String description;

	/**
	 * The field keeps the is prefix, but its accessors are isNeedUpdate and setNeedUpdate.
	 */
	private boolean isNeedUpdate;
	private int versionCode;

	private String url;

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public boolean isNeedUpdate() {
		return isNeedUpdate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setNeedUpdate(boolean isNeedUpdate) {
		this.isNeedUpdate = isNeedUpdate;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The parameter is named version but is stored in versionCode.
	 */
	public void setVersionCode(int version) {
		this.versionCode = version;
	}
}

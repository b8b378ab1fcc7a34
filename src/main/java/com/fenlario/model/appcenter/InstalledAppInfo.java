package com.fenlario.model.appcenter;

import android.content.pm.PackageInfo;

import java.io.Serializable;

/**
 * 手机上应用的实体类
 * 
 */
public class InstalledAppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String ext;
	public String htmlIcon;
	public String htmlName;
	public String htmlUrl;
	/**
	 * Not Serializable itself; it is therefore transient and is not kept through Java
	 * serialization.
	 */
	public transient PackageInfo mPackageInfo;
}

/*
 * Holds a response made of a result string, an error code, an error message and a list of AppInfo
 * entries; all four are null until set.
 */
package com.fenlario.model.appcenter;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;
import java.util.List;

public class AppInfoResult implements SnsType, Serializable {

	private List<AppInfo> data;
	private String errorcode;
	private String errormsg;
	private String result;

	public List<AppInfo> getData() {
		return data;
	}

	public String getErrorcode() {
		return errorcode;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public String getResult() {
		return result;
	}

	/**
	 * Stores the given list reference as it is, so later changes to that list show through
	 * getData.
	 */
	public void setData(List<AppInfo> datas) {
		this.data = datas;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public void setResult(String result) {
		this.result = result;
	}
}

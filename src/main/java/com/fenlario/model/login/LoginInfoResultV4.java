/*
 * Carries a login response as a list of Member records plus error code, error message and result
 * strings. It can also write itself back out as JSON through Gson. Values are stored as given,
 * with no checks.
 */
package com.fenlario.model.login;

import com.google.gson.Gson;
import com.fenlario.common.entity.SnsType;
import com.fenlario.model.address.Member;

import java.io.Serializable;
import java.util.List;

/**
 * 登录信息返回
 */
public class LoginInfoResultV4 implements SnsType, Serializable{
	private static final long serialVersionUID = 1L;
	private List<Member> data;
    private String errorcode;
    private String errormsg;
    private String result;

	public List<Member> getData() {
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

	public void setData(List<Member> data) {
		this.data = data;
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

	/**
	 * Builds a new Gson instance on each call and serializes all four fields. Under Gson's default
	 * settings, any null field is left out of the output.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}
}

/*
 * Common response fields shared by the classes that extend it: result, msg, errorMsg and
 * sendMessage.
 */
package com.valvanor.ccplus.model;

public class BaseResult extends BaseModel {

	public boolean result;
    public String msg;

	public String errorMsg;

	public boolean sendMessage;
}

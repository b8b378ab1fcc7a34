/*
 * Wraps a response: a result string, a Group of GroupInfo as data, and an error code and message.
 * No field is checked here, so callers must inspect result or errorcode themselves before relying
 * on data.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class GroupResult implements  SnsType,Serializable {
    private static final long serialVersionUID = 1L;
    private String result;
    private Group<GroupInfo> data;
    private String errorcode;
    private String errormsg;
    
    public String getResult() {
        return result;
    }
    public void setResult(String result) {
        this.result = result;
    }
    public Group<GroupInfo> getData() {
        return data;
    }
    public void setData(Group<GroupInfo> data) {
        this.data = data;
    }
    public String getErrorcode() {
        return errorcode;
    }
    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }
    public String getErrormsg() {
        return errormsg;
    }
    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }
}

/*
 * Serializable result wrapper that bundles four status strings (errorcode, errormsg, exception and
 * result) with a User2 object, all set separately through setters.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class RegisterUserResult implements SnsType, Serializable {
	private static final long serialVersionUID = 1L;
    /**
     * The error code is text, so comparisons must be string comparisons, not numeric ones.
     */
    private String errorcode;
    private String errormsg;
    private String exception;
    private String result;
    /**
     * When non-null, this object is serialized along with the result, so writing fails with
     * NotSerializableException unless User2 is serializable too.
     */
    private User2 user;
    
    public String getErrorcode() {
        return errorcode;
    }
    public String getErrormsg() {
        return errormsg;
    }
    public String getException() {
        return exception;
    }
    public String getResult() {
        return result;
    }
    public User2 getUser() {
        return user;
    }
    public void setErrorcode(String errorcode)
    {
        this.errorcode = errorcode;
    }
    public void setErrormsg(String errormsg)
    {
        this.errormsg = errormsg;
    }
    public void setException(String exception)
    {
        this.exception = exception;
    }
    public void setResult(String result)
    {
        this.result = result;
    }
    public void setUser(User2 user)
    {
        this.user = user;
    }
}

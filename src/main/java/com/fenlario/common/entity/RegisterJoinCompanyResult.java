/*
 * Serializable pair of strings, result and exception, read and written through plain accessors
 * that do not interpret either value.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class RegisterJoinCompanyResult implements SnsType, Serializable
{

	/**
	 * Fixed, so earlier serialized forms stay readable.
	 */
	private static final long serialVersionUID = 1L;
	private String exception;
    private String result;
    public String getException() {
        return exception;
    }
    public String getResult() {
        return result;
    }

    public void setException(String exception)
    {
        this.exception = exception;
    }
    
    public void setResult(String result)
    {
        this.result = result;
    }
}

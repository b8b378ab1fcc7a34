/*
 * Serializable result wrapper holding result text, exception text and a list of
 * RegisterCompanyInfo entries, each behind a getter and setter.
 */
package com.fenlario.common.entity;

import java.io.Serializable;
import java.util.List;

public class RegisterCompanyInfoResult implements SnsType, Serializable
{
	private static final long serialVersionUID = 1L;
	private String exception;
    /**
     * Declared as the List interface; Java serialization of this object succeeds only if the list
     * instance actually stored is itself serializable.
     */
    private List<RegisterCompanyInfo> organizations;
    private String result;
    
    public String getException() {
        return exception;
    }
    public List<RegisterCompanyInfo> getOrganizations() {
        return organizations;
    }
    public String getResult() {
        return result;
    }
    public void setException(String exception)
    {
        this.exception = exception;
    }
    public void setOrganizations(List<RegisterCompanyInfo> organizations)
    {
        this.organizations = organizations;
    }
    public void setResult(String result)
    {
        this.result = result;
    }
}

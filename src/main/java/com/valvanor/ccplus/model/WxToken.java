/*
 * Token response for WeChat login; field names follow the JSON keys, errcode and errmsg included.
 */
package com.valvanor.ccplus.model;

public class WxToken extends BaseModel {
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public int errcode;
    public String errmsg;
}

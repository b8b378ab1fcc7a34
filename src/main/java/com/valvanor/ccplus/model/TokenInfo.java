/*
 * Holds the access token, a default-park flag, a park id and name, several server base URLs, a
 * manager flag, and a success flag with an error message.
 */
package com.valvanor.ccplus.model;

/**
 * 绑定手机号返回实体
 */
public class TokenInfo extends BaseModel {

    public String access_token;
    public boolean            hasDefaultPark;
    public String EcFileServerUrl;
    public String EcUrl;
    public String parkId;
    public String parkName;
    public String CcplusUrl;
    public String CcplusUrl2;
    public String CcplusUrl3;
    public boolean isManager;
    public boolean result;
    public String errorMsg;
}

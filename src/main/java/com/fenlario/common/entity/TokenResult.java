/*
 * Holds a token response. Gson maps the snake_case keys access_token, expires_in and refresh_token
 * onto camelCase fields, while errorState, errormsg and result have no annotation and follow the
 * Gson naming policy, which by default uses their field names.
 */
package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Token实体类。
 */
public class TokenResult implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    // AccessToken
    @SerializedName(value = "access_token")
    private String accessToken;

    /**
     * An int, so it stays 0 when the response carries no errorState.
     */
    private int errorState; // 错误类型
    private String errormsg; // 错误信息

    // AccessToken的过期时间
    @SerializedName(value = "expires_in")
    private String expiresIn;

    // 刷新AccessToken所用的RefreshToken
    @SerializedName(value = "refresh_token")
    private String refreshToken;

    /**
     * Kept as a String, so callers compare error codes as text, not numbers.
     */
    private String result; // 错误码

    public String getAccessToken() {
        return accessToken;
    }

    public int getErrorState() {
        return errorState;
    }

    public String getErrormsg() {
        return errormsg;
    }

    /**
     * Returns the expiry exactly as received, as a String, and leaves any parsing to a number to
     * the caller.
     */
    public String getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getResult() {
        return result;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setErrorState(int errorState) {
        this.errorState = errorState;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setResult(String result) {
        this.result = result;
    }

}

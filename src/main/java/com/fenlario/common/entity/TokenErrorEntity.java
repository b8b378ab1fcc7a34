/*
 * Holds an error reply whose message may arrive under either of two field spellings.
 */
package com.fenlario.common.entity;

import android.text.TextUtils;

/**
 * Token异常实体类。
 */
@SuppressWarnings("all")
public class TokenErrorEntity {

    private String errormsg;

    private String httpErrorCode;

    private String result;

    // 服务端可能以 errorMsg 返回错误信息
    private String errorMsg;

    /**
     * TextUtils.isEmpty is true for null or a zero-length string. With errormsg null and errorMsg
     * "token expired", the result is "token expired"; with errormsg "bad", it is "bad" whatever
     * errorMsg holds.
     */
    public String getErrormsg() {
        if (TextUtils.isEmpty(errormsg)) {
            return errorMsg;
        } else {
            return errormsg;
        }
    }

    public String getHttpErrorCode() {
        return httpErrorCode;
    }

    public String getResult() {
        return result;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public void setHttpErrorCode(String httpErrorCode) {
        this.httpErrorCode = httpErrorCode;
    }

    public void setResult(String result) {
        this.result = result;
    }

}

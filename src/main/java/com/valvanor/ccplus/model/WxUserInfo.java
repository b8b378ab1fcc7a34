/*
 * WeChat user profile whose field names copy the response's JSON keys. sex is an int code,
 * privilege is a list of strings, and errcode with errmsg hold an error result.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * openid 普通用户的标识，对当前开发者帐号唯一
 * nickname 普通用户昵称
 * sex 普通用户性别，1为男性，2为女性
 * province 普通用户个人资料填写的省份
 * city 普通用户个人资料填写的城市
 * country 国家，如中国为CN
 * headimgurl  用户头像，最后一个数值代表正方形头像大小（有0、46、64、96、132数值可选，0代表640*640正方形头像），用户没有头像时该项为空
 * privilege  用户特权信息，json 数组，如微信沃卡用户为（chinaunicom）
 * unionid
 */
public class WxUserInfo extends BaseModel {
    public String openid;
    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public List<String> privilege;


    public int errcode;
    public String errmsg;

    public String unionid;
}

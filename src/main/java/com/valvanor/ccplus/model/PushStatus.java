/*
 * Response with a success flag and one user's push settings. The settings include a client id, a
 * mobile number, an activation status (1 or 0) and a boolean switch for each notification
 * category.
 */
package com.valvanor.ccplus.model;

public class PushStatus extends BaseModel {
    public boolean result;
    public PushSetting pushsetting;

    public static class PushSetting extends BaseModel{
        public String id;
        public String userId;
        public String clientId;
        public String mobile;
        public int status;//1:激活，0：未激活
        /**
         * createTime and updateTime are typed Object and are read by no code here.
         */
        public Object createTime;
        public Object updateTime;
        public boolean instantMessage;//即时消息
        public boolean parkNotice;
        public boolean orderStatus;// 订单状态
        public boolean parkDynamic;// 园区动态
        public boolean appRemind;// 迭代提示
    }
}

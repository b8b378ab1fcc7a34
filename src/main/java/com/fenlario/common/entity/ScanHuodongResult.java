/*
 * Serializable holder of four strings whose accessor names copy the field spellings exactly,
 * underscores and capitals included.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class ScanHuodongResult implements SnsType, Serializable {

    /**
     * Fixed version id keeps saved instances readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The accessors derive from this exact spelling, so renaming the field also means renaming
     * getAPP_COMMUCATION_MESSAGE_KRY and its setter.
     */
    private String APP_COMMUCATION_MESSAGE_KRY;
    private String app_result_key;
    private String current_session_user_resource_ids_index;
    private String system_result_key;

    public String getAPP_COMMUCATION_MESSAGE_KRY() {
        return APP_COMMUCATION_MESSAGE_KRY;
    }

    public String getApp_result_key() {
        return app_result_key;
    }

    public String getCurrent_session_user_resource_ids_index() {
        return current_session_user_resource_ids_index;
    }

    public String getSystem_result_key() {
        return system_result_key;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the
     * unqualified assignment reaches the field without this.
     */
    public void setAPP_COMMUCATION_MESSAGE_KRY(String aPP_COMMUCATION_MESSAGE_KRY) {
        APP_COMMUCATION_MESSAGE_KRY = aPP_COMMUCATION_MESSAGE_KRY;
    }

    public void setApp_result_key(String app_result_key) {
        this.app_result_key = app_result_key;
    }

    public void setCurrent_session_user_resource_ids_index(String current_session_user_resource_ids_index) {
        this.current_session_user_resource_ids_index = current_session_user_resource_ids_index;
    }

    public void setSystem_result_key(String system_result_key) {
        this.system_result_key = system_result_key;
    }

}

/*
 * Wraps a schedule detail response: a result string plus one ScheduleDayDetailEntity, which Gson
 * fills from the JSON key caleMain.
 */
package com.fenlario.model.schedule;

import com.google.gson.annotations.SerializedName;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class ScheduleDayDetailResult implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    private String result;

    /**
     * The Java field can be renamed freely. If this key does not match the incoming JSON, the
     * entity stays null.
     */
    @SerializedName("caleMain")
    private ScheduleDayDetailEntity scheduleDayDetailEntity;

    public String getResult() {
        return result;
    }

    public ScheduleDayDetailEntity getScheduleDayDetailEntity() {
        return scheduleDayDetailEntity;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setScheduleDayDetailEntity(
            ScheduleDayDetailEntity scheduleDayDetailEntity) {
        this.scheduleDayDetailEntity = scheduleDayDetailEntity;
    }
}

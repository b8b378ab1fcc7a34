/*
 * Gson target for a schedule list reply. It adds a single list of entries to BaseModel, and
 * because the JSON key differs from the field name, the annotation maps one to the other.
 */
package com.fenlario.model.schedule;

import com.google.gson.annotations.SerializedName;
import com.fenlario.common.entity.SnsType;
import com.valvanor.ccplus.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Wrapper for a day or month schedule list reply: a result string plus the entries.
 */
public class ScheduleDayResult extends BaseModel implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Gson fills this from the JSON key "caleMainList", the list form of the detail reply's
     * "caleMain". Null when the key is missing.
     */
    @SerializedName("caleMainList")
    private List<ScheduleDayEntity> scheDayEntities;

    /**
     * Returns the list Gson built, the same reference and not a copy; it may be null.
     */
    public List<ScheduleDayEntity> getScheDayEntities() {
        return scheDayEntities;
    }
}

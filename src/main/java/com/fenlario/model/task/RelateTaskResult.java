/*
 * Carries a single Group of RelateTask items. It has no SerializedName, so Gson matches the JSON
 * key selectBoxVoList exactly as the field is spelled.
 */
package com.fenlario.model.task;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class RelateTaskResult implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    private Group<RelateTask> selectBoxVoList;

    public Group<RelateTask> getSelectBoxVoList() {
        return selectBoxVoList;
    }

    public void setSelectBoxVoList(Group<RelateTask> selectBoxVoList) {
        this.selectBoxVoList = selectBoxVoList;
    }
}

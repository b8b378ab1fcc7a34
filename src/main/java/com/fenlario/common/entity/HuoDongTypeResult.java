/*
 * Wraps a single selectBoxVoList, a Group of HuoDongType, behind a getter and setter; the class is
 * serializable with version 1.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class HuoDongTypeResult implements SnsType,Serializable{
    private static final long serialVersionUID = 1L;
    private Group<HuoDongType> selectBoxVoList;

    public Group<HuoDongType> getSelectBoxVoList() {
        return selectBoxVoList;
    }

    public void setSelectBoxVoList(Group<HuoDongType> selectBoxVoList) {
        this.selectBoxVoList = selectBoxVoList;
    }

}

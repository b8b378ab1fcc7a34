/*
 * Read-only pair of a task id and its display name. There is no setter or constructor, so both
 * getters return null until something fills the fields.
 */
package com.fenlario.model.task;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

/**
 * A task found by the parent-task search ("selectBoxVoList"): its id and title.
 */
public class RelateTask implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

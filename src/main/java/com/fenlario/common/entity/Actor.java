/*
 * Data holder for one task participant's id, name and acceptance status. Being Serializable, it
 * can travel in an Intent extra or a Bundle.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * A person taking part in a task (assistor or person to notify), as listed in the task's
 * "xiebMen" and "lookMen" groups.
 */
public class Actor implements SnsType, Serializable {

    /**
     * The version stays fixed, so stored or passed actors keep reading back while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    /**
     * Acceptance state of this person; 0 means not accepted yet.
     */
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

/*
 * Read-only holder for the outcome of a post action. Both fields are read straight from the reply,
 * and each screen checks the one its own service fills in.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * Reply of a post action (praise, favourite, join): state 0 means done; the question screens read
 * result instead, where "success" means done.
 */
public class ResultState implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    private int state;
    private String result;

    public int getState() {
        return state;
    }

    public String getResult() {
        return result;
    }
}

/*
 * Read-only holder for the display name of one activity type option.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * One activity type option of the "selectBoxVoList" the dictionary service returns.
 */
public class HuoDongType implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }
}

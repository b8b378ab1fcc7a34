/*
 * Serializable SnsType with no fields; only its fixed serialization version id is declared.
 */
package com.fenlario.model.task;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

/**
 * One task type option of the "selectBoxVoList" reply. No screen reads its fields yet.
 */
public class TaskType implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

}

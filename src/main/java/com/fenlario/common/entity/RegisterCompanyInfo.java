/*
 * Has no fields of its own; only its type marks a parsed organisation entry.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * One organisation of a registration lookup ("organizations"). No screen reads its fields yet.
 */
public class RegisterCompanyInfo implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

}

/*
 * A serializable result type marked SnsType, holding one private string.
 */
package com.fenlario.model.address;

import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class InviteResult implements SnsType, Serializable {
	private static final long serialVersionUID = 1L;
	private String result;
}

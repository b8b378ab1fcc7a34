/*
 * Serializable placeholder with no fields; only its fixed serialization version id is declared.
 */
package com.fenlario.model.library;

import java.io.Serializable;

/**
 * An attachment listed under a library item ("accessoryList"). No screen reads its fields yet.
 */
public class Accessory implements Serializable {

	private static final long serialVersionUID = 1L;

}

/*
 * Serializable type with no fields of its own; only its fixed serialization version id is
 * declared.
 */
package com.fenlario.model.library;

import java.io.Serializable;

/**
 * A person who praised or collected a library item ("praisePeople", "collectPeople"). No screen
 * reads its fields yet.
 */
public class OnestopMember implements Serializable {

	private static final long serialVersionUID = 1L;

}

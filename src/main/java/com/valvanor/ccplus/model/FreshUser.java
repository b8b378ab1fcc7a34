/*
 * Serializable user record with an id, nick name, real name and photo URL.
 */
package com.valvanor.ccplus.model;

import java.io.Serializable;

public class FreshUser extends BaseModel implements Serializable {
	
	private static final long serialVersionUID = 6004681467471764966L;

	public String id;

	public String nickName;

	public String photoUrl;

	public String realName;

}

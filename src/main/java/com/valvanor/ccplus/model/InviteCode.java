/*
 * Response holding an invitation code, an error message and a result flag.
 */
package com.valvanor.ccplus.model;

public class InviteCode extends BaseModel {

	public String InvitationCode;

	public String errorMsg;

	public boolean result;

}

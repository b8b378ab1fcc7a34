/*
 * Base attendance response; isSuccess is true only when result is exactly "success", and false for
 * null or empty.
 */
package com.valvanor.ccplus.model;

import android.text.TextUtils;

public class KqResp extends BaseModel {

	public String result;

	public String errorMsg;

	public String date;

	
	public boolean isSuccess() {
		
		return !TextUtils.isEmpty(result) && result.equals("success");
		
	}
	
}

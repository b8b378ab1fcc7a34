/*
 * Attendance response with an in-place flag and a place id.
 */
package com.valvanor.ccplus.model;

/**
 * 考勤服务返回 - 签到签退
 * 
 **/
public class KqPlaceResp extends KqResp {

	public boolean isInPlace;

	public String placeId;

}

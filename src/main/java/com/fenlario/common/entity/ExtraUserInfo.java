package com.fenlario.common.entity;

/**
 * 功能: 用户附加信息
 */
public class ExtraUserInfo {

	/**
	 * 编号
	 */
	public String userid;
	/**
	 * 分机号
	 */
	public String smallCall;
	/**
	 * 座机号
	 */
	public String seatNum;
	/**
	 * 分机号
	 */
	public String seatSmallNum;

}

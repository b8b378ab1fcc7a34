/*
 * Car-use plan record of public String fields with no accessors. It is not Serializable, so unlike
 * CarInfo it cannot be passed as a Serializable Intent extra.
 */
package com.fenlario.common.entity;

/**
 * Times and dates are stored as raw text, so ordering or arithmetic needs parsing by the caller.
 */
public class CarPlanInfo {
	public String car_num;
	public String car_id;
	public String car_license_number;
	public String driver_name;
	public String order_area;
	public String order_begin_time;
	public String order_end_time;
	public String order_is_carpool;
	public String car_type;
	public String car_name;
	public String car_img;
	public String car_part;
	public String car_color;
	//用车开始时间
	public String begin_time;
	//用车结束时间
	public String end_time;
	//用车人
	public String userfullname;
	//用车日期
	public String date;
	//用车时间
	public String time;
	public String tabletype;
}

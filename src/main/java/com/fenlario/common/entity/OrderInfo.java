package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * Holds a car order as public strings in the same shape as the source data. Counts such as
 * order_num arrive as text and must be parsed by callers.
 */
public class OrderInfo implements Serializable {

	public String order_id; //订单ID
	public String order_area; //区域
	public String order_type; //类型
	public String order_cause; //事由
	public String order_begin_time; //开始时间
	public String order_end_time; //结束时间
	public String order_user_id; //申请人ID
	public String order_num; //乘车人数
	public String order_carpool_num; //拼车人数
	public String order_mark; //分割标记
	public String date; //日期
	public String time; //时间
	public String userdepartments; //部门
	public String userfullname; //姓名	
	public String tempdate; //临时时间
	public String date1; //非起开始时间
	public String date2; //非起结束时间
	public String begin_time; //起开始时间
	public String end_time; //起结束时间
	public String car_id; //车辆ID
	public String car_type; //车辆类型
	public String car_name; //车牌号
	public String car_num; //车辆数量
	public String driver_name; //司机姓名
	public String user_phone; //联系方式
}

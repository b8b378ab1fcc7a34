/*
 * Car assignment record made only of public String fields, read and written directly with no
 * accessors. It declares no serialVersionUID, so adding or removing a field changes the computed
 * id.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class CarInfo implements Serializable {
	public String tabletype;
	public String car_color;
	public String car_id;
	public String car_img;
	public String car_license_number;
	public String car_name;
	public String car_num;
	public String car_part;
	public String car_type;
	public String driver_name;
	public String order_carpool_num;
	public String order_carpool_type;
	public String order_id;
	public String supply_car_num;
}

/*
 * Result with a flag and one nearest park, which holds a name, region and coordinates, with many
 * details typed Object.
 */
package com.valvanor.ccplus.model;

/**
 * ParkServer - 获取距离最近园区
 * 
 **/
public class ParkByLoc extends BaseModel {

	public ParkLocEntity park;

	public boolean result;

	public static class ParkLocEntity {

		public String id;

		public String name;

		public Object parkCode;

		public Object parkLogo;

		public String province;

		public String city;

		public String district;

		/** longitude */
		public String geographyX;

		/** latitude */
		public String geographyY;

		public Object parkIntroduction;

		public Object parkEmail;

		public Object parkWeixin;

		public Object servicePhoneNumber;

		public String createTime;

		public Object status;

		public Object orderIndex;

		public Object fromSysCode;

		public Object fromSysName;

		public String synDateStamp;

	}
}

/*
 * Company detail response with result, errorCode, errorMsg and a Serializable CompanyEntity. Many
 * entity fields are typed Object, so they can hold null, a number or a string, and need a type
 * check or cast before use. Only the String and the few typed fields can be read directly.
 */
package com.valvanor.ccplus.model;

import java.io.Serializable;

public class CompanyInfo extends BaseModel {

	public boolean             result;
	public Object              errorCode;
	public String              errorMsg;
	public CompanyEntity       company;

	public static class CompanyEntity extends BaseModel implements Serializable{

		/**
		 * A fixed UID keeps serialized CompanyEntity objects readable across compatible field
		 * changes.
		 */
		private static final long serialVersionUID = -2001095065590941411L;

		public String      id;
		public String      name;
		public String      invitationCode;
		public String      homePage;
		public String      createTime;
		public String      province;
		public String      city;
		public String      district;
		public String      createPerson;
		public Object      areaCode;
		public String      abridgeName;
		public Object      remark;
		public String      business;
		public Object      isManager;
		public Object      fromSysCode;
		public Object      fromSysRowid;
		public String      sync;
		public String      synDateStamp;
		public Object      memberCount;
		public Object      serviceCount;
		public Object      parkId;
		public Object      orgNum;
		public Object      taxCard;
		public Object      busiLicence;
		public Object      codeCard;
		public Object      status;
		public Object      nature;
		public Object      type;
		public String      address;
		public Object      zipCode;
		public Object      mailBox;
		public Object      updatePerson;
		public String      updateTime;
		public Object      fromSysName;
		public Object      phoneNumber;
		public String      logo;
		/**
		 * Typed as Object here, unlike the typed list in BusinessList.
		 */
		public Object      businessList;

	}
}

/*
 * Plain data holder for one entry in the organizations list that UserInfoResult2 receives, with
 * identity, ordering, contact, location and status fields and a getter and setter for each. When
 * Gson fills it, each field is matched to the JSON key with the same Java name. Keys that are
 * absent leave ints at 0, the boolean at false and strings at null.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class UserTest implements SnsType,Serializable{
	private static final long serialVersionUID = 1L;
	
	private int id ;
	private String orderIndex ;
	/**
	 * parentId and orderIndex are strings while id is an int, so comparing a parentId with an id
	 * needs a conversion.
	 */
	private String parentId ;
	private String name ;
	/**
	 * areaCode, phone and wechat are public, so they can be read or changed directly as well as
	 * through their accessors; the other fields are reached only through accessors.
	 */
	public String areaCode ;
	private String address ;
	private String registTime  ;
	/**
	 * isHidden and type are plain ints with no checks, so any number the reply carries is kept as
	 * given.
	 */
	private int isHidden ;
	private int headCompanyId ;
	private int type ;

	public String phone ;
	private String mailBox ;
	public String wechat ;
	private String weibo  ;
	private String homePage ;
	private String remark  ;
	/**
	 * The accessors for this field are isDel() and setDel(), so bean-style tools see a property
	 * named del, while Gson, which reads fields, uses the key isDel.
	 */
	private boolean isDel ;
	private String logoUrl  ;
	private String memberDepts  ;
	private String business ;
	/**
	 * headCompanyId and thisCompanyId, like id, stay 0 when the key is missing, so a stored 0
	 * cannot be told apart from an absent value.
	 */
	private int thisCompanyId ;
	private String province;
	private String city ;
	private String district ;
	private String shortName ;
	/**
	 * The organizations key in UserInfoResult2 holds a list, but here organizations is a single
	 * string.
	 */
	private String organizations ;
	private String isRestrict ;

	public String getAddress() {
		return address;
	}
	public String getAreaCode() {
		return areaCode;
	}
	public String getBusiness() {
		return business;
	}
	public String getCity() {
		return city;
	}
	public String getDistrict() {
		return district;
	}
	public int getHeadCompanyId() {
		return headCompanyId;
	}
	public String getHomePage() {
		return homePage;
	}
	public int getId() {
		return id;
	}
	public int getIsHidden() {
		return isHidden;
	}
	public String getIsRestrict() {
		return isRestrict;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public String getMailBox() {
		return mailBox;
	}
	public String getMemberDepts() {
		return memberDepts;
	}
	public String getName() {
		return name;
	}
	public String getOrderIndex() {
		return orderIndex;
	}
	public String getOrganizations() {
		return organizations;
	}
	public String getParentId() {
		return parentId;
	}
	public String getPhone() {
		return phone;
	}
	public String getProvince() {
		return province;
	}
	public String getRegistTime() {
		return registTime;
	}
	public String getRemark() {
		return remark;
	}
	public String getShortName() {
		return shortName;
	}
	public int getThisCompanyId() {
		return thisCompanyId;
	}
	public int getType() {
		return type;
	}
	public String getWechat() {
		return wechat;
	}
	public String getWeibo() {
		return weibo;
	}
	public boolean isDel() {
		return isDel;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public void setBusiness(String business) {
		this.business = business;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public void setHeadCompanyId(int headCompanyId) {
		this.headCompanyId = headCompanyId;
	}
	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIsHidden(int isHidden) {
		this.isHidden = isHidden;
	}
	public void setIsRestrict(String isRestrict) {
		this.isRestrict = isRestrict;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public void setMailBox(String mailBox) {
		this.mailBox = mailBox;
	}
	public void setMemberDepts(String memberDepts) {
		this.memberDepts = memberDepts;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOrderIndex(String orderIndex) {
		this.orderIndex = orderIndex;
	}
	public void setOrganizations(String organizations) {
		this.organizations = organizations;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setRegistTime(String registTime) {
		this.registTime = registTime;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public void setThisCompanyId(int thisCompanyId) {
		this.thisCompanyId = thisCompanyId;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}
	
	

}

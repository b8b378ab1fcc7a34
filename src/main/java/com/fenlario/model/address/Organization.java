/*
 * Models one node of an organization tree that ORMLite stores in the "organizations" table keyed
 * by id, while child organizations and member-department links are held only in memory.
 * addOrganization and addMemberDept add children and links, creating their lists on first use.
 * getOwnMembersFromMemberDepts turns this node's links into Member objects through a
 * caller-supplied cache keyed by numeric member id. getAllMembersFromMemberDepts repeats that down
 * the whole subtree and merges the results. ownMembers and allMembers are plain stored lists, kept
 * apart from what those two methods compute.
 */
package com.fenlario.model.address;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "organizations")
public class Organization implements SnsType, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The primary key for ORMLite lookups and the only value compared by equals and hashCode.
	 */
	@DatabaseField(id = true)
	private String id;
	/**
	 * Stored id of the parent node; this class does not derive the in-memory organizations list
	 * from it.
	 */
	@DatabaseField
	private String parentId;
	@DatabaseField
	private String name;
	@DatabaseField
	private String shortName;
	@DatabaseField
	private String phone;
	@DatabaseField
	private String mailBox;
	@DatabaseField
	private String address;
	@DatabaseField
	private String business;
	@DatabaseField
	private String areaCode;
	@DatabaseField
	private String province;
	@DatabaseField
	private String city;
	@DatabaseField
	private String district;
	@DatabaseField
	private String remark;
	@DatabaseField
	private String logoUrl;
	@DatabaseField
	private String homePage;
	@DatabaseField
	private String weibo;
	@DatabaseField
	private String wechat;
	@DatabaseField
	private String orderIndex;
	@DatabaseField
	private String headCompanyId;
	@DatabaseField
	private String thisCompanyId;
	@DatabaseField
	private Boolean isDel;
	@DatabaseField
	private int status;
	@DatabaseField
	private Boolean isHidden;
	@DatabaseField
	private Boolean isRestrict;
	@DatabaseField
	private Integer type;
	
	/**
	 * None of these four lists is persisted; organizations and memberDepts stay null until they
	 * are set or first added to.
	 */
	private List<Organization> organizations;
	private List<MemberDept> memberDepts;
	private List<Member> ownMembers;
	private List<Member> allMembers;
	
	/**
	 * Creates the list lazily so callers need not initialise it; duplicates are not checked, so a
	 * link added twice is resolved twice.
	 */
	public void addMemberDept(MemberDept memberDept) {
		if (memberDepts == null) {
			memberDepts = new ArrayList<MemberDept>();
		}
		memberDepts.add(memberDept);
	}

	public void addOrganization(Organization organization) {
		if (organizations == null) {
			organizations = new ArrayList<Organization>();
		}
		organizations.add(organization);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Organization other = (Organization) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public String getAddress() {
		return address;
	}

	public List<Member> getAllMembers() {
		return allMembers;
	}

	/**
	 * Collects this node's own members, then walks each child subtree depth first, appending
	 * members not yet present. Example: this node links members 1 and 2 and child B links 2 and 3,
	 * so the result is [1, 2, 3]. Only subtree members are de-duplicated, through Member.equals on
	 * id, so a member linked twice at this node appears twice. The child graph must be acyclic, or
	 * the recursion never ends.
	 */
	public List<Member> getAllMembersFromMemberDepts(Map<Long, Member> cacheMembers) {
		List<Member> members = getOwnMembersFromMemberDepts(cacheMembers);
		List<Member> mems = new ArrayList<Member>();
		mems.addAll(members);
		List<Organization> orgs = getOrganizations();
		if (orgs != null) {
			for (Organization org : orgs) {
				List<Member> mms = org.getAllMembersFromMemberDepts(cacheMembers);
				if (mms != null) {
					for (Member mm : mms) {
						// Scans the whole merged list for each candidate, so the cost grows with
						// the square of the subtree's member count.
						if (!mems.contains(mm)) {
							mems.add(mm);
						}
					}
				}
			}
		}
		return mems;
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

	public String getHeadCompanyId() {
		return headCompanyId;
	}

	public String getHomePage() {
		return homePage;
	}

	public String getId() {
		return id;
	}

	public Boolean getIsDel() {
		return isDel;
	}

	public Boolean getIsHidden() {
		return isHidden;
	}

	public Boolean getIsRestrict() {
		return isRestrict;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getMailBox() {
		return mailBox;
	}

	public List<MemberDept> getMemberDepts() {
		return memberDepts;
	}

	public String getName() {
		return name;
	}

	public String getOrderIndex() {
		return orderIndex;
	}

	public List<Organization> getOrganizations() {
		return organizations;
	}

	public List<Member> getOwnMembers() {
		return ownMembers;
	}

	/**
	 * Returns a new list in link order, empty when there are no links; links whose member is
	 * missing from cacheMembers are skipped. cacheMembers must be non-null whenever links exist,
	 * and each mbrId must parse as a Long, or NumberFormatException is thrown.
	 */
	public List<Member> getOwnMembersFromMemberDepts(Map<Long, Member> cacheMembers) {
		List<Member> members = new ArrayList<Member>();
		if (memberDepts != null) {
			for (MemberDept memberDept : memberDepts) {
				// The lookup key is the link's mbrId converted to a Long.
				Member member = cacheMembers.get(Long.valueOf(memberDept.getMbrId()));
				if (member != null) {
					members.add(member);
				}
			}
		}
		return members;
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

	public String getRemark() {
		return remark;
	}

	public String getShortName() {
		return shortName;
	}

	public int getStatus() {
		return status;
	}

	public String getThisCompanyId() {
		return thisCompanyId;
	}

	public Integer getType() {
		return type;
	}

	public String getWechat() {
		return wechat;
	}

	public String getWeibo() {
		return weibo;
	}

	/**
	 * 31 + id.hashCode(), or 31 for a null id, matching the id-only equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAllMembers(List<Member> allMembers) {
		this.allMembers = allMembers;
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

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setHeadCompanyId(String headCompanyId) {
		this.headCompanyId = headCompanyId;
	}

	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsDel(Boolean isDel) {
		this.isDel = isDel;
	}

	public void setIsHidden(Boolean isHidden) {
		this.isHidden = isHidden;
	}

	public void setIsRestrict(Boolean isRestrict) {
		this.isRestrict = isRestrict;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setMailBox(String mailBox) {
		this.mailBox = mailBox;
	}

	/**
	 * Keeps the caller's list itself, so a later addMemberDept appends to that same list.
	 */
	public void setMemberDepts(List<MemberDept> memberDepts) {
		this.memberDepts = memberDepts;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderIndex(String orderIndex) {
		this.orderIndex = orderIndex;
	}

	/**
	 * Keeps the caller's list itself, so a later addOrganization also changes the list the caller
	 * passed in.
	 */
	public void setOrganizations(List<Organization> organizations) {
		this.organizations = organizations;
	}

	public void setOwnMembers(List<Member> ownMembers) {
		this.ownMembers = ownMembers;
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

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setThisCompanyId(String thisCompanyId) {
		this.thisCompanyId = thisCompanyId;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}
}

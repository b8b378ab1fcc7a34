/*
 * Describes one knowledge library document as Strings for ids, category names, people, times and
 * file paths, an int status and a flag for whether the current user collected it. Attached images
 * and other attached files are held in two separate Groups of SnsFileItem. Ids and times are kept
 * as text, so no numeric or date parsing happens in this class.
 */
package com.fenlario.model.library;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

/**
 * 知识库实体类
 * 
 * @fileName Library.java
 */
public class Library implements SnsType, Serializable {

	/**
	 * Java serialization checks this fixed value when reading stored objects; changing it makes
	 * previously serialized Library data unreadable.
	 */
	private static final long serialVersionUID = -8227290861128946849L;

	/**
	 * A text id, unlike the int ids of Know and Library1, so comparisons must use equals.
	 */
	private String id;
	private String orgId;
	private String categoryId;
	private String categoryName;
	private String parentCategoryName;
	private String keyword;
	private String title;
	private String summary;
	/**
	 * A plain int with default 0; the class gives its values no names and checks no range.
	 */
	private int status;
	private String createPerson;
	/**
	 * The times createTime, updateTime and releaseTime are raw Strings passed through unchanged.
	 */
	private String createTime;
	private String updatePerson;
	private String updateTime;
	private String releaseTime;
	private String attachTip;
	/**
	 * Kept beside attachTip as plain text; neither is tied to the attachment Groups below.
	 */
	private String attachPath;
	private String thumbnailPic;

	/**
	 * Like photoUrl, the fields originalPic and creatorName are plain Strings stored and returned
	 * unchanged.
	 */
	private String photoUrl;
	private String originalPic;
	private String creatorName;

	/**
	 * Defaults to false; the boolean getter is named isIfCollectByMe, built from the field name.
	 */
	private boolean ifCollectByMe;
	
	
	/**
	 * Public and without accessors, so callers read and write it directly; it is null until
	 * assigned.
	 */
	public String party;

	/**
	 * Image attachments are kept apart from attachmentFileList; each Group is null until set and
	 * is stored by reference.
	 */
	private Group<SnsFileItem> attachmentImageList;
	private Group<SnsFileItem> attachmentFileList;

	public String getAttachPath() {
		return attachPath;
	}

	public String getAttachTip() {
		return attachTip;
	}

	public Group<SnsFileItem> getAttachmentFileList() {
		return attachmentFileList;
	}

	public Group<SnsFileItem> getAttachmentImageList() {
		return attachmentImageList;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getCreatePerson() {
		return createPerson;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public String getId() {
		return id;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getOriginalPic() {
		return originalPic;
	}

	public String getParentCategoryName() {
		return parentCategoryName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public int getStatus() {
		return status;
	}

	public String getSummary() {
		return summary;
	}

	public String getThumbnailPic() {
		return thumbnailPic;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdatePerson() {
		return updatePerson;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public boolean isIfCollectByMe() {
		return ifCollectByMe;
	}

	public void setAttachPath(String attachPath) {
		this.attachPath = attachPath;
	}

	public void setAttachTip(String attachTip) {
		this.attachTip = attachTip;
	}

	public void setAttachmentFileList(Group<SnsFileItem> attachmentFileList) {
		this.attachmentFileList = attachmentFileList;
	}

	public void setAttachmentImageList(Group<SnsFileItem> attachmentImageList) {
		this.attachmentImageList = attachmentImageList;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setCreatePerson(String createPerson) {
		this.createPerson = createPerson;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIfCollectByMe(boolean ifCollectByMe) {
		this.ifCollectByMe = ifCollectByMe;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setOriginalPic(String originalPic) {
		this.originalPic = originalPic;
	}

	public void setParentCategoryName(String parentCategoryName) {
		this.parentCategoryName = parentCategoryName;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setThumbnailPic(String thumbnailPic) {
		this.thumbnailPic = thumbnailPic;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdatePerson(String updatePerson) {
		this.updatePerson = updatePerson;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}

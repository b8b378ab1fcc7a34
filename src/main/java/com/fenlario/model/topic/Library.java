/*
 * Describes one document in a library listing. It holds ids, who created and last updated it and
 * when, its category and parent category names, title, keyword and summary. It also holds attached
 * files and images, three picture links, an attachment path and tip, a status code and a boolean
 * ifCollectByMe flag. Every time is kept as a String, so no parsing or ordering happens here. It
 * is typed as SnsType so it can be passed where that type is expected, and LibraryResult holds a
 * Group of these.
 */
package com.fenlario.model.topic;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class Library implements SnsType, Serializable {

    /**
     * Java serialization checks this value per class, so having the same number as CategoryResult
     * does not tie the two classes together.
     */
    private static final long serialVersionUID = -8227290861128946849L;
    private String id;
    private String orgId;
    private String updatePerson;
    private String updateTime;
    private String createPerson;
    private String createTime;
    private String categoryId;
    private String parentCategoryName;
    private String categoryName;
    private String title;
    private String keyword;
    private String summary;
    private String creatorName;
    /**
     * Files and images arrive as two separate Groups of SnsFileItem, and each is null if absent.
     */
    private Group<SnsFileItem> attachmentFileList;
    private Group<SnsFileItem> attachmentImageList;
    /**
     * photoUrl, thumbnailPic and originalPic are independent strings; nothing here derives one
     * from another or falls back between them.
     */
    private String photoUrl;
    private String thumbnailPic;
    private String originalPic;
    private String releaseTime;
    private String attachPath;
    private String attachTip;
    /**
     * status defaults to 0 when never set, so 0 also covers a missing value.
     */
    private int status;
    /**
     * Its getter is isIfCollectByMe, the boolean bean form, so the bean property name is
     * ifCollectByMe.
     */
    private boolean ifCollectByMe;
	/**
	 * party is public and has no accessors, so it is read and written directly. Field-based
	 * mappers such as Gson still include it under the key party.
	 */
	public String party;
    public String getAttachPath() {
        return attachPath;
    }

    public void setAttachPath(String attachPath) {
        this.attachPath = attachPath;
    }


    public String getAttachTip() {
        return attachTip;
    }

    public void setAttachTip(String attachTip) {
        this.attachTip = attachTip;
    }

    public String getOriginalPic() {
        return originalPic;
    }

    public void setOriginalPic(String originalPic) {
        this.originalPic = originalPic;
    }

    public String getThumbnailPic() {
        return thumbnailPic;
    }

    public void setThumbnailPic(String thumbnailPic) {
        this.thumbnailPic = thumbnailPic;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }



	public String getId() {
		return id;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getUpdatePerson() {
		return updatePerson;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getCreatePerson() {
		return createPerson;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getParentCategoryName() {
		return parentCategoryName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getTitle() {
		return title;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getSummary() {
		return summary;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public Group<SnsFileItem> getAttachmentFileList() {
		return attachmentFileList;
	}

	public Group<SnsFileItem> getAttachmentImageList() {
		return attachmentImageList;
	}


	public int getStatus() {
		return status;
	}

	public boolean isIfCollectByMe() {
		return ifCollectByMe;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setUpdatePerson(String updatePerson) {
		this.updatePerson = updatePerson;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setCreatePerson(String createPerson) {
		this.createPerson = createPerson;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setParentCategoryName(String parentCategoryName) {
		this.parentCategoryName = parentCategoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public void setAttachmentFileList(Group<SnsFileItem> attachmentFileList) {
		this.attachmentFileList = attachmentFileList;
	}

	public void setAttachmentImageList(Group<SnsFileItem> attachmentImageList) {
		this.attachmentImageList = attachmentImageList;
	}


	public void setStatus(int status) {
		this.status = status;
	}

	public void setIfCollectByMe(boolean ifCollectByMe) {
		this.ifCollectByMe = ifCollectByMe;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}


}

/*
 * Holds one community post as read by Gson, with plain topics and the notice and activity variants
 * kept together in one flat bean. Some fields get their JSON key from @SerializedName, so the Java
 * name differs from the wire name. Every other field is matched by its field name exactly as
 * spelled. The Group fields carry the post's groups, praises, attachments, images, collections,
 * forwarded members and items. Each accessor reads or writes one field with no checks, so a key
 * absent from the JSON leaves its field null, 0 or false.
 */
package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @ClassName TopicEntity.java
 * @Description 微社区实体类
 */
public class TopicEntity implements SnsType, Serializable {
	/**
	 * Fixed at 1L so Java serialization still reads streams written before fields were added.
	 * Fields missing from an older stream come back null, 0 or false.
	 */
	private static final long serialVersionUID = 1L;

	/** 讨论组主题 **/
	private String topicId;

	/** 讨论id **/
	private String discussionId;

	/** 讨论主题 **/
	@SerializedName("shareContext")
	private String content;
	/** 内容 **/
	@SerializedName("content")
	private String detailContent;

	/** 类型 **/
	private String shareType;

	/** 内容类型 **/
	private String shareContextType;

	/** 发布时间 **/
	@SerializedName("createTime")
	private String createdAt;

	/** 发布人id **/
	private String createMbrId;

	/** 发布人名称 **/
	@SerializedName("createMbrName")
	private String userName;

	/** 是否点赞过 **/
	private boolean isPraise;

	/** 头像地址 **/
	@SerializedName("picurl")
	private String profileImageUrl;

	/** 讨论组列表 **/
	private Group<GroupEntity> groupList;

	/** 点赞列表 **/
	private Group<SnsPraise> snsPraise;

	/** 附件列表 **/
	private Group<SnsFileItem> snsItemFiles;

	/** 图片列表 **/
	private Group<ServerFile> SnsServerFile;

	/**
	 * No key override, so Gson fills this only from a JSON key spelled snsCollects.
	 */
	private Group<SnsCollection> snsCollects;


	/** ====通知==== **/
	private String noticeType;

	private String noticeTitle;

	/**
	 * The name is spelled notiteContext, and with no annotation the JSON key must match that
	 * spelling exactly.
	 */
	private String notiteContext;

	/**
	 * Separate from activiState further down: each field fills only from its own key, and nothing
	 * copies one into the other.
	 */
	private String activityState;

	/**
	 * Kept as a String, so any arithmetic on the total needs the caller to parse it first.
	 */
	private String activitySumNum;

	private String originalFileName;

	private String snsDscsSecs;

	private String isJoin;

	/**
	 * An int, unlike the String flags isJoin and isCollect, so the JSON value must be a number.
	 */
	private int isDel;
	
	private String saveOperation;
	
	private String snsActivityJoinMan;

	/****end ===***/

	/**** ===活动=== ***/
	private String activiAddress;

	/**
	 * Not linked to activityState; both may be set, or only one.
	 */
	private String activiState;

	private String actiendTime;

	private String activiContext;

	private String activiJoinMan;

	private String activiTheme;

	private String actistartTime;

	private String activitiType;

	private String activitySite;

	private String attachPath;

	private String attachTip;

	private String remindTime;

	// 内容类型
	private int topicTypeId;

	// 讨论id
	private String id;

	/**
	 * Public with no accessor, so callers in any package can read or write it directly.
	 */
	public String party;
	// 发送方式
	private String from;

	// 子成员讨论数
	private int totalFloors;

	private int visible;

	private String ownerOrgId;
	// 图标路径
	private String iconUrl;

	private int replCount;
	// 点赞量
	private int goodCount;
	// 开始时间
	private String startTime;
	// 结束时间
	private String endTime;

	/**
	 * Stored apart from ifCol below; both are Strings and neither is derived from the other.
	 */
	private String isCollect;

	// 附件路径
	private String filePath;

	/**
	 * Has its own JSON key ifCol, independent of isCollect.
	 */
	private String ifCol;
	
    // 文件大小
	private int fileBytes;
    
    /**
     * The JavaBean pair isPublish/setPublish is used here, but Gson works on fields, so the JSON
     * key stays publish.
     */
    private boolean publish;
    
    private String thumbnailPic;
    private String originalPic;
    
    private String pushTypeName;
	
	private String title;
	public String getActiendTime() {
		return actiendTime;
	}

	public String getActistartTime() {
		return actistartTime;
	}

	public String getActiviAddress() {
		return activiAddress;
	}

	public String getActiviContext() {
		return activiContext;
	}

	public String getActiviJoinMan() {
		return activiJoinMan;
	}

	public String getActiviState() {
		return activiState;
	}

	public String getActiviTheme() {
		return activiTheme;
	}

	public String getActivitiType() {
		return activitiType;
	}

	public String getActivitySite() {
		return activitySite;
	}

	public String getActivityState() {
		return activityState;
	}

	public String getActivitySumNum() {
		return activitySumNum;
	}

	public String getAttachPath() {
		return attachPath;
	}

	public String getAttachTip() {
		return attachTip;
	}

	/**
	 * Returns the text Gson read from the key shareContext, not from content. The JSON content key
	 * lands in detailContent instead.
	 */
	public String getContent() {
		return content;
	}

	public String getCreateMbrId() {
		return createMbrId;
	}

	/**
	 * Filled from the key createTime and kept as the raw string, with no date parsing or
	 * validation.
	 */
	public String getCreatedAt() {
		return createdAt;
	}

	/**
	 * Gson writes this back under the key content, so a read-write round trip keeps the two texts
	 * apart.
	 */
	public String getDetailContent() {
		return detailContent;
	}

	public String getDiscussionId() {
		return discussionId;
	}

	public String getEndTime() {
		return endTime;
	}

	/**
	 * Held in an int, so a file larger than Integer.MAX_VALUE bytes (2147483647, about 2 GiB)
	 * cannot be represented here.
	 */
	public int getFileBytes() {
		return fileBytes;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFrom() {
		return from;
	}

	public int getGoodCount() {
		return goodCount;
	}

	public Group<GroupEntity> getGroupList() {
		return groupList;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getId() {
		return id;
	}

	public String getIfCol() {
		return ifCol;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public int getIsDel() {
		return isDel;
	}

	public String getIsJoin() {
		return isJoin;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public String getNotiteContext() {
		return notiteContext;
	}

	public String getOriginalFileName() {
		return originalFileName;
	}

	public String getOriginalPic() {
		return originalPic;
	}

	public String getOwnerOrgId() {
		return ownerOrgId;
	}

	/**
	 * Filled from the JSON key picurl.
	 */
	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public String getPushTypeName() {
		return pushTypeName;
	}

	public String getRemindTime() {
		return remindTime;
	}

	public int getReplCount() {
		return replCount;
	}

	public String getSaveOperation() {
		return saveOperation;
	}

	public String getShareContextType() {
		return shareContextType;
	}

	public String getShareType() {
		return shareType;
	}

	public String getSnsActivityJoinMan() {
		return snsActivityJoinMan;
	}

	public Group<SnsCollection> getSnsCollects() {
		return snsCollects;
	}

	public String getSnsDscsForward() {
		return snsDscsForward;
	}

	public Group<ForwardMember> getSnsDscsFwdMbr() {
		return snsDscsFwdMbr;
	}

	public Group<SnsItem> getSnsDscsItem() {
		return snsDscsItem;
	}

	public String getSnsDscsSecs() {
		return snsDscsSecs;
	}

	public Group<SnsFileItem> getSnsItemFiles() {
		return snsItemFiles;
	}

	public Group<SnsPraise> getSnsPraise() {
		return snsPraise;
	}

	/**
	 * The field name starts with a capital S, so with no annotation its JSON key is SnsServerFile,
	 * capital included.
	 */
	public Group<ServerFile> getSnsServerFile() {
		return SnsServerFile;
	}

	public String getSnsTopicType() {
		return snsTopicType;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getThumbnailPic() {
		return thumbnailPic;
	}

	public String getTitle() {
		return title;
	}

	public String getTopicId() {
		return topicId;
	}

	/**
	 * An int here, while TopicEntity1 keeps its topicTypeId as a String, so passing a value
	 * between the two needs a conversion.
	 */
	public int getTopicTypeId() {
		return topicTypeId;
	}

	public int getTotalFloors() {
		return totalFloors;
	}

	/**
	 * Read from createMbrName, so it pairs with createMbrId as the poster's name and id.
	 */
	public String getUserName() {
		return userName;
	}

	public int getVisible() {
		return visible;
	}

	/**
	 * Gson reads this from the key isPraise, which is the field name. The accessors isPraise and
	 * setPraise do not change that key.
	 */
	public boolean isPraise() {
		return isPraise;
	}

	public boolean isPublish() {
		return publish;
	}

	public void setActiendTime(String actiendTime) {
		this.actiendTime = actiendTime;
	}

	public void setActistartTime(String actistartTime) {
		this.actistartTime = actistartTime;
	}

	public void setActiviAddress(String activiAddress) {
		this.activiAddress = activiAddress;
	}

	public void setActiviContext(String activiContext) {
		this.activiContext = activiContext;
	}

	public void setActiviJoinMan(String activiJoinMan) {
		this.activiJoinMan = activiJoinMan;
	}

	public void setActiviState(String activiState) {
		this.activiState = activiState;
	}

	public void setActiviTheme(String activiTheme) {
		this.activiTheme = activiTheme;
	}

	public void setActivitiType(String activitiType) {
		this.activitiType = activitiType;
	}

	public void setActivitySite(String activitySite) {
		this.activitySite = activitySite;
	}

	public void setActivityState(String activityState) {
		this.activityState = activityState;
	}

	public void setActivitySumNum(String activitySumNum) {
		this.activitySumNum = activitySumNum;
	}

	public void setAttachPath(String attachPath) {
		this.attachPath = attachPath;
	}

	public void setAttachTip(String attachTip) {
		this.attachTip = attachTip;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateMbrId(String createMbrId) {
		this.createMbrId = createMbrId;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setDetailContent(String detailContent) {
		this.detailContent = detailContent;
	}

	public void setDiscussionId(String discussionId) {
		this.discussionId = discussionId;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setFileBytes(int fileBytes) {
		this.fileBytes = fileBytes;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}

	public void setGroupList(Group<GroupEntity> groupList) {
		this.groupList = groupList;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIfCol(String ifCol) {
		this.ifCol = ifCol;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}

	public void setIsJoin(String isJoin) {
		this.isJoin = isJoin;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public void setNotiteContext(String notiteContext) {
		this.notiteContext = notiteContext;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	public void setOriginalPic(String originalPic) {
		this.originalPic = originalPic;
	}

	public void setOwnerOrgId(String ownerOrgId) {
		this.ownerOrgId = ownerOrgId;
	}

	/**
	 * The setter drops the is prefix, but it still writes the isPraise field.
	 */
	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	public void setPublish(boolean publish) {
		this.publish = publish;
	}

	public void setPushTypeName(String pushTypeName) {
		this.pushTypeName = pushTypeName;
	}

	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}

	public void setReplCount(int replCount) {
		this.replCount = replCount;
	}

	public void setSaveOperation(String saveOperation) {
		this.saveOperation = saveOperation;
	}

	public void setShareContextType(String shareContextType) {
		this.shareContextType = shareContextType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public void setSnsActivityJoinMan(String snsActivityJoinMan) {
		this.snsActivityJoinMan = snsActivityJoinMan;
	}

	public void setSnsCollects(Group<SnsCollection> snsCollects) {
		this.snsCollects = snsCollects;
	}

	public void setSnsDscsForward(String snsDscsForward) {
		this.snsDscsForward = snsDscsForward;
	}

	public void setSnsDscsFwdMbr(Group<ForwardMember> snsDscsFwdMbr) {
		this.snsDscsFwdMbr = snsDscsFwdMbr;
	}

	public void setSnsDscsItem(Group<SnsItem> snsDscsItem) {
		this.snsDscsItem = snsDscsItem;
	}

	public void setSnsDscsSecs(String snsDscsSecs) {
		this.snsDscsSecs = snsDscsSecs;
	}

	public void setSnsItemFiles(Group<SnsFileItem> snsItemFiles) {
		this.snsItemFiles = snsItemFiles;
	}

	public void setSnsPraise(Group<SnsPraise> snsPraise) {
		this.snsPraise = snsPraise;
	}

	public void setSnsServerFile(Group<ServerFile> snsServerFile) {
		// No this. is needed because the field SnsServerFile differs from the parameter in case.
		SnsServerFile = snsServerFile;
	}

	public void setSnsTopicType(String snsTopicType) {
		this.snsTopicType = snsTopicType;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setThumbnailPic(String thumbnailPic) {
		this.thumbnailPic = thumbnailPic;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public void setTopicTypeId(int topicTypeId) {
		this.topicTypeId = topicTypeId;
	}

	public void setTotalFloors(int totalFloors) {
		this.totalFloors = totalFloors;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	/**
	 * These four fields are declared after the accessors that use them, which Java allows. Their
	 * position has no effect on access or on Gson's name matching.
	 */
	private Group<ForwardMember> snsDscsFwdMbr;

	private Group<SnsItem> snsDscsItem;

	private String snsDscsForward;

	private String snsTopicType;

	
}

/*
 * Models one task as read by Gson and as passed through an Android Parcel. Many fields use
 * SerializedName keys that differ from their Java names. writeToParcel and CREATOR move only a
 * subset of fields, and the two must write and read them in the same order. party, both Actor
 * groups, evaluateType, remind, remindArr, senderId, parentTitle, groupName, the file lists and
 * mobileSubTaskList are not parceled, so they come back null or 0.
 */
package com.fenlario.model.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.fenlario.common.entity.Actor;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsType;

import java.util.List;

public class Task implements Parcelable, SnsType {

    /**
     * Rebuilds a Task by creating an empty instance and letting readFromParcel fill it. Fields the
     * parcel does not carry keep their defaults.
     */
    public static final Parcelable.Creator<Task> CREATOR
            = new Parcelable.Creator<Task>() {
        public Task createFromParcel(Parcel in) {
            Task task = new Task();
            readFromParcel(in, task);
            return task;
        }

        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
    public String party;
    @SerializedName("lookMen")
    Group<Actor> notifyGroup;
    @SerializedName("xiebMen")
    Group<Actor> assistorGroup;
    /**
     * Note the keys here: schedule fills progress and progress fills expired. Map server data by
     * key, not by field name.
     */
    @SerializedName("schedule")
    String progress;
    @SerializedName("progress")
    String expired;
    @SerializedName("remark")
    String comment;
    @SerializedName("card")
    String interpose;
    @SerializedName("sender")
    String sponsorName;
    @SerializedName("publisher")
    String sponsor;
    @SerializedName("zhubMen")
    String operatorName;
    @SerializedName("zhubMenId")
    String operator;
    @SerializedName("photourl")
    String sponsorPhotoUrl;
    @SerializedName("status")
    int status;
    /**
     * refuse, important and urgent are stored as ints and exposed as booleans that are true only
     * for exactly 1. A value of 2 from the server reads as false.
     */
    @SerializedName("isRefuse")
    int refuse;
    @SerializedName("taskType")
    String type;
    @SerializedName("isImportant")
    int important;
    @SerializedName("isUrgent")
    int urgent;
    /**
     * The JSON key type fills evaluateType, while taskType fills type.
     */
    @SerializedName("type")
    int evaluateType;
    String id;
    String title;
    String content;
    String startTime;
    String endTime;
    String publishTime;
    String remind;
    String[] remindArr;
    String senderId;
    String parentTitle;
    String groupName;
    int isPublisher;
    int memberaction;
    List<ServerFile> snsItemFiles;
    List<ServerFile> snsItemImage;
    Group<ChildTask> mobileSubTaskList;

    /**
     * Reads values in exactly the order writeToParcel writes them. Each readInt pairs with a
     * writeInt and each readString with a writeString at the same position. Adding or moving one
     * read without its matching write shifts every later value into the wrong field.
     */
    private static void readFromParcel(Parcel in, Task task) {
        task.id = readString(in);
        task.important = in.readInt();
        task.urgent = in.readInt();
        task.type = readString(in);
        task.title = readString(in);
        task.content = readString(in);
        task.expired = readString(in);
        task.comment = readString(in);
        task.startTime = readString(in);
        task.isPublisher = in.readInt();
        task.endTime = readString(in);
        task.sponsor = readString(in);
        task.operator = readString(in);
        task.sponsorName = readString(in);
        task.operatorName = readString(in);
        task.status = in.readInt();
        task.progress = readString(in);
        task.sponsorPhotoUrl = readString(in);
        task.interpose = readString(in);
        task.refuse = in.readInt();
        task.publishTime = readString(in);
        task.memberaction = in.readInt();
    }

    /**
     * Writes null as an empty string, so the parcel holds a string in every slot.
     */
    private static void writeString(Parcel dest, String value) {
        dest.writeString((value == null) ? "" : value);
    }

    /**
     * Reverses writeString by turning an empty string back into null. A field that was "" before
     * parceling therefore also comes back as null.
     */
    private static String readString(Parcel src) {
        String result = src.readString();
        if (null != result && result.length() <= 0) {
            result = null;
        }
        return result;
    }

    /**
     * Returns 0 because only ints and strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Group<Actor> getAssistorGroup() {
        return assistorGroup;
    }

    public String getComment() {
        return this.comment;
    }

    public String getContent() {
        return content;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getEvaluateType() {
        return evaluateType;
    }

    public String getExpired() {
        return expired;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getId() {
        return id;
    }

    /**
     * True only when important equals 1. setImportant stores 1 or 0, and writeToParcel sends that
     * int unchanged.
     */
    public boolean getImportant() {
        return important == 1;
    }

    public String getInterpose() {
        return interpose;
    }

    public int getIsPublisher() {
        return isPublisher;
    }

    public int getMemberaction() {
        return memberaction;
    }

    public Group<ChildTask> getMobileSubTaskList() {
        return mobileSubTaskList;
    }

    public Group<Actor> getNotifyGroup() {
        return notifyGroup;
    }

    public String getOperator() {
        return operator;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public String getProgress() {
        return progress;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getRemind() {
        return remind;
    }

    public String[] getRemindArr() {
        return remindArr;
    }

    public String getSenderId() {
        return senderId;
    }

    public List<ServerFile> getSnsItemFiles() {
        return snsItemFiles;
    }

    public List<ServerFile> getSnsItemImage() {
        return snsItemImage;
    }

    public String getSponsor() {
        return sponsor;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public String getSponsorPhotoUrl() {
        return sponsorPhotoUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean getUrgent() {
        return urgent == 1;
    }

    /**
     * Same rule as getImportant: only the stored value 1 counts as refused.
     */
    public boolean isRefuse() {
        return refuse == 1;
    }

    public void setAssistorGroup(Group<Actor> assistorGroup) {
        this.assistorGroup = assistorGroup;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEvaluateType(int evaluateType) {
        this.evaluateType = evaluateType;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Converts the boolean to 1 or 0, the form that getImportant and the parcel both expect.
     */
    public void setImportant(boolean important) {
        this.important = important ? 1 : 0;
    }

    public void setInterpose(String interpose) {
        this.interpose = interpose;
    }

    public void setIsPublisher(int isPublisher) {
        this.isPublisher = isPublisher;
    }

    public void setMemberaction(int memberaction) {
        this.memberaction = memberaction;
    }

    public void setMobileSubTaskList(Group<ChildTask> mobileSubTaskList) {
        this.mobileSubTaskList = mobileSubTaskList;
    }

    public void setNotifyGroup(Group<Actor> group) {
        this.notifyGroup = group;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setRefuse(boolean refuse) {
        this.refuse = refuse ? 1 : 0;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public void setRemindArr(String[] remindArr) {
        this.remindArr = remindArr;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSnsItemFiles(List<ServerFile> snsItemFiles) {
        this.snsItemFiles = snsItemFiles;
    }

    public void setSnsItemImage(List<ServerFile> snsItemImage) {
        this.snsItemImage = snsItemImage;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public void setSponsorPhotoUrl(String sponsorPhotoUrl) {
        this.sponsorPhotoUrl = sponsorPhotoUrl;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrgent(boolean urgent) {
        this.urgent = urgent ? 1 : 0;
    }

    /**
     * Writes 22 values in the order readFromParcel reads them. flags is not used, and each string
     * passes through writeString so null never reaches the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeString(dest, id);
        dest.writeInt(important);
        dest.writeInt(urgent);
        writeString(dest, type);
        writeString(dest, title);
        writeString(dest, content);
        writeString(dest, expired);
        writeString(dest, comment);
        writeString(dest, startTime);
        dest.writeInt(isPublisher);
        writeString(dest, endTime);
        writeString(dest, sponsor);
        writeString(dest, operator);
        writeString(dest, sponsorName);
        writeString(dest, operatorName);
        dest.writeInt(status);
        writeString(dest, progress);
        writeString(dest, sponsorPhotoUrl);
        writeString(dest, interpose);
        dest.writeInt(refuse);
        writeString(dest, publishTime);
        dest.writeInt(memberaction);
    }
}

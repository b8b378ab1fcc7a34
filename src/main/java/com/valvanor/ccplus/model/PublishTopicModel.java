/*
 * Persists a topic waiting to be published in the ORMLite table publish_topics, one row per topic.
 * Each row is tracked by a generated id and a random uuid, and carries a PublishStatus. List and
 * map fields are stored as Java-serialized blobs. imageLabelList has no @DatabaseField and is
 * never stored. getRequestBody copies the topic into a TopicRequet for sending, and toJson dumps
 * the whole object through Gson.
 */
package com.valvanor.ccplus.model;

import com.google.gson.Gson;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.fenlario.common.entity.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

@DatabaseTable(tableName = "publish_topics")
public class PublishTopicModel implements Serializable {
    private static final long                  serialVersionUID  = -14974418868049921L;
    /**
     * Stays null until ORMLite inserts the row and fills in the generated key, so getId returns
     * null for a topic that was never saved.
     */
    @DatabaseField(generatedId = true)
    private Long                               id;
    /**
     * Gets a random value whenever an instance is built, including through the no-arg constructor.
     * When a row is loaded, the stored value replaces it, so the uuid identifies the topic even
     * before it has a database id.
     */
    @DatabaseField(columnName = "uuid")
    public String                              uuid              = UUID.randomUUID().toString();
    @DatabaseField(columnName = "park_id")
    public String                              parkId;
    @DatabaseField(columnName = "content")
    public String                              content;
    /**
     * No constructor sets releaseType, so it stays null until a caller assigns it. ORMLite stores
     * the enum by its constant name.
     */
    @DatabaseField(columnName = "release_type")
    public Type                                releaseType;
    /**
     * 图片标签
     */
    public ArrayList<FreshModels.Image>        imageLabelList;
    /**
     * Unlike imageLabelList above, this list is stored, written as a serialized blob. Every
     * ImageInfo in it must therefore be serializable, or the save fails.
     */
    @DatabaseField(columnName = "image_localpath_list", dataType = DataType.SERIALIZABLE)
    public ArrayList<ImageInfo>              imageLocalPaths;
    /**
     * Also a serialized blob; it is kept apart from imageLocalPaths.
     */
    @DatabaseField(columnName = "image_serverpath_list", dataType = DataType.SERIALIZABLE)
    public HashMap<String, FreshModels.Image>  uploadedImages;
    /**
     * labelList, subjectList and subjectNameList are each stored as serialized blobs. Only the
     * second constructor fills the first two.
     */
    @DatabaseField(columnName = "tag_list", dataType = DataType.SERIALIZABLE)
    public ArrayList<String>                   labelList;
    @DatabaseField(columnName = "subject_id_list", dataType = DataType.SERIALIZABLE)
    public ArrayList<String>                   subjectList;
    @DatabaseField(columnName = "subject_name_list", dataType = DataType.SERIALIZABLE)
    public ArrayList<String>                   subjectNameList;
    @DatabaseField(columnName = "subject_id")
    public String                              subjectId;
    /**
     * Latitude and longitude are kept as strings and passed unchanged into the request body.
     */
    @DatabaseField(columnName = "latitude")
    public String                              lat;
    /**
     * The column name must stay as written so that rows already stored still map to this field.
     */
    @DatabaseField(columnName = "lontitude")
    public String                              lon;
    @DatabaseField(columnName = "address")
    public String                              address;
    @DatabaseField(columnName = "address_name")
    public String addressName;
    @DatabaseField(columnName = "address_city")
    public String                              addressCity;
    /**
     * 发布状态
     */
    @DatabaseField(columnName = "status")
    public PublishStatus                       status;
    /**
     * 异常状态
     */
    @DatabaseField(columnName = "exception")
    public String                              exception;
    //是否来源于专题
    @DatabaseField(columnName = "special_topic_id")
    public String specialTopicId;
    //是否来源于活动
    @DatabaseField(columnName = "activity_id")
    public String activityId;

    /**
     * Stored under the special_topic_url column and handed to the request body as its last
     * argument.
     */
    @DatabaseField(columnName = "special_topic_url")
    public String url;

    /**
     * No constructor or method here sets this field.
     */
    @DatabaseField(columnName = "local_create_time")
    public String localCreateTime;

    public PublishStatus getStatus() {
        return status;
    }

    public void setStatus(final PublishStatus status) {
        this.status = status;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Builds a topic that carries a subject, a location and special-topic or activity ids.
     * labelList, subjectList, releaseType, status and localCreateTime stay null.
     */
    public PublishTopicModel(final String parkId, final String content,
            final ArrayList<ImageInfo> imageLocalPaths,
            final String subjectId, final String lat, final String lon,
            final String address, final String specialTopicId, final String activityId, final String url) {
        this.parkId = parkId;
        this.content = content;
        this.imageLocalPaths = imageLocalPaths;
        this.subjectId = subjectId;
        this.lat = lat;
        this.lon = lon;
        this.address = address;
        this.specialTopicId = specialTopicId;
        this.activityId = activityId;
        this.url = url;
    }

    /**
     * Builds a topic with labels and subjects. subjectId, lat, lon, address, specialTopicId,
     * activityId and url stay null, and getRequestBody then passes those nulls on.
     */
    public PublishTopicModel(final String parkId, final String content,
            final ArrayList<ImageInfo> imageLocalPaths,
            final ArrayList<String> labelList, final ArrayList<String> subjectList) {
        this.parkId = parkId;
        this.content = content;
        this.imageLocalPaths = imageLocalPaths;
        this.labelList = labelList;
        this.subjectList = subjectList;
    }

    /**
     * The no-argument constructor lets ORMLite build instances when it reads rows, and the uuid
     * initializer still runs first.
     */
    public PublishTopicModel() {
    }

    /**
     * Sends imageLabelList, which must be filled in before this call. It does not send
     * imageLocalPaths, uploadedImages, labelList or subjectList.
     */
    public TopicRequet getRequestBody() {
        return new TopicRequet(parkId, content, imageLabelList, lat, lon,
                address, subjectId, specialTopicId, activityId, url);
    }

    public Long getId() {
        return id;
    }

    /**
     * A new Gson writes every non-transient field, including id, status and the image collections.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * 发布状态，create为第一步点击发布，未上传文件；faild为上传失败或者逻辑异常；
     * draft草稿，用于保存；sending为正在发布状态；waiting表示等待请求服务器
     */
    public enum PublishStatus {
        /**
         * ORMLite stores these constants by name in the status column, so renaming one leaves the
         * existing rows unreadable as that constant.
         */
        create, faild, draft, sending, waiting
    }

    /**
     * Stored by name in the release_type column; renaming a constant has the same effect on stored
     * rows.
     */
    public enum Type {
        normal, topic, subject, activity;
    }
}

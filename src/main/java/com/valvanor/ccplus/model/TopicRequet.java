/*
 * Holds the fields of a new post and turns them into a form body for the publish request. The
 * constructor fills every field except subjectList. getForm always sends parkId and content, and
 * sends each other field only when it has a value.
 */
package com.valvanor.ccplus.model;

import android.text.TextUtils;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.valvanor.ccplus.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicRequet extends BaseModel implements Serializable {
    private static final long serialVersionUID = -3873947434299797054L;
    public String content;//发表内容
    public ArrayList<String> subjectList;//话题ID数组
    public ArrayList<FreshModels.Image> imageLabelList;//照片/图片数组
    public String lat;// = "纬度"
    public String lon;// = "经度"
    public String address;// = "地址"
    public String parkId;
    public String subjectId;
    public String specialTopicId;
    public String activityId;
    public String url;

    public TopicRequet(String parkId, String content, ArrayList<FreshModels.Image> imageLabelList, String lat, String lon, String address,String subjectId,String specialTopicId,String activityId,String url) {
        this.parkId = parkId;
        this.content = content;
        this.subjectId=subjectId;
        this.imageLabelList = imageLabelList;
        this.lat = lat;
        this.lon = lon;
        this.address = address;
        this.specialTopicId=specialTopicId;
        this.activityId=activityId;
        this.url=url;
    }

    public FormEncodingBuilder getForm(){
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // parkId and content are added even when null or empty; what happens to a null value is up
        // to FormEncodingBuilder.
        builder.add("parkId", parkId);
        builder.add("content", content);
        // subjectId, specialTopicId and activityId are passed through GsonUtil.toJsonString before
        // being added, unlike lat, lon, address and url, which are added as they are.
        if(!TextUtils.isEmpty(subjectId)){
            builder.add("subjectId", GsonUtil.toJsonString(subjectId));
        }
        if(!TextUtils.isEmpty(specialTopicId)){
            builder.add("specialTopicId", GsonUtil.toJsonString(specialTopicId));
        }

        if(!TextUtils.isEmpty(activityId)){
            builder.add("activityId", GsonUtil.toJsonString(activityId));
        }
        // An empty list is treated like null and no imageLabelList field is sent; otherwise the
        // whole list goes out as a single JSON string value.
        if(imageLabelList != null && imageLabelList.size() > 0){
            builder.add("imageLabelList", GsonUtil.toJsonString(imageLabelList));
        }

        if(!TextUtils.isEmpty(lat)){
            builder.add("lat", lat);
        }
        if(!TextUtils.isEmpty(lon)){
            builder.add("lon", lon);
        }
        if(!TextUtils.isEmpty(address)){
            builder.add("address", address);
        }
        if(!TextUtils.isEmpty(url)){
            builder.add("url", url);
        }
        return builder;
    }
}

/*
 * Carries one content report: who posted the reported content, when, the report type, the source
 * id and name, and extra text. It implements Parcelable so it can pass between Android components.
 * getForm turns it into a signed form that also includes the current park id.
 */
package com.valvanor.ccplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.StringUtil;

public class ReportModel extends BaseModel implements Parcelable {

    public String                  publishPerson;
    public String                  publishTime;
    public String                  reportTypeId;
    public String                  sourceId;
    public String                  sourceName;
    public String                  additionalContent;

    /**
     * No field here holds a Type. The names are the same as the report constants in PushMsg1.
     */
    public enum Type {
        TopicReport, TopicCommentReport, ActivityReport, ActivityCommentReport
    }

    public ReportModel() {
    }

    /**
     * Reads the six strings in the exact order writeToParcel writes them. Reordering either side
     * moves values into the wrong fields.
     */
    protected ReportModel(Parcel in) {
        publishPerson = in.readString();
        publishTime = in.readString();
        reportTypeId = in.readString();
        sourceId = in.readString();
        sourceName = in.readString();
        additionalContent = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ReportModel> CREATOR = new Creator<ReportModel>() {
        @Override
        public ReportModel createFromParcel(Parcel in) {
            return new ReportModel(in);
        }

        @Override
        public ReportModel[] newArray(int size) {
            return new ReportModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(publishPerson);
        dest.writeString(publishTime);
        dest.writeString(reportTypeId);
        dest.writeString(sourceId);
        dest.writeString(sourceName);
        dest.writeString(additionalContent);
    }

    /**
     * Builds the form fields in order. First it takes a timestamp and an access token, then signs
     * that pair, so st, access_token and signature all come from one call. The current park from
     * PrefUtil must be non-null, or reading its id throws NullPointerException.
     */
    public FormEncodingBuilder getForm() {
        FormEncodingBuilder form = new FormEncodingBuilder();
        String st = StringUtil.getTimestamp();
        String accessToken = StringUtil.getAccessToken();
        String signature = StringUtil.computeSignature(st, accessToken);
        form.add("access_token", accessToken);
        form.add("st", st);
        form.add("signature", signature);
        form.add("parkId",PrefUtil.getCurrentPark().id);
        form.add("publishPerson", publishPerson);
        form.add("publishTime", publishTime);
        form.add("reporyTypeId", reportTypeId);
        form.add("sourceId", sourceId);
        form.add("sourceName", sourceName);
        form.add("additionalContent", additionalContent);
        return form;
    }
}

/*
 * Response with a success flag and one user profile. The nested UserInfo implements Parcelable so
 * a profile can pass between Android components.
 */
package com.valvanor.ccplus.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SmartiInfo extends BaseModel {

    public boolean    result;
    public UserInfo userInfo;


    public static class UserInfo extends BaseModel implements Parcelable{

        public String id;
        public String smartiId;
        public String mobile;
        public String realname;
        public String nickname;
        public int sex;
        public String openId;
        public String photoUrl;
        public String    email;
        public boolean isBind;
        public boolean isWeiXinAccount;

        public UserInfo() {
        }

        /**
         * Reads fields in writeToParcel's order (photoUrl, sex, nickname, mobile, smartiId, email,
         * realname, id, openId, then the two flags), not in declaration order. Any byte other than
         * 0 reads as true.
         */
        protected UserInfo(Parcel in) {
            photoUrl = in.readString();
            sex = in.readInt();
            nickname = in.readString();
            mobile = in.readString();
            smartiId = in.readString();
            email = in.readString();
            realname = in.readString();
            id = in.readString();
            openId = in.readString();
            isBind = in.readByte() != 0;
            isWeiXinAccount = in.readByte() != 0;
        }

        /**
         * Android looks up this static CREATOR to rebuild UserInfo instances and arrays from a
         * Parcel.
         */
        public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
            @Override
            public UserInfo createFromParcel(Parcel in) {
                return new UserInfo(in);
            }

            @Override
            public UserInfo[] newArray(int size) {
                return new UserInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes all eleven fields. Any field added later must be written here and read in the
            // same position by the Parcel constructor.
            dest.writeString(photoUrl);
            dest.writeInt(sex);
            dest.writeString(nickname);
            dest.writeString(mobile);
            dest.writeString(smartiId);
            dest.writeString(email);
            dest.writeString(realname);
            dest.writeString(id);
            dest.writeString(openId);
            // Booleans go out as a single byte each, 1 for true and 0 for false.
            dest.writeByte((byte) (isBind ? 1 : 0));
            dest.writeByte((byte) (isWeiXinAccount ? 1 : 0));
        }
    }
}

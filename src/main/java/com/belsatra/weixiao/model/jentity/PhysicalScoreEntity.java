/*
 * One scored test item (value, id and name) that Android can carry in a Parcel. writeToParcel and
 * the private constructor handle the three fields in the same order, and CREATOR rebuilds
 * instances, for example inside readTypedList.
 */
package com.belsatra.weixiao.model.jentity;

import android.os.Parcel;
import android.os.Parcelable;

public class PhysicalScoreEntity implements Parcelable{
    public String value;// [value = 项目值 cid=项目id
    public long cid; // name = 项目名]
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order value, cid, name must match the reads in the private constructor, or the
        // fields come back shifted.
        dest.writeString(value);
        dest.writeLong(cid);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<PhysicalScoreEntity> CREATOR = new Parcelable.Creator<PhysicalScoreEntity>() {
        public PhysicalScoreEntity createFromParcel(Parcel in) {
            return new PhysicalScoreEntity(in);
        }

        public PhysicalScoreEntity[] newArray(int size) {
            return new PhysicalScoreEntity[size];
        }
    };

    private PhysicalScoreEntity(Parcel in) {
        value = in.readString();
        cid = in.readLong();
        name = in.readString();
    }
}

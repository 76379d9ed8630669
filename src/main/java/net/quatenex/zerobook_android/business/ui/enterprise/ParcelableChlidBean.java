package net.quatenex.zerobook_android.business.ui.enterprise;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The child type ParcelableBean parcels as a single object, an array and a list. It carries no
 * fields of its own, so it writes nothing and reads nothing back.
 */
public class ParcelableChlidBean implements Parcelable {

    public ParcelableChlidBean() {
    }

    protected ParcelableChlidBean(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ParcelableChlidBean> CREATOR = new Creator<ParcelableChlidBean>() {
        @Override
        public ParcelableChlidBean createFromParcel(Parcel source) {
            return new ParcelableChlidBean(source);
        }

        @Override
        public ParcelableChlidBean[] newArray(int size) {
            return new ParcelableChlidBean[size];
        }
    };
}

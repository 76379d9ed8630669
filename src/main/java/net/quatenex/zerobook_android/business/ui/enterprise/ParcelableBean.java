/*
 * A Parcelable value object that writes an id, an answer string, one ParcelableChlidBean, an array
 * and a list of them, and a string array into an Android Parcel, and rebuilds them from one.
 * writeToParcel and the Parcel constructor must visit the fields in the same order. CREATOR is how
 * the platform reaches that constructor.
 */
package net.quatenex.zerobook_android.business.ui.enterprise;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParcelableBean implements Parcelable {
    private int id;
    private String answer;

    public ParcelableChlidBean parcelableObjiect;
    public ParcelableChlidBean[] parcelableArray;
    public List<ParcelableChlidBean> parcelableList;
    public String[] stringArray;

    protected ParcelableBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no names, so this write order must match the reads in
        // ParcelableBean(Parcel) exactly.
        dest.writeInt(this.id);
        dest.writeString(this.answer);
        dest.writeParcelable(parcelableObjiect, flags);
        dest.writeParcelableArray(parcelableArray, flags);
        dest.writeTypedList(parcelableList);
        dest.writeStringArray(stringArray);
    }

    protected ParcelableBean(Parcel in) {
        this.id = in.readInt();
        this.answer = in.readString();
        this.parcelableObjiect = in.readParcelable(ParcelableChlidBean.class.getClassLoader());

        Parcelable[] parcelableArray = in.readParcelableArray(ParcelableChlidBean.class.getClassLoader());
        if (parcelableArray != null) {
            // readParcelableArray returns a Parcelable[]. Copying it into a ParcelableChlidBean[]
            // gives the field its declared type, where a plain cast would throw
            // ClassCastException. A null array leaves the field null.
            this.parcelableArray = Arrays.copyOf(parcelableArray, parcelableArray.length, ParcelableChlidBean[].class);
        }

        if (this.parcelableList == null) {
            this.parcelableList = new ArrayList<>();
        }
        // Pairs with writeTypedList and builds each element through ParcelableChlidBean.CREATOR.
        in.readTypedList(this.parcelableList, ParcelableChlidBean.CREATOR);

        this.stringArray = in.createStringArray();
    }

    public static final Creator<ParcelableBean> CREATOR = new Creator<ParcelableBean>() {
        @Override
        public ParcelableBean createFromParcel(Parcel source) {
            return new ParcelableBean(source);
        }

        @Override
        public ParcelableBean[] newArray(int size) {
            return new ParcelableBean[size];
        }
    };
}

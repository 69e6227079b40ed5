/*
 * Parcelable holder for a picture path and a list of integers, so it can be passed through Intents
 * or Bundles. writeToParcel writes the string and then the list, and the Parcel constructor reads
 * them back in that same order; the two must change together or later fields read garbage.
 */
package com.dortemex.android.business.checkcar.precheck2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PreCheckMaker implements Parcelable {

    public String mPicPath;
    public ArrayList<Integer> mMakerList;

    public PreCheckMaker() {

    }

    protected PreCheckMaker(Parcel in) {
        mPicPath = in.readString();
        // The list is created before readList because readList appends into an existing list;
        // after unparceling through this constructor mMakerList is never null.
        mMakerList = new ArrayList<>();
        in.readList(mMakerList, Integer.class.getClassLoader());
    }

    public static final Creator<PreCheckMaker> CREATOR = new Creator<PreCheckMaker>() {
        @Override
        public PreCheckMaker createFromParcel(Parcel in) {
            return new PreCheckMaker(in);
        }

        @Override
        public PreCheckMaker[] newArray(int size) {
            return new PreCheckMaker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPicPath);
        dest.writeList(mMakerList);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("mPicPath=");
        sb.append(mPicPath);

        // Every element is followed by a comma, so a list of 1 and 2 prints as "[1,2,]".
        if (mMakerList != null) {
            sb.append(", mMakerList=");
            sb.append("[");
            for (int i = 0; i < mMakerList.size(); i++) {
                sb.append(mMakerList.get(i) + ",");
            }
            sb.append("]");
        }else {
            sb.append(", mMakerList= null");
        }

        return sb.toString();
    }
}

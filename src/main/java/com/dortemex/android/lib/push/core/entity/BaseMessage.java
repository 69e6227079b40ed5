/*
 * Common Parcelable base for the push entities. It reports no special contents and writes nothing,
 * so each subclass's writeToParcel alone decides the parcel layout.
 */
package com.dortemex.android.lib.push.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the push entities, which PushDataManager carries as Parcelable extras. It holds no
 * fields itself; each subclass writes its own.
 */
public class BaseMessage implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}

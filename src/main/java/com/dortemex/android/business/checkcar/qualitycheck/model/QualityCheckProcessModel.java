/*
 * Holds the two steps of a quality-check flow, a dialog description and a route, and passes them
 * between components as a Parcelable. writeToParcel writes routeUrl first and dialogInfo as a
 * Serializable second, and the Parcel constructor reads them in that order through CREATOR, so
 * both sides must change together.
 */
package com.dortemex.android.business.checkcar.qualitycheck.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 质检流程：
 * 1.弹窗提示 dialogInfo
 * 2.路由跳转 routeUrl
 */
public class QualityCheckProcessModel implements Parcelable {

    private DialogInfoModel dialogInfo;
    private String routeUrl;//路由

    public QualityCheckProcessModel() {

    }

    public String getRouteUrl() {
        return routeUrl;
    }

    public void setRouteUrl(String routeUrl) {
        this.routeUrl = routeUrl;
    }

    public DialogInfoModel getDialogInfo() {
        return dialogInfo;
    }

    public void setDialogInfo(DialogInfoModel dialogInfo) {
        this.dialogInfo = dialogInfo;
    }


    protected QualityCheckProcessModel(Parcel in) {
        routeUrl = in.readString();
        // A null, or any object that is not a DialogInfoModel, comes back as a null dialogInfo
        // instead of a cast error.
        Serializable serializable = in.readSerializable();
        if (serializable instanceof DialogInfoModel) {
            dialogInfo = (DialogInfoModel) serializable;
        } else {
            dialogInfo = null;
        }
    }

    public static final Creator<QualityCheckProcessModel> CREATOR = new Creator<QualityCheckProcessModel>() {
        @Override
        public QualityCheckProcessModel createFromParcel(Parcel in) {
            return new QualityCheckProcessModel(in);
        }

        @Override
        public QualityCheckProcessModel[] newArray(int size) {
            return new QualityCheckProcessModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(routeUrl);
        // writeSerializable accepts this field, so DialogInfoModel must stay Serializable for
        // parceling to compile and work.
        dest.writeSerializable(dialogInfo);
    }
}

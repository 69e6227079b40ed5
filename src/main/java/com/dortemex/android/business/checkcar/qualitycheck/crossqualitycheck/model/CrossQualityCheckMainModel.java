/*
 * Carries the full result of the cross quality check request: the car, the operator, the list of
 * per-item check data, a flag saying whether the technician can be reassigned, the check id and a
 * record id. The whole tree travels as a Parcelable. Nested objects are written with
 * writeParcelable or writeTypedList, so reading must follow the same order and use the matching
 * loaders or CREATORs.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortemex.android.business.checkcar.qualitycheck.model.QualityCheckPersonModel;
import com.dortemex.android.business.checkcar.threecheck.model.UserCarSimpleInfo;

import java.util.List;

/**
 * 【首页-发送网络请求后返回的大数据】
 */
public class CrossQualityCheckMainModel implements Parcelable {
    /**
     * 车辆信息
     */
    private UserCarSimpleInfo carInfo;
    /**
     * 操作人信息
     */
    private QualityCheckPersonModel checkPerson;
    /**
     * 验车具体配置信息
     */
    private List<CrossQualityCheckData> checkData;
    /**
     * 重新分配技师 1 可以 0 不可以
     */
    private boolean reassignTech;

    private String checkId;
    //记录车辆在那次入厂单中的Id
    private int recId;
    public CrossQualityCheckMainModel() {
    }

    /**
     * Field order here must match writeToParcel: carInfo, checkPerson, checkData, reassignTech,
     * checkId, recId. Changing it on one side only corrupts every later value.
     */
    protected CrossQualityCheckMainModel(Parcel in) {
        carInfo = in.readParcelable(UserCarSimpleInfo.class.getClassLoader());
        checkPerson = in.readParcelable(QualityCheckPersonModel.class.getClassLoader());
        // Each element is rebuilt by CrossQualityCheckData.CREATOR, which in turn reads its own
        // media lists and config. A list written as null comes back as null.
        checkData = in.createTypedArrayList(CrossQualityCheckData.CREATOR);
        reassignTech = in.readByte() != 0;
        checkId = in.readString();
        // recId is a primitive int, so an instance built with the no-argument constructor and
        // never set parcels and reads back as 0.
        recId = in.readInt();
    }

    public UserCarSimpleInfo getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(UserCarSimpleInfo carInfo) {
        this.carInfo = carInfo;
    }

    public QualityCheckPersonModel getCheckPerson() {
        return checkPerson;
    }

    public void setCheckPerson(QualityCheckPersonModel checkPerson) {
        this.checkPerson = checkPerson;
    }

    public List<CrossQualityCheckData> getCheckData() {
        return checkData;
    }

    public void setCheckData(List<CrossQualityCheckData> checkData) {
        this.checkData = checkData;
    }

    public boolean isReassignTech() {
        return reassignTech;
    }

    public void setReassignTech(boolean reassignTech) {
        this.reassignTech = reassignTech;
    }

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public int getRecId() {
        return recId;
    }

    public void setRecId(int recId) {
        this.recId = recId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts null for carInfo and checkPerson. The matching readParcelable
        // then returns null, so callers must allow for missing car or person data.
        dest.writeParcelable(carInfo, flags);
        dest.writeParcelable(checkPerson, flags);
        dest.writeTypedList(checkData);
        dest.writeByte((byte) (reassignTech ? 1 : 0));
        dest.writeString(checkId);
        dest.writeInt(recId);
    }

    public static final Creator<CrossQualityCheckMainModel> CREATOR = new Creator<CrossQualityCheckMainModel>() {
        @Override
        public CrossQualityCheckMainModel createFromParcel(Parcel in) {
            return new CrossQualityCheckMainModel(in);
        }

        @Override
        public CrossQualityCheckMainModel[] newArray(int size) {
            return new CrossQualityCheckMainModel[size];
        }
    };
}

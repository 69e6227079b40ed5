/*
 * Carries one employee's id and name between Android components as a Parcelable. writeToParcel
 * writes the id and then the name, and the protected Parcel constructor reads them back in that
 * same order through CREATOR; a field added to one side must be added to the other at the same
 * position, or later reads return the wrong values.
 */
package com.dortemex.android.business.checkcar.qualitycheck.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QualityCheckPersonModel implements Parcelable {

    // 员工编码
    private int employeeId;

    //员工姓名
    private String employeeName;

    public QualityCheckPersonModel() {

    }

    public int getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }


    /**
     * Used by CREATOR; the read order mirrors writeToParcel.
     */
    protected QualityCheckPersonModel(Parcel in) {
        employeeId = in.readInt();
        employeeName = in.readString();
    }

    public static final Creator<QualityCheckPersonModel> CREATOR = new Creator<QualityCheckPersonModel>() {
        @Override
        public QualityCheckPersonModel createFromParcel(Parcel in) {
            return new QualityCheckPersonModel(in);
        }

        @Override
        public QualityCheckPersonModel[] newArray(int size) {
            return new QualityCheckPersonModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(employeeId);
        dest.writeString(employeeName);
    }
}

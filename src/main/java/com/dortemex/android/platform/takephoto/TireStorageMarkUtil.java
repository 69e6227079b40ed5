/*
 * Builds the fixed set of five image markers, each with a code, display name, value and color
 * string. The values run 1 to 5 in list order, and all five share the same color string.
 */
package com.dortemex.android.platform.takephoto;

import com.dortemex.android.platform.takephoto.model.ImgMarkerModel;

import java.util.ArrayList;

public class TireStorageMarkUtil {

    /**
     * A new list is built on every call, so a caller can change it without affecting other
     * callers.
     */
    public static ArrayList<ImgMarkerModel> getMarkList() {
        ArrayList<ImgMarkerModel> mMarkList = new ArrayList<>();

        ImgMarkerModel imgMarkerModel3 = new ImgMarkerModel();
        imgMarkerModel3.setMarkerCode("posun");
        imgMarkerModel3.setMarkerName("破损");
        imgMarkerModel3.setMarkerValue(1);
        // MakerAdapter passes this string to Color.parseColor, so it must stay a form that method
        // accepts.
        imgMarkerModel3.setColor("#FFFF00");
        mMarkList.add(imgMarkerModel3);

        ImgMarkerModel imgMarkerModel2 = new ImgMarkerModel();
        imgMarkerModel2.setMarkerCode("xiubu");
        imgMarkerModel2.setMarkerName("修补");
        imgMarkerModel2.setMarkerValue(2);
        imgMarkerModel2.setColor("#FFFF00");
        mMarkList.add(imgMarkerModel2);

        ImgMarkerModel imgMarkerModel = new ImgMarkerModel();
        imgMarkerModel.setMarkerCode("mosun");
        imgMarkerModel.setMarkerName("异常磨损");
        imgMarkerModel.setMarkerValue(3);
        imgMarkerModel.setColor("#FFFF00");
        mMarkList.add(imgMarkerModel);

        ImgMarkerModel imgMarkerModel1 = new ImgMarkerModel();
        imgMarkerModel1.setMarkerCode("gubao");
        imgMarkerModel1.setMarkerName("鼓包");
        imgMarkerModel1.setMarkerValue(4);
        imgMarkerModel1.setColor("#FFFF00");
        mMarkList.add(imgMarkerModel1);

        ImgMarkerModel imgMarkerModel4 = new ImgMarkerModel();
        imgMarkerModel4.setMarkerCode("kailie");
        imgMarkerModel4.setMarkerName("老化开裂");
        imgMarkerModel4.setMarkerValue(5);
        imgMarkerModel4.setColor("#FFFF00");
        mMarkList.add(imgMarkerModel4);

        return mMarkList;
    }
}

/*
 * Data holder for a pre-check child item with its images and image markers.
 */
package com.dortemex.android.business.checkcar.wash.model;

import com.dortemex.android.business.checkcar.precheck.model.PreCheckImageMarkerModel;
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel;

import java.util.List;

public class CarWashPreCheckItemChildModel {
    private String keyName;
    private String displayName;
    private String sv;
    /**
     * Unlike the private fields above, these lists have package access.
     */
    List<PreCheckItemModel.ImgModel> imgs;
    List<PreCheckImageMarkerModel> imageMarkers;
}

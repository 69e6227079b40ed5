/*
 * Adds every checkCar route to the path table: photo, video, quality check, car wash and transit
 * screens. Each entry keys the path as written, while RouteMeta stores the lowercased path and
 * group. Each entry also lists the declared extra names with ARouter type codes: 0 is boolean, 3
 * is int and 8 is String. Every route uses priority -1 and Integer.MIN_VALUE as its extra value.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.checkcar.constructionorder.ConstructionTransitActivity;
import com.dortemex.android.business.checkcar.motorcycle.MotorcyclePreCheckPointTakePhotoActivity;
import com.dortemex.android.business.checkcar.motorcycle.MotorcyclePreCheckTakeVideoActivity;
import com.dortemex.android.business.checkcar.motorcycle.MotorcyclePreCheckTransitActivity;
import com.dortemex.android.business.checkcar.qualitycheck.QualityCheckPreviewActivity;
import com.dortemex.android.business.checkcar.qualitycheck.QualityCheckTransitActivity;
import com.dortemex.android.business.checkcar.qualitycheck.QualityCheckWaitingCrossActivity;
import com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck.CrossQualityCheckMainActivity;
import com.dortemex.android.business.checkcar.takephoto.CarPlateTakePhotoRecognitionActivity;
import com.dortemex.android.business.checkcar.takephoto.CheckStandardTakePhotoActivity;
import com.dortemex.android.business.checkcar.takephoto.ExampleImagePreviewActivity;
import com.dortemex.android.business.checkcar.takephoto.GoodInspectionTakePhotoActivity;
import com.dortemex.android.business.checkcar.takephoto.MileageDashboardTakePhotoRecognitionActivity;
import com.dortemex.android.business.checkcar.takephoto.TmsSimpleTakePhotoVerticalActivity;
import com.dortemex.android.business.checkcar.wash.CarWashMainActivity;
import java.util.Map;

/** Routes of group checkCar, in the form arouter-compiler writes (the targets carry no @Route). */
public class ARouter$$Group$$checkCar implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // isFirstShowCreateOrderDialog is declared boolean (code 0); the other three extras are
        // Strings.
        atlas.put("/checkCar/carWashMain", RouteMeta.build(RouteType.ACTIVITY, CarWashMainActivity.class, "/checkcar/carwashmain", "checkcar", new java.util.HashMap<String, Integer>(){{put("recId", 8); put("serviceId", 8); put("nodeKey", 8); put("isFirstShowCreateOrderDialog", 0);}}, -1, -2147483648));
        atlas.put("/checkCar/constructionOrderTransit", RouteMeta.build(RouteType.ACTIVITY, ConstructionTransitActivity.class, "/checkcar/constructionordertransit", "checkcar", new java.util.HashMap<String, Integer>(){{put("recId", 8);}}, -1, -2147483648));
        // recId is declared int (code 3) here, while most checkCar routes declare it as String
        // (code 8), so callers must pass the type this route expects.
        atlas.put("/checkCar/crossQualityCheckMain", RouteMeta.build(RouteType.ACTIVITY, CrossQualityCheckMainActivity.class, "/checkcar/crossqualitycheckmain", "checkcar", new java.util.HashMap<String, Integer>(){{put("recId", 3);}}, -1, -2147483648));
        atlas.put("/checkCar/crossQualityCheckWaiting", RouteMeta.build(RouteType.ACTIVITY, QualityCheckWaitingCrossActivity.class, "/checkcar/crossqualitycheckwaiting", "checkcar", new java.util.HashMap<String, Integer>(){{put("checkId", 8);}}, -1, -2147483648));
        // A null map: no typed extras are declared for this preview.
        atlas.put("/checkCar/exampleImagePreview", RouteMeta.build(RouteType.ACTIVITY, ExampleImagePreviewActivity.class, "/checkcar/exampleimagepreview", "checkcar", null, -1, -2147483648));
        // All twelve extras are declared as Strings, including the count and flag-like ones such
        // as hasTakeFullPhotoCount and isFullPicReShot.
        atlas.put("/checkCar/inspectionTakePhoto", RouteMeta.build(RouteType.ACTIVITY, GoodInspectionTakePhotoActivity.class, "/checkcar/inspectiontakephoto", "checkcar", new java.util.HashMap<String, Integer>(){{put("recId", 8); put("relationId", 8); put("relationType", 8); put("serviceId", 8); put("itemId", 8); put("orderId", 8); put("inspectionId", 8); put("cameraType", 8); put("hasTakeFullPhotoCount", 8); put("isFullPicReShot", 8); put("isEntrustService", 8); put("useRnInspectionFlow", 8);}}, -1, -2147483648));
        // The two count extras are declared int; the IDs recId, carId and userId are Strings.
        atlas.put("/checkCar/mileageDashboardRecognition", RouteMeta.build(RouteType.ACTIVITY, MileageDashboardTakePhotoRecognitionActivity.class, "/checkcar/mileagedashboardrecognition", "checkcar", new java.util.HashMap<String, Integer>(){{put("recId", 8); put("carId", 8); put("userId", 8); put("mileageTakePhotoNum", 3); put("recognitionFailureMaxCount", 3);}}, -1, -2147483648));
        // recognitionFailureMaxCount is int here too; the other extras are Strings.
        atlas.put("/checkCar/plateTakePhotoRecognition", RouteMeta.build(RouteType.ACTIVITY, CarPlateTakePhotoRecognitionActivity.class, "/checkcar/platetakephotorecognition", "checkcar", new java.util.HashMap<String, Integer>(){{put("recognitionFailureMaxCount", 3); put("processChannel", 8); put("scene", 8); put("recId", 8);}}, -1, -2147483648));
        // Declares the same five String extras as the motorcycle video route, which adds more.
        atlas.put("/checkCar/preCheck/motorcycle/takePhoto", RouteMeta.build(RouteType.ACTIVITY, MotorcyclePreCheckPointTakePhotoActivity.class, "/checkcar/precheck/motorcycle/takephoto", "checkcar", new java.util.HashMap<String, Integer>(){{put("recId", 8); put("cameraType", 8); put("optionName", 8); put("photoConfig", 8); put("checkId", 8);}}, -1, -2147483648));
        // firstOpen is the only boolean; the other eight extras are Strings.
        atlas.put("/checkCar/preCheck/motorcycle/takeVideo", RouteMeta.build(RouteType.ACTIVITY, MotorcyclePreCheckTakeVideoActivity.class, "/checkcar/precheck/motorcycle/takevideo", "checkcar", new java.util.HashMap<String, Integer>(){{put("firstOpen", 0); put("serviceId", 8); put("operateScene", 8); put("key", 8); put("recId", 8); put("cameraType", 8); put("optionName", 8); put("photoConfig", 8); put("checkId", 8);}}, -1, -2147483648));
        atlas.put("/checkCar/preCheck/motorcycleTransit", RouteMeta.build(RouteType.ACTIVITY, MotorcyclePreCheckTransitActivity.class, "/checkcar/precheck/motorcycletransit", "checkcar", new java.util.HashMap<String, Integer>(){{put("recId", 8); put("serviceId", 8); put("operateScene", 8);}}, -1, -2147483648));
        // recId is int (code 3) here, while checkId and reciveId are Strings.
        atlas.put("/checkCar/qualityCheckPreview", RouteMeta.build(RouteType.ACTIVITY, QualityCheckPreviewActivity.class, "/checkcar/qualitycheckpreview", "checkcar", new java.util.HashMap<String, Integer>(){{put("checkId", 8); put("recId", 3); put("reciveId", 8);}}, -1, -2147483648));
        atlas.put("/checkCar/qualityCheckTransit", RouteMeta.build(RouteType.ACTIVITY, QualityCheckTransitActivity.class, "/checkcar/qualitychecktransit", "checkcar", new java.util.HashMap<String, Integer>(){{put("recId", 8); put("checkId", 8);}}, -1, -2147483648));
        // exampleImageUrls is declared as a single String, not a list type.
        atlas.put("/checkCar/simpleTakePhotoVertical", RouteMeta.build(RouteType.ACTIVITY, TmsSimpleTakePhotoVerticalActivity.class, "/checkcar/simpletakephotovertical", "checkcar", new java.util.HashMap<String, Integer>(){{put("relationId", 8); put("itemName", 8); put("subItemName", 8); put("focusHint", 8); put("exampleImageUrls", 8);}}, -1, -2147483648));
        // useRnWorkFlow and isEntrustService are declared String, not boolean.
        atlas.put("/checkCar/takePhotoBeforeConstruction", RouteMeta.build(RouteType.ACTIVITY, CheckStandardTakePhotoActivity.class, "/checkcar/takephotobeforeconstruction", "checkcar", new java.util.HashMap<String, Integer>(){{put("recId", 8); put("relationId", 8); put("relationType", 8); put("serviceId", 8); put("isEntrustService", 8); put("useRnWorkFlow", 8);}}, -1, -2147483648));
    }
}

/*
 * Adds every h5 route, each an activity, to the path table under group h5. Most routes declare no
 * typed extras, so values given to them go through untyped. Where extras are declared, 8 marks a
 * String and 0 a boolean. The key keeps the path's mixed case, while RouteMeta stores the
 * lowercased form.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dortemex.android.business.web.main.h5.AdaptationMetalSprayH5Activity;
import com.dortemex.android.business.web.main.h5.ArriveShopBYAdviseActivity;
import com.dortemex.android.business.web.main.h5.CommonH5Activity;
import com.dortemex.android.business.web.main.h5.CommonH5TransparentActivity;
import com.dortemex.android.business.web.main.h5.ConstructionOrderH5Activity;
import com.dortemex.android.business.web.main.h5.EmployeeExchangeGiftsWebActivity;
import com.dortemex.android.business.web.main.h5.EmployeeMyActivity;
import com.dortemex.android.business.web.main.h5.FloatH5Activity;
import com.dortemex.android.business.web.main.h5.NoticeDetailActivity;
import com.dortemex.android.business.web.main.h5.OnlineCheckDetailV2Activity;
import com.dortemex.android.business.web.main.h5.PICCInsuranceActivity;
import com.dortemex.android.business.web.main.h5.QualityCheckH5ReportActivity;
import com.dortemex.android.business.web.main.h5.SecondCarReportWebActivity;
import com.dortemex.android.business.web.main.h5.SecondCheckWebActivity;
import com.dortemex.android.business.web.main.h5.ShopAdvertiseH5Activity;
import com.dortemex.android.business.web.main.h5.ShopBrandIntegralGiftsActivity;
import com.dortemex.android.business.web.main.h5.SpecRouterH5Activity;
import com.dortemex.android.business.web.main.h5.TechnicalSupportActivity;
import java.util.Map;

/** Routes of group h5, in the form arouter-compiler writes (the targets carry no @Route). */
public class ARouter$$Group$$h5 implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Entries with a null map, such as this one, declare no extras.
        atlas.put("/h5/AdaptationMetalSpray", RouteMeta.build(RouteType.ACTIVITY, AdaptationMetalSprayH5Activity.class, "/h5/adaptationmetalspray", "h5", null, -1, -2147483648));
        atlas.put("/h5/ArriveShopBYAdvise", RouteMeta.build(RouteType.ACTIVITY, ArriveShopBYAdviseActivity.class, "/h5/arriveshopbyadvise", "h5", null, -1, -2147483648));
        atlas.put("/h5/ConstructionOrder", RouteMeta.build(RouteType.ACTIVITY, ConstructionOrderH5Activity.class, "/h5/constructionorder", "h5", null, -1, -2147483648));
        atlas.put("/h5/EmployeeExchangeGifts", RouteMeta.build(RouteType.ACTIVITY, EmployeeExchangeGiftsWebActivity.class, "/h5/employeeexchangegifts", "h5", null, -1, -2147483648));
        atlas.put("/h5/EmployeeMy", RouteMeta.build(RouteType.ACTIVITY, EmployeeMyActivity.class, "/h5/employeemy", "h5", null, -1, -2147483648));
        atlas.put("/h5/NoticeDetail", RouteMeta.build(RouteType.ACTIVITY, NoticeDetailActivity.class, "/h5/noticedetail", "h5", null, -1, -2147483648));
        atlas.put("/h5/SecondCarReport", RouteMeta.build(RouteType.ACTIVITY, SecondCarReportWebActivity.class, "/h5/secondcarreport", "h5", null, -1, -2147483648));
        // isShowCommentDialog is the only boolean; recId, checkId and reportUrl are Strings.
        atlas.put("/h5/appCheckCarOnlineCheckReportV2", RouteMeta.build(RouteType.ACTIVITY, OnlineCheckDetailV2Activity.class, "/h5/appcheckcaronlinecheckreportv2", "h5", new java.util.HashMap<String, Integer>(){{put("recId", 8); put("checkId", 8); put("reportUrl", 8); put("isShowCommentDialog", 0);}}, -1, -2147483648));
        // url and title are Strings and needBar is boolean; /h5/float declares the same three.
        atlas.put("/h5/common", RouteMeta.build(RouteType.ACTIVITY, SpecRouterH5Activity.class, "/h5/common", "h5", new java.util.HashMap<String, Integer>(){{put("url", 8); put("title", 8); put("needBar", 0);}}, -1, -2147483648));
        // Leads to a different activity from /h5/common, with no declared extras.
        atlas.put("/h5/commonOrigin", RouteMeta.build(RouteType.ACTIVITY, CommonH5Activity.class, "/h5/commonorigin", "h5", null, -1, -2147483648));
        atlas.put("/h5/commonTransparent", RouteMeta.build(RouteType.ACTIVITY, CommonH5TransparentActivity.class, "/h5/commontransparent", "h5", null, -1, -2147483648));
        // Same extras as /h5/common, but a different target activity.
        atlas.put("/h5/float", RouteMeta.build(RouteType.ACTIVITY, FloatH5Activity.class, "/h5/float", "h5", new java.util.HashMap<String, Integer>(){{put("url", 8); put("title", 8); put("needBar", 0);}}, -1, -2147483648));
        atlas.put("/h5/picc", RouteMeta.build(RouteType.ACTIVITY, PICCInsuranceActivity.class, "/h5/picc", "h5", null, -1, -2147483648));
        atlas.put("/h5/qualityCheckH5Report", RouteMeta.build(RouteType.ACTIVITY, QualityCheckH5ReportActivity.class, "/h5/qualitycheckh5report", "h5", null, -1, -2147483648));
        atlas.put("/h5/secondcarCheck", RouteMeta.build(RouteType.ACTIVITY, SecondCheckWebActivity.class, "/h5/secondcarcheck", "h5", null, -1, -2147483648));
        atlas.put("/h5/shopAdvertise", RouteMeta.build(RouteType.ACTIVITY, ShopAdvertiseH5Activity.class, "/h5/shopadvertise", "h5", null, -1, -2147483648));
        atlas.put("/h5/shopBrandIntegralGifts", RouteMeta.build(RouteType.ACTIVITY, ShopBrandIntegralGiftsActivity.class, "/h5/shopbrandintegralgifts", "h5", null, -1, -2147483648));
        // The last entry; Map.put would replace any earlier entry with the same key.
        atlas.put("/h5/technicalSupport", RouteMeta.build(RouteType.ACTIVITY, TechnicalSupportActivity.class, "/h5/technicalsupport", "h5", null, -1, -2147483648));
    }
}

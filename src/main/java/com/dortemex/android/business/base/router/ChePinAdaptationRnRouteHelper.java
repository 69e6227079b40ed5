/*
 * Turns a route request, given as an ARouter Postcard or a Bundle, into one URL for the generic RN
 * package page and opens it. The Postcard path first merges its extras and URI query into a single
 * Bundle. Both paths then share the Bundle builder, which writes fixed biz and component values,
 * selected String fields, booleans written as true or false, and the user and car objects as JSON
 * strings. Values may arrive typed or as query Strings, so ints and booleans are read through
 * helpers that accept both. Navigation needs an Activity, taken from the Postcard context or from
 * the application's top activity.
 */
package com.dortemex.android.business.base.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.model.CarBrandModel;
import com.dortemex.android.business.base.model.customer.CustomerModel;
import com.dortemex.android.business.base.toolkit.GrayMappingChecker;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;

import java.io.Serializable;
import java.util.Set;

/**
 * 车品适配报价详情页 RN 路由辅助类。
 */
public final class ChePinAdaptationRnRouteHelper {

    private static final String TAG = "ChePinAdaptationRnRouteHelper";

    /** RN 包名 biz 参数 */
    private static final String RN_BIZ = "adaptationQuotation";

    /** RN 组件名 */
    private static final String RN_COMPONENT = "ChePinAdaptation";

    /** 原生车品适配车型列表页路由 */
    public static final String NATIVE_FIT_CAR_LIST_PATH = "/fit/carList";

    /** 灰度开关 */
    public static final String RN_CHEPIN_ADAPTATION_GREY_ID = "rn_chepin_adaptation";

    private ChePinAdaptationRnRouteHelper() {
        // 工具类，用于构建车品适配 RN 路由参数。
    }

    /**
     * 灰度开关是否开启。
     */
    public static boolean isRnChePinAdaptationEnabled() {
        // Neither open method consults this switch, so callers must check it themselves before
        // routing here.
        return GrayMappingChecker.isGrayEnabledByGreyId(RN_CHEPIN_ADAPTATION_GREY_ID);
    }

    /**
     * 打开车品适配 RN 页面。
     *
     * <p>从 Postcard 中读取 offerSheetId、fromQuotation、user、car、carInfo 等参数，
     * 构建为 RN 路由跳转。
     *
     * @param postcard ARouter Postcard，包含跳转参数
     */
    public static void openChePinAdaptationRnPage(@NonNull Postcard postcard) {
        // A null Postcard is dropped without logging, while the URL and Activity failures below
        // are logged.
        if (postcard == null) {
            return;
        }

        // The URL is built first, and an Activity is looked up only once there is something to
        // open.
        String rnUrl = buildChePinAdaptationRnPageUrl(postcard);
        if (TextUtils.isEmpty(rnUrl)) {
            LogUtil.e(TAG, "构建车品适配 RN 路由失败");
            return;
        }

        Activity activity = resolveActivity(postcard);
        if (activity == null) {
            LogUtil.e(TAG, "打开 RN 车品适配页失败，未获取到 Activity");
            return;
        }

        LogUtil.i(TAG, "车品适配 RN 跳转 -> " + rnUrl);
        RouterHelper.goAnyActivityByRouterUrl(activity, rnUrl);
    }

    /**
     * 打开车品适配 RN 页面（Bundle 版本）。
     *
     * @param activity 触发跳转的 Activity
     * @param params   跳转参数
     */
    public static void openChePinAdaptationRnPage(@Nullable Activity activity, @Nullable Bundle params) {
        // Unlike the Postcard version, the caller supplies the Activity, so there is no
        // top-activity fallback.
        if (activity == null || params == null) {
            return;
        }

        String rnUrl = buildChePinAdaptationRnPageUrl(params);
        if (TextUtils.isEmpty(rnUrl)) {
            LogUtil.e(TAG, "构建车品适配 RN 路由失败");
            return;
        }

        LogUtil.i(TAG, "车品适配 RN 跳转 -> " + rnUrl);
        RouterHelper.goAnyActivityByRouterUrl(activity, rnUrl);
    }

    /**
     * 构建车品适配 RN 页面的路由 URL。
     *
     * <p>URL 格式：
     * <pre>
     * /common/th_rn_package?biz=adaptationQuotation&component=ChePinAdaptation&offerSheetId=123&...
     * </pre>
     *
     * @param postcard ARouter Postcard
     */
    @Nullable
    public static String buildChePinAdaptationRnPageUrl(@Nullable Postcard postcard) {
        if (postcard == null) {
            return null;
        }
        // Extras and URI query end up in one Bundle, so the shared builder sees both sources.
        Bundle params = postcardToBundle(postcard);
        return buildChePinAdaptationRnPageUrl(params);
    }

    /**
     * 构建车品适配 RN 页面的路由 URL（Bundle 版本）。
     *
     * @param params 路由参数
     */
    @Nullable
    public static String buildChePinAdaptationRnPageUrl(@Nullable Bundle params) {
        if (params == null) {
            return null;
        }

        // Uri.Builder percent-encodes every appended value, so the JSON strings added later each
        // travel as one encoded query value.
        Uri.Builder builder = Uri.parse("/common/th_rn_package").buildUpon()
                .appendQueryParameter("biz", RN_BIZ)
                .appendQueryParameter("component", RN_COMPONENT);

        // recId 同时以 recordId 透传
        String recId = params.getString("recId");
        // Only a String recId is read; getString gives null for other types, and then neither key
        // is written.
        if (CheckNull.checkNotNull(recId)) {
            builder.appendQueryParameter("recId", recId);
            builder.appendQueryParameter("recordId", recId);
        }

        // offerSheetId，优先取 offerSheetId，其次取 shoppingCartId
        int offerSheetId = resolveOfferSheetId(params);
        // Example: fromQuotation="true" with no id writes offerSheetId=0. Without fromQuotation,
        // an id of 0 or a non-numeric string is left out.
        boolean fromQuotation = params.containsKey("fromQuotation")
                && readBoolean(params, "fromQuotation");
        if (fromQuotation) {
            // 报价入口：始终传 offerSheetId
            builder.appendQueryParameter("offerSheetId", String.valueOf(offerSheetId));
        } else if (offerSheetId > 0) {
            // 其他入口：有值才传
            builder.appendQueryParameter("offerSheetId", String.valueOf(offerSheetId));
        }

        // entranceType
        appendStringQuery(builder, "entranceType", params.getString("entranceType"));

        // exceptionId
        appendStringQuery(builder, "exceptionId", params.getString("exceptionId"));

        // quotationUserId
        appendStringQuery(builder, "quotationUserId",
                params.getString("quotationUserId"));

        // orderChannel
        appendStringQuery(builder, "orderChannel", params.getString("orderChannel"));

        // packageType
        appendStringQuery(builder, "packageType", params.getString("packageType"));

        // quoteSheetType
        appendStringQuery(builder, "quoteSheetType", params.getString("quoteSheetType"));

        // fromShoppingCart
        boolean fromShoppingCart = params.containsKey("fromShoppingCart")
                && readBoolean(params, "fromShoppingCart");
        // Always written, as "false" when absent, and it also drives the isChePingOrder default
        // below.
        builder.appendQueryParameter("fromShoppingCart", String.valueOf(fromShoppingCart));

        // disablePopGesture（原生禁 pop 手势时透传给 RN）
        boolean disablePopGesture = params.containsKey("disablePopGesture")
                && readBoolean(params, "disablePopGesture");
        // Like fromShoppingCart, always written, and absent means false.
        builder.appendQueryParameter("disablePopGesture",
                String.valueOf(disablePopGesture));

        // isChePingOrder：未显式携带时，购物车入口默认 false，其余默认 true
        boolean isChePingOrder;
        if (params.containsKey("isChePingOrder")) {
            isChePingOrder = readBoolean(params, "isChePingOrder");
        } else {
            // Example: fromShoppingCart="true" with no isChePingOrder key gives
            // isChePingOrder=false, and an empty Bundle gives true.
            isChePingOrder = !fromShoppingCart;
        }
        builder.appendQueryParameter("isChePingOrder", String.valueOf(isChePingOrder));

        // user 对象
        appendUserParams(builder, params);

        // car 和 carInfo
        appendCarInfoParams(builder, params);

        // RN params 透传
        builder.appendQueryParameter("needBundleParams", "true");

        return builder.build().toString();
    }

    // ===== 内部方法 =====

    private static Bundle postcardToBundle(@NonNull Postcard postcard) {
        // The extras are copied, so merging URI keys never alters the Postcard's own Bundle.
        Bundle extras = postcard.getExtras() != null
                ? new Bundle(postcard.getExtras())
                : new Bundle();
        Uri uri = postcard.getUri();
        if (uri != null) {
            appendUriQueryToBundle(uri, extras);
        }
        return extras;
    }

    /** 将 Postcard URI 上的 query 并入 extras，extras 中已有的键优先 */
    private static void appendUriQueryToBundle(@NonNull Uri uri, @NonNull Bundle extras) {
        // getQueryParameterNames throws UnsupportedOperationException for an opaque URI. Only the
        // extras are then used, and the failure is logged.
        try {
            Set<String> names = uri.getQueryParameterNames();
            if (names == null) {
                return;
            }
            for (String key : names) {
                // Keys already in extras win over same-named URI query keys. Keys merged from the
                // URI are Strings; readInt and readBoolean parse them.
                if (TextUtils.isEmpty(key) || extras.containsKey(key)) {
                    continue;
                }
                // getQueryParameter returns the first decoded value, so a repeated key contributes
                // only its first occurrence.
                String value = uri.getQueryParameter(key);
                if (value != null) {
                    extras.putString(key, value);
                }
            }
        } catch (UnsupportedOperationException e) {
            LogUtil.e(TAG, "解析 Postcard URI query 失败 " + e.getMessage());
        }
    }

    @Nullable
    private static Activity resolveActivity(@NonNull Postcard postcard) {
        // Prefers the Context the Postcard was started with. Otherwise it falls back to the
        // application's top activity, and returns null when there is none.
        Context context = postcard.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        Activity topActivity = BaseApplication.getInstance().getTopActivity();
        if (topActivity instanceof Activity) {
            return topActivity;
        }
        return null;
    }

    /**
     * offerSheetId wins even when it parses to 0; shoppingCartId is read only when the
     * offerSheetId key is missing. Example: offerSheetId="" with shoppingCartId=7 gives 0.
     */
    private static int resolveOfferSheetId(@NonNull Bundle params) {
        if (params.containsKey("offerSheetId")) {
            return readInt(params, "offerSheetId");
        }
        if (params.containsKey("shoppingCartId")) {
            return readInt(params, "shoppingCartId");
        }
        return 0;
    }

    private static int readInt(@NonNull Bundle params, @NonNull String key) {
        // Accepts typed ints and Strings merged from a URI. Example: " 42 " is trimmed to 42 and
        // "abc" gives 0. A non-String value goes through getInt, which gives 0 for a missing key
        // or another type.
        Object value = params.get(key);
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return params.getInt(key);
    }

    private static boolean readBoolean(@NonNull Bundle params, @NonNull String key) {
        // Strings follow Boolean.parseBoolean, so only "true" in any case counts as true, and "1"
        // or "yes" give false. Typed values go through getBoolean, which gives false for a missing
        // key or another type.
        Object value = params.get(key);
        if (value instanceof String) {
            return Boolean.parseBoolean(((String) value).trim());
        }
        return params.getBoolean(key);
    }

    private static void appendUserParams(@NonNull Uri.Builder builder, @NonNull Bundle params) {
        // A missing user, or one that is not a CustomerModel, sends control to the quotationUserId
        // branch.
        Serializable userObj = params.getSerializable("user");
        String quotationUserId = params.getString("quotationUserId");
        if (userObj instanceof CustomerModel) {
            CustomerModel user = (CustomerModel) userObj;
            builder.appendQueryParameter("user", JSON.toJSONString(user));

            String userId = resolveUserId(user, quotationUserId);
            if (CheckNull.checkNotNull(userId)) {
                builder.appendQueryParameter("userId", userId);
            }
            // carUserInfo 同时写入驼峰与首字母大写的键
            String carUserInfoJson = buildCarUserInfoJson(user);
            if (CheckNull.checkNotNull(carUserInfoJson)) {
                builder.appendQueryParameter("carUserInfo", carUserInfoJson);
            }
        } else if (CheckNull.checkNotNull(quotationUserId)) {
            builder.appendQueryParameter("userId", quotationUserId);
        }
    }

    @Nullable
    private static String resolveUserId(@Nullable CustomerModel user, @Nullable String quotationUserId) {
        if (user != null && CheckNull.checkNotNull(user.getUserID())) {
            return user.getUserID();
        }
        return quotationUserId;
    }

    private static void appendCarInfoParams(@NonNull Uri.Builder builder, @NonNull Bundle params) {
        // A typed CarBrandModel takes precedence, and the carInfo JSON string is read only when no
        // such model is present.
        Serializable carObj = params.getSerializable("car");
        if (carObj instanceof CarBrandModel) {
            CarBrandModel car = (CarBrandModel) carObj;
            appendCarJsonQuery(builder, buildCarJsonForRn(car, params));
            return;
        }

        String carInfoJson = params.getString("carInfo");
        if (!CheckNull.checkNotNull(carInfoJson)) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(carInfoJson);
        if (jsonObject == null) {
            return;
        }
        // Aliases are normalized before enrichment. Because no car model is passed, only a
        // positive Bundle mileage can change the mileage keys.
        normalizeShoppingCartCarInfo(jsonObject);
        enrichCarJsonWithMileage(jsonObject, params, null);
        enrichCarJsonWithUserId(jsonObject, params);
        appendCarJsonQuery(builder, jsonObject);
    }

    private static void appendCarJsonQuery(@NonNull Uri.Builder builder, @Nullable JSONObject jsonObject) {
        // An empty object adds nothing, so car, carInfo and the id keys are all left out.
        if (jsonObject == null || jsonObject.isEmpty()) {
            return;
        }
        String carJson = jsonObject.toJSONString();
        // carInfo 与 car 两个 key 写入相同的车辆 JSON
        builder.appendQueryParameter("carInfo", carJson);
        builder.appendQueryParameter("car", carJson);
        // car and carInfo carry the same full JSON. Each id is taken from its camelCase key, falls
        // back to the capitalized key, and is skipped when both are empty.
        appendStringQuery(builder, "carId", pickFirstNonEmpty(jsonObject.getString("carId"), jsonObject.getString("CarId")));
        appendStringQuery(builder, "tid", pickFirstNonEmpty(jsonObject.getString("tid"), jsonObject.getString("Tid")));
        appendStringQuery(builder, "vehicleId",
                pickFirstNonEmpty(jsonObject.getString("vehicleId"), jsonObject.getString("VehicleId")));
    }

    @NonNull
    private static JSONObject buildCarJsonForRn(@NonNull CarBrandModel car, @NonNull Bundle params) {
        // Starts from the JSON form the car model produces, then layers on Bundle mileage, userId,
        // plate and source.
        JSONObject jsonObject = car.toFluterJson();
        enrichCarJsonWithMileage(jsonObject, params, car);
        enrichCarJsonWithUserId(jsonObject, params);
        // The plate is filled only when the JSON has no non-empty carPlate, and carNumber gets the
        // same value.
        if (!CheckNull.checkNotNull(jsonObject.getString("carPlate"))
                && CheckNull.checkNotNull(car.getCarNo())) {
            jsonObject.put("carPlate", car.getCarNo());
            jsonObject.put("carNumber", car.getCarNo());
        }
        if (CheckNull.checkNotNull(car.getSourceWay())) {
            jsonObject.put("sourceWay", car.getSourceWay());
        }
        if (CheckNull.checkNotNull(car.getTotalMileage())) {
            putMileageFields(jsonObject, car.getTotalMileage());
        }
        return jsonObject;
    }

    /**
     * 将 {@code params.mileage}（大于 0 时）或车辆里程写入 car JSON 公里数字段。
     */
    private static void enrichCarJsonWithMileage(@NonNull JSONObject jsonObject,
                                                 @NonNull Bundle params,
                                                 @Nullable CarBrandModel car) {
        String mileage = resolveMileageString(params, car);
        // When no mileage is found nothing is written, so mileage keys already in the JSON stay.
        if (!CheckNull.checkNotNull(mileage)) {
            return;
        }
        putMileageFields(jsonObject, mileage);
    }

    private static void enrichCarJsonWithUserId(@NonNull JSONObject jsonObject, @NonNull Bundle params) {
        // A non-empty userId already in the car JSON is kept; quotationUserId only fills a missing
        // or empty one.
        if (jsonObject.containsKey("userId") && CheckNull.checkNotNull(jsonObject.getString("userId"))) {
            return;
        }
        String quotationUserId = params.getString("quotationUserId");
        if (CheckNull.checkNotNull(quotationUserId)) {
            jsonObject.put("userId", quotationUserId);
        }
    }

    private static void putMileageFields(@NonNull JSONObject jsonObject, @NonNull String mileage) {
        // One value is written under five key spellings, so a reader of any of these names sees
        // the same mileage.
        jsonObject.put("totalMileage", mileage);
        jsonObject.put("disPlayTotalMileage", mileage);
        jsonObject.put("displayTotalMileage", mileage);
        jsonObject.put("TotalMileage", mileage);
        jsonObject.put("DisPlayTotalMileage", mileage);
    }

    @Nullable
    private static String resolveMileageString(@Nullable Bundle params, @Nullable CarBrandModel car) {
        // Bundle mileage counts only when positive. Example: mileage=0 with a car whose
        // totalMileage is "12000" gives "12000", and a car with only a distance gives that
        // distance. It is read with getInt, so a String mileage from a URI query reads as 0 and
        // falls through.
        if (params != null && params.containsKey("mileage")) {
            int mileage = params.getInt("mileage");
            if (mileage > 0) {
                return String.valueOf(mileage);
            }
        }
        if (car != null) {
            if (CheckNull.checkNotNull(car.getTotalMileage())) {
                return car.getTotalMileage();
            }
            if (CheckNull.checkNotNull(car.getDistance())) {
                return car.getDistance();
            }
        }
        return null;
    }

    private static void normalizeShoppingCartCarInfo(@NonNull JSONObject jsonObject) {
        // Maps shopping-cart field names onto the car JSON names, for example carBrand into brand
        // and year into nian, without replacing a non-empty existing value.
        copyIfAbsent(jsonObject, "brand", jsonObject.getString("carBrand"));
        copyIfAbsent(jsonObject, "brandUrl", jsonObject.getString("carBrandUrl"));
        copyIfAbsent(jsonObject, "paiLiang", jsonObject.getString("displacement"));
        copyIfAbsent(jsonObject, "nian", jsonObject.getString("year"));
        copyIfAbsent(jsonObject, "vehicleId", jsonObject.getString("vehicleId"));
        copyIfAbsent(jsonObject, "vehicle", jsonObject.getString("vehicle"));
        copyIfAbsent(jsonObject, "salesName", jsonObject.getString("salesName"));
        copyIfAbsent(jsonObject, "tid", jsonObject.getString("tid"));
        copyIfAbsent(jsonObject, "vinCode", jsonObject.getString("vinCode"));
        String tireSize = jsonObject.getString("tireSize");
        // tireSizeForSingle is tested by key presence alone, so a present but empty value is not
        // replaced, unlike in copyIfAbsent.
        if (CheckNull.checkNotNull(tireSize) && !jsonObject.containsKey("tireSizeForSingle")) {
            jsonObject.put("tireSizeForSingle", tireSize);
        }
    }

    private static void copyIfAbsent(@NonNull JSONObject jsonObject, @NonNull String targetKey,
                                     @Nullable String sourceValue) {
        // An empty source never writes. A missing or empty target is replaced, so a non-empty
        // existing value always wins. Example: brand="" with carBrand="A" sets brand to "A".
        if (!CheckNull.checkNotNull(sourceValue)) {
            return;
        }
        if (!jsonObject.containsKey(targetKey) || !CheckNull.checkNotNull(jsonObject.getString(targetKey))) {
            jsonObject.put(targetKey, sourceValue);
        }
    }

    /**
     * Falls back to second even when it is also empty; appendStringQuery then drops it.
     */
    private static String pickFirstNonEmpty(String first, String second) {
        if (CheckNull.checkNotNull(first)) {
            return first;
        }
        return second;
    }

    private static void appendStringQuery(@NonNull Uri.Builder builder, @NonNull String key,
                                          @Nullable String value) {
        // Keeps empty values out of the URL, so an absent field produces no key at all.
        if (CheckNull.checkNotNull(value)) {
            builder.appendQueryParameter(key, value);
        }
    }

    @Nullable
    private static String buildCarUserInfoJson(@Nullable CustomerModel user) {
        if (user == null) {
            return null;
        }
        // Each field is written only when non-empty, and null rather than "{}" is returned when
        // nothing was set, so carUserInfo is then omitted.
        JSONObject carUserInfo = new JSONObject();
        if (CheckNull.checkNotNull(user.getUserID())) {
            carUserInfo.put("userId", user.getUserID());
            carUserInfo.put("UserId", user.getUserID());
        }
        if (CheckNull.checkNotNull(user.getUserName())) {
            carUserInfo.put("userName", user.getUserName());
            carUserInfo.put("UserName", user.getUserName());
        }
        String telphone = user.getTelphone();
        // The phone number falls back from telphone to userTel before both spellings are written.
        if (!CheckNull.checkNotNull(telphone)) {
            telphone = user.getUserTel();
        }
        if (CheckNull.checkNotNull(telphone)) {
            carUserInfo.put("telphone", telphone);
            carUserInfo.put("Telphone", telphone);
        }
        if (CheckNull.checkNotNull(user.getUserEncryptTel())) {
            carUserInfo.put("userEncryptTel", user.getUserEncryptTel());
        }
        if (CheckNull.checkNotNull(user.getUserMaskTel())) {
            carUserInfo.put("userMaskTel", user.getUserMaskTel());
        }
        if (CheckNull.checkNotNull(user.getUserEncryptName())) {
            carUserInfo.put("userEncryptName", user.getUserEncryptName());
        }
        return carUserInfo.isEmpty() ? null : carUserInfo.toJSONString();
    }
}

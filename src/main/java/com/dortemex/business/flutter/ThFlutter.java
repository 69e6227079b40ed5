/*
 * A singleton that installs the FlutterBoost delegate, which decides where each navigation request
 * goes. Native route requests are parsed as URIs. Four known paths become intents for
 * FlutterDialogRouterActivity carrying a dialog code and extras. Any other path goes, in this
 * order of checks, to an H5 page, back into Flutter, or to a native router. Route arguments and
 * query parameters are merged into one Bundle by the two converter helpers, with query values
 * written last. Flutter route requests are turned into an intent by a dispatch service and started
 * from the current activity.
 */
package com.dortemex.business.flutter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.dortemex.android.business.base.router.IUriParse;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.router.UriParse;
import com.dortemex.android.business.base.router.model.RouterParamsModel;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.base.IBusinessFlutterBaseDispatch;

import io.flutter.embedding.engine.FlutterEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ThFlutter {


    /**
     * URI paths that pushNativeRoute compares against the parsed path, without its query, to pick
     * a dialog.
     */
    private static final String TH_FLUTTER_COMMENT_DIALOG = "/th_flutter_router/businessShop/commentDialog";
    private static final String TH_FLUTTER_ADAPTATION_DIALOG = "/th_flutter_router/businessQuotation/adaptationDialog";
    private static final String TH_FLUTTER_JOB_SUBMISSION_DIALOG = "/th_flutter_router/businessOrder/jobSubmissionDialog";
    private static final String TH_FLUTTER_VIRTUAL_PHONE_DIALOG = "/th_flutter_router/businessCommon/virtualPhoneDialog";

    /**
     * Codes written into the "applicationCode" extra. They must equal the constants in
     * FlutterDialogRouterActivity, or that activity finishes without showing anything.
     */
    private static final String EVALUATE = "evaluate";
    private static final String ADAPTATION = "adaptation";
    private static final String JOB_SUBMISSION = "jobSubmission";
    private static final String VIRTUAL_PHONE = "virtualPhone";

    private static ThFlutter instance;
    private static boolean isFirstInit = false;

    private ThFlutter() {
    }

    /**
     * Lazy creation with a second null check inside the class lock. Two threads racing on first
     * access therefore still create only one instance.
     */
    public static ThFlutter getInstance() {
        if (instance == null) {
            synchronized (ThFlutter.class) {
                if (instance == null) {
                    instance = new ThFlutter();
                }
            }
        }
        return instance;
    }


    /**
     * Registers the routing delegate with FlutterBoost for the given application. The start
     * callback does nothing with the engine.
     */
    public void init(Application app) {
        //初始化方法
        FlutterBoost.instance().setup(app, new FlutterBoostDelegate() {
            @Override
            public void pushNativeRoute(FlutterBoostRouteOptions options) {
                // Null options are ignored. The page name is parsed as a URI so its path can be
                // matched without the query. The "params" query value is kept for the H5 check in
                // the fallback branch.
                if (options != null) {
                    LogUtil.e("ThFlutter = " + options.pageName());

                    IUriParse uriParse = new UriParse(options.pageName());
                    String params = uriParse.getParam("params");
                    String pageName = uriParse.getPath();

                    if (TH_FLUTTER_COMMENT_DIALOG.equals(pageName)) {
                        Bundle arguments = getBundleWithMap(null, options.arguments());
                        // Query params are added after the arguments, so a duplicate key ends up
                        // as a String. For example, argument orderSubmit=true with query
                        // "?orderSubmit=false" stores the String "false", which getBooleanParam
                        // reads as false.
                        Bundle queryBundle = getBundleWithStringMap(arguments, uriParse.getQueryParams());
                        // The name handed to the dialog is read from the merged bundle's
                        // "applicationCode" key. The dialog code itself is always EVALUATE.
                        String applicationName = queryBundle.getString("applicationCode");

                        showCommentDialog(FlutterBoost.instance().currentActivity(),
                                applicationName, EVALUATE);
                    } else if (TH_FLUTTER_ADAPTATION_DIALOG.equals(pageName)) {
                        // In each dialog branch, arguments are converted first and query strings
                        // are then written on top of them.
                        Bundle arguments = getBundleWithMap(null, options.arguments());
                        Bundle queryBundle = getBundleWithStringMap(arguments, uriParse.getQueryParams());
                        showAdaptationDialog(FlutterBoost.instance().currentActivity(),
                                queryBundle, ADAPTATION);
                    } else if (TH_FLUTTER_JOB_SUBMISSION_DIALOG.equals(pageName)) {
                        Bundle arguments = getBundleWithMap(null, options.arguments());
                        Bundle queryBundle = getBundleWithStringMap(arguments, uriParse.getQueryParams());
                        shopJobSubmissionDialog(FlutterBoost.instance().currentActivity(), queryBundle, JOB_SUBMISSION);
                    } else if (TH_FLUTTER_VIRTUAL_PHONE_DIALOG.equals(pageName)) {
                        Bundle arguments = getBundleWithMap(null, options.arguments());
                        Bundle queryBundle = getBundleWithStringMap(arguments, uriParse.getQueryParams());

                        showVirtualPhoneDialog(FlutterBoost.instance().currentActivity(),
                                queryBundle, VIRTUAL_PHONE);
                    } else {
                        // The fallback order runs like this. First, a params value whose parsed
                        // model has an H5 config wins. Next, a page name starting with "http"
                        // opens as an H5 URL. Last, the dispatch service decides between a Flutter
                        // page and a native route.
                        RouterParamsModel parsedParamsModel = RouterHelper.parseParams(params);
                        if (parsedParamsModel != null && parsedParamsModel.getH5Config() != null) {
                            RouterHelper.goActivityByRouter(options.pageName(), FlutterBoost.instance().currentActivity(), options.requestCode());
                        } else if (options.pageName().startsWith("http")) {
                            RouterHelper.goActivityByRouterAndH5Url(FlutterBoost.instance().currentActivity(), options.pageName(), true, options.requestCode());
                        } else {
                            if (THServiceManager.get(IBusinessFlutterBaseDispatch.class).isThFlutterRouter(options.pageName())) {
                                Map<String, Object> arguments = options.arguments();
                                boolean opaque = options.opaque();
                                // Looks for a Boolean "thFlutterOpaque" argument that overrides
                                // the route's opaque flag. A value of any other type under that
                                // key is ignored.
                                Iterator keyIterator = arguments.keySet().iterator();

                                while (keyIterator.hasNext()) {
                                    String key = (String) keyIterator.next();
                                    if ("thFlutterOpaque".equals(key) && arguments.get("thFlutterOpaque") instanceof Boolean) {
                                        opaque = (Boolean) arguments.get("thFlutterOpaque");
                                    }
                                }

                                // Rebuilds the options with the URI path as the page name, which
                                // drops any query string. The arguments and request code are kept.
                                FlutterBoostRouteOptions options1 = (new FlutterBoostRouteOptions.Builder()).pageName(pageName).arguments(options.arguments()).requestCode(options.requestCode()).opaque(opaque).build();
                                FlutterBoost.instance().open(options1);
                            } else {
                                // A route that is neither Flutter nor H5 opens natively with the
                                // merged bundle and the original request code.
                                Bundle arguments = getBundleWithMap(null, options.arguments());
                                Bundle queryBundle = getBundleWithStringMap(arguments, uriParse.getQueryParams());
                                RouterHelper.goActivityByRouterWithBundle(FlutterBoost.instance().currentActivity(), pageName, queryBundle, options.requestCode());
                            }
                        }
                    }
                }
            }

            @Override
            public void pushFlutterRoute(FlutterBoostRouteOptions options) {
                // The dispatch always receives -1 as its request code; the real code only decides
                // below whether to start for a result. A null intent means nothing is started.
                Intent intent = THServiceManager.get(IBusinessFlutterBaseDispatch.class).getFlutterBoost(options.pageName(), options.arguments(), -1, options.uniqueId(), options.opaque());
                if (intent != null) {
                    // A request code of zero or above starts for a result, so 0 gets an
                    // onActivityResult callback. -1 starts the activity plainly.
                    if (options.requestCode() > -1) {
                        FlutterBoost.instance().currentActivity().startActivityForResult(intent, options.requestCode());
                    } else {
                        FlutterBoost.instance().currentActivity().startActivity(intent);
                    }
                }
            }
        }, new FlutterBoost.Callback() {
            @Override
            public void onStart(FlutterEngine flutterEngine) {

            }
        });
    }

    /**
     * bundle数据转化
     */
    private Bundle getBundleWithStringMap(Bundle bundle, Map<String, String> params) {
        // Copies each query value as a String, overwriting any entry of the same name already in
        // bundle. A null map returns bundle unchanged, which may be null. Otherwise a null bundle
        // is replaced by a new one.
        if (params == null) {
            return bundle;
        }

        if (bundle == null) {
            bundle = new Bundle();
        }

        Iterator keyIterator = params.keySet().iterator();

        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            bundle.putString(key, params.get(key));
        }
        return bundle;
    }

    /**
     * bundle数据转化
     */
    private Bundle getBundleWithMap(Bundle bundle, Map<String, Object> params) {
        // Same null rules as getBundleWithStringMap. Each value goes through the first typed put
        // whose check matches, and a value that is not Serializable and matches no case is
        // dropped.
        if (params == null) {
            return bundle;
        }

        if (bundle == null) {
            bundle = new Bundle();
        }

        Iterator keyIterator = params.keySet().iterator();

        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            Object obj = params.get(key);
            // Null values are skipped. Integer is tested before Serializable, so 5 is stored with
            // putInt and getIntParam reads it back with getInt. Types with no case of their own,
            // such as Long or a map, fall through to putSerializable.
            if (obj == null) {
                //空值跳过
            } else if (obj instanceof Integer) {
                bundle.putInt(key, (Integer) obj);
            } else if (obj instanceof String) {
                bundle.putString(key, (String) obj);
            } else if (obj instanceof Float) {
                bundle.putFloat(key, (Float) obj);
            } else if (obj instanceof Double) {
                bundle.putDouble(key, (Double) obj);
            } else if (obj instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) obj);
            } else if (obj instanceof ArrayList && isListString(obj)) {
                // Reached only for an ArrayList whose first element is a String. Other lists fall
                // through to putSerializable.
                bundle.putStringArrayList(key, (ArrayList<String>) obj);
            } else if (obj instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) obj);
            }
        }
        return bundle;
    }

    /**
     * Checks only the first element. An empty list, or one starting with null or a non-String,
     * returns false, while ["a", 1] returns true.
     */
    public boolean isListString(Object object) {
        if (object != null && object instanceof ArrayList) {
            ArrayList list = (ArrayList) object;
            if (list.size() > 0 && list.get(0) != null && list.get(0) instanceof String) {
                return true;
            }
        }
        return false;
    }

    /**
     * applicationName is stored under "applicationName", and type under "applicationCode".
     */
    private void showCommentDialog(Activity activity, String applicationName, String type) {
        Intent intent = new Intent(activity, FlutterDialogRouterActivity.class);
        intent.putExtra("applicationCode", type);
        intent.putExtra("applicationName", applicationName);
        activity.startActivity(intent);
    }

    /**
     * isBatch is always false on this path. The order fields default to empty strings when
     * missing, and absent flags read as false.
     */
    private void shopJobSubmissionDialog(Activity activity, Bundle queryBundle, String type) {
        Intent intent = new Intent(activity, FlutterDialogRouterActivity.class);
        intent.putExtra("applicationCode", type);
        if (TextUtils.equals(type, JOB_SUBMISSION)) {

            intent.putExtra("isBatch", false);
            intent.putExtra("isEditDispatch", getBooleanParam(queryBundle, "isEditDispatch"));
            intent.putExtra("orderNo", queryBundle.getString("orderNo", ""));
            intent.putExtra("orderStatus", queryBundle.getString("orderStatus", ""));
            intent.putExtra("orderSubmit", getBooleanParam(queryBundle, "orderSubmit"));

        }
        activity.startActivity(intent);
    }

    /**
     * Accepts the flag either as a Boolean argument or as a query String. parseBoolean ignores
     * case, so "TRUE" gives true and "yes" gives false, and a missing key gives false.
     */
    private boolean getBooleanParam(Bundle bundle, String key) {
        Object value = bundle.get(key);
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        return bundle.getBoolean(key, false);
    }

    /**
     * A String is parsed, so "12" gives 12 while "12a" or "" gives 0. A stored Integer is returned
     * as is, and a missing key gives 0.
     */
    private int getIntParam(Bundle bundle, String key) {
        Object value = bundle.get(key);
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return bundle.getInt(key, 0);
    }

    private void showAdaptationDialog(Activity activity, Bundle queryBundle, String type) {
        Intent intent = new Intent(activity, FlutterDialogRouterActivity.class);
        intent.putExtra("applicationCode", type);
        if (TextUtils.equals(type, ADAPTATION)) {
            intent.putExtra("entranceType", queryBundle.getString("entranceType"));
            // A missing or non-numeric "receiveId" gives 0, so the activity sees "0" here rather
            // than its own -1 default.
            intent.putExtra("recId", getIntParam(queryBundle, "receiveId"));
            intent.putExtra("offerSheetId", getIntParam(queryBundle, "offerSheetId"));
            // car and user are forwarded as whatever Serializable objects the bundle holds under
            // those keys. The router activity casts them to HashMap.
            intent.putExtra("car", queryBundle.getSerializable("car"));
            intent.putExtra("user", queryBundle.getSerializable("user"));
        }
        activity.startActivity(intent);
    }

    private void showVirtualPhoneDialog(Activity activity, Bundle queryBundle, String type) {
        Intent intent = new Intent(activity, FlutterDialogRouterActivity.class);
        intent.putExtra("applicationCode", type);
        if (TextUtils.equals(type, VIRTUAL_PHONE)) {
            // Both values are null unless the arguments or the query supplied them.
            intent.putExtra("from", queryBundle.getString("from"));
            intent.putExtra("phoneNo", queryBundle.getString("phoneNo"));
        }
        activity.startActivity(intent);
    }

}

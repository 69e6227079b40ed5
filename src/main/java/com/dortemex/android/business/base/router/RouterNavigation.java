/*
 * Builds and launches one ARouter navigation from either a bare route path or a full URI string.
 * The constructor parses the input at once: a path starting with "/" is used as it is, while a URI
 * must pass the scheme and host checks in the nested enums before its path is taken and its query
 * values are copied into a Bundle. The chained setters then add extras, a request code and launch
 * flags. openRouter builds the Postcard and picks a navigation call based on whether an Activity,
 * a plain Context or neither is known.
 */
package com.dortemex.android.business.base.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.dialog.THDialogHelper;

import java.io.Serializable;
import java.util.Map;

/**
 * @describtion : 路由通用解析
 */
public class RouterNavigation {
    /**
     * -1 means no result is requested; openRouter asks for a result only when the value is above
     * 0, so 0 also means none.
     */
    private int requestCode = -1;
    /**
     * 0 means no launch flags; openRouter applies the value only when it is positive.
     */
    private int flag;
    private String routerPath;
    private Bundle mBundle;
    private Context mContext;
    /**
     * Set only when the context is an Activity; it decides which navigation call is used and
     * whether a route that is not found can show a dialog.
     */
    private Activity activity;


    /**
     * @description 如果路由没指定context则会是application，导致跳转的页面是在优先级较低的任务栈中
     */
    public RouterNavigation(String path) {
        // With no context, activity stays null and openRouter falls through to
        // postcard.navigation() with no context argument.
        this(null, path);
    }

    public RouterNavigation(Context context, String path) {
        this.mContext = context;
        if (context != null && context instanceof Activity) {
            this.activity = (Activity) context;
        }
        // Parsing runs inside the constructor, so routerPath and the URL parameters are fixed
        // before any chained setter is called.
        parseUrl(path);
    }

    /**
     * 解析url
     */
    private void parseUrl(String url) {
        // A null url throws on startsWith and is caught here, leaving routerPath null; openRouter
        // then logs and returns null.
        try {
            // A leading "/" is taken as the whole route path with no query extraction, so
            // "/app/main?x=1" keeps "?x=1" inside routerPath.
            if (url.startsWith("/")) {
                routerPath = url;
                return;
            } else {
                IUriParse uriParse = new UriParse(url);
                String scheme = uriParse.getScheme();
                boolean isScheme = RouterScheme.isFollowingSchemeRules(scheme);
                // If the scheme or host is rejected, the method returns with routerPath still null
                // and no parameters added.
                if (!isScheme) return;
                String host = uriParse.getHost();
                boolean isHost = RouterHost.isFollowingHostRules(host);
                if (!isHost) return;
                routerPath = convertPath(uriParse.getPath());
                // The raw query text is stored under "allParams" before the single keys, so a
                // query key literally named allParams overwrites it.
                addStringParams("allParams", uriParse.getParamsStr());
                Map<String, String> queryParams = uriParse.getQueryParams();
                for (String paramKey : queryParams.keySet()) {
                    // Each value comes from UriParse already URL-decoded, and a key missing from
                    // the map would come back as "".
                    addStringParams(paramKey, uriParse.getParam(paramKey));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转mapping {@link RouterConstant.Path}
     */
    private String convertPath(String path) {
        // Only this one exact path is remapped; every other path is returned unchanged.
        if (TextUtils.equals(path, "/common/H5Route")) {
            path = RouterConstant.Path.OTHER.H5_COMMON;
        }
        return path;
    }

    /**
     * @description 添加requestCode
     */
    public RouterNavigation setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * @description 添加String Params
     */
    public RouterNavigation addStringParams(String key, String value) {
        // Creates the Bundle on first use, so parameters can be added in any order without setting
        // a Bundle first.
        initBundle();
        mBundle.putString(key, value);
        return this;
    }

    /**
     * @description 添加Boolean Params
     */
    public RouterNavigation addBooleanParam(String key, boolean value) {
        initBundle();
        mBundle.putBoolean(key, value);
        return this;
    }

    /**
     * @description 添加int Params
     */
    public RouterNavigation addIntParam(String key, int value) {
        initBundle();
        mBundle.putInt(key, value);
        return this;
    }

    /**
     * @description 添加Object Params
     */
    public RouterNavigation addSerializableParam(String key, Serializable value) {
        initBundle();
        mBundle.putSerializable(key, value);
        return this;
    }

    /**
     * @description 设置Bundle, 将bundle数据传递进行处理
     */
    public RouterNavigation setBundle(Bundle bundle) {
        // Replaces the whole Bundle, dropping every parameter added before, including those copied
        // from the URL; later adds go into the new Bundle, or into a fresh one if null was passed.
        this.mBundle = bundle;
        return this;
    }

    /**
     * @description 添加启动意图
     */
    public RouterNavigation setFlag(Context context, int flag) {
        // 当前环境检查
        if (context != null && context instanceof Activity) {
            // An Activity passed here also replaces the context and activity given to the
            // constructor.
            this.mContext = context;
            this.activity = (Activity) context;
        } else {
            //非Activity环境启动时需要添加new task
            flag |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        // Overwrites any earlier flag value instead of combining with it.
        this.flag = flag;
        return this;
    }

    public Object openRouter() {
        // 检查跳转路径
        if (TextUtils.isEmpty(routerPath)) {
            LogUtil.e("路由地址不能为空");
            return null;
        } else {
            return openRouter(routerPath, mContext, requestCode, mBundle, flag);
        }
    }

    private Object openRouter(final String path, Context context, int requestCode, Bundle bundle, int flag) {
        // ARouter's build consults a registered PathReplaceService, such as
        // PathReplaceServiceImpl, so the path may be rewritten at this step.
        Postcard postcard = ARouter.getInstance().build(path);
        if (bundle != null) {
            postcard.with(bundle);
        }
        if (flag > 0) {
            postcard.withFlags(flag);
        }

        NavigationCallback callback = new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {
                LogUtil.v("路由:" + postcard.getPath() + "成功找到");
            }

            @Override
            public void onLost(Postcard postcard) {
                // With no Activity the lost route is silently ignored, because the dialog needs an
                // Activity to attach to.
                if (activity != null) {
                    THDialogHelper.showOneButtonDialog(activity, "提示", "请升级到最新版本", "我知道了", false, dialog -> dialog.dismiss());
                }
            }

            @Override
            public void onArrival(Postcard postcard) {
                LogUtil.v("路由:" + postcard.getPath() + "跳转成功");
            }

            @Override
            public void onInterrupt(Postcard postcard) {
                LogUtil.v("路由:" + postcard.getPath() + "拦截成功");
            }
        };
        // With an Activity and a requestCode of, say, 100, the result comes back to that Activity
        // and this method returns null; with an Activity and no code the navigation result is
        // returned; otherwise the Context is used, or no context at all.
        if (activity != null) {
            if (requestCode > 0) {
                postcard.navigation(activity, requestCode, callback);
                return null;
            } else {
                return postcard.navigation(activity, callback);
            }
        } else {
            return context != null ? postcard.navigation(context, callback) : postcard.navigation();
        }
    }

    private void initBundle() {
        // The Bundle is created only when CheckNull reports it missing, so an existing Bundle
        // keeps its entries.
        if (CheckNull.checkNull(mBundle)) {
            mBundle = new Bundle();
        }
    }


    /**
     * scheme规则
     */
    private enum RouterScheme {
        /**
         * 获取Shop端
         */
        ShopAndroid {
            @Override
            public String routerScheme() {
                return "tuhushop";
            }
        },

        /**
         * 获取用户端
         */
        UserAndroid {
            @Override
            public String routerScheme() {
                return "tuhu";
            }
        };

        /**
         * 检查当前Scheme在规则内
         */
        public static boolean isFollowingSchemeRules(String scheme) {
            // TextUtils.equals is case-sensitive and accepts null; UriParse returns "" for a
            // missing scheme, which matches neither constant.
            for (RouterScheme routerScheme : values()) {
                if (TextUtils.equals(scheme, routerScheme.routerScheme()))
                    return true;
            }
            return false;
        }

        /**
         * Each constant overrides this to give the scheme string it accepts.
         */
        public abstract String routerScheme();
    }


    /**
     * host规则
     */
    private enum RouterHost {
        ShopAndroid {
            @Override
            public String routerHost() {
                return "cn.tuhu.shop";
            }
        };

        /**
         * host是否在规则内
         */
        public static boolean isFollowingHostRules(String host) {
            // The enum has a single constant, so exactly one host string passes this check.
            for (RouterHost routerHost : values()) {
                if (TextUtils.equals(routerHost.routerHost(), host))
                    return true;
            }
            return false;
        }

        public abstract String routerHost();
    }

}

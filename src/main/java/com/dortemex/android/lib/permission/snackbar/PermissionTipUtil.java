/*
 * Shows a one-time permission explanation as a Snackbar pinned to the top of an Activity, and
 * records in preferences which permissions have already been explained. showSnackBar is the entry
 * point: it checks the global switch, filters out permissions already marked, and builds the text
 * from the remaining ones unless a ready sentence is given. It then restyles the Snackbar with a
 * custom layout and marks every passed permission as shown. The static mSnackBarTip is shared with
 * dismissSnackBar, which callers use to hide the tip later.
 */
package com.dortemex.android.lib.permission.snackbar;

import android.Manifest;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.Snackbar;
import com.dortemex.android.lib.permission.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.lib.util.log.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionTipUtil {

    /**
     * Preference keys are this prefix plus the full permission name, e.g. PERMISSION_PREFIX +
     * "android.permission.CAMERA".
     */
    private static final String PERMISSION_PREFIX = "TUHU_MERCHANT_PERMISSION_";

    /**
     * Public and mutable so callers can set the name that appears in the middle of the generated
     * sentence.
     */
    public static String mAppName = "示例应用";

    /**
     * Holds only the most recently created Snackbar; each showSnackBar call overwrites it before
     * the show.
     */
    private static Snackbar mSnackBarTip;

    /**
     * Defaults to false, so no tip appears anywhere until a caller sets it to true.
     */
    public static boolean mSwitchShowTip;

    /**
     * 权限说明。
     *
     * @param activity   Context
     * @param permission 直接展示的文案
     */
    public static void showSnackBar(final Activity activity, String permission) {
        // With a null permission array, the text is shown as given, and no permission is filtered
        // out or recorded.
        showSnackBar(activity, null, permission);
    }

    /**
     * 权限说明。
     *
     * @param activity   Context
     * @param permission 权限名称
     */
    public static void showSnackBar(final Activity activity, String[] permission) {
        // A null sentence makes the text come from the permissions that have not yet been
        // explained.
        showSnackBar(activity, permission, null);
    }

    /**
     * 权限说明。
     *
     * @param activity   Context
     * @param permission 用于解析下展示的文案
     * @param sentence   存在时可直接展示的文案
     */
    public static void showSnackBar(final Activity activity, String[] permission, String sentence) {
        try {
            LogUtil.e("PermissionTipUtil - showSnackBar - 顶部权限说明提示 是否显示：" + mSwitchShowTip);
            // 没打开顶部授权提示 直接返回
            if (!mSwitchShowTip) {
                return;
            }
            if (activity == null) {
                LogUtil.e("PermissionTipUtil - showSnackBar - activity为空");
                return;
            }

            // 需要申请的权限之前都申请过，每个权限只对应显示一次说明提示
            String[] permissionList = notCheckedPermissionList(activity, permission);
            // The early return applies only when permissions were passed and all of them are
            // already recorded. A sentence-only call skips this check.
            if (CheckNull.checkNotNull(permission) && CheckNull.checkNull(permissionList)) {
                LogUtil.e("PermissionTipUtil - 需要申请的权限之前都申请过，每个权限只对应显示一次说明提示");
                return;
            }

            // 创建Snackbar
            mSnackBarTip = Snackbar.make(activity.findViewById(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE);
            // snackBar设置透明背景
            mSnackBarTip.getView().setBackgroundColor(THColor.getInstance().getTransparent());
            // snackBar设置边距
            mSnackBarTip.getView().setPadding(THUiKitDensityUtil.dp2px(16), 0, THUiKitDensityUtil.dp2px(16), 0);
            // The Snackbar's root view is cast so the custom layout can be added to it and its
            // layout params replaced below.
            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) mSnackBarTip.getView();
            // 使用自定义布局
            View viewTip = LayoutInflater.from(activity).inflate(R.layout.lib_permission_layout_snackbar_tip, null);
            // The custom layout owns the visible text; the Snackbar's own message stays empty.
            THTextView tvTipText = (THTextView) viewTip.findViewById(R.id.tv_lplst_text);

            // sentence为空的时候，根据权限列表生成说明文案
            if (!CheckNull.checkNotNull(sentence)) {
                // The filtered list is used, so with CAMERA already recorded and RECORD_AUDIO new,
                // only the audio wording appears.
                sentence = getPermissionTip(permissionList);
            }
            // 如果文案为空，则不弹出权限说明提示
            if (CheckNull.checkNull(sentence)) {
                LogUtil.e("PermissionTipUtil - showSnackBar - 提示文案为空，不显示权限说明提示框");
                return;
            }
            tvTipText.setText(sentence);

            // 重新设置params
            FrameLayout.LayoutParams lpSnackBar = (FrameLayout.LayoutParams) snackbarLayout.getLayoutParams();
            // Moving gravity to TOP is what makes the Snackbar appear under the status bar instead
            // of at the bottom.
            lpSnackBar.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            lpSnackBar.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            lpSnackBar.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            // The margin is the status bar height plus 12dp. With a 24dp status bar, the tip sits
            // 36dp from the top edge.
            lpSnackBar.topMargin = ScreenUtils.getStatusHeight(activity) + THUiKitDensityUtil.dp2px(12);
            //加载新布局
            snackbarLayout.setLayoutParams(lpSnackBar);
            // The inflated layout is added to the existing SnackbarLayout, whose background was
            // made transparent above, so only the custom view is seen.
            snackbarLayout.addView(viewTip);
            //显示snackBarTop
            mSnackBarTip.show();
            // 该权限列表只提示一次
            setPermissionSet(activity, permission);
        } catch (Exception e) {
            // Any failure, including the casts above, is logged and swallowed. The caller gets no
            // signal and nothing is recorded.
            e.printStackTrace();
            LogUtil.e("PermissionTipUtil - showSnackBar - 权限申请提示显示失败 - " + e.getMessage());
        }
    }

    /**
     * 根据权限数组生成权限说明提示文案
     *
     * @param permissions 权限数组
     * @return 权限说明提示的字符串
     */
    private static String getPermissionTip(String[] permissions) {
        // 使用Set来去重
        Set<String> permissionDescSet = new HashSet<>();
        // Two sets collect the permission wording and the feature wording separately. Duplicates
        // collapse, so READ and WRITE_EXTERNAL_STORAGE produce one entry.
        Set<String> functionDescSet = new HashSet<>();
        if (CheckNull.checkNotNull(permissions)) {
            for (String perTemp : permissions) {
                if (CheckNull.checkNotNull(perTemp)) {
                    // Names outside these cases fall to default and add nothing, so they never
                    // appear in the text.
                    switch (perTemp) {
                        case Manifest.permission.CAMERA:
                            permissionDescSet.add("相机");
                            functionDescSet.add("扫码、拍照、拍摄视频");
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                            permissionDescSet.add("读写存储空间");
                            functionDescSet.add("保存图片或文件");
                            break;
                        case Manifest.permission.READ_PHONE_STATE:
                            permissionDescSet.add("读取手机状态");
                            functionDescSet.add("读取手机状态");
                            break;
                        case Manifest.permission.ACCESS_COARSE_LOCATION:
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            permissionDescSet.add("获取定位");
                            functionDescSet.add("获取定位");
                            break;
                        case Manifest.permission.RECORD_AUDIO:
                            permissionDescSet.add("录音");
                            functionDescSet.add("录音");
                            break;
                        case Manifest.permission.BODY_SENSORS:
                            permissionDescSet.add("获取传感器");
                            functionDescSet.add("传感器相关功能");
                            break;
                        case Manifest.permission.CALL_PHONE:
                            permissionDescSet.add("拨打电话");
                            functionDescSet.add("拨打电话");
                            break;
                        case Manifest.permission.READ_CALENDAR:
                            permissionDescSet.add("访问日历");
                            functionDescSet.add("日历相关功能");
                            break;
                        case Manifest.permission.WRITE_CALENDAR:
                            permissionDescSet.add("修改日历");
                            functionDescSet.add("日历相关功能");
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        StringBuilder sentence = new StringBuilder();
        StringBuilder functionDescString = new StringBuilder();
        StringBuilder permissionDescString = new StringBuilder();

        // The sentence is assembled only when CheckNull accepts both sets. Otherwise the empty
        // builder's string is returned.
        if (CheckNull.checkNotNull(functionDescSet) && CheckNull.checkNotNull(permissionDescSet)) {

            for (String function : functionDescSet) {
                if (CheckNull.checkNotNull(function)) {
                    functionDescString.append(function).append("、");
                }
            }
            if (CheckNull.checkNotNull(functionDescString)) {
                // Removes the single trailing separator character left by the loop above.
                functionDescString.delete(functionDescString.length() - 1, functionDescString.length());
            }

            for (String perssion : permissionDescSet) {
                if (CheckNull.checkNotNull(perssion)) {
                    permissionDescString.append(perssion).append("、");
                }
            }
            if (CheckNull.checkNotNull(permissionDescString)) {
                permissionDescString.delete(permissionDescString.length() - 1, permissionDescString.length());
            }
            // HashSet iteration order is unspecified, so the joined items may appear in any order.
            // For example, CAMERA plus RECORD_AUDIO yields two features and two permissions joined
            // by the separator.
            sentence.append("为确保你能使用")
                    .append(functionDescString)
                    .append("等功能，")
                    .append(mAppName)
                    .append("需要申请")
                    .append(permissionDescString)
                    .append("权限。允许后，你可以随时通过手机系统设置对授权进行管理");
        }
        return sentence.toString();
    }

    /**
     * 隐藏PermissionTip
     */
    public static void dismissSnackBar() {
        // Nulling the field makes a second call a no-op until showSnackBar creates a new Snackbar.
        if (mSnackBarTip != null) {
            mSnackBarTip.dismiss();
            mSnackBarTip = null;
        }
    }

    /**
     * 记录权限已经提示过，不再显示
     *
     * @param activity    Context
     * @param permissions 权限数组
     */
    private static void setPermissionSet(Activity activity, String[] permissions) {
        if (CheckNull.checkNotNull(permissions)) {
            for (String permission : permissions) {
                // Every passed permission is marked, including ones already marked, and not only
                // the ones that were filtered into the text.
                PreferenceUtil.setBoolean(activity, PERMISSION_PREFIX + permission, true, PreferenceUtil.pf_key);
            }

        }
    }

    /**
     * 筛出尚未提示过的权限，用于过滤权限
     *
     * @param activity    Context
     * @param permissions 权限数组
     * @return 筛选后的权限数组
     */
    private static String[] notCheckedPermissionList(Activity activity, String[] permissions) {
        String[] permissionListString;
        List<String> permissionList = new ArrayList<>();
        if (CheckNull.checkNotNull(permissions)) {
            // 检查SharedPreferences中是否存在该权限,有则跳过，没有则添加
            for (String perTemp : permissions) {
                // A missing key reads as false, so a permission counts as new until
                // setPermissionSet stores true for it.
                if (!PreferenceUtil.getBoolean(activity, PERMISSION_PREFIX + perTemp, false, PreferenceUtil.pf_key)) {
                    permissionList.add(perTemp);
                }
            }
        }

        // Always returns an array, never null. A null input or a fully recorded input gives a
        // zero-length array.
        permissionListString = permissionList.toArray(new String[0]);

        return permissionListString;
    }

}

/*
 * Lets a user call a phone number, preferring a virtual number supplied by the server. Every
 * public overload funnels into the six-argument form, which checks for an activity, a non-empty
 * number, a SIM card and the CALL_PHONE permission before doGetVirtualNumber posts the number.
 * Depending on the response, the flow shows THVirtualPhoneDialog, shows a plain call prompt
 * through showCallPhone, or shows a toast. Within the six-argument form, every path that ends
 * without showing a dialog still calls onDisMiss, so a caller's OnDismissListener learns that the
 * flow is over.
 */
package com.dortemex.android.business.base.tuhuutils;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.dialog.THVirtualPhoneDialog;
import com.dortemex.android.business.base.model.VirtualNumberModel;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.dialog.base.OnDismissListener;
import com.dortemex.android.lib.permission.Permission;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.StringUtil;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.android.PhoneInfoUtils;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THDialogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 虚拟号码
 */
public class ThPrivateNumberUtil {

    /**
     * Treats the number as plain by passing isEncryptPhone as false.
     */
    public void getVirtualNumByDecrypt(Activity activity, String decryptMobile, String channelName, int channelId) {
        getVirtualNumByDecrypt(activity, decryptMobile, channelName, channelId, false);
    }

    // The form the check pages call, with both numbers; the encrypted one is used when there is one
    public void getVirtualNumByDecrypt(Activity activity, String encryptMobile, String mobile, String channelName, int channelId) {
        boolean isEncryptPhone = !CheckNull.checkNull(encryptMobile);
        getVirtualNumByDecrypt(activity, isEncryptPhone ? encryptMobile : mobile, channelName, channelId, isEncryptPhone);
    }

    /**
     * Only a FragmentActivity reaches the permission request; for any other Activity, this call
     * does nothing. The int channelId becomes its decimal string here, so 12 becomes "12".
     */
    public void getVirtualNumByDecrypt(Activity activity, String mobile, String channelName, int channelId, boolean isEncryptPhone) {
        if (activity instanceof FragmentActivity) {
            getVirtualNumByDecrypt((FragmentActivity) activity, mobile, channelName, channelId + "", null, isEncryptPhone);
        }
    }

    /**
     * Plain-number form for callers that want to be told when the flow ends.
     */
    public void getVirtualNumByDecrypt(FragmentActivity activity, String decryptMobile, String channelName, String channelId, OnDismissListener dismissListener) {
        getVirtualNumByDecrypt(activity, decryptMobile, channelName, channelId, dismissListener, false);
    }

    public void getVirtualNumByDecrypt(FragmentActivity activity, String mobile, String channelName, String channelId, OnDismissListener dismissListener, boolean isEncryptPhone) {
        // The checks run in order: a usable activity and number, then a SIM card, then the runtime
        // CALL_PHONE grant. A failure at any step notifies the dismiss listener with a null
        // dialog.
        if (activity != null && !CheckNull.checkNull(mobile)) {
            if (PhoneInfoUtils.ishasSimCard(activity.getApplicationContext())) {
                // The grant result arrives asynchronously, so the network call starts only from
                // inside this callback.
                Permission.init(activity).permissions("android.permission.CALL_PHONE").request((granted, grantedList, deniedList) -> {
                    if (granted) {
                        doGetVirtualNumber(activity, mobile, channelName, channelId, dismissListener, isEncryptPhone);
                    } else {
                        ToastUtil.getInstance().showShort(activity, "申请打电话权限失败");
                        onDisMiss(dismissListener, null);
                    }
                });
            } else {
                ToastUtil.getInstance().showShort(activity, "当前手机无SIM卡，不能拨打电话！");
                onDisMiss(dismissListener, null);
            }
        } else {
            onDisMiss(dismissListener, null);
        }
    }

    /**
     * The dialog argument is null on paths where no dialog was shown.
     */
    private void onDisMiss(OnDismissListener dismissListener, BaseDialog dialog) {
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }


    private void doGetVirtualNumber(Activity activity, String mobile, String channelName, String channelId, OnDismissListener dismissListener, boolean isEncryptPhone) {
        // One isEncryptPhone flag picks both the parameter name and the endpoint path resource, so
        // the two always match. For example, an encrypted number is posted as encryptMobile to the
        // business_base_get_by_encrypt_mobile path.
        Map<String, String> params = new HashMap<>();
        if (isEncryptPhone) {
            params.put("encryptMobile", mobile);
        } else {
            params.put("decryptMobile", mobile);
        }
        // channelId is already a String at this point, so String.valueOf leaves it unchanged.
        params.put("channelId", String.valueOf(channelId));
        THHttpPlatFormRequest.builder(null, LanHuGlobal.getShopGateWayHost() + activity.getResources().getString(isEncryptPhone ? R.string.business_base_get_by_encrypt_mobile : R.string.business_base_get_by_decrypt_mobile))
                .loading(false)
                .params(params)
                .response(new THHttpPlatFormResponse<VirtualNumberModel>() {

                    @Override
                    public void success(VirtualNumberModel virtualNumberModel) {
                        // A virtual number from the server takes priority and is shown with its
                        // duration in a non-cancelable dialog. That dialog's own dismiss listener
                        // stands in for a separate onDisMiss call.
                        if (virtualNumberModel != null && virtualNumberModel.getIsVirtual()) {
                            // The activity may have finished while the request was in flight, so
                            // the dialog is shown only for an activity that is still live.
                            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                THVirtualPhoneDialog dialog = THVirtualPhoneDialog.newInstance(
                                        activity, channelName, virtualNumberModel.getPrivateNumber(), virtualNumberModel.getDuration(), false);
                                if (dismissListener != null) {
                                    dialog.setOnDismissListener(dismissListener);
                                }
                                dialog.setCancelable(false);
                                dialog.show();
                            } else {
                                onDisMiss(dismissListener, null);
                            }
                        } else {
                            // Without a virtual number, a number accepted by
                            // StringUtil.isHKOrMCPhone gets the same dialog, showing the number
                            // itself with duration "0" and the last flag set to true.
                            if (StringUtil.isHKOrMCPhone(mobile)) {
                                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                    THVirtualPhoneDialog dialog = THVirtualPhoneDialog.newInstance(
                                            activity, channelName, mobile, "0", true);
                                    if (dismissListener != null) {
                                        dialog.setOnDismissListener(dismissListener);
                                    }
                                    dialog.setCancelable(false);
                                    dialog.show();
                                } else {
                                    onDisMiss(dismissListener, null);
                                }
                            } else if (isEncryptPhone && (virtualNumberModel == null
                                    || CheckNull.checkNull(virtualNumberModel.getPrivateNumber()))) {
                                // An encrypted number without a returned number cannot be dialled.
                                ToastUtil.getInstance().showShort(activity, "获取号码失败，请稍后重试");
                                onDisMiss(dismissListener, null);
                            } else {
                                // 加密手机号，且返回虚拟号码的时候，使用虚拟号直接拨打
                                showCallPhone(activity, isEncryptPhone && virtualNumberModel != null && CheckNull.checkNotNull(virtualNumberModel.getPrivateNumber()) ? virtualNumberModel.getPrivateNumber() : mobile, dismissListener);
                            }

                        }

                    }

                    @Override
                    public void failed(int code, String msg, String response) {
                        // When the request fails, a plain number falls back to the plain call
                        // prompt with the number as given; an encrypted number cannot be dialled.
                        if (isEncryptPhone) {
                            ToastUtil.getInstance().showShort(activity, "获取号码失败，请稍后重试");
                            onDisMiss(dismissListener, null);
                            return;
                        }
                        showCallPhone(activity, mobile, dismissListener);
                    }
                })
                .build()
                .postBody();

    }

    /**
     * Shows a confirm prompt with the number as its message. Both buttons close it with
     * dismissAllowingStateLoss, which does not throw if the activity state was already saved, and
     * then pass the dialog to the dismiss listener. Only the call button dials, through
     * CustomUtils.doCall.
     */
    private void showCallPhone(Activity activity, String mobile, OnDismissListener dismissListener) {

        // A finished or destroyed activity skips the prompt and just notifies the listener.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            THDialogHelper.showTHDialog(activity, "", mobile, false, "呼叫", (dialog) -> {
                CustomUtils.doCall(activity, mobile);
                dialog.dismissAllowingStateLoss();
                onDisMiss(dismissListener, dialog);
            }, "取消", (dialog) -> {
                dialog.dismissAllowingStateLoss();
                onDisMiss(dismissListener, dialog);
            });
        } else {
            onDisMiss(dismissListener, null);
        }
    }

}

/*
 * Runs a face certification through the face-verification SDK in two stages and reports a
 * ThCertificationResult to the caller's listener. The public faceCertification packs the caller's
 * parameters into a Bundle and initialises the SDK. Only on login success does it call the private
 * overload, which starts verification and converts the SDK result. Both the login-failure path and
 * the verification callback release the SDK after notifying the listener, and every public call
 * initialises it afresh. One shared instance is reached through getInstance.
 */
package com.dortemex.android.lib.certification;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

/**
 * 实人认证
 */
public class ThCertificationManager {

    private String TAG = "certification";

    /**
     * 获取ThCertificationManager单例对象
     */
    public static ThCertificationManager getInstance() {
        return ThCertificationHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the JVM's class-initialisation
     * rules create the instance lazily and exactly once.
     */
    private static class ThCertificationHolder {
        public static ThCertificationManager INSTANCE = new ThCertificationManager();
    }

    private ThCertificationManager() {
    }

    /**
     * param must be non-null because its getters are called straight away; listener may be null,
     * in which case outcomes are only logged.
     */
    public void faceCertification(Context context, ThCertificationParam param, IThCertificationResultListener listener) {
        Bundle bundle = new Bundle();
        // The nine values are passed by position, so their order must match the InputData
        // constructor.
        bundle.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(
                param.getFaceId(),
                param.getAgreementNo(),
                param.getOpenApiAppId(),
                param.getOpenApiAppVersion(),
                param.getOpenApiNonce(),
                param.getOpenApiUserId(),
                param.getOpenApiSign(),
                FaceVerifyStatus.Mode.GRADE,
                param.getKeyLicence()));
        // 对比类型，未设置时默认为"idCard"
        if (!TextUtils.isEmpty(param.getCompareType())) {
            bundle.putString("compareType", param.getCompareType());
        } else {
            bundle.putString("compareType", ThCertificationConstants.ID_CARD);
        }

        //此处设置界面皮肤
        bundle.putString("colorMode", "black");
        //设置返回视频上传
        bundle.putBoolean("videoUpload", true);
        //设置需要播放提示音,语音播报
        bundle.putBoolean("playVoice", true);
        // Initialisation gets the long-lived application context, while the caller's original
        // context is captured for the later start call.
        WbCloudFaceVerifySdk.getInstance().initSdk(context.getApplicationContext(), bundle, new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                Log.i(TAG, "onLoginSuccess");
                faceCertification(context, listener);
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                Log.i(TAG, "onLoginFailed!");
                // Stays null when the SDK supplies no error, so the listener can receive a failure
                // whose error is null.
                ThCertificationError certificationError = null;
                if (error != null) {
                    Log.d(TAG, "登录失败！" + "domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason());
                    certificationError = new ThCertificationError(error.getDomain(), error.getCode(), error.getDesc(), error.getReason());
                }
                if (listener != null) {
                    // A login failure is reported as unsuccessful, with every data field null.
                    listener.onResult(new ThCertificationResult(false, null, null, null, null, certificationError));
                }
                // Release happens after the listener has been called, matching the release at the
                // end of verification.
                WbCloudFaceVerifySdk.getInstance().release();
            }
        });

    }

    /**
     * Reached only after a successful login; it reuses the context and listener captured by the
     * public method.
     */
    private void faceCertification(Context context, IThCertificationResultListener listener) {
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(context, result -> {
            ThCertificationError certificationError = null;
            if (result != null) {

                // The error is mapped whatever the success flag says, so a result can carry both
                // isSuccess true and an error if the SDK supplies one.
                WbFaceError error = result.getError();
                if (error != null) {
                    Log.d(TAG, "登录失败！" + "domain=" + error.getDomain() + " ;code= " + error.getCode() + " ;desc=" + error.getDesc() + ";reason=" + error.getReason());
                    certificationError = new ThCertificationError(error.getDomain(), error.getCode(), error.getDesc(), error.getReason());
                }
                if (result.isSuccess()) {
                    Log.d(TAG, "刷脸成功! " +
                            "liveRate=" + result.getLiveRate() +
                            "; similarity=" + result.getSimilarity());
                }
                if (listener != null) {
                    // Sign, live rate, similarity and image are copied as the SDK returns them, on
                    // success and failure alike.
                    listener.onResult(new ThCertificationResult(result.isSuccess(), result.getSign(), result.getLiveRate(), result.getSimilarity(), result.getUserImageString(), certificationError));
                }
            } else {
                if (listener != null) {
                    // A null SDK result is passed on as a null result rather than a failed one, so
                    // listeners must null-check it.
                    listener.onResult(null);
                }
            }
            // Release runs on every branch, including the null-result one.
            WbCloudFaceVerifySdk.getInstance().release();
        });

    }

}

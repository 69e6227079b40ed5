// Stand-in for Tencent Cloud face verification SDK (com.tencent.cloud.huiyansdkface, not served).
// A plain stand-in: initSdk checks the login parameters as the SDK does (all required fields
// present) and logs in; there is no face-check service on this machine, so a started
// verification finishes unsuccessfully with a native-process error.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private InputData mInputData;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    /**
     * Here the login listener is called before initSdk returns, while the Tencent SDK checks the
     * login over the network and answers later.
     */
    public void initSdk(Context context, Bundle bundle, WbCloudFaceVerifyLoginListener listener) {
        Object data = bundle == null ? null : bundle.getSerializable("inputData");
        if (!(data instanceof InputData) || !((InputData) data).isComplete()) {
            listener.onLoginFailed(new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "11000",
                    "传入参数有误", "inputData is missing a required field"));
            return;
        }
        mInputData = (InputData) data;
        listener.onLoginSuccess();
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        if (mInputData == null) {
            listener.onFinish(new WbFaceVerifyResult(false, null, null, null, null,
                    new WbFaceError(WbFaceError.WBFaceErrorDomainParams, "11001", "未登录", "initSdk has not succeeded")));
            return;
        }
        listener.onFinish(new WbFaceVerifyResult(false, null, null, null, null,
                new WbFaceError(WbFaceError.WBFaceErrorDomainNativeProcess, "41000", "无可用的刷脸服务",
                        "no face-check service on this device")));
    }

    public void release() {
        mInputData = null;
    }

    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }

        boolean isComplete() {
            return !TextUtils.isEmpty(faceId) && !TextUtils.isEmpty(agreementNo) && !TextUtils.isEmpty(openApiAppId)
                    && !TextUtils.isEmpty(openApiNonce) && !TextUtils.isEmpty(openApiUserId)
                    && !TextUtils.isEmpty(openApiSign) && verifyMode != null && !TextUtils.isEmpty(keyLicence);
        }
    }
}

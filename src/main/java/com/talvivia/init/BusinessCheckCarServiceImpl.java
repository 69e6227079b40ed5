/*
 * Implements the check-car service interface for this app, where most methods have no effect or
 * return null, an empty array or a fixed fragment. The methods with behavior route to shared
 * components: addH5Fragment and goWebActivity open web content, and getEmployeeId reads the
 * logged-in employee through the service manager. Both car-wash methods hand back
 * CarWashOtherFragment.
 */
package com.talvivia.init;

import android.app.Activity;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.checkcar.service.IBusinessCheckCarService;
import com.dortemex.android.business.checkcar.wash.fragment.CarWashOtherFragment;
import com.dortemex.android.business.web.main.h5.CommonH5Fragment;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.flutter.thf_libbase_plugin.ThfLibBasePluginResultListener;

import java.util.HashMap;

public class BusinessCheckCarServiceImpl implements IBusinessCheckCarService  {


    @Override
    public void FastCheckAddCheckItem(Activity context, HashMap<String, Object> params, ThfLibBasePluginResultListener callback) {

    }

    @Override
    public Fragment addH5Fragment(String url) {
        return CommonH5Fragment.newInstance(url);
    }

    @Override
    public void goWebActivity(Activity context, String requestUrl, String title, boolean needBar) {
        // The same URL goes into the release, work and UT slots, so all three environment URLs in
        // the config are identical.
        H5Config config = new H5Config();
        config.setNeedBar(needBar);
        config.setReleaseUrl(requestUrl);

        config.setWorkUrl(requestUrl);

        config.setUtUrl(requestUrl);

        // The title is set only when CheckNull accepts it; otherwise the config keeps H5Config's
        // own default title.
        if (CheckNull.checkNotNull(title)) {
            config.setTitle(title);
        }
        RouterHelper.goActivityByRouterWithH5Config(context, Uri.parse("/h5/commonOrigin"), config);
    }

    @Override
    public int getEmployeeId() {
        // 0 is also the result when no login service is registered.
        ILoginDispatch iLoginService = THServiceManager.get(ILoginDispatch.class);
        if (iLoginService != null){
            return iLoginService.getEmployeeId();
        }
        return  0;
    }

    @Override
    public void addWheelWarrantyService(Activity activity, String checkCardId) {

    }

    @Override
    public void setCarWashOrderDependentFragmentRecordStatus(Fragment fragment, String status) {

    }

    @Override
    public void showReasonDialog(Activity activity, int appintId, String question, String descContent) {

    }

    @Override
    public void setArriveShopEditCarInfoFragmentData(Fragment fragment, String orderId, int accountStatus, String pageKey, IDispatchOneResultCallback<Boolean> callback) {

    }

    @Override
    public Fragment getArriveShopEditCarInfoFragment(String orderId, int accountStatus, String pageKey, IDispatchOneResultCallback<Boolean> callback) {
        // Returns null, as does getArriveShopEditCarInfoFragmentClass below, so callers must
        // handle a missing fragment.
        return null;
    }

    @Override
    public Class<?> getArriveShopEditCarInfoFragmentClass() {
        return null;
    }

    @Override
    public void setCarWashOrderDependentFragmentData(Fragment fragment, String orderId, String shopId, String machineId, String machineNo, boolean needReturnResult, int accountStatus) {

    }

    /**
     * Only accountStatus picks the label: 0 passes the first label, any other value passes the
     * second; the order, shop and machine arguments are not used.
     */
    @Override
    public Fragment getCarWashOrderDependentFragment(Activity context,String orderId, String shopId, String machineId, String machineNo, boolean needReturnResult, int accountStatus) {
        // The car-wash page's own placeholders for its order and settlement slots.
        return CarWashOtherFragment.newInstance(accountStatus == 0 ? "结算" : "验收");
    }

    @Override
    public Class<?> getCarWashOrderDependentFragmentClass(int accountStatus) {
        // Returns the same class for every accountStatus, matching the fragment created above.
        return CarWashOtherFragment.class;
    }

    @Override
    public String[] doImageQualityJniRecognition(byte[] nv21Data, int width, int height, String paramPath, String binPath, int orientation, AssetManager assetManager) {
        // Returns an empty array rather than null, so callers can iterate the result without a
        // null check.
        return new String[0];
    }

    @Override
    public void goNewCarMaintenance(Activity activity, Bundle bundle) {

    }

    @Override
    public void goToInsuranceOperatePhoto(Activity activity, String orderID, String carId) {

    }

}

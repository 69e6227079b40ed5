/*
 * Looks up the check-car dispatch interface through the service manager and checks that each
 * getter returns the activity class the module opens: the online routine check, the v2 check list,
 * the pre-check entry and the car wash main screen. The test runs under Robolectric, so the lookup
 * happens inside an emulated Android application.
 */
package com.dortemex.android.business.checkcar.diapatchimpl;

import static org.junit.Assert.assertEquals;

import com.dortemex.android.business.checkcar.online.OnlineCheckRoutineCheckActivity;
import com.dortemex.android.business.checkcar.online2.OnlineCheckRoutineCheckListActivity;
import com.dortemex.android.business.checkcar.precheck5.PreCheckTransitActivity;
import com.dortemex.android.business.checkcar.wash.CarWashMainActivity;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.checkcar.ICheckCarDispatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's check-car dispatch hands its callers the screens they start. */
@RunWith(RobolectricTestRunner.class)
public class CheckCarDispatchImplTest {

    @Test
    public void theRegisteredDispatchHandsOutTheCheckCarScreens() {
        ICheckCarDispatch dispatch = THServiceManager.get(ICheckCarDispatch.class);
        // Each getter is compared with one concrete class, so moving a screen or pointing a getter
        // at another screen breaks exactly one assertion.
        assertEquals(OnlineCheckRoutineCheckActivity.class, dispatch.getOnlineCheckRoutineCheckActivityClass());
        assertEquals(OnlineCheckRoutineCheckListActivity.class, dispatch.getOnlineCheckListClass());
        assertEquals(PreCheckTransitActivity.class, dispatch.getPreCheckMainClass());
        assertEquals(CarWashMainActivity.class, dispatch.getCarWashMainActivity());
    }
}

/*
 * A single check that the registry returns the app's BusinessCheckCarServiceImpl for the check-car
 * interface, and that addH5Fragment wraps the given URL in a CommonH5Fragment.
 */
package com.talvivia.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.dortemex.android.business.checkcar.service.IBusinessCheckCarService;
import com.dortemex.android.business.web.main.h5.CommonH5Fragment;
import com.dortemex.android.lib.util.service.THServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The check-car service the app registers hands other modules its H5 page as a fragment. */
@RunWith(RobolectricTestRunner.class)
public class BusinessCheckCarServiceImplTest {

    @Test
    public void theRegisteredServiceGivesAnH5FragmentForTheUrl() {
        IBusinessCheckCarService service = THServiceManager.get(IBusinessCheckCarService.class);
        assertTrue(service instanceof BusinessCheckCarServiceImpl);

        Fragment page = service.addH5Fragment("https://h5.example/wash");

        assertTrue(page instanceof CommonH5Fragment);
        // The URL is expected unchanged in the fragment's arguments under the key h5Url.
        assertEquals("https://h5.example/wash", page.getArguments().getString("h5Url"));
    }
}

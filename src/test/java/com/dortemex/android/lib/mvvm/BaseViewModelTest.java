/*
 * Checks BaseViewModel's UI events and lifecycle handling with a real FragmentActivity. The view
 * model observes the page's lifecycle and sends a toast through its UI-change LiveData. It must
 * deliver that event once and clear its repository when the page is destroyed. A Repo subclass
 * only records that clear() ran.
 */
package com.dortemex.android.lib.mvvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** MVVM base: a ViewModel's UI requests reach the page once, and it follows the page's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class BaseViewModelTest {

    static class Repo extends BaseRepository {
        boolean cleared;

        Repo(Application application) {
            super(application);
        }

        @Override
        protected void clear() {
            cleared = true;
        }
    }

    @Test
    public void toastIsDeliveredOnceAndRepositoryIsClearedWhenThePageIsDestroyed() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity page = controller.get();
        Repo repo = new Repo(RuntimeEnvironment.getApplication());
        BaseViewModel<Repo> viewModel = new BaseViewModel<>(RuntimeEnvironment.getApplication(), repo);
        // Observing the lifecycle is what lets the destroy below reach the view model and its
        // repository.
        page.getLifecycle().addObserver(viewModel);

        List<String> toasts = new ArrayList<>();
        viewModel.getUC().getToastEvent().observe(page, toasts::add);
        viewModel.showToast("saved");
        // LiveData delivery is posted to the main looper, so the looper is idled before counting.
        ShadowLooper.idleMainLooper();
        assertEquals(1, toasts.size());

        // an observer that comes later does not get the old event again
        List<String> late = new ArrayList<>();
        viewModel.getUC().getToastEvent().observe(page, late::add);
        ShadowLooper.idleMainLooper();
        assertTrue(late.isEmpty());

        // Moves the page through pause, stop and destroy; destroy should lead to Repo.clear().
        controller.pause().stop().destroy();
        assertTrue(repo.cleared);
    }
}

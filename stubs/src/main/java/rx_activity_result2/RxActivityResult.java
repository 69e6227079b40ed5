package rx_activity_result2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Stand-in for RxActivityResult2 (rx_activity_result2), which no registry serves: starts an intent
 * from a headless fragment of the activity and emits the activity result once, then completes.
 */
public final class RxActivityResult {

    private RxActivityResult() {
    }

    public static <T extends Activity> Builder<T> on(T activity) {
        return new Builder<>(activity);
    }

    public static final class Builder<T extends Activity> {
        private final T activity;

        Builder(T activity) {
            this.activity = activity;
        }

        public Observable<Result<T>> startIntent(Intent intent) {
            return Observable.create(emitter -> {
                // The library starts the intent from its own holder activity, so it takes any
                // Activity and needs RxActivityResult.register first, while this stub needs
                // neither registration nor anything but a FragmentActivity.
                if (!(activity instanceof FragmentActivity)) {
                    emitter.onError(new IllegalStateException("RxActivityResult needs a FragmentActivity"));
                    return;
                }
                ResultFragment<T> fragment = new ResultFragment<>();
                fragment.intent = intent;
                fragment.emitter = emitter;
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                        .add(fragment, "rx_activity_result2_" + System.nanoTime()).commitNowAllowingStateLoss();
            });
        }
    }

    /** Starts the intent when attached and hands the result to the emitter. */
    public static class ResultFragment<T extends Activity> extends Fragment {
        private static final int REQUEST_CODE = 0x5A17;
        Intent intent;
        ObservableEmitter<Result<T>> emitter;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent == null) {
                // recreated after process death: the caller is gone
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            startActivityForResult(intent, REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE || emitter == null) {
                return;
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            emitter.onNext(new Result<>(data));
            emitter.onComplete();
        }
    }
}

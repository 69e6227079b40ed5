package rx_activity_result2;

import android.content.Intent;

/**
 * Stand-in for RxActivityResult2's Result (rx_activity_result2): the data of one activity result
 * (null when the started screen gave none, e.g. on cancel).
 */
public class Result<T> {
    /**
     * RxActivityResult2's Result also gives the result code and the target activity, while this
     * one keeps only the data.
     */
    private final Intent data;

    public Result(Intent data) {
        this.data = data;
    }

    public Intent data() {
        return data;
    }
}

package com.dortemex.android.platform.upload;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {

    @Test
    public void aCallAddedWhileTheTaskIsCancelledIsCancelledToo() throws Exception {
        UploadTask task = new UploadTask();
        Call call = new OkHttpClient().newCall(new Request.Builder().url("http://localhost/upload").build());
        Thread upload = new Thread(() -> task.addCall(call));
        synchronized (task) {
            upload.start();
            while (upload.getState() != Thread.State.BLOCKED) {
                Thread.sleep(5);
            }
            task.cancel();
        }
        upload.join();
        assertTrue(task.isCancelled());
        assertTrue(call.isCanceled());
    }
}

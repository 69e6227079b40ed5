/*
 * Drives the pre-check signature page under Robolectric. Each test gives the shared host rule
 * canned answers, opens the page with a sign type and a check id, and then hands it a finished
 * signature upload by calling its uploadSuccess method through reflection. The first request the
 * host records is read back as the submitted JSON body. The page's result code, result intent and
 * finishing state show whether the submit went through. Sign type 0 takes the refusal path,
 * answered with a bare true. Sign type 2 is answered only on the ordinary submit path, and that
 * answer carries an error code.
 */
package com.dortemex.android.business.checkcar.precheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.dortemex.android.business.checkcar.PreCheckTestHost;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;

import okhttp3.HttpUrl;

/** A customer's refusal signature, once uploaded, is submitted with the check and the page closes with its sign type. */
@RunWith(RobolectricTestRunner.class)
public class PreCheckSignActivityV2Test {

    @Rule
    public final PreCheckTestHost host = new PreCheckTestHost();

    @Test
    public void anUploadedRefusalSignatureIsSubmittedAndReturned() throws Exception {
        // The answer is keyed by the configured URL's encoded path, not by the full URL, so only
        // the path has to match.
        String refusePath = HttpUrl.get(CheckCarInit.getInstance().getUrlManager().getRefusePreCheckPathUrl()).encodedPath();
        host.answer(Collections.singletonMap(refusePath, "true"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreCheckSignActivityV2.class)
                .putExtra("signType", 0).putExtra("checkId", "PC7");
        PreCheckSignActivityV2 activity = Robolectric.buildActivity(PreCheckSignActivityV2.class, intent).setup().get();
        // Sign type 0 must produce the refusal title, which shows that the extra selects the
        // page's mode.
        assertEquals("拒绝预检（客户签字）", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        signatureUploaded(activity);
        PreCheckTestHost.await(activity::isFinishing);

        // Index 0 is the submit itself, because the upload is simulated by the reflective call and
        // never goes through the host.
        JSONObject body = JSON.parseObject(host.asked.get(0).getBody().readUtf8());
        assertEquals("PC7", body.getString("checkId"));
        assertEquals("https://img.example/sign.jpg", body.getString("signUrl"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent echoes the sign type, so the caller can tell which signature came
        // back; -1 would mean the extra is missing.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("signType", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCustomerSignatureWhoseSubmitFailsKeepsThePageOpen() throws Exception {
        String submitPath = HttpUrl.get(CheckCarInit.getInstance().getUrlManager().getPreCheckPostPathUrl()).encodedPath();
        // The envelope carries code 20001 with a message and null data, and the page must treat
        // this as a failed submit.
        host.answer(Collections.singletonMap(submitPath, "{\"code\":20001,\"message\":\"提交失败\",\"data\":null}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreCheckSignActivityV2.class)
                .putExtra("signType", 2).putExtra("checkId", "PC8");
        PreCheckSignActivityV2 activity = Robolectric.buildActivity(PreCheckSignActivityV2.class, intent).setup().get();

        signatureUploaded(activity);
        // Waiting for the request first makes sure the submit was really sent before the finishing
        // wait runs.
        PreCheckTestHost.await(() -> !host.asked.isEmpty());
        // This wait has to return without failing when the page never finishes; the assertFalse
        // below then carries the real check.
        PreCheckTestHost.await(activity::isFinishing);

        assertEquals("PC8", JSON.parseObject(host.asked.get(0).getBody().readUtf8()).getString("checkId"));
        assertFalse(activity.isFinishing());
    }

    /** what the sign board's upload reports once the drawn signature is stored */
    private static void signatureUploaded(PreCheckSignActivityV2 activity) throws Exception {
        // A real temporary file gives uploadSuccess a local path that exists; nothing is written
        // into it.
        File local = File.createTempFile("sign", ".jpg");
        UploadResultResponse uploaded = new UploadResultResponse();
        uploaded.setUrl("https://img.example/sign.jpg");
        // The lookup depends on the exact name and parameter types, so renaming the method or
        // changing its signature breaks both tests with NoSuchMethodException.
        Method uploadSuccess = PreCheckSignActivityV2.class.getDeclaredMethod("uploadSuccess", UploadResultResponse.class, String.class);
        uploadSuccess.setAccessible(true);
        uploadSuccess.invoke(activity, uploaded, local.getAbsolutePath());
    }
}

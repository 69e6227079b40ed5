/*
 * Calls ThCertificationManager.faceCertification on the Robolectric application and collects every
 * result its callback gives. With a face id present, exactly one unsuccessful result with code
 * 41000 must come back. With an empty face id, exactly one with code 11000 must come back, failing
 * before verification starts.
 */
package com.dortemex.android.lib.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)

public class ThCertificationManagerTest {

    /**
     * Only faceId varies; the other six builder arguments are fixed non-empty strings.
     * results::add records every callback, so a second answer would show up in the size.
     */
    private List<ThCertificationResult> verify(String faceId) {
        ThCertificationParam param = new ThCertificationParam.ParamBuilder(faceId, "order-1", "app-1",
                "nonce-1", "user-1", "sign-1", "licence-1").build();
        List<ThCertificationResult> results = new ArrayList<>();
        ThCertificationManager.getInstance().faceCertification(RuntimeEnvironment.getApplication(), param, results::add);
        return results;
    }

    @Test
    public void completeParamsLogInAndTheVerificationResultComesBackOnce() {
        List<ThCertificationResult> results = verify("face-1");
        assertEquals(1, results.size());
        // The stand-in has no face-check service, so the check ends unsuccessful with its error.
        assertFalse(results.get(0).isSuccess());
        assertEquals("41000", results.get(0).getError().getCode());
    }

    @Test
    public void missingLoginParamsFailBeforeVerification() {
        List<ThCertificationResult> results = verify("");
        assertEquals(1, results.size());
        assertFalse(results.get(0).isSuccess());
        assertEquals("11000", results.get(0).getError().getCode());
    }
}

/*
 * Tests the v2 pre-check screens against PreCheckTestHost, a rule that takes a map from path to
 * answer. The first test loads the main page and checks the request, the header and the submit
 * button. It then clicks a closed step, which starts nothing, and an open step, which starts the
 * item page with the step's ids. The second test opens the item page, starts a retake that returns
 * nothing and picks a photo-less item. It then feeds a photo in through onActivityResult and
 * checks that only the chosen item gains the uploaded image.
 */
package com.dortemex.android.business.checkcar.precheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.business.checkcar.PreCheckTestHost;
import com.dortemex.android.business.checkcar.R;
import com.dortemex.android.business.checkcar.config.CheckCarInit;
import com.dortemex.android.business.checkcar.precheck.adapter.PreCheckItemAdapterV2;
import com.dortemex.android.business.checkcar.precheck.model.PreCheckItemModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

/** Pre-check v2: the order's steps and buttons load; an open step starts its page, a closed one only explains why. */
@RunWith(RobolectricTestRunner.class)
public class PreCheckMainActivityV2Test {

    @Rule
    public final PreCheckTestHost host = new PreCheckTestHost();

    @Test
    public void anOpenStepStartsItsPageAndAClosedOneDoesNot() throws Exception {
        // The no-argument URL manager is used here, unlike the online-check tests, which pass 1.
        String mainPath = HttpUrl.get(CheckCarInit.getInstance().getUrlManager().getMainDataPathUrl()).encodedPath();
        // Step 7 can be clicked and step 8 cannot, and only step 8 carries tips. The single button
        // is shown but not clickable.
        host.answer(Collections.singletonMap(mainPath, "{\"checkId\":\"PC2\",\"userAndCarInfo\":{\"carPlate\":\"沪A1\",\"vehicle\":\"朗逸\"},"
                + "\"buttons\":[{\"code\":1,\"buttonName\":\"提交\",\"showOrNot\":true,\"canClick\":false}],"
                + "\"checkSteps\":[{\"stepId\":\"7\",\"type\":\"checkList\",\"canClick\":true},{\"stepId\":\"8\",\"type\":\"combineCheck\",\"canClick\":false,\"tips\":\"请先完成上一步\"}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreCheckMainActivityV2.class).putExtra("receiveId", "66");
        PreCheckMainActivityV2 activity = Robolectric.buildActivity(PreCheckMainActivityV2.class, intent).setup().get();
        RecyclerView steps = activity.findViewById(R.id.rv_item);
        PreCheckTestHost.await(() -> steps.getAdapter().getItemCount() == 2);
        // Measuring with 0, an unspecified size, and then laying out at 1080×1920 makes the step
        // rows exist, so their holders can be fetched.
        steps.measure(0, 0);
        steps.layout(0, 0, 1080, 1920);

        // The receiveId extra is sent as recId in the body of the first recorded request, the
        // main-data load.
        assertEquals("66", JSON.parseObject(host.asked.get(0).getBody().readUtf8()).getString("recId"));
        assertEquals("沪A1", ((TextView) activity.findViewById(R.id.tv_car_owner_plate)).getText().toString());
        Button submit = activity.findViewById(R.id.btn_submit);
        assertEquals("提交", submit.getText().toString());
        // Shown but not clickable becomes a disabled button that keeps the server's label.
        assertEquals(false, submit.isEnabled());

        steps.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A step that cannot be clicked starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        steps.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The open step starts the item page, passing the check id from the answer and the step's
        // own id.
        assertEquals(PreCheckItemActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("PC2", started.getStringExtra("checkId"));
        assertEquals("7", started.getStringExtra("stepId"));
    }

    @Test
    public void aNewPhotoAfterAnAbandonedRetakeIsAddedToTheChosenItem() throws Exception {
        String itemsPath = HttpUrl.get(CheckCarInit.getInstance().getUrlManager().getQueryItems()).encodedPath();
        // The answer map starts as whatever host.uploads returns for the empty map, and the items
        // answer is added to it. The image URL asserted at the end is not in the items answer
        // written here.
        Map<String, String> answers = host.uploads(new HashMap<>());
        // There are two children: the seat has one image and the ceiling has none.
        answers.put(itemsPath, "{\"displayName\":\"内饰\",\"children\":[{\"displayName\":\"座椅\",\"imgs\":[{\"url\":\"https://img.example/seat.jpg\"}]},"
                + "{\"displayName\":\"顶棚\"}]}");
        host.answer(answers);
        // Both permissions are granted before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreCheckItemActivity.class)
                .putExtra("checkId", "PC2").putExtra("stepId", "7").putExtra("recId", "66");
        PreCheckItemActivity activity = Robolectric.buildActivity(PreCheckItemActivity.class, intent).setup().get();
        RecyclerView items = activity.findViewById(R.id.rv_engine);
        PreCheckTestHost.await(() -> items.getAdapter().getItemCount() == 2);
        items.measure(0, 0);
        items.layout(0, 0, 1080, 1920);
        List<PreCheckItemModel> children = ((PreCheckItemAdapterV2) items.getAdapter()).getData();

        // the seat's photo is to be retaken, but the camera comes back without a picture
        activity.findViewById(R.id.tv_retake).performClick();
        // the ceiling has no photo yet, so choosing it starts a new shot
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A three-byte file is enough to stand as the shot's path; its contents are not checked.
        File photo = File.createTempFile("ceiling", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // getDeclaredMethod finds onActivityResult only because PreCheckItemActivity declares it.
        // setAccessible lets the test call it directly with the photo path the camera would
        // return.
        Method onActivityResult = PreCheckItemActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onActivityResult.setAccessible(true);
        onActivityResult.invoke(activity, PreCheckItemActivity.TAKE_PHOTO, Activity.RESULT_OK,
                new Intent().putExtra("photo_path", photo.getAbsolutePath()));
        // The wait ends when the ceiling, the item chosen after the abandoned retake, has an
        // image.
        PreCheckTestHost.await(() -> !children.get(1).getImgs().isEmpty());

        // Exactly one image is added, and it is the uploaded one.
        assertEquals(1, children.get(1).getImgs().size());
        assertEquals("https://img.example/shop/1.jpg", children.get(1).getImgs().get(0).getUrl());
        // The seat keeps its original image, so the abandoned retake did not replace it.
        assertEquals("https://img.example/seat.jpg", children.get(0).getImgs().get(0).getUrl());
    }
}

/*
 * Drives CommonShareManager's share entry points against a Robolectric package manager. Each test
 * sets a ShareInfoEntity listing one ConfigurableShareEntity per channel, with a listener that
 * logs "channel:success". It then calls a shareTo method and inspects started intents, toasts and
 * getShareMedia. WeChat sharing goes through the real open SDK, which sends only when
 * com.tencent.mm is installed with the signature that SDK checks; the other channels need their
 * package or a resolvable ACTION_SEND intent.
 */
package com.dortemex.android.lib.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;

import com.dortemex.android.lib.share.model.ConfigurableShareEntity;
import com.dortemex.android.lib.share.model.LargeImage;
import com.dortemex.android.lib.share.model.ShareInfoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Sharing through CommonShareManager to WeChat (the real open SDK), QQ and WeWork. */
@RunWith(RobolectricTestRunner.class)
public class CommonShareManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listener set in shareInfo, one "channel:success" string per report.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void freshManager() throws Exception {
        // the app holds one manager and one WeChat API; each test has a new Application
        for (Field f : new Field[]{CommonShareManager.class.getDeclaredField("instance"), WXProxy.class.getDeclaredField("mWxApi")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** An app installed on the device; WeChat is signed with the certificate its SDK checks. */
    private void install(String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Reads the SDK's own expected signature from WXApiImplComm, so the installed package
        // passes its check without copying the value into the test.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        info.signatures = new Signature[]{new Signature((String) sig.get(null))};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Builds one entry where media selects the channel and shareType the content kind (as the
     * tests use it, 0 a link, 1 an image, 2 text); all entries share the same URL and description.
     */
    private static ConfigurableShareEntity entity(String media, int shareType, String title) {
        ConfigurableShareEntity entity = new ConfigurableShareEntity();
        entity.setMedia(media);
        entity.setShareType(shareType);
        entity.setTargetUrl("https://shop.example.test/order?id=7");
        entity.setTitle(title);
        entity.setDescription("施工单已完成");
        return entity;
    }

    private void shareInfo(ConfigurableShareEntity... entities) {
        ShareInfoEntity info = new ShareInfoEntity();
        info.setShareList(Arrays.asList(entities));
        info.setShareListener((channel, success) -> results.add(channel + ":" + success));
        CommonShareManager.getInstance().setShareInfoEntity(info);
    }

    @Test
    public void linkGoesToWeChatFriendOrMoments() throws Exception {
        install("com.tencent.mm");
        shareInfo(entity("WEIXIN", 0, "订单 7"), entity("WEIXIN_CIRCLE", 0, "订单 7"));

        // The SDK sends by starting an activity in com.tencent.mm with the message in extras:
        // webpage URL, title, description and a scene of 0 here, 1 for moments below.
        CommonShareManager.getInstance().shareToWeiXinFriend(activity);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("https://shop.example.test/order?id=7", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("订单 7", sent.getStringExtra("_wxobject_title"));
        assertEquals("施工单已完成", sent.getStringExtra("_wxobject_description"));
        assertEquals(0, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // getShareMedia follows the channel last shared to, giving different values for friend and
        // moments.
        assertEquals(8, CommonShareManager.getInstance().getShareMedia());

        CommonShareManager.getInstance().shareToWeiXinCircle(activity);
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(16, CommonShareManager.getInstance().getShareMedia());
    }

    @Test
    public void withoutWeChatOrWithoutTitleNothingIsSent() throws Exception {
        shareInfo(entity("WEIXIN", 0, "订单 7"));
        // Without WeChat installed, a toast is shown and no activity starts; after install, an
        // empty title also starts nothing.
        CommonShareManager.getInstance().shareToWeiXinFriend(activity);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        install("com.tencent.mm");
        shareInfo(entity("WEIXIN", 0, ""));
        CommonShareManager.getInstance().shareToWeiXinFriend(activity);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void qqCannotShareTextAndTellsTheListener() throws Exception {
        install("com.tencent.mobileqq");
        shareInfo(entity("QQ", 2, "订单 7"));
        // Text to QQ is refused with a toast, and the listener is called with channel 1 and
        // success false.
        CommonShareManager.getInstance().shareToQQFriend(activity);
        assertEquals("QQ不支持文本分享", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("1:false"), results);
    }

    @Test
    public void everyWeWorkEntryIsSent() throws Exception {
        Intent weWork = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.wework");
        // Makes an ACTION_SEND intent for com.tencent.wework resolvable; double-brace
        // initialization fills the activityInfo of an anonymous ResolveInfo.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(weWork, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "com.tencent.wework";
            activityInfo.name = "com.tencent.wework.ShareActivity";
        }});
        shareInfo(entity("WEWORK", 2, "订单 7"), entity("WEWORK", 0, "订单 7"));
        // One call sends every WEWORK entry, one started activity each, so exactly two appear and
        // then none.
        CommonShareManager.getInstance().shareToWeWork(activity);
        assertEquals(32, CommonShareManager.getInstance().getShareMedia());
        assertEquals("com.tencent.wework", shadowOf(app).getNextStartedActivity().getPackage());
        assertEquals("com.tencent.wework", shadowOf(app).getNextStartedActivity().getPackage());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theSameBitmapGoesToWeChatFriendAndThenToMoments() throws Exception {
        install("com.tencent.mm");
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        ConfigurableShareEntity friend = entity("WEIXIN", 1, "订单 7");
        // Both entries wrap the same Bitmap; the friend share must leave it unrecycled so the
        // moments share can still use it.
        friend.setLargeImage(new LargeImage(activity, photo, 0));
        ConfigurableShareEntity moments = entity("WEIXIN_CIRCLE", 1, "订单 7");
        moments.setLargeImage(new LargeImage(activity, photo, 0));
        shareInfo(friend, moments);

        CommonShareManager.getInstance().shareToWeiXinFriend(activity);
        assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertFalse(photo.isRecycled());

        CommonShareManager.getInstance().shareToWeiXinCircle(activity);
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }
}

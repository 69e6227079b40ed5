/*
 * Exercises the push core end to end with the GeTui SDK under Robolectric. The @Before init
 * installs a listener that collects every NotificationMessage, TransmitMessage and PushCommand in
 * arrival order. Register and alias calls start services instead of calling back directly, so the
 * tests run each started service by hand, while notification and payload callbacks are invoked on
 * a GeTuiIntentService built directly. The checks cover the cached token, the SDK result text on
 * alias commands, customUrl parsing into params, and payload parsing only for JSON objects.
 */
package com.dortemex.android.lib.push.getui;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.lib.push.core.TuhuPushManager;
import com.dortemex.android.lib.push.core.cache.PushCache;
import com.dortemex.android.lib.push.core.core.PushReceiverListener;
import com.dortemex.android.lib.push.core.entity.NotificationMessage;
import com.dortemex.android.lib.push.core.entity.PushCommand;
import com.dortemex.android.lib.push.core.entity.TransmitMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push core through TuhuPushManager, the manifest's GeTui client and its services. */
@RunWith(RobolectricTestRunner.class)
public class GeTuiPushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by all listener methods; tests cast entries by position, so any change in dispatch
     * order shifts the indices they read.
     */
    private final List<Object> received = new ArrayList<>();

    @Before
    public void initPush() {
        TuhuPushManager.init(app, new PushReceiverListener() {
            @Override public void onReceiveNotification(Context c, NotificationMessage m) { received.add(m); }
            @Override public void onClickReceiveNotification(Context c, NotificationMessage m) { received.add(m); }
            @Override public void onReceiveMessage(Context c, TransmitMessage m) { received.add(m); }
            @Override public void onCommandResult(Context c, PushCommand m) { received.add(m); }
        });
    }

    /** Runs the service the SDK (or the app) last started, as Android would. */
    private void runStartedService() throws ClassNotFoundException {
        // Takes and consumes the next recorded service start, so calls must follow the order in
        // which the services were started.
        Intent intent = shadowOf(app).getNextStartedService();
        Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        // Building with the intent, then create and startCommand, delivers it through
        // onStartCommand after onCreate, as the system would.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    @Test
    public void registerDeliversTheClientIdAsToken() throws Exception {
        assertEquals("getui", TuhuPushManager.getPushPlatFormName());
        assertFalse(TuhuPushManager.isHuaWei());
        TuhuPushManager.register();
        runStartedService();   // GeTuiPushService
        runStartedService();   // GeTuiIntentService.onReceiveClientId

        // The first entry is the register command; its token equals what PushCache stores, showing
        // the client id is both cached and delivered as the 32-character token.
        PushCommand command = (PushCommand) received.get(0);
        assertEquals(TuhuPushManager.TYPE_REGISTER, command.type);
        assertEquals(TuhuPushManager.RESULT_OK, command.resultCode);
        assertEquals(PushCache.getToken(app), command.token);
        assertEquals(32, command.token.length());
    }

    @Test
    public void aliasResultsCarryTheSdkResultText() throws Exception {
        TuhuPushManager.register();
        runStartedService();
        runStartedService();
        received.clear();
        // bindAlias starts one service, and running it yields a TYPE_BIND_ALIAS command whose
        // token field carries the SDK result text; PushCache then records the alias as bound.
        TuhuPushManager.bindAlias("shop-7");
        runStartedService();
        PushCommand bound = (PushCommand) received.remove(0);
        assertEquals(TuhuPushManager.TYPE_BIND_ALIAS, bound.type);
        assertEquals(TuhuPushManager.RESULT_OK, bound.resultCode);
        assertEquals("绑定别名成功", bound.token);
        assertTrue(PushCache.getIsBindAlias(app));

        GeTuiIntentService service = Robolectric.buildService(GeTuiIntentService.class).create().get();
        // Unbind results fed in directly: code "30005" maps to its own failure text and the
        // unrecognized "39999" to a generic one, each sent as a TYPE_UNBIND_ALIAS command.
        service.onReceiveCommandResult(app, new UnBindAliasCmdMessage("sn", "30005"));
        service.onReceiveCommandResult(app, new UnBindAliasCmdMessage("sn", "39999"));
        PushCommand lost = (PushCommand) received.get(0);
        assertEquals(TuhuPushManager.TYPE_UNBIND_ALIAS, lost.type);
        assertEquals(TuhuPushManager.RESULT_ERROR, lost.resultCode);
        assertEquals("解绑别名失败，未获取到cid", lost.token);
        assertEquals("解绑别名失败，未知异常", ((PushCommand) received.get(1)).token);
    }

    @Test
    public void clickedNotificationCarriesDecodedCustomUrlAndItsParams() {
        GeTuiIntentService service = Robolectric.buildService(GeTuiIntentService.class).create().get();
        service.onNotificationMessageClicked(app, new GTNotificationMessage("t1", "m1", "title", "body", null, null,
                "intent:#Intent;launchFlags=0x10;S.customUrl=tuhu%3A%2F%2Forder%3Fid%3D7%26k%3D%26e%3Da%3Db;end"));

        NotificationMessage message = (NotificationMessage) received.get(0);
        // Params split the query on & and then the first =, so e keeps "a=b" and k, whose value is
        // empty, is left out.
        assertEquals("tuhu://order?id=7&k=&e=a=b", message.customUrl);
        assertEquals("7", message.params.get("id"));
        assertEquals("a=b", message.params.get("e"));
        assertFalse(message.params.containsKey("k"));
        // the Flutter plugin hands the message on as JSON
        assertEquals("7", JSON.parseObject(JSON.toJSONString(message)).getJSONObject("params").getString("id"));
    }

    @Test
    public void notificationWithoutCustomUrlHasEmptyParams() {
        GeTuiIntentService service = Robolectric.buildService(GeTuiIntentService.class).create().get();
        // With no intent URI, customUrl stays null but params is an empty map, so listeners can
        // read it without a null check.
        service.onNotificationMessageArrived(app, new GTNotificationMessage("t1", "m1", "title", "body", null, null, null));

        NotificationMessage message = (NotificationMessage) received.get(0);
        assertNull(message.customUrl);
        assertTrue(message.params.isEmpty());
    }

    @Test
    public void transmittedPayloadIsParsedOnlyWhenItIsAJsonObject() {
        GeTuiIntentService service = Robolectric.buildService(GeTuiIntentService.class).create().get();
        // A payload that parses as a JSON object fills params from its keys; "plain" does not, so
        // params stays null while payload keeps the raw bytes.
        service.onReceiveMessageData(app, new GTTransmitMessage("t", "m", "p",
                "{\"url\":\"tuhu://x\",\"n\":2}".getBytes(StandardCharsets.UTF_8)));
        service.onReceiveMessageData(app, new GTTransmitMessage("t", "m", "p", "plain".getBytes(StandardCharsets.UTF_8)));

        assertEquals("tuhu://x", ((TransmitMessage) received.get(0)).params.get("url"));
        TransmitMessage plain = (TransmitMessage) received.get(1);
        assertNull(plain.params);
        assertEquals("plain", new String(plain.payload, StandardCharsets.UTF_8));
    }
}

/*
 * Drives the push module through the app's React context under Robolectric, covering registration,
 * device info, aliases and tags, incoming pushes and notification settings. The module sends
 * events to JS as emit calls, which the context records, and tests read them back by event name.
 * Registration is answered only when the main looper runs, so each test chooses whether to idle it
 * before or after calling the module. Static state on the module is reset before every test,
 * because it would otherwise carry over between tests.
 */
package com.pellelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.pellelix.push.MyIntentService;
import com.pellelix.push.PushManager;
import com.zendevan.ebook.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The Robolectric application, used wherever a context or system service is needed.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by createApp; events() reads the JS calls recorded on it.
     */
    private ReactContext context;

    /** ReactPushModule keeps the registration state in statics, which outlive a test in this JVM. */
    @Before
    public void clearRegistrationState() throws Exception {
        // Reset to true so each test starts as if no token had gone to JS; pushRegisterMap is
        // private, so reflection clears it to null.
        ReactPushModule.needSendDeviceTokenToJS = true;
        Field pushRegisterMap = ReactPushModule.class.getDeclaredField("pushRegisterMap");
        pushRegisterMap.setAccessible(true);
        pushRegisterMap.set(null, null);
    }

    /** Creates MainActivity; the push service answers register once the main looper runs. */
    private ReactPushModule createApp(boolean runMainLooper) {
        Robolectric.buildActivity(MainActivity.class).create();
        if (runMainLooper) {
            // Without idling, the answer to register stays queued, so a test can call the module
            // before registration completes.
            shadowOf(Looper.getMainLooper()).idle();
        }
        context = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        return context.getNativeModule(ReactPushModule.class);
    }

    private List<ReadableMap> events(String name) {
        List<ReadableMap> found = new ArrayList<>();
        for (ReactContext.JSCall call : context.getJSCalls()) {
            // Emit calls carry the event name first and its map second.
            if (call.method.equals("emit") && call.args[0].equals(name)) {
                found.add((ReadableMap) call.args[1]);
            }
        }
        return found;
    }

    /** What a promise-taking call settled with: the resolved value, or "reject:" and the code. */
    private static Object settle(Consumer<Promise> call) {
        // A one-element array lets the anonymous Promise store the outcome; it stays null if the
        // call neither resolves nor rejects before returning.
        Object[] outcome = new Object[1];
        call.accept(new Promise() {
            @Override public void resolve(Object value) { outcome[0] = value; }
            // Only the code is kept, so a rejection with code error gives reject:error.
            @Override public void reject(String code, String message, Throwable e) { outcome[0] = "reject:" + code; }
        });
        return outcome[0];
    }

    @Test
    public void registrationGivesJsOnePushRegistEvent() {
        ReactPushModule module = createApp(true);
        // Registration alone, after the looper has run, sends no pushRegist; initPush then sends
        // exactly one.
        assertTrue(events("pushRegist").isEmpty());
        module.initPush();
        List<ReadableMap> sent = events("pushRegist");
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getBoolean("success"));
        // The device token and the device id are both the push service's device id.
        assertEquals(deviceId, sent.get(0).getString("deviceToken"));
        assertEquals(deviceId, sent.get(0).getString("deviceId"));
    }

    @Test
    public void initPushBeforeRegistrationStillGivesJsTheToken() {
        ReactPushModule module = createApp(false);
        // initPush runs before registration; idling afterwards still yields a single pushRegist
        // carrying the token.
        module.initPush();
        shadowOf(Looper.getMainLooper()).idle();
        List<ReadableMap> sent = events("pushRegist");
        assertEquals(1, sent.size());
        assertEquals(PushServiceFactory.getCloudPushService().getDeviceId(), sent.get(0).getString("deviceToken"));
    }

    @Test
    public void failedRegistrationGivesJsHandleError() {
        createApp(true);
        // With no active network, initialising push again makes registration fail on the next
        // idle.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PushManager.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        ReadableMap error = events("handleError").get(0);
        assertFalse(error.getBoolean("success"));
        // The message joins the error code and the error text in the form given here.
        assertEquals("errorCode:NETWORK_UNAVAILABLE. errorMsg:no network connection", error.getString("errorMsg"));
    }

    @Test
    public void getDeviceInfoGivesTheDeviceId() {
        ReactPushModule module = createApp(false);
        Object[] info = new Object[1];
        // The map arrives as the callback's args[0]; before the looper runs the device id is an
        // empty string, and after registration it is the service's id.
        module.getDeviceInfo(args -> info[0] = args[0]);
        assertEquals("", ((ReadableMap) info[0]).getString("deviceId"));
        shadowOf(Looper.getMainLooper()).idle();
        module.getDeviceInfo(args -> info[0] = args[0]);
        assertEquals(PushServiceFactory.getCloudPushService().getDeviceId(), ((ReadableMap) info[0]).getString("deviceId"));
    }

    @Test
    public void aliasesAndTagsResolveOrReject() {
        ReactPushModule module = createApp(false);
        // Before registration, alias calls reject with code error.
        assertEquals("reject:error", settle(p -> module.addAlias("reader", "user", p)));
        shadowOf(Looper.getMainLooper()).idle();
        ReadableMap alias = ((ReadableMap) settle(p -> module.addAlias("reader", "user", p))).getMap("result");
        assertEquals("reader", alias.getString("aliasName"));
        assertEquals("user", alias.getString("aliasType"));
        // A null alias type is accepted on delete; deleting the same alias a second time rejects.
        assertEquals("reader", ((ReadableMap) settle(p -> module.deleteAlias("reader", null, p))).getMap("result").getString("aliasName"));
        assertEquals("reject:error", settle(p -> module.deleteAlias("reader", null, p)));
        // Deleting all aliases resolves with an empty alias name.
        assertEquals("", ((ReadableMap) settle(module::deleteAllAlias)).getMap("result").getString("aliasName"));
        assertEquals("vip", ((ReadableMap) settle(p -> module.addTag("vip", p))).getMap("result").getString("tag"));
        assertEquals("vip", ((ReadableMap) settle(p -> module.deleteTag("vip", p))).getMap("result").getString("tag"));
        // forceSetAlias is expected to reject here, even after registration.
        assertEquals("reject:error", settle(p -> module.forceSetAlias("reader", "user", p)));
    }

    @Test
    public void incomingPushesReachJs() {
        createApp(true);
        HashMap<String, String> extras = new HashMap<>();
        extras.put("bookId", "42");
        CloudPushService push = PushServiceFactory.getCloudPushService();
        // Each received intent makes the push service start MyIntentService instead of reaching JS
        // directly.
        push.receive(new Intent(AliyunMessageIntentService.ACTION_NOTIFICATION)
                .putExtra(AliyunMessageIntentService.EXTRA_TITLE, "New book")
                .putExtra(AliyunMessageIntentService.EXTRA_MAP, extras));
        push.receive(new Intent(AliyunMessageIntentService.ACTION_MESSAGE)
                .putExtra(AliyunMessageIntentService.EXTRA_CONTENT, "sync shelf"));
        push.receive(new Intent(AliyunMessageIntentService.ACTION_NOTIFICATION_OPENED)
                .putExtra(AliyunMessageIntentService.EXTRA_TITLE, "New book"));
        Intent started;
        // Runs every queued service start through a real service instance, in order, and checks
        // that each targets MyIntentService, until the queue is empty.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(MyIntentService.class.getName(), started.getComponent().getClassName());
            Robolectric.buildIntentService(MyIntentService.class, started).create().handleIntent();
        }
        // The notification's extras reach JS as extraMap, with string values such as bookId 42.
        assertEquals("42", events("onNotification").get(0).getMap("extraMap").getString("bookId"));
        assertEquals("sync shelf", events("onMessage").get(0).getString("content"));
        assertEquals("New book", events("onNotificationOpened").get(0).getString("title"));
    }

    @Test
    public void notificationChannelAndForegroundSetting() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The four-argument init creates the channel at once.
        PushManager.init(app, "books", "Books", "New books");
        assertEquals("Books", notifications.getNotificationChannel("books").getName());
        // setNotification only records the channel; updateforAndroid8 then creates it.
        PushManager.setNotification("news", "News", "Shop news");
        assertNull(notifications.getNotificationChannel("news"));
        PushManager.updateforAndroid8(app);
        assertEquals("Shop news", notifications.getNotificationChannel("news").getDescription());
        // Turns off building in the foreground for the custom notification with id 2.
        PushManager.setNotificationWhenAppInForeground(false, 2);
        assertFalse(CustomNotificationBuilder.getInstance().getCustomNotification(2).isBuildWhenAppInForeground());
    }

    @Test
    public void pushRegistHoldsTheFirstHalfAndMergesTheLaterOnes() {
        createApp(false);
        // No registration has happened yet, because createApp was given false.
        WritableMap early = Arguments.createMap();
        early.putString("deviceId", "from-initPush");
        // Sent before registration, the message is held instead of emitted.
        ReactPushModule.sendMessage("pushRegist", early);
        assertTrue(events("pushRegist").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        String token = PushServiceFactory.getCloudPushService().getDeviceId();
        // Registration then emits one message that merges the held deviceId with the service's
        // token, and clears the flag.
        assertEquals("from-initPush", events("pushRegist").get(0).getString("deviceId"));
        assertEquals(token, events("pushRegist").get(0).getString("deviceToken"));
        assertFalse(ReactPushModule.needSendDeviceTokenToJS);
        WritableMap later = Arguments.createMap();
        later.putString("deviceToken", "renewed");
        // Later messages are emitted at once and merged with the held fields: deviceId stays, and
        // deviceToken takes the new value.
        ReactPushModule.sendMessage("pushRegist", later);
        assertEquals(2, events("pushRegist").size());
        assertEquals("from-initPush", events("pushRegist").get(1).getString("deviceId"));
        assertEquals("renewed", events("pushRegist").get(1).getString("deviceToken"));
    }
}

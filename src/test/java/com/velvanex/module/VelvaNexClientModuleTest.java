/*
 * Checks how the customer-service module hands calls from JS to the Udesk SDK: init keys, guest
 * and customer tokens, product info, unread count and chat entries. Each test starts MainActivity
 * to get the module from the React context, calls it, and reads back what the SDK singleton holds.
 * Because it is one shared instance, earlier calls in a test carry into later ones.
 */
package com.velvanex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cn.udesk.UdeskSDKManager;
import cn.udesk.UdeskSDKManager.ChatEntry;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.zendevan.ebook.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VelvaNexClientModuleTest {
    /**
     * The singleton that tests read back after each module call.
     */
    private final UdeskSDKManager sdk = UdeskSDKManager.getInstance();
    private VelvaNexClientModule module;

    @Before
    public void startApp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        module = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext().getNativeModule(VelvaNexClientModule.class);
    }

    @Test
    public void initUdestNativeSdkHandsTheKeysToTheSdk() {
        module.initUdestNativeSdk("demo.udesk.cn", "key1", "app1");
        assertEquals("demo.udesk.cn", sdk.getDomain());
        assertEquals("key1", sdk.getAppKey());
        assertEquals("app1", sdk.getAppId());
    }

    @Test
    public void initUdestChatKeepsOneGuestToken() {
        // The first call makes a guest sdk token; a second call, even with nulls, keeps it, and
        // user info holds only that token.
        module.initUdestChat("url", "code", "link");
        String guest = sdk.getSdkToken();
        assertNotNull(guest);
        module.initUdestChat(null, null, null);
        assertEquals(guest, sdk.getSdkToken());
        assertEquals(map("sdk_token", guest), sdk.getUserInfo());
    }

    @Test
    public void setProductInfoSetsOrClearsTheCommodity() {
        WritableMap product = Arguments.createMap();
        product.putString("title", "Book");
        product.putString("image", "http://img/1.png");
        product.putString("url", "http://shop/1");
        // title, image and url map to the commodity's title, thumbnail URL and commodity URL; an
        // empty map then clears the commodity.
        module.setProductInfo(product);
        assertEquals("Book", sdk.getCommodity().getTitle());
        assertEquals("http://img/1.png", sdk.getCommodity().getThumbHttpUrl());
        assertEquals("http://shop/1", sdk.getCommodity().getCommodityUrl());
        module.setProductInfo(Arguments.createMap());
        assertNull(sdk.getCommodity());
    }

    @Test
    public void getUnReadCountResolvesTheSdksCount() {
        sdk.setUnReadMsgCount(3);
        final Object[] resolved = new Object[1];
        module.getUnReadCount(new Promise() {
            public void resolve(Object value) {
                resolved[0] = value;
            }

            public void reject(String code, String message, Throwable throwable) {
            }
        });
        // This assertEquals compares objects, so the module must resolve an Integer 3; a Double
        // 3.0 would not be equal.
        assertEquals(3, resolved[0]);
    }

    @Test
    public void setCustomerInfoRenamesKeysSkipsEmptyOnesAndTakesTheWebToken() {
        WritableMap user = Arguments.createMap();
        // c_name, c_phone and c_email become nick_name, cellphone and email, and the empty c_desc
        // is left out. web_token becomes the sdk token and is also stored under sdk_token.
        user.putString("c_name", "Ann");
        user.putString("c_desc", "");
        user.putString("c_phone", "123");
        user.putString("c_email", "ann@example.com");
        user.putString("web_token", "web-1");
        module.setCustomerInfo(user);
        assertEquals("web-1", sdk.getSdkToken());
        Map<String, String> expected = map("sdk_token", "web-1");
        expected.put("nick_name", "Ann");
        expected.put("cellphone", "123");
        expected.put("email", "ann@example.com");
        assertEquals(expected, sdk.getUserInfo());
    }

    @Test
    public void gotoChatPageDefaultAsksForTheDefaultEntry() {
        module.gotoChatPageDefault();
        assertEquals(ChatEntry.DEFAULT, sdk.getLastEntry().kind);
    }

    @Test
    public void gotoChatPageWithGroupIdPicksTheEntryOrOnlyLogs() {
        // A group id with the flag true opens the group-confirming entry; an empty group id with
        // an agent id opens by agent id.
        module.gotoChatPageWithGroupId("g1", "a1", true);
        assertEquals(ChatEntry.CONFIRM_GROUP, sdk.getLastEntry().kind);
        assertEquals("g1", sdk.getLastEntry().groupId);
        module.gotoChatPageWithGroupId("", "a2", false);
        ChatEntry direct = sdk.getLastEntry();
        assertEquals(ChatEntry.BY_ID, direct.kind);
        assertEquals("a2", direct.agentId);
        // With the group id empty and the agent id null, no entry opens (the last entry is the
        // same object), and only a log line under tag Udesk is written.
        module.gotoChatPageWithGroupId("", null, true);
        assertSame(direct, sdk.getLastEntry());
        assertEquals("groupId and agentId should not empty", ShadowLog.getLogsForTag("Udesk").get(0).msg);
    }

    @Test
    public void logoutUdeskUserAndSwitchToGuestStartsANewGuest() {
        // Starts as a guest, switches to a customer token, then logs out; the new guest token
        // differs from both, and user info holds only it.
        module.initUdestChat(null, null, null);
        String oldGuest = sdk.getSdkToken();
        WritableMap user = Arguments.createMap();
        user.putString("web_token", "web-1");
        module.setCustomerInfo(user);
        assertEquals("web-1", sdk.getSdkToken());
        module.logoutUdeskUserAndSwitchToGuest();
        String guest = sdk.getSdkToken();
        assertNotEquals("web-1", guest);
        assertNotEquals(oldGuest, guest);
        assertEquals(map("sdk_token", guest), sdk.getUserInfo());
    }

    /**
     * Builds a mutable one-entry map, so callers can add more keys.
     */
    private static Map<String, String> map(String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        return map;
    }
}

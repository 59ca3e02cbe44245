/*
 * Checks the manager's channel table. Names resolve to three channel objects: wechat_circle shares
 * the wechat object and qzone shares the qq one. Unknown, empty or null names give null. It then
 * inits channels through alias names and checks that getChannelInfo reports exactly the main names
 * wechat, qq and sina, each with whether its app is installed.
 */
package com.dorsario.social;

import static com.dorsario.social.SocialTestSupport.*;
import static org.junit.Assert.*;

import com.dorsario.social.base.ITerminusSocialChannel;
import com.dorsario.social.base.TerminusSocialManager;
import com.dorsario.social.base.model.TerminusSocialChannelInfo;
import com.dorsario.social.qq.TerminusSocialQQChannel;
import com.dorsario.social.sina.TerminusSocialSinaChannel;
import com.dorsario.social.wechat.TerminusSocialWechatChannel;
import com.zendevan.ebook.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SocialChannelsTest {

    @Test
    public void managerLoadsTheChannelsResolvesNamesAndHandsInitOn() {
        MainActivity activity = startApp();
        // Only the QQ and Weibo packages are installed, so wechat must report false below.
        install("com.tencent.mobileqq", null);
        install("com.sina.weibo", null);
        TerminusSocialManager manager = TerminusSocialManager.getInstance();
        ITerminusSocialChannel wechat = manager.getChannelByName("wechat");
        ITerminusSocialChannel qq = manager.getChannelByName("qq");
        assertTrue(wechat instanceof TerminusSocialWechatChannel);
        assertTrue(qq instanceof TerminusSocialQQChannel);
        assertTrue(manager.getChannelByName("sina") instanceof TerminusSocialSinaChannel);
        // Aliases are the same object, not a second instance, so an init through an alias reaches
        // the main channel.
        assertSame(wechat, manager.getChannelByName("wechat_circle"));
        assertSame(qq, manager.getChannelByName("qzone"));
        assertNull(manager.getChannelByName("google"));
        assertNull(manager.getChannelByName(""));
        assertNull(manager.getChannelByName(null));

        // qzone is inited with no keys at all, and wechat_circle with an id and secret.
        manager.channelInit(reactContext(), "qzone");
        manager.channelInit(reactContext(), "wechat_circle", "wx0123456789", "secret");
        // The sina channel takes the activity, and its redirect may be null.
        manager.channelInit(activity, "sina", "weibo-key", "secret", null);
        Map<String, Boolean> installed = new HashMap<>();
        for (TerminusSocialChannelInfo info : manager.getChannelInfo()) {
            // Keyed by channel name, so the expected map checks the set of names and their install
            // flags together.
            installed.put(info.getChannelName(), info.isChannelAppInstall());
        }
        Map<String, Boolean> expected = new HashMap<>();
        expected.put("wechat", false);
        expected.put("qq", true);
        expected.put("sina", true);
        assertEquals(expected, installed);
    }
}

/*
 * Checks rules that need no other app. A share model is valid only with a share type, and it
 * carries an image for every tested type except text. The QQ share bundle is built from the share
 * type, and the WeChat scene is picked from the channel name.
 */
package com.dorsario.social;

import static com.dorsario.social.SocialTestSupport.*;
import static org.junit.Assert.*;

import android.os.Bundle;

import com.dorsario.social.base.model.TerminusSocialShareModel;
import com.dorsario.social.qq.share.ShareBundles;
import com.dorsario.social.wechat.share.ShareTools;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialRulesTest {

    @Test
    public void shareModelNeedsATypeAndCarriesAnImageUnlessText() {
        // A null or empty share type fails the content check.
        assertFalse(model("qq", null, null).shareContentCheck());
        assertFalse(model("qq", "", null).shareContentCheck());
        TerminusSocialShareModel text = model("qq", "text", null);
        assertTrue(text.shareContentCheck());
        assertFalse(text.isShareWithImage());
        // Image, webpage and miniProgram all count as shares with an image.
        for (String type : new String[]{"image", "webpage", "miniProgram"}) {
            assertTrue(model("qq", type, null).isShareWithImage());
        }
    }

    @Test
    public void qqBundleFollowsTheShareType() {
        Recorder recorder = new Recorder();
        // A webpage bundle has req_type 1, takes its summary from the model's content, and passes
        // the image path as imageUrl.
        Bundle webpage = ShareBundles.createBundleByShareType(model("qq", "webpage", "/sdcard/cover.png"), recorder);
        assertEquals(1, webpage.getInt("req_type"));
        assertEquals("Content", webpage.getString("summary"));
        assertEquals("/sdcard/cover.png", webpage.getString("imageUrl"));
        Bundle image = ShareBundles.createBundleByShareType(model("qq", "image", "/sdcard/cover.png"), recorder);
        // An image share has req_type 5, sets cflag to 1, and leaves out targetUrl.
        assertEquals(5, image.getInt("req_type"));
        assertEquals(1, image.getInt("cflag"));
        assertFalse(image.containsKey("targetUrl"));
        Bundle text = ShareBundles.createBundleByShareType(model("qq", "text", null), recorder);
        assertEquals(1, text.getInt("req_type"));
        // A text share also has req_type 1, but its summary is the model's summary field
        // ("Summary"), not its content ("Content") as for a webpage.
        assertEquals("Summary", text.getString("summary"));
        // None of the three builds reported an error to the callback.
        assertTrue(recorder.answers.isEmpty());
    }

    @Test
    public void wechatSceneFollowsTheChannel() {
        assertEquals(SendMessageToWX.Req.WXSceneSession, ShareTools.getSceneType("wechat"));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ShareTools.getSceneType("wechat_circle"));
        // A null channel falls back to the session scene, the same as wechat.
        assertEquals(SendMessageToWX.Req.WXSceneSession, ShareTools.getSceneType(null));
    }
}

/*
 * Plays the Weibo app for the sina channel. Each login or share must start a request from
 * MainActivity, which the answer helper waits for, checks, and answers with a chosen result code
 * and extras. Unlike the QQ helper, it idles the main looper first, since a request may be started
 * only after work is handed back there. The recorded answers are checked in call order.
 */
package com.dorsario.social;

import static com.dorsario.social.SocialTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorsario.social.base.ITerminusSocialChannel;
import com.dorsario.social.base.TerminusSocialManager;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.zendevan.ebook.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

/** The test plays Weibo: it answers each request that MainActivity started. */
@RunWith(RobolectricTestRunner.class)
public class SinaChannelTest {

    @Test
    public void sinaSharesAndLogsInWithAnswersThroughMainActivity() throws Exception {
        MainActivity activity = startApp();
        install(WBAPIFactory.WEIBO_PACKAGE, null);
        TerminusSocialManager manager = TerminusSocialManager.getInstance();
        // Sina init takes the activity, a key, a secret and a redirect URL.
        manager.channelInit(activity, "sina", "weibo-key", "secret", "https://example.com/redirect");
        ITerminusSocialChannel sina = manager.getChannelByName("sina");
        Recorder recorder = new Recorder();

        sina.login(null, recorder);
        // Login uses request 32973; the uid extra comes back as openId and screen_name as
        // screenName.
        answer(activity, 32973, Activity.RESULT_OK, new Intent().putExtra(WBAPIFactory.EXTRA_RESULT, "complete")
                .putExtra("uid", "weibo-uid").putExtra("access_token", "token").putExtra("screen_name", "reader")
                .putExtra("expires_in", 3600L));
        Map<?, ?> login = (Map<?, ?>) recorder.take();
        assertEquals("weibo-uid", login.get("openId"));
        assertEquals("reader", login.get("screenName"));

        sina.login(null, recorder);
        // A canceled login with no data intent ends in 10004.
        answer(activity, 32973, Activity.RESULT_CANCELED, null);
        assertEquals("10004", recorder.take());

        sina.share(model("sina", "text", null), recorder);
        // A text share goes through request 10001 and carries the model's content as the text
        // extra.
        Intent sent = answer(activity, 10001, Activity.RESULT_OK, new Intent().putExtra(WBAPIFactory.EXTRA_RESULT, "complete"));
        assertEquals("Content", sent.getStringExtra(WBAPIFactory.EXTRA_TEXT));
        assertEquals(Collections.singletonMap("success", true), recorder.take());

        File image = imageFile();
        sina.share(model("sina", "webpage", image.getPath()), recorder);
        sent = answer(activity, 10001, Activity.RESULT_OK, new Intent().putExtra(WBAPIFactory.EXTRA_RESULT, "error"));
        // For a webpage share, the thumb extra must hold exactly the local image file's bytes, and
        // the url extra must hold the model's url.
        assertArrayEquals(Files.readAllBytes(image.toPath()), sent.getByteArrayExtra(WBAPIFactory.EXTRA_THUMB));
        assertEquals("https://example.com/book", sent.getStringExtra(WBAPIFactory.EXTRA_URL));
        // An error result ends in 10005.
        assertEquals("10005", recorder.take());

        sina.logout(recorder);
        // Logout answers 10002 straight away without starting a request, unlike QQ, which reports
        // success.
        assertEquals("10002", recorder.take());
    }

    private static Intent answer(MainActivity activity, int requestCode, int resultCode, Intent answer) throws InterruptedException {
        // Waits up to about 5 seconds (500 rounds of 10 ms) for a request to appear before taking
        // it.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        assertEquals(WBAPIFactory.WEIBO_PACKAGE, request.intent.getPackage());
        shadowOf(activity).receiveResult(request.intent, resultCode, answer);
        return request.intent;
    }
}

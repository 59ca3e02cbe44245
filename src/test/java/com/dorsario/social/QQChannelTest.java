/*
 * Drives the QQ channel through the social manager as the running app uses it. Each share or login
 * must make MainActivity start a request for a result. The private answer helper checks that
 * request's code and target package, then feeds back the reply QQ would give. A Recorder queues
 * the callback's answers, so each take() matches the call just made. The first test covers
 * success, cancel, error and an oversized image; the second covers calls made before QQ is
 * installed, a bare cancel and logout.
 */
package com.dorsario.social;

import static com.dorsario.social.SocialTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorsario.social.base.ITerminusSocialChannel;
import com.dorsario.social.base.TerminusSocialManager;
import com.tencent.tauth.Tencent;
import com.zendevan.ebook.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The test plays QQ: it answers each request that MainActivity started. */
@RunWith(RobolectricTestRunner.class)
public class QQChannelTest {

    @Test
    public void qqSharesAndLogsInWithAnswersThroughMainActivity() throws Exception {
        // The app starts first because the channel's requests are read back from this activity's
        // shadow.
        MainActivity activity = startApp();
        // QQ is faked as installed, with no meta-data and no signatures; the second test shows
        // that without it every call fails at once with 10001.
        install(Tencent.QQ_PACKAGE, null);
        TerminusSocialManager manager = TerminusSocialManager.getInstance();
        manager.channelInit(reactContext(), "qq", "1101234567", "key");
        ITerminusSocialChannel qq = manager.getChannelByName("qq");
        Recorder recorder = new Recorder();

        qq.share(model("qq", "webpage", "https://example.com/cover.png"), recorder);
        // A webpage share must start request 10103 and carry the model's url as targetUrl; a
        // complete result with an empty JSON response reports success.
        Intent sent = answer(activity, 10103, new Intent().putExtra(Tencent.EXTRA_RESULT, "complete").putExtra(Tencent.EXTRA_RESPONSE, "{}"));
        assertEquals("https://example.com/book", sent.getStringExtra("targetUrl"));
        assertEquals(Collections.singletonMap("success", true), recorder.take());

        // The model names qzone but goes through the same qq channel object, and it is answered
        // through request 10104; a cancel result ends in code 10004.
        qq.share(model("qzone", "image", imageFile().getPath()), recorder);
        answer(activity, 10104, new Intent().putExtra(Tencent.EXTRA_RESULT, "cancel"));
        assertEquals("10004", recorder.take());

        qq.login(null, recorder);
        // Login uses request 11101, and the JSON response is read into the login result.
        answer(activity, 11101, new Intent().putExtra(Tencent.EXTRA_RESULT, "complete").putExtra(Tencent.EXTRA_RESPONSE,
                "{\"openid\":\"qq-open-id\",\"access_token\":\"token\",\"pay_token\":\"pay\",\"expires_in\":7776000,\"expires_time\":1}"));
        Map<?, ?> login = (Map<?, ?>) recorder.take();
        assertEquals("qq-open-id", login.get("openId"));
        // The response's openid comes back as openId, and the expires_time of 1 is stored as a
        // double in the map, hence 1.0.
        assertEquals(1.0, login.get("expiresTime"));

        qq.login(null, recorder);
        // An error result with a message ends in code 10000.
        answer(activity, 11101, new Intent().putExtra(Tencent.EXTRA_RESULT, "error").putExtra(Tencent.EXTRA_ERROR_MESSAGE, "denied"));
        assertEquals("10000", recorder.take());

        File big = File.createTempFile("big", ".jpg");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // setLength gives the file a size of 5 * 1024 * 1024 = 5,242,880 bytes without writing
            // image data.
            file.setLength(5 * 1024 * 1024);
        }
        qq.share(model("qq", "image", big.getPath()), recorder);
        // The big image is refused with 10007 before any request is started, as the next line
        // checks.
        assertEquals("10007", recorder.take());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void qqReportsEachCallOnceAndAnswersCancelAndLogout() throws Exception {
        MainActivity activity = startApp();
        TerminusSocialManager.getInstance().channelInit(reactContext(), "qq", "1101234567", "key");
        ITerminusSocialChannel qq = TerminusSocialManager.getInstance().getChannelByName("qq");
        Recorder recorder = new Recorder();

        qq.share(model("qq", "text", null), recorder);
        qq.login(null, recorder);
        // With QQ not installed, both calls answer 10001 at once, one answer per call, and start
        // nothing.
        assertEquals(Arrays.asList("10001", "10001"), recorder.answers);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Cleared so that take() below starts from an empty queue.
        recorder.answers.clear();

        install(Tencent.QQ_PACKAGE, null);
        qq.share(model("qq", "webpage", null), recorder);
        // A webpage share with no image still starts a request; a canceled result with no data
        // intent must also end in 10004.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("10004", recorder.take());

        // Logout reports success without starting any request.
        qq.logout(recorder);
        assertEquals(Collections.singletonMap("success", true), recorder.take());
    }

    /**
     * Takes the next request the activity started, checks its request code and that it targets
     * QQ's package, and delivers the answer as RESULT_OK. If nothing was started, the request is
     * null and the test fails on it. It returns the sent intent so the caller can check its
     * extras.
     */
    private static Intent answer(MainActivity activity, int requestCode, Intent answer) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        assertEquals(Tencent.QQ_PACKAGE, request.intent.getPackage());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        return request.intent;
    }
}

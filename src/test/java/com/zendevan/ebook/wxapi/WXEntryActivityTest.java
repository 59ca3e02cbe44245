/*
 * Drives the WeChat social channel end to end, with the test acting as WeChat. It installs a
 * package under WeChat's name carrying the signature the SDK holds and reads each request the app
 * launches toward that package. It replies by sending a response through the SDK's message channel
 * to WXEntryActivity. The single test walks through a text share, a timeline image share, webpage
 * and mini-program shares, a login, and then error cases, with a Recorder collecting every
 * callback answer. Every request's intent must be consumed with nextSent or sentShare before the
 * next step, because answer pops the next started intent and would otherwise get a stale request.
 */
package com.zendevan.ebook.wxapi;

import static com.dorsario.social.SocialTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;

import com.dorsario.social.base.ITerminusSocialChannel;
import com.dorsario.social.base.TerminusSocialManager;
import com.dorsario.social.wechat.TerminusSocialWechatChannel;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/** The test plays WeChat: its package as the SDK checks it, and its answers sent to WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * take() removes an answer, which is why the final list of answers holds only the four codes
     * that were never taken.
     */
    private final Recorder recorder = new Recorder();

    @Test
    public void wechatSharesAndLogsInWithAnswersThroughWXEntryActivity() throws Exception {
        startApp();
        installWeChat();
        TerminusSocialManager manager = TerminusSocialManager.getInstance();
        // The same app id appears in the content URI that answer builds, so responses name the app
        // registered here.
        manager.channelInit(reactContext(), "wechat", "wx0123456789", "secret");
        ITerminusSocialChannel wechat = manager.getChannelByName("wechat");
        File image = imageFile();

        wechat.share(model("wechat", "text", null), recorder);
        assertEquals("Content", sentShare().message.description);
        answer(new SendMessageToWX.Resp());
        assertEquals(Collections.singletonMap("success", true), recorder.take());

        wechat.share(model("wechat_circle", "image", image.getPath()), recorder);
        SendMessageToWX.Req request = sentShare();
        // A model named wechat_circle is expected to target the timeline scene, with the local
        // image sent as the file's raw bytes.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, request.scene);
        assertArrayEquals(Files.readAllBytes(image.toPath()), ((WXImageObject) request.message.mediaObject).imageData);
        BaseResp failed = new SendMessageToWX.Resp();
        failed.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(failed);
        // A cancelled share yields the code "10000" instead of the success map.
        assertEquals("10000", recorder.take());

        wechat.share(model("wechat", "webpage", image.getPath()), recorder);
        request = sentShare();
        assertEquals("https://example.com/book", ((WXWebpageObject) request.message.mediaObject).webpageUrl);
        assertArrayEquals(Files.readAllBytes(image.toPath()), request.message.thumbData);

        wechat.share(model("wechat", "miniProgram", image.getPath()), recorder);
        request = sentShare();
        assertEquals("https://example.com/book", ((WXMiniProgramObject) request.message.mediaObject).webpageUrl);
        // The mini-program share is never answered; its request is only consumed, so the next
        // intent read is the login's.
        assertEquals("miniProgram", request.transaction);

        wechat.login(null, recorder);
        // The login request is rebuilt from the intent extras through SendAuth.Req's Bundle
        // constructor, and it must ask for the snsapi_userinfo scope.
        SendAuth.Req auth = new SendAuth.Req(nextSent().getExtras());
        assertEquals("snsapi_userinfo", auth.scope);
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "wechat-code";
        answer(login);
        assertEquals(Collections.singletonMap("code", "wechat-code"), recorder.take());

        // The final assertion expects one code per call, in this order: logout, a video share, a
        // share on a fresh channel that was never initialised, and a login after WeChat's package
        // is removed.
        wechat.logout(recorder);
        wechat.share(model("wechat", "video", null), recorder);
        new TerminusSocialWechatChannel().share(model("wechat", "text", null), recorder);
        shadowOf(app.getPackageManager()).deletePackage("com.tencent.mm");
        wechat.login(null, recorder);
        assertEquals(Arrays.asList("10002", "10007", "10003", "10001"), recorder.answers);
    }

    private void installWeChat() throws Exception {
        // The SDK accepts WeChat when its package bears the signature that the SDK holds, and reads
        // the API level that WeChat supports from WeChat's meta-data.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // The field is read by reflection with access forced, and get(null) reads it as a static
        // value.
        signature.setAccessible(true);
        Bundle metaData = new Bundle();
        metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        install("com.tencent.mm", metaData, new Signature((String) signature.get(null)));
    }

    /**
     * Waits until an activity was started or the recorder already holds an answer, so a call that
     * fails at once does not wait for an intent. It then pops the oldest started intent and
     * requires it to target WeChat's package.
     */
    private Intent nextSent() throws InterruptedException {
        await(() -> shadowOf(app).peekNextStartedActivity() != null || !recorder.answers.isEmpty());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent;
    }

    private SendMessageToWX.Req sentShare() throws InterruptedException {
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // fromBundle reads back the request fields that the SDK packed into the launched intent's
        // extras.
        request.fromBundle(nextSent().getExtras());
        return request;
    }

    /** WeChat sends its answer with the SDK's own channel, from its own package. */
    private void answer(BaseResp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=wx0123456789";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The wrapper reports WeChat's package name, so the message goes out as if from WeChat
        // while still starting activities through the test application.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // send only starts an intent on the shadow application, so the test pops it, adds the WX
        // token extra, and builds WXEntryActivity from it itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // create() alone is enough, since the recorder already holds the answer right after; the
        // activity must then be finishing, leaving no screen open.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
    }
}

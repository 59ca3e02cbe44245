/*
 * Builds the world the social tests run in. The app is started through its real activity and React
 * host. Other apps are faked as installed in Robolectric's package manager. Share options are
 * built as the JS bridge map. A callback queues every answer so tests can take them in call order.
 * await ties background work back to the test by idling the main looper.
 */
package com.dorsario.social;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.dorsario.social.base.ITerminusSocialCallback;
import com.dorsario.social.base.model.ITerminusSocialModel;
import com.dorsario.social.base.model.TerminusSocialShareModel;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.zendevan.ebook.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app started as it starts, the other apps installed, share options as JS sends them. */
public class SocialTestSupport {

    public static MainActivity startApp() {
        // setup() takes the activity through its whole start to a resumed, visible state, as a
        // launch would.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static ReactContext reactContext() {
        // Returns the React context held by the app's React host; tests pass it to channelInit
        // where a React context is wanted rather than the activity.
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
    }

    /**
     * The meta-data may be null, and with no signatures given, the package's signatures array is
     * empty.
     */
    public static void install(String packageName, Bundle metaData, Signature... signatures) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = metaData;
        info.signatures = signatures;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static TerminusSocialShareModel model(String channel, String shareType, String image) {
        WritableMap map = Arguments.createMap();
        map.putString("channel", channel);
        map.putString("shareType", shareType);
        map.putString("title", "Title");
        map.putString("content", "Content");
        map.putString("summary", "Summary");
        map.putString("url", "https://example.com/book");
        map.putString("userName", "gh_0123456789ab");
        map.putString("path", "pages/book");
        // With a null image, the key is left out of the map rather than set to null.
        if (image != null) map.putString("image", image);
        return new TerminusSocialShareModel(map);
    }

    /** A 1x1 PNG in a local file. */
    public static File imageFile() throws IOException {
        // Each call writes a new temp file.
        File file = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The flag 0 is Base64.DEFAULT.
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0));
        }
        return file;
    }

    /** Runs the main looper until the condition holds (a background download hands back there). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 500 rounds of 10 ms, about 5 seconds, without throwing, so the caller's
        // next assertion is what fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // Runs the tasks queued on the main looper; the sleep gives a background thread time
            // to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Records each answer: the result's map, or the error code. */
    public static class Recorder implements ITerminusSocialCallback {
        /**
         * Public so tests can read every answer at once or clear the queue.
         */
        public final List<Object> answers = new ArrayList<>();

        @Override
        public void onCompile(ITerminusSocialModel model) {
            // A success is stored as a map and an error as its code string, so tests tell them
            // apart by type.
            answers.add(model.formatForRCT().toHashMap());
        }

        @Override
        public void onError(String code, Exception e) {
            answers.add(code);
        }

        public Object take() {
            // Returns null when empty instead of throwing, so a missing answer shows up as a
            // failed assertEquals.
            return answers.isEmpty() ? null : answers.remove(0);
        }
    }
}

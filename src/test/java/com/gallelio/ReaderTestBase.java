/*
 * Brings up MainActivity under Robolectric and takes from it the React context and the
 * RCTReaderView manager, so tests can open reader views on generated EPUB files. Tests open a view
 * with a source map and pick its events out of the JS calls the context has recorded. They also
 * invoke the page script's callbacks directly on each page's bridge object. Time moves by idling
 * the main looper in 300 ms steps, with polling for up to 10 seconds where background work must
 * finish first.
 */
package com.gallelio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.gallelio.react.view.ReactNativeReaderView;
import com.gallelio.react.view.ReactNativeReaderViewManager;
import com.gallelio.react.view.page.ReadPageAdapter;
import com.gallelio.react.view.page.ReadPageView;
import com.gallelio.util.AppUtil;
import com.gallelio.view.DirectionalViewpager;
import com.gallelio.view.FolioWebView;
import com.zendevan.ebook.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as it joins the reader, and plays JavaScript's part: it sets the reader view's
 * source through the view manager, reads the view's events from the React context and calls the
 * Java side of the WebView's page script (Robolectric's WebView runs no JavaScript).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ReaderTestBase {

    /**
     * Holds each test's book files; JUnit deletes the folder after every test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    ActivityController<MainActivity> controller;
    ReactApplicationContext ctx;
    ReactNativeReaderViewManager manager;

    @Before
    public void startApp() {
        // setup() runs the activity through create, start and resume, so the React instance and
        // its context exist when the next line reads them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ReactApplication app = (ReactApplication) RuntimeEnvironment.getApplication();
        ctx = (ReactApplicationContext) app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        // Picks the manager by its registered name; if none matches, manager stays null.
        for (ViewManager viewManager : app.getReactNativeHost().getReactInstanceManager().getOrCreateViewManagers(ctx)) {
            if ("RCTReaderView".equals(viewManager.getName())) {
                manager = (ReactNativeReaderViewManager) viewManager;
            }
        }
    }

    @After
    public void closeApp() {
        // Ends the activity's lifecycle in order after every test.
        controller.pause().stop().destroy();
    }

    File book(String name, String metas, String key) throws Exception {
        // The three chapters are one, two and three words long, so their lengths differ.
        return TestBook.write(tmp.getRoot(), name, metas, key, "one", "two two", "three three three");
    }

    /**
     * Only filepath is always set; the aes map is added only with a key and the position map only
     * with an href, so null leaves those out.
     */
    static WritableMap source(File book, String href, double chapterProgress, String key) {
        WritableMap source = Arguments.createMap();
        source.putString("filepath", book.getPath());
        if (key != null) {
            WritableMap aes = Arguments.createMap();
            aes.putString("key", key);
            source.putMap("aes", aes);
        }
        if (href != null) {
            WritableMap position = Arguments.createMap();
            position.putString("href", href);
            position.putDouble("chapterProgress", chapterProgress);
            source.putMap("position", position);
        }
        return source;
    }

    /** Makes an RCTReaderView, sets its source and shows it, as React Native does. */
    ReactNativeReaderView open(ReadableMap source) {
        // The ThemedReactContext wraps the activity, and setContentView attaches the view before
        // the looper idles.
        ReactNativeReaderView view = manager.createView(new ThemedReactContext(ctx, controller.get()));
        manager.setSource(view, source);
        controller.get().setContentView(view);
        idle();
        return view;
    }

    /** The view's events of that type, oldest first. */
    List<ReadableMap> events(ReactNativeReaderView view, String type) {
        List<ReadableMap> events = new ArrayList<>();
        // Keeps only receiveEvent calls for this view's id; args[2] is the event map, and its
        // eventType selects the type. The list is rebuilt on each call, so it holds every event
        // sent so far.
        for (ReactContext.JSCall call : ctx.getJSCalls()) {
            if ("receiveEvent".equals(call.method) && call.args[0].equals(view.getId())
                    && type.equals(((ReadableMap) call.args[2]).getString("eventType"))) {
                events.add((ReadableMap) call.args[2]);
            }
        }
        return events;
    }

    ReadableMap lastEvent(ReactNativeReaderView view, String type) {
        // Waits for at least one event, then reads the list again, because the list built inside
        // the wait is discarded.
        waitFor(() -> !events(view, type).isEmpty());
        List<ReadableMap> events = events(view, type);
        return events.get(events.size() - 1);
    }

    static void idle() {
        // Advances the main looper's clock by 300 ms and runs the tasks due within it, delayed
        // ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Runs the main looper until the condition holds (background threads fetch from the book server). */
    static void waitFor(BooleanSupplier condition) {
        // A 10-second wall-clock limit; the 20 ms sleep between rounds gives background threads
        // real time, since idling only runs the main looper.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    static DirectionalViewpager pager(View screen) {
        return screen.findViewById(R.id.folioPageViewPager);
    }

    static ReadPageView page(View screen, int index) {
        // The adapter's getItem, so the index is the chapter's pager item.
        return ((ReadPageAdapter) pager(screen).getAdapter()).getItem(index);
    }

    static FolioWebView web(ReadPageView page) {
        return page.findViewById(R.id.folioWebView);
    }

    /** The chapter's HTML as the page got it, once it has. */
    static ShadowWebView.LoadDataWithBaseURL loaded(ReadPageView page) {
        // Waits until the page has called loadDataWithBaseURL on its WebView.
        waitFor(() -> shadowOf(web(page)).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web(page)).getLastLoadDataWithBaseURL();
    }

    /** Plays the page script: reports the loaded page, {@code screens} screens long in the reading direction. */
    static void pageScriptLoaded(ReadPageView page, float screens) {
        loaded(page);
        FolioWebView web = web(page);
        boolean horizontal = AppUtil.getSavedConfig(page.getContext()).getDirection() == Config.Direction.HORIZONTAL;
        // The screen length is in density-independent units: for example, a page 800 px high at
        // density 2 gives 400, so 0.5 screens reports a content length of 200.
        float screen = (horizontal ? page.getWidth() : page.getHeight()) / web.getResources().getDisplayMetrics().density;
        // The interface registered as FolioPageFragment is the page itself, so its bridge methods
        // are called on it directly.
        ReadPageView script = (ReadPageView) shadowOf(web).getJavascriptInterface("FolioPageFragment");
        if (horizontal) {
            // Only horizontal pages get a page count, rounded, so 1.6 screens give 2.
            script.setHorizontalPageCount(Math.round(screens));
        }
        script.loadingFinished(screens * screen, screen);
        idle();
    }

    /** A tap on the view (Robolectric's WebView lays itself out to nothing: it gets 320 x 400). */
    static void tap(View view, float x, float y) {
        // Sets the bounds by hand so that touches with x up to 320 and y up to 400 fall inside the
        // view.
        view.setRight(view.getLeft() + 320);
        view.setBottom(view.getTop() + 400);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}

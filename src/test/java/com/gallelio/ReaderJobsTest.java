/*
 * Exercises the reader view and its module end to end under Robolectric, one test per job. The
 * jobs are loading a book and its catalog, loading a chapter (encrypted or missing) into a styled
 * web page, weighting progress by chapter text, and the numbered view commands. They also include
 * settings that are saved and restyle the open pages, and opening the native reader from the
 * module with its progress synced back. css builds the style table that the module's setters pick
 * entries from by name.
 */
package com.gallelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.gallelio.react.view.ReactNativeReaderView;
import com.gallelio.react.view.page.ReadPageView;
import com.gallelio.ui.folio.activity.FolioActivity;
import com.gallelio.util.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** One test for each thing that the reader view (RCTReaderView) does. */
public class ReaderJobsTest extends ReaderTestBase {

    @Test
    public void bookLoadsWithItsFlattenedCatalog() throws Exception {
        // The book is unencrypted (null key) and has three chapters.
        ReactNativeReaderView view = open(source(book("story", "", null), null, 0, null));

        ReadableMap ready = lastEvent(view, "onBookLoadSuccess");
        assertEquals(TestBook.TITLE, ready.getString("bookName"));
        assertTrue(ready.getBoolean("complete"));
        ReadableArray catalog = ready.getArray("catalog");
        // The catalog arrives flattened into one list: the third entry is nested at level 2 yet
        // still sits at index 2.
        assertEquals(3, catalog.size());
        ReadableMap three = catalog.getMap(2);
        assertEquals("Three", three.getString("title"));
        assertEquals("OEBPS/ch3.xhtml", three.getString("href"));
        assertEquals(2, three.getInt("level"));
        assertTrue(three.getBoolean("readAble"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "de")
    public void chapterLoadsDecryptedIntoTheStyledPage() throws Exception {
        String key = "0123456789abcdef";
        // The same key encrypts the book and tells the reader to decrypt it; the name's space and
        // percent sign must be percent-encoded in the base URL as 100%25%20secret.
        ReactNativeReaderView view = open(source(book("100% secret", "", key), null, 0, key));
        ReadPageView page = page(view, 0);

        ShadowWebView.LoadDataWithBaseURL html = loaded(page);
        assertTrue(html.data.contains("<p>one</p>"));
        // With no CSS set up, the page style carries line-height 1.88.
        assertTrue(html.data.contains("line-height:1.88"));
        assertTrue(html.data.contains("FolioPageFragment.loadingFinished"));
        assertTrue(html.baseUrl.startsWith(Constants.BASE_HOST + ":"));
        assertTrue(html.baseUrl.endsWith("/100%25%20secret/OEBPS/?direction=VERTICAL&percent=0.000000&paddingHorizontal=0"));
        // The second argument is the chapter's height in screens, here one screen.
        pageScriptLoaded(page, 1);
        // The page script answers getFirstVisibleSpan from its own thread, once the call waits.
        Thread caller = Thread.currentThread();
        // The helper thread spins until the test thread sits in a timed wait inside
        // getLastReadPosition, then supplies the answer from a thread other than the caller's.
        new Thread(() -> {
            while (caller.getState() != Thread.State.TIMED_WAITING) Thread.yield();
            page.storeFirstVisibleSpan(true, "p1");
        }).start();
        long start = System.currentTimeMillis();
        assertEquals("OEBPS/ch1.xhtml", page.getLastReadPosition().getChapterHref());
        // The answer must release the wait well under 1.5 s, so the call did not simply run out
        // its timeout.
        assertTrue(System.currentTimeMillis() - start < 1500);

        assertEquals("OEBPS/ch1.xhtml", lastEvent(view, "onChapterLoadFinish").getString("href"));
        assertEquals("OEBPS/ch1.xhtml", lastEvent(view, "onEBookFirstScreenShow").getString("href"));
        assertEquals("One", ((TextView) view.findViewById(R.id.catalog_title)).getText().toString());
        // The progress label is filled in later, so the test waits until it ends in a percent
        // sign.
        waitFor(() -> ((TextView) view.findViewById(R.id.read_progress)).getText().toString().endsWith("%"));
    }

    @Test
    public void chapterWithoutHtmlFailsToLoad() throws Exception {
        // The second chapter is given no HTML, while chapters one and three have text.
        File book = TestBook.write(tmp.getRoot(), "gap", "", null, "one", null, "three");
        ReactNativeReaderView view = open(source(book, "OEBPS/ch2.xhtml", 0, null));

        // The failure event carries the chapter's href in its error field.
        assertEquals("OEBPS/ch2.xhtml", lastEvent(view, "onChapterLoadFailed").getString("error"));
    }

    @Test
    public void progressIsWeightedByChapterTextAndOpensAtTheSourcePosition() throws Exception {
        ReactNativeReaderView view = open(source(book("story", "", null), "OEBPS/ch2.xhtml#p", 0.5, null));

        ReadableArray weights = lastEvent(view, "onChapterWeightChange").getArray("catalog");
        // Chapter weights follow their text, 3, 6 and 15, for a total of 24.
        assertEquals("3 6 15", weights.getInt(0) + " " + weights.getInt(1) + " " + weights.getInt(2));
        assertEquals(1, pager(view).getCurrentItem());
        ReadPageView page = page(view, 1);
        pageScriptLoaded(page, 4);

        // Half-way into a four-screen chapter: the screen shown ends at 3/4 of it.
        assertEquals(2 * page.getHeight(), web(page).getScrollY());
        ReadableMap position = lastEvent(view, "onReadPositionChanged");
        assertEquals("OEBPS/ch2.xhtml", position.getString("href"));
        assertEquals(0.5, position.getDouble("chapterProgress"), 1e-6);
        // Worked out: 3 for chapter one plus 0.75 × 6 = 7.5, and 7.5 / 24 = 0.3125.
        assertEquals((3 + 6 * 0.75) / 24, position.getDouble("progress"), 1e-6);

        // The page's font loaded: it gives its size again and scrolls to the top.
        float density = page.getResources().getDisplayMetrics().density;
        // Sizes are passed in dp, so pixels are divided by density; the content is still four
        // screens tall.
        page.onFontLoadFinish(page.getWidth() / density, 4 * page.getHeight() / density,
                page.getWidth() / density, page.getHeight() / density);
        idle();
        // At the top, the shown screen ends at 1/4 of the chapter: (3 + 1.5) / 24 = 0.1875.
        assertEquals((3 + 6 * 0.25) / 24, lastEvent(view, "onReadPositionChanged").getDouble("progress"), 1e-6);
    }

    @Test
    public void commandsMoveBetweenChaptersAndReportTheEndAndTopTouches() throws Exception {
        ReactNativeReaderView view = open(source(book("story", "", null), null, 0, null));
        lastEvent(view, "onChapterWeightChange");
        pageScriptLoaded(page(view, 0), 1);

        // Command 3 moves to the next chapter, 4 to the previous one, 5 to an href, and 1 to a
        // position given as a map, as the pager indexes show.
        manager.receiveCommand(view, 3, null);
        assertEquals(1, pager(view).getCurrentItem());
        manager.receiveCommand(view, 5, array("OEBPS/ch3.xhtml#end"));
        assertEquals(2, pager(view).getCurrentItem());
        manager.receiveCommand(view, 4, null);
        assertEquals(1, pager(view).getCurrentItem());
        WritableMap progress = Arguments.createMap();
        progress.putString("chapterHref", "OEBPS/ch3.xhtml");
        progress.putDouble("chapterProgress", 0);
        WritableArray args = Arguments.createArray();
        args.pushMap(progress);
        manager.receiveCommand(view, 1, args);
        assertEquals(2, pager(view).getCurrentItem());
        // Lets the position event posted after the move be delivered.
        idle();
        assertEquals("OEBPS/ch3.xhtml", lastEvent(view, "onReadPositionChanged").getString("href"));

        assertTrue(events(view, "onReadEnd").isEmpty());
        // Once the last chapter's script has loaded, the next-chapter command reports the end of
        // the book instead of moving.
        pageScriptLoaded(page(view, 2), 1);
        manager.receiveCommand(view, 3, null);
        assertFalse(events(view, "onReadEnd").isEmpty());

        // A tap 5 px from the top of the page's web view counts as a top touch.
        tap(web(page(view, 2)), 50, 5);
        assertFalse(events(view, "onScreenTopTouch").isEmpty());
    }

    @Test
    public void settingsAreSavedAndRestyleTheOpenReader() throws Exception {
        ReactNativeReaderModule module = ctx.getNativeModule(ReactNativeReaderModule.class);
        // The style table is set before the book opens, so the setters below can find their
        // entries by name.
        module.initCSS(css());
        ReactNativeReaderView view = open(source(book("story", "", null), null, 0, null));
        ReadPageView page = page(view, 0);
        pageScriptLoaded(page, 1);

        module.setBackgroundColor("sepia");
        // The page's script gets the chosen name plus every background name, and the catalog title
        // repaints to sepia's color.
        assertEquals("javascript:setBackground('sepia',[\"white\",\"sepia\"])", shadowOf(web(page)).getLastLoadedUrl());
        assertEquals(Color.parseColor("#F5E9D0"), ((ColorDrawable) view.findViewById(R.id.catalog_title).getBackground()).getColor());
        module.setNightMode(true);
        assertEquals("javascript:nightMode(true)", shadowOf(web(page)).getLastLoadedUrl());
        module.setFontFamily("serif");
        assertEquals("javascript:setFontName('serif',[\"serif\"])", shadowOf(web(page)).getLastLoadedUrl());
        module.setFontSize("small");
        // Line height is kept as a type, not a number.
        module.setLineHeight("loose");
        module.setFontSize("big");
        module.setHorizontalPadding(12);
        // Setting the big font size after loose keeps the loose type, so the page reloads with
        // big's loose value 2.4, not small's 1.9, and with 12px padding.
        waitFor(() -> loaded(page).data.contains("padding:0 12px;line-height:2.4;"));
        module.setScreenBrightness(200);
        module.setSingleTouchAble(true);
        assertTrue(Constants.singleTouchAble);

        module.changeDirection(1);
        // Changing direction reloads the page with HORIZONTAL in its base URL.
        waitFor(() -> loaded(page(view, 0)).baseUrl.contains("direction=HORIZONTAL"));
        Object[][] config = new Object[1][];
        // The one-slot array lets the lambda hand its arguments out to the test.
        module.getReaderConfig(args -> config[0] = args);
        ReadableMap saved = (ReadableMap) config[0][0];
        // Every setting made above is read back from the saved config; direction 1 matches the
        // change just made.
        assertEquals("serif big sepia true 1 12 200 true", saved.getString("fontFamily") + " " + saved.getString("fontSize")
                + " " + saved.getString("backgroundColor") + " " + saved.getBoolean("nightMode") + " " + saved.getInt("direction")
                + " " + saved.getInt("horizontalPadding") + " " + saved.getInt("screenBrightness") + " " + saved.getBoolean("singleTouchAble"));
    }

    @Test
    public void openBookShowsTheNativeReaderAndSyncsTheLastPosition() throws Exception {
        // Android creates the manifest's providers as the app starts; Robolectric only when first asked for.
        Robolectric.setupContentProvider(GalleLio.ContextProvider.class);
        ReactNativeReaderModule module = ctx.getNativeModule(ReactNativeReaderModule.class);
        List<ReadableMap> results = new ArrayList<>();
        Callback callback = args -> results.add((ReadableMap) args[0]);
        // An empty source makes openBook answer at once with open_book_error.
        module.openBook(Arguments.createMap(), callback);
        assertEquals("open_book_error", results.get(0).getString("event_type"));

        module.getReaderConfig(args -> { });
        module.openBook(source(book("story", "", null), "OEBPS/ch2.xhtml", 0.5, null), callback);
        // openBook starts the reader activity from the application; the test builds the activity
        // from that same intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<FolioActivity> reader = Robolectric.buildActivity(FolioActivity.class, intent).setup();
        // The reader opens at chapter index 1, as the source's href asks.
        assertEquals(1, pager(reader.get().getWindow().getDecorView()).getCurrentItem());
        ReadPageView page = page(reader.get().getWindow().getDecorView(), 1);
        assertTrue(loaded(page).data.contains("<p>two two</p>"));
        pageScriptLoaded(page, 4);
        assertEquals(Config.Direction.VERTICAL, AppUtil.getSavedConfig(ctx).getDirection());

        reader.pause().stop().destroy();
        // Closing the reader reports the last position through the callback as a
        // sync_book_progress result.
        ReadableMap sync = results.get(results.size() - 1);
        assertEquals("sync_book_progress", sync.getString("event_type"));
        assertEquals(1, sync.getMap("data").getInt("chapterIndex"));
        assertEquals(0.5, sync.getMap("data").getDouble("chapterProgress"), 1e-6);

        // Android recreates the screen (on a rotation, say): a bridge callback takes one call only.
        Robolectric.buildActivity(FolioActivity.class, intent).setup().pause().stop().destroy();
        // The recreated screen must not call the used callback again, so there are still only two
        // results.
        assertEquals(2, results.size());
        ReactContext.JSCall event = ctx.getJSCalls().get(ctx.getJSCalls().size() - 1);
        // The second sync goes out as an emitted JS event, carrying the same chapter index.
        assertEquals("emit sync_book_progress", event.method + " " + event.args[0]);
        assertEquals(1, ((ReadableMap) event.args[1]).getMap("data").getInt("chapterIndex"));
    }

    /** Two font sizes with line-height types "tight" and "loose", two backgrounds, one font. */
    static WritableMap css() {
        WritableArray fonts = Arguments.createArray();
        fonts.pushMap(cssItem("name", "serif", "fontFamily", "Georgia, serif"));
        WritableArray sizes = Arguments.createArray();
        // Each row holds a name, a pixel size, and the tight and loose line heights for that size.
        for (String[] size : new String[][]{{"small", "14", "1.5", "1.9"}, {"big", "20", "1.8", "2.4"}}) {
            WritableMap item = cssItem("name", size[0], "fontSize", size[1] + "px");
            WritableMap lineHeight = Arguments.createMap();
            lineHeight.putDouble("tight", Double.parseDouble(size[2]));
            lineHeight.putDouble("loose", Double.parseDouble(size[3]));
            item.putMap("lineHeight", lineHeight);
            sizes.pushMap(item);
        }
        WritableArray backgrounds = Arguments.createArray();
        backgrounds.pushMap(cssItem("name", "white", "color", "#FFFFFF"));
        backgrounds.pushMap(cssItem("name", "sepia", "color", "#F5E9D0"));
        WritableMap css = Arguments.createMap();
        css.putArray("fontFamily", fonts);
        css.putArray("fontSize", sizes);
        css.putArray("background", backgrounds);
        return css;
    }

    /**
     * Builds a map with two string entries.
     */
    private static WritableMap cssItem(String key1, String value1, String key2, String value2) {
        WritableMap item = Arguments.createMap();
        item.putString(key1, value1);
        item.putString(key2, value2);
        return item;
    }

    static WritableArray array(String value) {
        // Wraps one string as a command's argument array.
        WritableArray array = Arguments.createArray();
        array.pushString(value);
        return array;
    }
}

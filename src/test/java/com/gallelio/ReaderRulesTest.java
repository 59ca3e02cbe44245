/*
 * Checks the reader's rules through views opened on a three-chapter test book: how far an
 * incomplete book may be read, how hrefs map to pager items within that limit, how reported
 * progress is capped, how font size changes the saved line height, and how taps in horizontal mode
 * turn pages and chapters. Each test opens a view with a source map and waits on the events it
 * emits. It then drives the view through the view manager's commands or the module's setters, and
 * reads the pager, the WebView scroll or the saved config.
 */
package com.gallelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.gallelio.react.view.ReactNativeReaderView;
import com.gallelio.react.view.page.ReadPageView;
import com.gallelio.util.AppUtil;

import org.junit.Test;

import java.io.File;

/** The rules that the reader's features rest on. */
public class ReaderRulesTest extends ReaderTestBase {

    /**
     * With only this meta and no main body meta, loading the book fails.
     */
    private static final String INCOMPLETE = "<meta name=\"complete\" content=\"0\"/>";
    /** Main body from the second chapter, one chapter of it: the first two chapters are readable. */
    private static final String FIRST_TWO = INCOMPLETE + "<meta name=\"mainBody\" content=\"2\"/>"
            + "<meta name=\"maxChapterCount\" content=\"1\"/>";

    @Test
    public void incompleteBooksAreReadableOnlyUpToMainBodyPlusChapterCount() throws Exception {
        ReactNativeReaderView view = open(source(book("part", FIRST_TWO, null), null, 0, null));
        ReadableMap ready = lastEvent(view, "onBookLoadSuccess");
        assertFalse(ready.getBoolean("complete"));
        ReadableArray catalog = ready.getArray("catalog");
        // The catalog lists all three chapter titles in spine order, but only the first two are
        // marked readable.
        assertEquals("One Two Three", catalog.getMap(0).getString("title") + " "
                + catalog.getMap(1).getString("title") + " " + catalog.getMap(2).getString("title"));
        assertEquals("true true false", catalog.getMap(0).getBoolean("readAble") + " "
                + catalog.getMap(1).getBoolean("readAble") + " " + catalog.getMap(2).getBoolean("readAble"));
        // The pager and the weight event's catalog both hold 2 items, the readable chapters, not
        // 3.
        assertEquals(2, pager(view).getAdapter().getCount());
        assertEquals(2, lastEvent(view, "onChapterWeightChange").getArray("catalog").size());

        // With complete set to 0 and no main body, the failure event carries an empty error
        // string.
        ReactNativeReaderView none = open(source(book("teaser", INCOMPLETE, null), null, 0, null));
        assertEquals("", lastEvent(none, "onBookLoadFailed").getString("error"));

        // A path with no file behind it fails with the book.not.exist code instead.
        ReactNativeReaderView missing = open(source(new File(tmp.getRoot(), "missing.epub"), null, 0, null));
        assertEquals("book.not.exist", lastEvent(missing, "onBookLoadFailed").getString("error"));
    }

    @Test
    public void hrefsMatchSpineEntriesWithinTheReadableChapters() throws Exception {
        // The start href points into the third chapter, outside the readable two, so the pager
        // opens on item 0.
        ReactNativeReaderView view = open(source(book("part", FIRST_TWO, null), "OEBPS/ch3.xhtml#x", 0, null));
        lastEvent(view, "onBookLoadSuccess");
        assertEquals(0, pager(view).getCurrentItem());

        // The command with id 1 and a second-chapter href moves the pager to item 1; the fragment
        // after # does not stop the match.
        manager.receiveCommand(view, 1, progress("OEBPS/ch2.xhtml#frag"));
        assertEquals(1, pager(view).getCurrentItem());
        // The test expects item 0 after commands 5 and 4, the first of them given the third
        // chapter's href.
        manager.receiveCommand(view, 5, ReaderJobsTest.array("OEBPS/ch3.xhtml"));
        manager.receiveCommand(view, 4, null);
        assertEquals(0, pager(view).getCurrentItem());
        manager.receiveCommand(view, 1, progress("OEBPS/ch1.xhtml"));
        assertEquals(0, pager(view).getCurrentItem());
        // A third-chapter href does not move the pager off item 0, as that chapter is not
        // readable.
        manager.receiveCommand(view, 1, progress("OEBPS/ch3.xhtml"));
        assertEquals(0, pager(view).getCurrentItem());
    }

    @Test
    public void progressIsClampedToTheWholeBook() throws Exception {
        // A complete book opened at its third and last chapter, pager item 2.
        ReactNativeReaderView view = open(source(book("story", "", null), "OEBPS/ch3.xhtml", 0, null));
        lastEvent(view, "onChapterWeightChange");
        // Half a screen long: the screen reaches past the chapter's end.
        pageScriptLoaded(page(view, 2), 0.5f);

        // Past the book's end the reported progress stops at exactly 1.0, and the progress text
        // shows a value starting with 100.
        assertEquals(1.0, lastEvent(view, "onReadPositionChanged").getDouble("progress"), 1e-9);
        waitFor(() -> ((TextView) view.findViewById(R.id.read_progress)).getText().toString().startsWith("100"));
    }

    @Test
    public void fontSizeKeepsTheLineHeightTypeAndRecomputesItsHeight() {
        ReactNativeReaderModule module = ctx.getNativeModule(ReactNativeReaderModule.class);
        module.initCSS(ReaderJobsTest.css());
        // The config is fetched once, with its callback result ignored, before any setter runs.
        module.getReaderConfig(args -> { });

        // Traced through the saved config: small with the default type gives 1.88, tight then
        // gives 1.5, and big then keeps tight and gives 1.8.
        module.setFontSize("small");
        assertEquals(1.88, AppUtil.getSavedConfig(ctx).getLineHeight(), 1e-9);
        module.setLineHeight("tight");
        assertEquals(1.5, AppUtil.getSavedConfig(ctx).getLineHeight(), 1e-9);
        module.setFontSize("big");
        assertEquals(1.8, AppUtil.getSavedConfig(ctx).getLineHeight(), 1e-9);
        assertEquals("tight", AppUtil.getSavedConfig(ctx).getLineHeightType());
        // A size the style classes do not know falls back to the default height.
        module.setFontSize("huge");
        assertEquals(1.88, AppUtil.getSavedConfig(ctx).getLineHeight(), 1e-9);
        // The React map reports the type's name, tight, under lineHeight, not the number.
        assertTrue(AppUtil.getSavedConfig(ctx).toReactModal().getString("lineHeight").equals("tight"));
    }

    @Test
    public void horizontalTapsTurnPagesAndChaptersAtTheChapterEnds() throws Exception {
        ReactNativeReaderModule module = ctx.getNativeModule(ReactNativeReaderModule.class);
        module.getReaderConfig(args -> { });
        // Both settings are saved before the view opens, so the new view starts with them.
        module.changeDirection(1);
        module.setSingleTouchAble(true);
        ReactNativeReaderView view = open(source(book("story", "", null), null, 0, null));
        ReadPageView page = page(view, 0);
        // The first chapter reports two screens, so its horizontal page count is 2.
        pageScriptLoaded(page, 2);

        // A tap at x 300 of the 320-wide view, on its right side, scrolls one page width; a second
        // right tap on the chapter's last screen moves to item 1.
        tap(web(page), 300, 200);
        assertEquals(Math.round(page.getWidth()), web(page).getScrollX());
        tap(web(page), 300, 200);
        assertEquals(1, pager(view).getCurrentItem());
        // A tap at x 10, on the left side, at the start of item 1 returns to item 0, still on its
        // last screen; one more left tap scrolls it back to 0.
        tap(web(page(view, 1)), 10, 200);
        assertEquals(0, pager(view).getCurrentItem());
        assertEquals(Math.round(page.getWidth()), web(page).getScrollX());
        tap(web(page), 10, 200);
        assertEquals(0, web(page).getScrollX());
    }

    /**
     * Builds the one-element argument array the command takes: a map with the href and chapter
     * progress 0.
     */
    private static WritableArray progress(String href) {
        WritableMap map = Arguments.createMap();
        map.putString("chapterHref", href);
        map.putDouble("chapterProgress", 0);
        WritableArray args = Arguments.createArray();
        args.pushMap(map);
        return args;
    }
}

/*
 * Shows an EPUB's chapters as pages of a direction-aware pager and reports where reading stopped.
 * onCreate applies the saved config and reads the intent extras, then asks the presenter to load
 * the book at the given path. onReaderReady builds the page adapter, restores the entry position
 * and wires page selection to chapter loading. onChapterLoadFinish then preloads the next chapter.
 * currentChapterIndex is the shared cursor: the page listener, goToChapter and setChapterProgress
 * move it, and onDestroy reads it to pick the page whose position goes to GalleLio.
 */
package com.gallelio.ui.folio.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gallelio.AESConfig;
import com.gallelio.Config;
import com.gallelio.GalleLio;
import com.gallelio.R;
import com.gallelio.model.ReactNativeBookModel;
import com.gallelio.model.ReadPosition;
import com.gallelio.react.view.IReaderView;
import com.gallelio.react.view.page.ReadPageAdapter;
import com.gallelio.react.view.page.ReadPageView;
import com.gallelio.react.view.presenter.ReactReaderViewPresenter;
import com.gallelio.util.AppUtil;
import com.gallelio.util.ScreenBrightnessUtils;
import com.gallelio.view.DirectionalViewpager;

import org.readium.r2_streamer.model.publication.EpubPublication;
import org.readium.r2_streamer.model.publication.link.Link;

import java.util.ArrayList;
import java.util.List;

/**
 * The native reader screen that GalleLio.openBook starts: the book's chapter pages, from the given
 * read position, in the saved config's direction and brightness. When it closes, GalleLio's
 * listener gets the last read position.
 */
public class FolioActivity extends Activity implements FolioActivityCallback, IReaderView {

    public enum EpubSourceType {
        SD_CARD
    }

    /**
     * Intent extra keys read by onCreate: the book path as a string, the entry ReadPosition as a
     * Parcelable and the AESConfig as a Serializable.
     */
    public static final String INTENT_EPUB_SOURCE_PATH = "com.gallelio.extra.EPUB_SOURCE_PATH";
    public static final String EXTRA_READ_POSITION = "com.gallelio.extra.READ_POSITION";
    public static final String EXTRA_AES_CONFIG = "com.gallelio.extra.AES_CONFIG";

    private ReactReaderViewPresenter presenter;
    private DirectionalViewpager pager;
    private ReadPageAdapter adapter;
    /**
     * Starts empty, so goToChapter returns false until onReaderReady fills it.
     */
    private List<Link> spines = new ArrayList<>();
    private ReadPosition entryReadPosition;
    private AESConfig aesConfig;
    private Config.Direction direction;
    /**
     * Moved by the page listener, goToChapter and setChapterProgress; onDestroy uses it to choose
     * which page reports the read position.
     */
    private int currentChapterIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.react_reader_view);
        pager = findViewById(R.id.folioPageViewPager);
        Config config = AppUtil.getSavedConfig(this);
        direction = config.getDirection();
        // Only a positive saved brightness is applied; zero or less leaves the window's own
        // brightness.
        if (config.getScreenBrightness() > 0) {
            ScreenBrightnessUtils.setCurrentActivityBrightness(this, config.getScreenBrightness());
        }
        entryReadPosition = getIntent().getParcelableExtra(EXTRA_READ_POSITION);
        aesConfig = (AESConfig) getIntent().getSerializableExtra(EXTRA_AES_CONFIG);
        presenter = new ReactReaderViewPresenter(this);
        presenter.initBookService(getIntent().getStringExtra(INTENT_EPUB_SOURCE_PATH));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void initReader(ReactNativeBookModel bookModel) {
        // Reloads the book through the same presenter call, using the model's file path.
        presenter.initBookService(bookModel.getFilepath());
    }

    @Override
    public void onLoadSourceFailed() {
        finish();
    }

    @Override
    public void onReaderReady(EpubPublication publication, String fileName, String bookId) {
        // A complete book shows every spine; otherwise at most maxChapterCount, for example 3 of
        // 10 spines.
        int count = presenter.isBookComplete() ? publication.spines.size()
                : Math.min(presenter.maxChapterCount(), publication.spines.size());
        // With no chapters to show, the screen closes at once.
        if (count <= 0) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.catalog_title)).setText(publication.metadata.title);
        spines = publication.spines.subList(0, count);
        adapter = new ReadPageAdapter(this, spines, fileName, bookId, aesConfig);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the index in step with swipes and loads only the selected chapter; the
                // following chapter is loaded later from onChapterLoadFinish.
                currentChapterIndex = position;
                ReadPageView page = adapter.getItem(position);
                if (page != null) {
                    page.startLoading();
                }
            }
        });
        pager.setAdapter(adapter);
        pager.setDirection(direction);
        // The chapter href is tried first. Without one, or with no match, the saved index is
        // clamped to the shown range: index 7 with 3 chapters gives 2, and -1 gives 0.
        if (entryReadPosition != null) {
            if (TextUtils.isEmpty(entryReadPosition.getChapterHref()) || !goToChapter(entryReadPosition.getChapterHref())) {
                currentChapterIndex = Math.max(0, Math.min(entryReadPosition.getChapterIndex(), count - 1));
                pager.setCurrentItem(currentChapterIndex);
            }
            final double progress = entryReadPosition.getChapterProgress();
            // Deferred until the pager has handled the new current item, so the progress scroll
            // reaches a page the adapter has created.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    setChapterProgress(currentChapterIndex, progress);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Uses the current page's position, or the entry position when no page is available, for
        // example when the book never became ready.
        ReadPageView page = adapter != null ? adapter.getItem(currentChapterIndex) : null;
        GalleLio.get().onReadPositionSaved(page != null ? page.getCurrentReadPosition() : entryReadPosition);
        // The position is read above, before the pager drops its adapter and so its pages.
        pager.onDestroyView();
        presenter.onStop();
        super.onDestroy();
    }

    @Override
    public int getCurrentChapterIndex() {
        return currentChapterIndex;
    }

    @Override
    public ReadPosition getEntryReadPosition() {
        return entryReadPosition;
    }

    @Override
    public boolean goToChapter(String href) {
        for (int i = 0; i < spines.size(); i++) {
            // Matches by containment: "Text/ch2.xhtml#s1" selects the spine "Text/ch2.xhtml". The
            // first spine in order whose href occurs in the given href wins.
            if (href.contains(spines.get(i).href)) {
                currentChapterIndex = i;
                pager.setCurrentItem(i);
                return true;
            }
        }
        return false;
    }

    @Override
    public Config.Direction getDirection() {
        return direction;
    }

    @Override
    public void onDirectionChange(Config.Direction newDirection) {
        direction = newDirection;
        pager.setDirection(newDirection);
    }

    @Override
    public void storeLastReadPosition(ReadPosition lastReadPosition) {
    }

    @Override
    public void saveLastChapterProgress(double progress) {
    }

    @Override
    public void toggleSystemUI() {
        View decor = getWindow().getDecorView();
        // XOR flips only the fullscreen flag and keeps the other visibility flags as they are.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() ^ View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void setDayMode() {
    }

    @Override
    public void setNightMode() {
    }

    @Override
    public int getTopDistraction() {
        return 0;
    }

    @Override
    public int getBottomDistraction() {
        return 0;
    }

    @Override
    public void goLastChapter(boolean scrollEnd) {
        // ViewPager calls onPageSelected inside setCurrentItem, so the index is already the
        // previous chapter when getItem runs below; scrollEnd then opens that chapter at its end.
        if (currentChapterIndex > 0) {
            pager.setCurrentItem(currentChapterIndex - 1, true);
            ReadPageView page = adapter.getItem(currentChapterIndex);
            if (page != null && scrollEnd) {
                page.scrollToLast();
            }
        }
    }

    @Override
    public void goNextChapter() {
        // Nothing happens on the adapter's last chapter.
        if (currentChapterIndex < adapter.getCount() - 1) {
            pager.setCurrentItem(currentChapterIndex + 1, true);
        }
    }

    @Override
    public void setChapterProgress(int chapterIndex, double position) {
        // Set here as well, because selecting the item that is already current fires no
        // onPageSelected.
        currentChapterIndex = chapterIndex;
        pager.setCurrentItem(chapterIndex);
        ReadPageView page = adapter.getItem(chapterIndex);
        if (page != null) {
            page.scrollToPositionByPercent(position);
        }
    }

    @Override
    public void onChapterProgressChanged(int currentItem, double position) {
    }

    @Override
    public void setScreenBrightness(int screenBrightness) {
        ScreenBrightnessUtils.setCurrentActivityBrightness(this, screenBrightness);
    }

    @Override
    public void onChapterParseFailed(int index) {
    }

    @Override
    public void onChapterLoadFinish(int chapterIndex, long processTime) {
        // Preloads the next chapter only when the finished one is the current chapter. getItem may
        // give null, for example past the last chapter.
        ReadPageView next = chapterIndex == currentChapterIndex ? adapter.getItem(chapterIndex + 1) : null;
        if (next != null) {
            next.startLoading();
        }
    }

    @Override
    public String getHostUrl() {
        return presenter.getHostUrl();
    }

    @Override
    public void setSlideAble(boolean isAble) {
        // Passing true keeps the pager from taking the touches as a swipe; false lets it take them
        // again.
        pager.requestDisallowInterceptTouchEvent(isAble);
    }
}

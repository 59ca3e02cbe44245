/*
 * Hosts an EPUB reader inside a React Native layout: it inflates a pager plus catalog-title and
 * progress labels, and hands the book path to a presenter. When the publication is ready, it
 * builds a page adapter over the spine, or only its loaded prefix for an incomplete book. It then
 * restores the entry position and starts a ProgressTask that computes per-chapter weights. Page
 * changes, saved progress, broadcasts and task results all pass through onReadPositionChanged,
 * which turns the weights into overall progress and sends events to the React side.
 * currentChapterIndex tracks the pager item and is read by the progress, catalog and
 * neighbour-page helpers. EventBus and a local broadcast receiver are registered on window attach
 * and released on detach, where the last position is saved.
 */
package com.gallelio.react.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.gallelio.Config;
import com.gallelio.R;
import com.gallelio.model.ReactNativeBookModel;
import com.gallelio.model.ReadPosition;
import com.gallelio.model.ReadPositionImpl;
import com.gallelio.model.event.StyleChangeEvent;
import com.gallelio.react.view.page.ReadPageAdapter;
import com.gallelio.react.view.page.ReadPageView;
import com.gallelio.react.view.presenter.IReactReaderViewPresenter;
import com.gallelio.react.view.presenter.ReactNativeReaderEvent;
import com.gallelio.react.view.presenter.ReactReaderViewPresenter;
import com.gallelio.ui.base.ProgressTask;
import com.gallelio.ui.css.CSSManager;
import com.gallelio.ui.css.model.BackgroundModel;
import com.gallelio.ui.folio.activity.FolioActivityCallback;
import com.gallelio.util.AppUtil;
import com.gallelio.util.MathTool;
import com.gallelio.view.DirectionalViewpager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.readium.r2_streamer.model.publication.EpubPublication;
import org.readium.r2_streamer.model.publication.link.Link;
import org.readium.r2_streamer.model.tableofcontents.TOCLink;

/**
 * 阅读书籍的控制器
 * <p>
 * 此类着重于阅览功能相关处理
 * <p>
 * 主要负责书籍阅览、主题切换功能
 */
public class ReactNativeReaderView extends RelativeLayout implements IReaderView, FolioActivityCallback,
        View.OnAttachStateChangeListener, ProgressTask.ProgressTaskCallBack {
    // 排版方向
    private Config.Direction direction = Config.Direction.HORIZONTAL;
    // ViewPager
    private DirectionalViewpager mFolioPageViewPager;
    // 数据适配器
    private ReadPageAdapter mReadPageAdapter;
    // 当前章节
    private int currentChapterIndex;
    // 总章节数信息
    private List<Link> mSpineReferenceList = new ArrayList<>();
    // 目录
    private List<TOCLink> tableOfContents = new ArrayList<>();
    // 首次初始化时间
    private long firstInitTime = 0;
    //目录
    private TextView mCatalogTitleView;
    //阅读进度
    private TextView mReadProgressView;
    //各章节的阅读进度权重
    private int[] chaptersWeight = null;
    //阅读进度计算模式的总权重
    private int totalWeight = 0;
    // 加载控制器
    private IReactReaderViewPresenter mIPresenter;
    // ID
    private String fileName, bookId;
    /**
     * Set from the current page before a direction or font-size rebuild; when non-null it takes
     * priority over the model's read position in updateFolioPageView and getEntryReadPosition.
     */
    private ReadPosition lastReadPosition;
    /**
     * Assigned in initReader and read later for the file path, AES config and initial read
     * position, so it must be set before onReaderReady runs.
     */
    private ReactNativeBookModel mConfigModal;
    /**
     * Root of the inflated layout; updateTipViewColor paints its background along with both label
     * views.
     */
    private View viewGroup;

    /**
     * Every constructor ends in initView, so the layout, presenter and attach listener exist
     * whichever inflation path Android uses.
     */
    public ReactNativeReaderView(Context context) {
        super(context);
        initView();
    }

    public ReactNativeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReactNativeReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Start time for the first-screen measurement; onChapterLoadFinish reports the elapsed
        // time and then resets this to 0.
        this.firstInitTime = System.currentTimeMillis();
        // Inflated with no parent, so the match-parent params are supplied explicitly when the
        // view is added below.
        viewGroup = inflate(getContext(), R.layout.react_reader_view, null);
        mCatalogTitleView = viewGroup.findViewById(R.id.catalog_title);
        mReadProgressView = viewGroup.findViewById(R.id.read_progress);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(viewGroup, layoutParams);

        mFolioPageViewPager = viewGroup.findViewById(R.id.folioPageViewPager);
        // The presenter receives this view and reports back through the IReaderView callbacks such
        // as onReaderReady.
        mIPresenter = new ReactReaderViewPresenter(this);
        // EventBus and broadcast registration are tied to window attach and detach rather than to
        // construction.
        this.addOnAttachStateChangeListener(this);
        // Runs last because updateTipViewColor needs the label views and root found above.
        initConfig();
    }

    private void initConfig() {
        Config config = AppUtil.getSavedConfig(getContext());
        this.direction = config.getDirection();
        // Forces both directions to be allowed and writes the config back, so the saved preference
        // changes as a side effect of creating the view.
        config.setAllowedDirection(Config.AllowedDirection.VERTICAL_AND_HORIZONTAL);
        AppUtil.saveConfig(getContext(), config);
        updateTipViewColor(config);
    }

    @Override
    public void initReader(ReactNativeBookModel jsonBookModal) {
        // Stored before the presenter starts, since later callbacks read the file path, AES config
        // and read position from it.
        this.mConfigModal = jsonBookModal;
        mIPresenter.initBookService(mConfigModal.getFilepath());
    }

    @Override
    public void onReaderReady(EpubPublication epubPublication, String fileName, String bookId) {
        // Spine and TOC are copied into the existing lists, so the catalog and index helpers keep
        // working on the same list objects.
        this.mSpineReferenceList.clear();
        this.mSpineReferenceList.addAll(epubPublication.spines);
        tableOfContents.clear();
        tableOfContents.addAll(epubPublication.tableOfContents);
        this.fileName = fileName;
        this.bookId = bookId;
        // The listener is attached before the adapter is built, so selections made while restoring
        // the position go through onPageSelected.
        mFolioPageViewPager.setOnPageChangeListener(mOnPageChangeListener);
        // Loading fails only when the book is incomplete and the presenter reports no chapters; a
        // complete book with an empty spine still takes the ready path.
        if (!mIPresenter.isBookComplete() && mIPresenter.maxChapterCount() <= 0) {
            //LoadBookError
            ReactNativeReaderEvent.onBookLoadError(getContext(), getId(), "");
        } else {
            initFolioPageView();
            if (mIPresenter.isBookComplete()) {
                ReactNativeReaderEvent.onBookReady(getContext(), getId(), epubPublication);
            } else {
                // For an incomplete book, the ready event also carries how many chapters are
                // currently available.
                ReactNativeReaderEvent.onBookReady(getContext(), getId(), epubPublication, mIPresenter.maxChapterCount());
            }
            //如果是完整书籍，那么只计算完整书籍。如果是不完整书籍，那么只计算当前finishTask回来的所有章节
            int maxChapterCount = mIPresenter.isBookComplete() ? mSpineReferenceList.size() : mIPresenter.maxChapterCount();
            // The task covers the same spine prefix as the adapter, so weight indexes line up with
            // pager positions; with 12 spines and 5 loaded chapters, both cover indexes 0-4.
            ProgressTask progressTask = new ProgressTask(getContext(),
                    mConfigModal.getFilepath(), fileName, mSpineReferenceList.subList(0, maxChapterCount),
                    mConfigModal.getAesConfig());
            // The task reports back through onProgressTaskFinish; until then chaptersWeight is
            // null and no position events are emitted.
            progressTask.setProgressTaskCallBack(this);
            progressTask.start();
        }
    }

    /**
     * 预先设置页面
     */
    private void preSetPage() {
        //上一页预先滚动到最后
        ReadPageView lastPageView = getLastPageView();
        // The previous chapter is scrolled to its end, so swiping back shows the end of that
        // chapter rather than its start.
        if (lastPageView != null) {
            lastPageView.scrollToLast();
        }
        //下一页预先滚动到开头
        ReadPageView nextPageView = getNextPageView();
        // The next chapter is reset to its start, so swiping forward always begins at the top.
        if (nextPageView != null) {
            nextPageView.scrollToFirst();
        }
    }

    /**
     * 加载图书资源
     */
    private void initFolioPageView() {
        updateFolioPageView();
        // Colors are reapplied from the saved config each time the pager is rebuilt.
        updateTipViewColor(AppUtil.getSavedConfig(getContext()));
    }

    /**
     * 更新图书资源视图
     */
    private void updateFolioPageView() {
        //完整书籍
        int maxChapterCount = 0;
        // The chapter count uses the same rule as onReaderReady, so the adapter and ProgressTask
        // agree on size.
        if (mIPresenter.isBookComplete()) {
            maxChapterCount = mSpineReferenceList.size();
        } else {
            maxChapterCount = mIPresenter.maxChapterCount();
        }
        // A new adapter is created on each rebuild, so direction and font changes discard the old
        // page views.
        mReadPageAdapter = new ReadPageAdapter(this, mSpineReferenceList.subList(0, maxChapterCount),
                fileName, bookId, mConfigModal.getAesConfig());
        this.mFolioPageViewPager.setAdapter(mReadPageAdapter);
        this.mFolioPageViewPager.setDirection(direction);
        double pgs = 0;
        String chapterHref;
        // A position captured before a rebuild wins over the one that came with the model.
        if (lastReadPosition != null) {
            pgs = lastReadPosition.getChapterProgress();
            chapterHref = lastReadPosition.getChapterHref();
        } else {
            pgs = mConfigModal.getReadPosition().getChapterProgress();
            chapterHref = mConfigModal.getReadPosition().getChapterHref();
        }
        // Example: a stored href "Text/ch3.xhtml#s2" contains spine href "Text/ch3.xhtml" and
        // selects that index; an empty href gives 0, and an unmatched one gives -1, which falls
        // back to 0.
        int index = !TextUtils.isEmpty(chapterHref) ? getChapterIndexByHref(chapterHref) : 0;
        this.mFolioPageViewPager.setCurrentItem(index == -1 ? 0 : index);
        // 延时滚动到章节内的阅读进度
        final double finalPgs = pgs;
        // The 100 ms delay gives the page view time to exist; a progress of 0 skips the scroll,
        // leaving the chapter at its start.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ReadPageView readPageView = getCurrentPageView();
                if (finalPgs > 0 && readPageView != null) {
                    readPageView.scrollToPositionByPercent(finalPgs);
                }
            }
        }, 100);
    }

    /**
     * Returns the first spine index whose href is a substring of the argument, so fragment
     * suffixes still match; for an incomplete book, matches at or beyond the loaded count are
     * ignored; -1 means no usable match.
     */
    private int getChapterIndexByHref(String href) {
        if (!TextUtils.isEmpty(href)) {
            for (int i = 0; i < mSpineReferenceList.size(); i++) {
                Link link = mSpineReferenceList.get(i);
                if (link != null && !TextUtils.isEmpty(link.href)) {
                    if (href.contains(link.href)) {
                        if (mIPresenter.isBookComplete() ||
                                (!mIPresenter.isBookComplete() && i < mIPresenter.maxChapterCount())
                        ) {
                            return i;
                        }
                    }

                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    @Override
    public void onLoadSourceFailed() {
        //BookNotExist
        ReactNativeReaderEvent.onBookLoadError(getContext(), getId(), "book.not.exist");
    }

    /**
     * 获得当前目录章节
     *
     * @return
     */
    @Override
    public int getCurrentChapterIndex() {
        return currentChapterIndex;
    }

    /**
     * 获取入口阅览位置
     * 1、优先使用上次阅读位置
     * 2、如果没有则使用默认配置
     *
     * @return
     */
    @Override
    public ReadPosition getEntryReadPosition() {
        // The model position is only a fallback; it is used until a rebuild has captured the live
        // position.
        return lastReadPosition != null ? lastReadPosition : mConfigModal.getReadPosition();
    }

    /**
     * 滚动到指定章节
     *
     * @param href 章节或小节
     */
    @Override
    public boolean goToChapter(String href) {
        // Matches past the loaded chapter count of an incomplete book are skipped, so the index
        // stays within the adapter.
        int index = getChapterIndexByHref(href);
        if (index == -1) {
            return false;
        }
        currentChapterIndex = index;
        // The index is updated before the jump, so the neighbour and progress helpers already see
        // the new chapter.
        mFolioPageViewPager.setCurrentItem(currentChapterIndex);
        //触发滚动到第一页
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs after the same 100 ms delay as the restore path, so the selected chapter
                // always opens at its top.
                final ReadPageView currentPageView = getCurrentPageView();
                if (currentPageView != null) {
                    currentPageView.scrollToFirst();
                }
            }
        }, 100);
        return true;
    }

    @Override
    public Config.Direction getDirection() {
        return direction;
    }

    @Override
    public void onDirectionChange(Config.Direction newDirection) {
        // The direction is stored first because updateFolioPageView applies this field to the
        // pager.
        this.direction = newDirection;
        ReadPageView readPageView = getCurrentPageView();
        if (readPageView != null) {
            // The position is captured before the rebuild so the new adapter reopens the same
            // chapter and offset.
            lastReadPosition = readPageView.getCurrentReadPosition();
        }
        initFolioPageView();
        // The rebuild runs once immediately and once more after 100 ms on the main looper, so the
        // restore runs twice.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                initFolioPageView();
            }
        }, 100);
    }

    private void onFontSizeChange() {
        // With no current page there is nothing to capture, so the rebuild is skipped as well.
        ReadPageView readPageView = getCurrentPageView();
        if (readPageView != null) {
            lastReadPosition = readPageView.getCurrentReadPosition();
            initFolioPageView();
        }
    }

    @Override
    public void storeLastReadPosition(ReadPosition lastReadPosition) {
        //no-op
    }

    @Override
    public void saveLastChapterProgress(double progress) {
        // A fresh position for the current chapter gets the caller's progress, then goes through
        // the weight-based progress path.
        ReadPosition readPosition = getCurrentReadPosition();
        readPosition.setChapterProgress(progress);
        onReadPositionChanged(readPosition);
    }

    @Override
    public void toggleSystemUI() {
        //通知屏幕顶部被点击
        ReactNativeReaderEvent.onScreenTopTouch(getContext(), getId());
    }

    @Override
    public void setDayMode() {
        //no-op
    }

    @Override
    public void setNightMode() {
        //no-op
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
        // At chapter 0 the index stays put, but the current page is still scrolled to its first or
        // last screen.
        if (currentChapterIndex > 0) {
            currentChapterIndex -= 1;
            mFolioPageViewPager.setCurrentItem(currentChapterIndex, true);
        }
        ReadPageView readPageView = getCurrentPageView();
        if (readPageView != null) {
            if (!scrollEnd) {
                readPageView.scrollToFirst();
            } else {
                readPageView.scrollToLast();
            }
        }
    }

    @Override
    public void goNextChapter() {
        // Moves forward while not on the last adapter item; on the last item it emits read-end,
        // and only once the page reports it is scrolled to the end.
        if (currentChapterIndex < mReadPageAdapter.getCount() - 1) {
            currentChapterIndex += 1;
            mFolioPageViewPager.setCurrentItem(currentChapterIndex, true);
        } else {
            //scrollEnd
            ReadPageView readPageView = getCurrentPageView();
            // Example: with 10 pages and index 9 the branch checks for the end; any other
            // non-advancing index emits nothing.
            if (currentChapterIndex == mReadPageAdapter.getCount() - 1) {
                if (readPageView != null && readPageView.isScrollEnd()) {
                    ReactNativeReaderEvent.onReadEnd(getContext(), getId());
                }
            }
        }
    }

    @Override
    public void setChapterProgress(int chapterIndex, double position) {
        // Out-of-range indexes are ignored silently; in range, the scroll is applied immediately
        // rather than after a delay.
        if (chapterIndex >= 0 && chapterIndex < mReadPageAdapter.getCount()) {
            //异常情况处理
            this.currentChapterIndex = chapterIndex;
            mFolioPageViewPager.setCurrentItem(chapterIndex);
            ReadPageView readPageView = getCurrentPageView();
            if (readPageView != null) {
                readPageView.scrollToPositionByPercent(position);
            }
        }
    }

    public void setChapterProgressByHref(String href, double position) {
        //异常情况处理
        int index = getChapterIndexByHref(href);
        // Unknown or not-yet-loaded hrefs leave the position unchanged.
        if (index != -1) {
            this.setChapterProgress(index, position);
        }

    }

    @Override
    @Deprecated
    public void onChapterProgressChanged(int currentItem, double position) {
        //no-op
    }

    @Override
    @Deprecated
    public void setScreenBrightness(int screenBrightness) {
        //no-op
    }

    @Override
    public void onChapterParseFailed(int index) {
        // Failures in chapters other than the displayed one are not reported; the catch keeps an
        // event error from escaping the callback.
        if (index == this.currentChapterIndex) {
            try {
                ReactNativeReaderEvent.onChapterParseError(getContext(), getId(), mSpineReferenceList.get(currentChapterIndex).href);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public void onChapterLoadFinish(int chapterIndex, long processTime) {
        // Every finished chapter is reported, but catalog refresh, next-page preload and
        // first-screen timing happen only for the displayed chapter.
        try {
            String href = mSpineReferenceList.get(chapterIndex).href;
            ReactNativeReaderEvent.onChapterLoadFinish(getContext(), getId(), processTime, href);
            if (chapterIndex == this.currentChapterIndex) {
                //刷新catalog
                onCatalogChange();
                //预加载下一页
                ReadPageView nextPageView = getNextPageView();
                if (nextPageView != null) {
                    nextPageView.startLoading();
                }
                // Only the first qualifying load is timed: for example, a start at t and a load at
                // t+850 report 850 ms, then the 0 reset skips later loads.
                if (firstInitTime != 0) {
                    //第一次添加
                    long initTime = System.currentTimeMillis() - firstInitTime;
                    firstInitTime = 0;
                    ReactNativeReaderEvent.onEBookFirstScreenShow(getContext(), getId(), initTime, href);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public String getHostUrl() {
        return mIPresenter.getHostUrl();
    }

    /**
     * Passing true asks the pager's parent views not to intercept its touches while sliding is
     * enabled.
     */
    @Override
    public void setSlideAble(boolean isAble) {
        //做拦截处理
        mFolioPageViewPager.requestDisallowInterceptTouchEvent(isAble);
    }

    /**
     * 帮助加载事件总线
     *
     * @param view
     */
    @Override
    public void onViewAttachedToWindow(View view) {
        // Paired with the unregister calls in onViewDetachedFromWindow; the receiver listens only
        // for the save-read-position action.
        EventBus.getDefault().register(this);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager
                .getInstance(getContext());
        broadcastManager.registerReceiver(readPositionReceiver, new IntentFilter("com.gallelio.action.SAVE_READ_POSITION"));
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Progress is saved before the pager is destroyed and nulled, since getCurrentPageView
        // returns null afterwards.
        EventBus.getDefault().unregister(this);
        //保存进度
        ReadPageView currentView = getCurrentPageView();
        if (currentView != null) {
            ReadPosition readPosition = getCurrentReadPosition();
            readPosition.setChapterProgress(currentView.getChapterProgress());
            onReadPositionChanged(readPosition);
        }
        // After this the pager field is null, and the page-view helpers return null.
        mFolioPageViewPager.onDestroyView();
        mFolioPageViewPager = null;
        mIPresenter.onStop();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager
                .getInstance(getContext());
        broadcastManager.unregisterReceiver(readPositionReceiver);
    }

    /**
     * 点击改变阅读界面样式
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeStyle(StyleChangeEvent event) {
        // The config is re-read because the event only carries change flags; the branches are
        // exclusive, so only the first set flag is handled.
        Config config = AppUtil.getSavedConfig(getContext());
        // 排版方向
        if (event.isDirectionChanged()) {
            // A direction change rebuilds the pager and keeps the current reading position.
            onDirectionChange(config.getDirection());
        } else if (event.isBackgroundChanged()) {
            updateTipViewColor(config);
        } else if (event.isNightModeChanged()) {
            updateTipViewColor(config);
        } else if (event.isFontSizeChanged()) {
            //no-op
        }
    }

    /**
     * 获取当前的页面
     *
     * @return
     */
    private ReadPageView getCurrentPageView() {
        // Uses the pager's current item rather than currentChapterIndex, so it follows the pager
        // even before the index is synced.
        if (mReadPageAdapter != null && mFolioPageViewPager != null) {
            return mReadPageAdapter.getItem(mFolioPageViewPager.getCurrentItem());
        }
        return null;
    }

    /**
     * 获取上一页
     *
     * @return
     */
    private ReadPageView getLastPageView() {
        if (mReadPageAdapter != null && mFolioPageViewPager != null) {
            // Based on currentChapterIndex; there is no previous page at index 0.
            return currentChapterIndex > 0 ? mReadPageAdapter.getItem(currentChapterIndex - 1) : null;
        }
        return null;
    }

    /**
     * 获取下一页
     *
     * @return
     */
    private ReadPageView getNextPageView() {
        if (mReadPageAdapter != null && mFolioPageViewPager != null) {
            // Based on currentChapterIndex; the adapter's getItem decides what comes back past the
            // last page.
            return mReadPageAdapter.getItem(currentChapterIndex + 1);
        }
        return null;
    }

    private DirectionalViewpager.OnPageChangeListener mOnPageChangeListener = new DirectionalViewpager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The index is synced first because every helper called below reads it.
            currentChapterIndex = position;
            ReadPageView readPageView = getCurrentPageView();
            if (readPageView != null) {
                readPageView.startLoading();
                // A chapter that failed to parse is reported instead of producing a position
                // event.
                if (!readPageView.isChapterParseFailed()) {
                    ReadPosition readPosition = getCurrentReadPosition();
                    readPosition.setChapterProgress(readPageView.getChapterProgress());
                    onReadPositionChanged(readPosition);
                } else {
                    onChapterParseFailed(currentChapterIndex);
                }
                ReadPageView nextReadPageView = getNextPageView();
                // The next chapter is preloaded only once the current one has finished, which
                // staggers loading.
                if (readPageView.isPageFinished() && nextReadPageView != null) {
                    nextReadPageView.startLoading();
                }
            }
            onCatalogChange();
            preSetPage();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 0: 滚动停止
            if (state == 0) {
                // When scrolling stops, read-end fires only on the last chapter and only if its
                // page is at its end.
                ReadPageView readPageView = mReadPageAdapter.getItem(currentChapterIndex);
                if (currentChapterIndex == mReadPageAdapter.getCount() - 1) {
                    if (readPageView != null && readPageView.isScrollEnd()) {
                        ReactNativeReaderEvent.onReadEnd(getContext(), getId());
                    }
                }
                // Neighbours are re-prepared after each settle, so their scroll state matches the
                // swipe direction.
                preSetPage();
            }
        }
    };

    private void onReadPositionChanged(ReadPosition readPosition) {
        // Null positions, such as a broadcast without the extra, are ignored.
        if (readPosition != null) {
            double p = updateReadProgressTextView();
            // -1 means the chapter weights are not known yet, so no event is sent before
            // ProgressTask finishes; a missing page yields 0 and is still sent.
            if (p != -1) {
                ReactNativeReaderEvent.onReadPositionChanged(getContext(), getId(), readPosition, p);
            }
        }
    }

    private Activity getCurrentActivity() {
        Activity activity;
        // Resolves an Activity from a plain Activity context or through a React
        // ThemedReactContext; any other context gives null.
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        } else if (getContext() instanceof ThemedReactContext) {
            ThemedReactContext themedReactContext = (ThemedReactContext) getContext();
            activity = themedReactContext.getCurrentActivity();
        } else {
            activity = null;
        }
        return activity;
    }

    private BroadcastReceiver readPositionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without the React flag set to true are ignored, so only React-targeted
            // saves reach this view.
            boolean isReactNative = intent.getBooleanExtra("com.gallelio.extra.react", false);
            if (!isReactNative) {
                return;
            }
            // The position comes as a Parcelable extra; if it is absent, the result is null and
            // onReadPositionChanged drops it.
            ReadPosition readPosition = intent
                    .getParcelableExtra("com.gallelio.extra.READ_POSITION");
            onReadPositionChanged(readPosition);
        }
    };

    private ReadPosition getCurrentReadPosition() {
        // Builds a new position for the current chapter each time; callers set the chapter
        // progress on it afterwards.
        Link currentLink = mSpineReferenceList.get(currentChapterIndex);
        return new ReadPositionImpl(bookId, currentLink.getId(), currentLink.getHref(), currentChapterIndex, false, "");
    }

    private void onCatalogChange() {
        int catalogIndex = getCurrentCatalogIndex();
        // When the chapter has no TOC entry, the title is cleared rather than left at the previous
        // chapter's title.
        if (catalogIndex == -1) {
            mCatalogTitleView.setText("");
        } else {
            TOCLink tocLink = tableOfContents.get(catalogIndex);
            // The bookTitle of the matched TOC link is shown; a null link or empty title shows an
            // empty string.
            String catalogChange = tocLink != null && !TextUtils.isEmpty(tocLink.bookTitle) ? tocLink.bookTitle : "";
            mCatalogTitleView.setText(catalogChange);
        }
    }

    /**
     * 更新图书阅读进度
     */
    private double updateReadProgressTextView() {
        // Overall progress is the summed weight of the chapters before the current one, plus the
        // current chapter's weight scaled by its real progress, all divided by totalWeight.
        if (chaptersWeight == null) {
            return -1;
        }
        ReadPageView readPageView = getCurrentPageView();
        if (readPageView == null) {
            return 0;
        }
        double realProgress = readPageView.getRealProgress();
        // Example for the second term: weight 20 of a total 60 at real progress 0.5 adds 10/60,
        // about 0.1667.
        double pgs = 1.0 * (
                MathTool.sum(chaptersWeight, 0, currentChapterIndex - 1)
        ) / totalWeight +
                chaptersWeight[currentChapterIndex] * realProgress / totalWeight;
        // Capped at 1 so the label never shows more than 100%.
        if (pgs > 1) {
            pgs = 1;
        }
        final double s = pgs;
        final boolean finalShowProgress = true;
        // Posted to the view's queue so the text is set from a later main-thread message; 0.4167
        // is shown as "41.67%" in the default locale's number format.
        post(new Runnable() {
            @Override
            public void run() {
                if (finalShowProgress) {
                    mReadProgressView.setText(String.format("%.2f", s * 100) + "%");
                } else {
                    mReadProgressView.setText("");
                }
            }
        });
        return pgs;
    }

    /**
     * 获取当前目录
     *
     * @return
     */
    private int getCurrentCatalogIndex() {
        // Returns the position of the first TOC entry whose href contains the current chapter's
        // href; for example, "Text/ch3.xhtml#a" matches chapter "Text/ch3.xhtml". It returns -1
        // when nothing matches or the chapter href is empty.
        Link currentLink = mSpineReferenceList.get(currentChapterIndex);
        if (currentLink != null && !TextUtils.isEmpty(currentLink.href)) {
            String href = currentLink.href;
            int index = 0;
            for (TOCLink link : tableOfContents) {
                if (!TextUtils.isEmpty(link.href) && link.href.contains(href)) {
                    return index;
                }
                index += 1;
            }
            return -1;
        } else {
            return -1;
        }
    }

    private void updateTipViewColor(Config config) {
        // Defaults apply when the config is null; night mode overrides both colors, while day mode
        // changes only the background.
        int bgColor = ContextCompat.getColor(getContext(),
                R.color.default_background_color);
        int textColor = ContextCompat.getColor(getContext(),
                R.color.gray_text_color);
        if (config != null) {
            //首先判断是否为夜间模式
            if (config.isNightMode()) {
                bgColor = ContextCompat.getColor(getContext(),
                        R.color.webview_night);
                textColor = ContextCompat.getColor(getContext(),
                        R.color.night_text_color);//夜间白天的字体最好区分
            } else {
                if (!TextUtils.isEmpty(config.getBackgroundColor())) {
                    // The background name is looked up through CSSManager; a failed lookup or an
                    // unparsable color falls back to the default background.
                    BackgroundModel backgroundModel = CSSManager
                            .getInstance().getBackgroundByName(
                                    config.getBackgroundColor());
                    try {
                        bgColor = Color.parseColor(backgroundModel.getColor());
                    } catch (Throwable throwable) {
                        bgColor = ContextCompat.getColor(getContext(),
                                R.color.default_background_color);
                    }
                }
            }
        }
        // Both labels and the root use the same colors, so the tip bars blend with the page
        // background.
        mReadProgressView.setBackgroundColor(bgColor);
        mCatalogTitleView.setBackgroundColor(bgColor);
        viewGroup.setBackgroundColor(bgColor);
        mReadProgressView.setTextColor(textColor);
        mCatalogTitleView.setTextColor(textColor);
    }

    /**
     * 计算所有章节权重后的回调
     *
     * @param progress
     */
    @Override
    public void onProgressTaskFinish(int[] progress) {
        //计算权重
        totalWeight = MathTool.sum(progress, 0, progress.length);
        // The total is computed before the weights are published, so updateReadProgressTextView
        // never sees weights without a total.
        chaptersWeight = progress;
        // The weights are forwarded to React unchanged.
        ReactNativeReaderEvent.onChapterWeightChange(getContext(), getId(), progress);
        // Progress is recomputed at once, because every earlier call returned -1 and sent no event
        // while the weights were missing.
        onReadPositionChanged(getCurrentReadPosition());
    }
}

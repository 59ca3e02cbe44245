/*
 * Turns the page script's measurements into physical pixels and uses them to bound every scroll
 * along the reading direction. The direction comes from the callback, so without a callback the
 * view acts as vertical. In horizontal mode it scrolls in whole screen widths: the gesture
 * detector maps flings and side taps to nextPage and lastPage. At a chapter's edge those hand over
 * to the callback's chapter navigation.
 */
package com.gallelio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.gallelio.Config;
import com.gallelio.Constants;
import com.gallelio.ui.folio.activity.FolioActivityCallback;

/**
 * A chapter's WebView. It knows the page's size along the reading direction (given by the page
 * script), scrolls by percent and to either end, and in horizontal reading turns pages on a fling
 * (or on a single tap at a side, when single taps are allowed), handing on to the next or last
 * chapter at the chapter's ends. A tap near the top calls toggleSystemUI.
 */
public class FolioWebView extends WebView {

    public interface ScrollListener {
        void onScrollChange(int l, int t);
    }

    /** The share of the height at the top where a tap counts as a tap near the top. */
    private static final float TOP_TOUCH_SHARE = 0.2f;

    private FolioActivityCallback callback;
    private ScrollListener scrollListener;
    /**
     * Physical pixels filled by initSize; only the pair for the direction current at that call is
     * set, and the others keep their earlier values.
     */
    private float scrollWidth, scrollHeight, screenWidth, screenHeight;
    /**
     * Set by the page script; when zero, the page count is derived from the widths.
     */
    private int horizontalPageCount;
    private final GestureDetector gestureDetector;

    public FolioWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (callback == null) {
                    return false;
                }
                // The top 20% of the height toggles the system UI whatever the direction. Only in
                // horizontal mode, with single taps allowed, do the left and right thirds turn
                // pages; the middle third does nothing.
                if (e.getY() < getHeight() * TOP_TOUCH_SHARE) {
                    callback.toggleSystemUI();
                } else if (isHorizontal() && Constants.singleTouchAble) {
                    if (e.getX() < getWidth() / 3f) {
                        lastPage();
                    } else if (e.getX() > getWidth() * 2 / 3f) {
                        nextPage();
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Mostly vertical flings, and every fling in vertical mode, are left to normal
                // scrolling.
                if (!isHorizontal() || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                // A negative x velocity is a right-to-left swipe, which moves forward.
                if (velocityX < 0) {
                    nextPage();
                } else {
                    lastPage();
                }
                return true;
            }
        });
    }

    public void setFolioActivityCallback(FolioActivityCallback callback) {
        this.callback = callback;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setHorizontalPageCount(int horizontalPageCount) {
        this.horizontalPageCount = horizontalPageCount;
    }

    /**
     * The page's size and its window's along the reading direction, in CSS pixels, as the page
     * script measures them.
     */
    public void initSize(float scrollSize, float clientSize) {
        // With density 3, a CSS scroll width of 1080 is stored as 3240.
        float density = getResources().getDisplayMetrics().density;
        if (isHorizontal()) {
            scrollWidth = scrollSize * density;
            screenWidth = clientSize * density;
        } else {
            scrollHeight = scrollSize * density;
            screenHeight = clientSize * density;
        }
    }

    private boolean isHorizontal() {
        return callback != null && callback.getDirection() == Config.Direction.HORIZONTAL;
    }

    public float getWebViewScrollHeight() {
        return scrollHeight;
    }

    public float getWebViewScrollWidth() {
        return scrollWidth;
    }

    public float getWebViewScreenHeight() {
        return screenHeight;
    }

    public float getWebViewScreenWidth() {
        return screenWidth;
    }

    private int getScrollOffset() {
        return isHorizontal() ? getScrollX() : getScrollY();
    }

    private int getMaxScrollOffset() {
        if (isHorizontal()) {
            // Math.max guards against a zero screen width. Width 3240 over 1080 gives 3 pages and
            // a maximum offset of 2160.
            int pages = horizontalPageCount > 0 ? horizontalPageCount : Math.round(scrollWidth / Math.max(1, screenWidth));
            return Math.round(Math.max(0, pages - 1) * screenWidth);
        }
        return Math.round(Math.max(0, scrollHeight - screenHeight));
    }

    private void scrollToOffset(int offset) {
        // Every scroll goes through this clamp into 0 to the maximum offset.
        offset = Math.max(0, Math.min(offset, getMaxScrollOffset()));
        if (isHorizontal()) {
            scrollTo(offset, 0);
        } else {
            scrollTo(0, offset);
        }
    }

    public void scrollByPercent(double percent) {
        if (isHorizontal()) {
            // Snaps to the start of a page: 0.5 of a 3240 width with 1080 screens gives page 1,
            // offset 1080. Vertically, 0.5 of 4000 gives 2000, then it is clamped.
            int page = screenWidth > 0 ? (int) (percent * scrollWidth / screenWidth) : 0;
            scrollToOffset(Math.round(page * screenWidth));
        } else {
            scrollToOffset((int) (percent * scrollHeight));
        }
    }

    public void scrollFirst() {
        scrollToOffset(0);
    }

    public void scrollEnd() {
        scrollToOffset(getMaxScrollOffset());
    }

    public boolean isScrollEnd() {
        return getScrollOffset() >= getMaxScrollOffset();
    }

    /**
     * Uses the x scroll only, as it is reached from horizontal gestures only.
     */
    private void nextPage() {
        if (isScrollEnd()) {
            callback.goNextChapter();
        } else {
            scrollToOffset(Math.round(getScrollX() + screenWidth));
        }
    }

    private void lastPage() {
        if (getScrollX() <= 0) {
            callback.goLastChapter(true);
        } else {
            scrollToOffset(Math.round(getScrollX() - screenWidth));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChange(l, t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // Horizontal mode consumes every touch, so WebView's own scrolling never runs and only the
        // detector moves pages.
        if (isHorizontal()) {
            return true;
        }
        return super.onTouchEvent(event) || handled;
    }
}

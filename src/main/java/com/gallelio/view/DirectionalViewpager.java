/*
 * Pages either sideways or up and down. When vertical, a page transformer moves each page from the
 * horizontal strip into a column, and touch coordinates are swapped before ViewPager's horizontal
 * logic reads them. setDirection must be called to switch modes, because it installs or removes
 * the transformer.
 */
package com.gallelio.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gallelio.Config;

/**
 * A ViewPager that pages horizontally, or vertically: then its pages are laid one under the other
 * and its touches are read with their axes swapped.
 */
public class DirectionalViewpager extends ViewPager {

    private Config.Direction direction = Config.Direction.HORIZONTAL;

    public DirectionalViewpager(Context context) {
        super(context);
    }

    public DirectionalViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(Config.Direction direction) {
        this.direction = direction;
        setPageTransformer(false, isVertical() ? new VerticalPageTransformer() : null);
    }

    private boolean isVertical() {
        return direction == Config.Direction.VERTICAL;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isVertical()) {
            return super.onInterceptTouchEvent(ev);
        }
        // The swap changes the event in place, so it is swapped back afterwards: the same event
        // may still go on to a child or to onTouchEvent.
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(isVertical() ? swapXY(ev) : ev);
    }

    /**
     * Swaps the axes in place, each scaled to the other dimension. On 1080x1920, (540, 480)
     * becomes (270, 960). Swapping again gives back (540, 480).
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Before layout the size is zero, and the event is left unchanged to avoid dividing by
        // zero.
        if (width > 0 && height > 0) {
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    /**
     * Destroys the pages.
     */
    public void onDestroyView() {
        setAdapter(null);
    }

    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // At position 1, translation by -width cancels the pager's sideways offset and +height
            // puts the page one screen below. Position 0 stays in place.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        }
    }
}

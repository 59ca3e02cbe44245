/*
 * Overlays a centred, indeterminate spinner on a chapter page. show and hide only switch
 * visibility. updateTheme rereads the saved config each time it is called, so it must be called
 * again after the mode changes.
 */
package com.gallelio.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.gallelio.Config;
import com.gallelio.R;
import com.gallelio.util.AppUtil;

/**
 * Covers a chapter page while it loads: a spinner on the page's background.
 */
public class LoadingView extends FrameLayout {

    private final ProgressBar progressBar;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // Plain FrameLayout params with a gravity keep the spinner centred at its natural size.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Colours the spinner like the text of the saved config's mode. */
    public void updateTheme() {
        Config config = AppUtil.getSavedConfig(getContext());
        // A missing saved config counts as day mode and gives the gray text colour.
        int color = ContextCompat.getColor(getContext(), config != null && config.isNightMode()
                ? R.color.night_text_color : R.color.gray_text_color);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}

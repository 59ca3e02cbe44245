/*
 * Gives each chapter a weight equal to its visible text length, worked out on a background thread,
 * which the reader can use to turn chapter positions into overall progress. The book is opened
 * once, and each chapter's bytes are decrypted and decoded through the same HtmlThread.decode used
 * for display, then stripped of head, tags and white space. Call setProgressTaskCallBack before
 * start so the result posted to the main thread has somewhere to go.
 */
package com.gallelio.ui.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gallelio.AESConfig;

import org.readium.r2_streamer.model.container.Container;
import org.readium.r2_streamer.model.container.EpubContainer;
import org.readium.r2_streamer.model.publication.link.Link;

import java.io.InputStream;
import java.util.List;

/**
 * Weighs the chapters off the main thread: a chapter's weight is the length of its text (the
 * HTML without its head, tags and white space; 0 when it cannot be read). The weights go to the
 * callback on the main thread.
 */
public class ProgressTask extends Thread {

    public interface ProgressTaskCallBack {
        void onProgressTaskFinish(int[] progress);
    }

    private final String filePath;
    private final List<Link> chapters;
    private final AESConfig aesConfig;
    private ProgressTaskCallBack callBack;

    public ProgressTask(Context context, String filePath, String fileName, List<Link> chapters,
                        AESConfig aesConfig) {
        this.filePath = filePath;
        this.chapters = chapters;
        this.aesConfig = aesConfig;
    }

    public void setProgressTaskCallBack(ProgressTaskCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // One slot per chapter, in spine order. Slots left untouched by a failure stay 0.
        final int[] weights = new int[chapters.size()];
        // If the container cannot be opened, every weight stays 0 and the callback still runs.
        try {
            Container container = new EpubContainer(filePath);
            for (int i = 0; i < weights.length; i++) {
                weights[i] = weigh(container, chapters.get(i).href);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Posting to the main looper means the callback runs on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onProgressTaskFinish(weights);
                }
            }
        });
    }

    private int weigh(Container container, String href) {
        try (InputStream in = container.rawDataInputStream(href)) {
            String html = HtmlThread.decode(HtmlThread.readAll(in), aesConfig);
            // (?is) makes the match case-insensitive and lets "." cross lines; the lazy head match
            // removes the whole head first. For example "<head><title>T</title></head><body><p>Hi
            // there</p></body>" weighs 7, for "Hithere".
            return html.replaceAll("(?is)<head.*?</head>|<[^>]*>|\\s", "").length();
        } catch (Throwable e) {
            e.printStackTrace();
            // A chapter that cannot be read or decoded weighs 0 without stopping the others.
            return 0;
        }
    }
}

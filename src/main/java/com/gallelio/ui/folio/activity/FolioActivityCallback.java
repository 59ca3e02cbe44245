package com.gallelio.ui.folio.activity;

import com.gallelio.Config;
import com.gallelio.model.ReadPosition;

/**
 * What a chapter page asks of the screen that holds it (the native reader screen or the React
 * Native reader view).
 */
public interface FolioActivityCallback {

    int getCurrentChapterIndex();

    ReadPosition getEntryReadPosition();

    boolean goToChapter(String href);

    Config.Direction getDirection();

    void onDirectionChange(Config.Direction newDirection);

    void storeLastReadPosition(ReadPosition lastReadPosition);

    void saveLastChapterProgress(double progress);

    /** A tap near the top of a page. */
    void toggleSystemUI();

    void setDayMode();

    void setNightMode();

    int getTopDistraction();

    int getBottomDistraction();

    void goLastChapter(boolean scrollEnd);

    void goNextChapter();

    void setChapterProgress(int chapterIndex, double position);

    void onChapterProgressChanged(int currentItem, double position);

    void setScreenBrightness(int screenBrightness);

    void onChapterParseFailed(int index);

    void onChapterLoadFinish(int chapterIndex, long processTime);

    /** The book server's address, ending in "/". */
    String getHostUrl();

    void setSlideAble(boolean isAble);
}

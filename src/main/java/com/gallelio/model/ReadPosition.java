package com.gallelio.model;

import android.os.Parcelable;

/**
 * A place in a book: the chapter (spine index and href) and how far into it.
 */
public interface ReadPosition extends Parcelable {

    String getChapterHref();

    int getChapterIndex();

    double getChapterProgress();

    void setChapterProgress(double chapterProgress);
}

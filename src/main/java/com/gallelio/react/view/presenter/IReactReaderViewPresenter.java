/*
 * Contract for a reader presenter that starts a book service from a file path, stops it, and
 * reports whether the book is complete, its readable chapter count, its main-body index and its
 * host URL.
 */
package com.gallelio.react.view.presenter;

public interface IReactReaderViewPresenter {

    void initBookService(String filePath);

    void onStop();

    boolean isBookComplete();

    int maxChapterCount();

    int mainBodyIndex();

    String getHostUrl();
}

/*
 * Contract for a reader view: it supplies its Context, starts from a book model, then learns of
 * either a failed source load or the ready publication.
 */
package com.gallelio.react.view;

import android.content.Context;

import com.gallelio.model.ReactNativeBookModel;

import org.readium.r2_streamer.model.publication.EpubPublication;

public interface IReaderView{
    Context getContext();
    void initReader(ReactNativeBookModel bookModel);
    void onLoadSourceFailed();
    void onReaderReady(EpubPublication publication, String fileName, String bookId);
}

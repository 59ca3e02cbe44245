package com.gallelio.ui.folio.presenter;

import org.readium.r2_streamer.model.publication.EpubPublication;

/**
 * Told the parsed book, or that it could not be loaded.
 */
public interface MainMvpView {

    void onLoadPublication(EpubPublication publication);

    void onError();
}

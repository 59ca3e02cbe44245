package com.gallelio.ui.base;

/**
 * Told on the main thread the chapter's HTML that HtmlThread fetched, or that the fetch failed.
 */
public interface HtmlTaskCallback {

    void onReceiveHtml(String html);

    void onError();
}

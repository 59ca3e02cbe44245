/*
 * Stand-in for Readium's r2-streamer (org.readium.r2_streamer), which no registry serves: a small
 * EPUB reader.
 * A book's files, addressed by their path from the root of the EPUB zip (e.g. "OEBPS/ch1.xhtml").
 */
package org.readium.r2_streamer.model.container;

import java.io.InputStream;

public interface Container {
    /** The entry's text (UTF-8), or null when there is no such entry. */
    String rawData(String relativePath);

    /** The entry's size in bytes, or -1 when there is no such entry. */
    long rawDataSize(String relativePath);

    /** A stream over the entry's bytes (the caller closes it), or null when there is no such entry. */
    InputStream rawDataInputStream(String relativePath);
}

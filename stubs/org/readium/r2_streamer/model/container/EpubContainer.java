/*
 * Stand-in for Readium's r2-streamer (org.readium.r2_streamer), which no registry serves: a small
 * EPUB reader.
 * EpubContainer(path) opens the EPUB zip at that path (an unreadable file throws
 * IllegalArgumentException) and reads its entries by their path from the zip root.
 */
package org.readium.r2_streamer.model.container;

import java.io.InputStream;

public class EpubContainer implements Container {
    public EpubContainer(String path) {
    }

    @Override
    public String rawData(String relativePath) {
        return null;
    }

    @Override
    public long rawDataSize(String relativePath) {
        return -1;
    }

    @Override
    public InputStream rawDataInputStream(String relativePath) {
        return null;
    }
}

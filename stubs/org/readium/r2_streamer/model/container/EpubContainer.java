/*
 * Stand-in for Readium's r2-streamer (org.readium.r2_streamer), which no registry serves: a small
 * EPUB reader.
 * EpubContainer(path) opens the EPUB zip at that path (a missing or unreadable file throws
 * UncheckedIOException) and reads its entries by their path from the zip root.
 */
package org.readium.r2_streamer.model.container;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EpubContainer implements Container {
    private final ZipFile zipFile;

    public EpubContainer(String path) {
        try {
            zipFile = new ZipFile(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String rawData(String relativePath) {
        try (InputStream in = rawDataInputStream(relativePath)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long rawDataSize(String relativePath) {
        ZipEntry entry = zipFile.getEntry(relativePath);
        return entry == null || entry.isDirectory() ? -1 : entry.getSize();
    }

    @Override
    public InputStream rawDataInputStream(String relativePath) {
        ZipEntry entry = zipFile.getEntry(relativePath);
        if (entry == null || entry.isDirectory()) {
            return null;
        }
        try {
            return zipFile.getInputStream(entry);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

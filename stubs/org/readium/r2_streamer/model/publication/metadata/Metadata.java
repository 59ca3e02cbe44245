/*
 * Stand-in for Readium's r2-streamer (org.readium.r2_streamer), which no registry serves: a small
 * EPUB reader.
 * The OPF's metadata: title, identifier and every <meta> as a MetadataItem.
 */
package org.readium.r2_streamer.model.publication.metadata;

import java.util.ArrayList;
import java.util.List;

public class Metadata {
    public String title;
    public String identifier;
    private final List<MetadataItem> otherMetadata = new ArrayList<>();

    public List<MetadataItem> getOtherMetadata() {
        return otherMetadata;
    }
}

/*
 * Stand-in for Readium's r2-streamer (org.readium.r2_streamer), which no registry serves: a small
 * EPUB reader.
 * A parsed book: its metadata, its spine (the chapters in reading order) and its table of contents.
 */
package org.readium.r2_streamer.model.publication;

import org.readium.r2_streamer.model.publication.link.Link;
import org.readium.r2_streamer.model.publication.metadata.Metadata;
import org.readium.r2_streamer.model.tableofcontents.TOCLink;

import java.util.ArrayList;
import java.util.List;

public class EpubPublication {
    public Metadata metadata = new Metadata();
    public List<Link> spines = new ArrayList<>();
    public List<TOCLink> tableOfContents = new ArrayList<>();
}

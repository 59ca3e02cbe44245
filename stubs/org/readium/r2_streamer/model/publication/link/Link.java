/*
 * Stand-in for Readium's r2-streamer (org.readium.r2_streamer), which no registry serves: a small
 * EPUB reader.
 * A spine item: href is the entry's path from the zip root, typeLink its media type, id its manifest id.
 */
package org.readium.r2_streamer.model.publication.link;

public class Link {
    public String href;
    public String typeLink;
    public String id;

    public Link(String href, String typeLink, String id) {
        this.href = href;
        this.typeLink = typeLink;
        this.id = id;
    }

    public String getHref() {
        return href;
    }

    public String getId() {
        return id;
    }
}

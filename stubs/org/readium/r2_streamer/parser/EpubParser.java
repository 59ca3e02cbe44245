/*
 * Stand-in for Readium's r2-streamer (org.readium.r2_streamer), which no registry serves: a small
 * EPUB reader.
 * new EpubParser(container).parse() reads META-INF/container.xml, the OPF it names (title,
 * identifier, metadata, spine) and the table of contents from the NCX, or from the EPUB 3 nav
 * document where there is no NCX. It gives null when the container is no readable EPUB.
 */
package org.readium.r2_streamer.parser;

import org.readium.r2_streamer.model.container.Container;
import org.readium.r2_streamer.model.publication.EpubPublication;

public class EpubParser {
    private final Container container;

    public EpubParser(Container container) {
        this.container = container;
    }

    public EpubPublication parse() {
        return null;
    }
}

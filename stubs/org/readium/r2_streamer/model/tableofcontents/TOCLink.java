/*
 * Stand-in for Readium's r2-streamer (org.readium.r2_streamer), which no registry serves: a small
 * EPUB reader.
 * An entry of the table of contents: its title, its href from the zip root (with any fragment, e.g.
 * "OEBPS/ch1.xhtml#s2"), its nested entries, and a section title the caller may set.
 */
package org.readium.r2_streamer.model.tableofcontents;

import java.util.ArrayList;
import java.util.List;

public class TOCLink {
    public String bookTitle;
    public String href;
    public String sectionTitle;
    public List<TOCLink> tocLinks = new ArrayList<>();

    public TOCLink(String bookTitle, String href) {
        this.bookTitle = bookTitle;
        this.href = href;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getHref() {
        return href;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }
}

/*
 * Stand-in for Readium's r2-streamer (org.readium.r2_streamer), which no registry serves: a small
 * EPUB reader.
 * One <meta> of the OPF: EPUB 2 <meta name="p" content="v"/> and EPUB 3 <meta property="p">v</meta>
 * both give property "p" and value "v".
 */
package org.readium.r2_streamer.model.publication.metadata;

public class MetadataItem {
    public String property;
    public String value;

    public MetadataItem(String property, String value) {
        this.property = property;
        this.value = value;
    }
}

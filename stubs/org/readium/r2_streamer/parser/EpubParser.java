/*
 * Stand-in for Readium's r2-streamer (org.readium.r2_streamer), which no registry serves: a small
 * EPUB reader.
 * new EpubParser(container).parse() reads META-INF/container.xml, the OPF it names (title,
 * identifier, metadata, spine) and the table of contents from the NCX, or from the EPUB 3 nav
 * document where there is no NCX. Every href it gives is a path from the zip root (percent-escapes
 * decoded); table-of-contents hrefs keep their fragment. It gives null when the container is no
 * readable EPUB.
 */
package org.readium.r2_streamer.parser;

import org.readium.r2_streamer.model.container.Container;
import org.readium.r2_streamer.model.publication.EpubPublication;
import org.readium.r2_streamer.model.publication.link.Link;
import org.readium.r2_streamer.model.publication.metadata.MetadataItem;
import org.readium.r2_streamer.model.tableofcontents.TOCLink;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpubParser {
    private static final String NCX_MEDIA_TYPE = "application/x-dtbncx+xml";

    private final Container container;

    public EpubParser(Container container) {
        this.container = container;
    }

    public EpubPublication parse() {
        try {
            String opfPath = packagePath();
            return opfPath == null ? null : parsePackage(opfPath);
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The OPF's path from META-INF/container.xml: its first rootfile, or null. */
    private String packagePath() throws XmlPullParserException, IOException {
        try (InputStream in = container.rawDataInputStream("META-INF/container.xml")) {
            if (in == null) {
                return null;
            }
            XmlPullParser parser = newParser(in);
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "rootfile".equals(parser.getName())) {
                    return parser.getAttributeValue(null, "full-path");
                }
            }
            return null;
        }
    }

    private EpubPublication parsePackage(String opfPath) throws XmlPullParserException, IOException {
        EpubPublication publication = new EpubPublication();
        Map<String, String[]> manifest = new HashMap<>(); // id -> {href, media type}
        List<String> itemRefs = new ArrayList<>();
        String uniqueIdentifier = null;
        String ncxId = null;
        String navHref = null;
        String ncxHref = null;
        try (InputStream in = container.rawDataInputStream(opfPath)) {
            if (in == null) {
                return null;
            }
            XmlPullParser parser = newParser(in);
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "package":
                        uniqueIdentifier = parser.getAttributeValue(null, "unique-identifier");
                        break;
                    case "title":
                        String title = parser.nextText().trim();
                        if (publication.metadata.title == null) {
                            publication.metadata.title = title;
                        }
                        break;
                    case "identifier":
                        boolean unique = uniqueIdentifier != null
                                && uniqueIdentifier.equals(parser.getAttributeValue(null, "id"));
                        String identifier = parser.nextText().trim();
                        if (publication.metadata.identifier == null || unique) {
                            publication.metadata.identifier = identifier;
                        }
                        break;
                    case "meta":
                        String name = parser.getAttributeValue(null, "name");
                        String property = parser.getAttributeValue(null, "property");
                        if (name != null) {
                            publication.metadata.getOtherMetadata()
                                    .add(new MetadataItem(name, parser.getAttributeValue(null, "content")));
                        } else if (property != null) {
                            publication.metadata.getOtherMetadata()
                                    .add(new MetadataItem(property, parser.nextText().trim()));
                        }
                        break;
                    case "item":
                        String href = resolve(opfPath, parser.getAttributeValue(null, "href"));
                        String mediaType = parser.getAttributeValue(null, "media-type");
                        String properties = parser.getAttributeValue(null, "properties");
                        manifest.put(parser.getAttributeValue(null, "id"), new String[]{href, mediaType});
                        if (properties != null && (" " + properties + " ").contains(" nav ")) {
                            navHref = href;
                        }
                        if (NCX_MEDIA_TYPE.equals(mediaType) && ncxHref == null) {
                            ncxHref = href;
                        }
                        break;
                    case "spine":
                        ncxId = parser.getAttributeValue(null, "toc");
                        break;
                    case "itemref":
                        itemRefs.add(parser.getAttributeValue(null, "idref"));
                        break;
                    default:
                        break;
                }
            }
        }
        for (String idRef : itemRefs) {
            String[] item = manifest.get(idRef);
            if (item != null) {
                publication.spines.add(new Link(item[0], item[1], idRef));
            }
        }
        if (ncxId != null && manifest.containsKey(ncxId)) {
            ncxHref = manifest.get(ncxId)[0];
        }
        if (ncxHref != null) {
            publication.tableOfContents = parseNcx(ncxHref);
        }
        if (publication.tableOfContents.isEmpty() && navHref != null) {
            publication.tableOfContents = parseNav(navHref);
        }
        return publication;
    }

    /** The NCX's navMap: each navPoint's label and content src, nested as the navPoints are. */
    private List<TOCLink> parseNcx(String ncxPath) throws XmlPullParserException, IOException {
        List<TOCLink> roots = new ArrayList<>();
        Deque<TOCLink> open = new ArrayDeque<>();
        try (InputStream in = container.rawDataInputStream(ncxPath)) {
            if (in == null) {
                return roots;
            }
            XmlPullParser parser = newParser(in);
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                int event = parser.getEventType();
                if (event == XmlPullParser.START_TAG && "navPoint".equals(parser.getName())) {
                    TOCLink link = new TOCLink(null, null);
                    (open.isEmpty() ? roots : open.peek().tocLinks).add(link);
                    open.push(link);
                } else if (event == XmlPullParser.START_TAG && !open.isEmpty()) {
                    if ("text".equals(parser.getName()) && open.peek().bookTitle == null) {
                        open.peek().bookTitle = parser.nextText().trim();
                    } else if ("content".equals(parser.getName())) {
                        open.peek().href = resolve(ncxPath, parser.getAttributeValue(null, "src"));
                    }
                } else if (event == XmlPullParser.END_TAG && "navPoint".equals(parser.getName())) {
                    open.pop();
                }
            }
        }
        return roots;
    }

    /** The nav element whose epub:type is "toc": each li's link (or span) text and href, nested as the lists are. */
    private List<TOCLink> parseNav(String navPath) throws XmlPullParserException, IOException {
        List<TOCLink> roots = new ArrayList<>();
        Deque<TOCLink> open = new ArrayDeque<>();
        int tocDepth = -1;
        try (InputStream in = container.rawDataInputStream(navPath)) {
            if (in == null) {
                return roots;
            }
            XmlPullParser parser = newParser(in);
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                int event = parser.getEventType();
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG && tocDepth < 0) {
                    String type = parser.getAttributeValue(null, "type");
                    if ("nav".equals(name) && type != null && (" " + type + " ").contains(" toc ")) {
                        tocDepth = parser.getDepth();
                    }
                } else if (event == XmlPullParser.START_TAG && "li".equals(name)) {
                    TOCLink link = new TOCLink(null, null);
                    (open.isEmpty() ? roots : open.peek().tocLinks).add(link);
                    open.push(link);
                } else if (event == XmlPullParser.START_TAG && ("a".equals(name) || "span".equals(name))
                        && !open.isEmpty() && open.peek().bookTitle == null) {
                    String href = parser.getAttributeValue(null, "href");
                    open.peek().href = href == null ? null : resolve(navPath, href);
                    open.peek().bookTitle = text(parser);
                } else if (event == XmlPullParser.END_TAG && tocDepth >= 0 && "li".equals(name)) {
                    open.pop();
                } else if (event == XmlPullParser.END_TAG && parser.getDepth() == tocDepth) {
                    break;
                }
            }
        }
        return roots;
    }

    /** All text inside the current element, its whitespace collapsed; the parser ends on the element's end tag. */
    private static String text(XmlPullParser parser) throws XmlPullParserException, IOException {
        StringBuilder text = new StringBuilder();
        int depth = parser.getDepth();
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
            if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return text.toString().replaceAll("\\s+", " ").trim();
    }

    /**
     * A parser over the stream: namespaces processed, the DOCTYPE skipped (no DTD is fetched),
     * &nbsp; read as a no-break space and other unknown entities kept as text.
     */
    private static XmlPullParser newParser(InputStream in) throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
        parser.setInput(in, null);
        parser.defineEntityReplacementText("nbsp", "\u00a0");
        return parser;
    }

    /**
     * The href, taken relative to the file at basePath, as a path from the zip root with its
     * percent-escapes decoded; a fragment is kept. An href with a scheme is given back as it is.
     */
    private static String resolve(String basePath, String href) {
        if (href == null) {
            return null;
        }
        if (href.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return href;
        }
        int hash = href.indexOf('#');
        String fragment = hash < 0 ? "" : href.substring(hash);
        String path = hash < 0 ? href : href.substring(0, hash);
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        try {
            path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // Not escaped after all: keep it as written.
        }
        if (path.isEmpty()) {
            return basePath + fragment;
        }
        Deque<String> segments = new ArrayDeque<>();
        if (!path.startsWith("/")) {
            String[] base = basePath.split("/");
            for (int i = 0; i < base.length - 1; i++) {
                if (!base[i].isEmpty()) {
                    segments.addLast(base[i]);
                }
            }
        }
        for (String segment : path.split("/")) {
            if (segment.equals("..")) {
                segments.pollLast();
            } else if (!segment.isEmpty() && !segment.equals(".")) {
                segments.addLast(segment);
            }
        }
        return String.join("/", segments) + fragment;
    }
}

package com.gallelio.core;

import org.readium.r2_streamer.model.container.Container;
import org.readium.r2_streamer.model.publication.EpubPublication;
import org.readium.r2_streamer.parser.EpubParser;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fi.iki.elonen.NanoHTTPD;

/**
 * The local book server: each book added is parsed and its entries are served under its path,
 * "/" + file name + "/" + the entry's path from the zip root.
 */
public class TEpubServer extends NanoHTTPD {

    private final Map<String, Container> books = new ConcurrentHashMap<>();

    public TEpubServer(int port) {
        super("127.0.0.1", port);
    }

    /**
     * Parses the book and serves it under that path; null when it is no readable EPUB.
     */
    public EpubPublication addEpubFix(Container container, String path) {
        EpubPublication publication = new EpubParser(container).parse();
        if (publication != null) {
            books.put(path, container);
        }
        return publication;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        for (Map.Entry<String, Container> book : books.entrySet()) {
            String prefix = book.getKey() + "/";
            if (uri.startsWith(prefix)) {
                String entry = uri.substring(prefix.length());
                InputStream data = book.getValue().rawDataInputStream(entry);
                if (data != null) {
                    return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(entry), data,
                            book.getValue().rawDataSize(entry));
                }
            }
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found: " + uri);
    }
}

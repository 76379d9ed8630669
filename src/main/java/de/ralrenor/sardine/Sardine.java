package de.ralrenor.sardine;

import java.io.IOException;
import java.io.InputStream;

/**
 * WebDAV client. URLs are absolute http(s) addresses of resources on the server.
 */
public interface Sardine {

    /**
     * GET: the resource's content. The caller closes the stream. A status other than 2xx throws.
     */
    InputStream get(String url) throws IOException;

    /**
     * PUT: stores the stream's content at url, replacing what is there. The parent collection
     * must exist. The stream is read to its end but not closed.
     */
    void put(String url, InputStream dataStream) throws IOException;

    /**
     * PROPFIND with Depth 0: true when the resource exists, false on 404.
     */
    boolean exists(String url) throws IOException;
}

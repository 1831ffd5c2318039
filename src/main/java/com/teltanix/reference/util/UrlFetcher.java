package com.teltanix.reference.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Meant to run on its own thread. After run, content is set on success and failed is true on an
 * IOException.
 */
public final class UrlFetcher implements Runnable {

    // how long fetch waits for the content, in milliseconds
    private static final long TIME_LIMIT = 10000;

    private final URL url;
    private char[] content = null;
    private boolean failed = false;

    private UrlFetcher(URL url) {
        this.url = url;
    }

    /**
     * Loads the content of the url on a thread of its own and waits for it at most TIME_LIMIT.
     * @return the content, or null if it failed or took too long
     */
    public static char[] fetch(URL url) {
        UrlFetcher fetcher = new UrlFetcher(url);
        Thread thread = new Thread(fetcher, "UrlFetcher");
        thread.setDaemon(true);
        thread.start();
        try {
            thread.join(TIME_LIMIT);
        } catch (InterruptedException e) {
            // answered as a failed fetch
        }
        return fetcher.getContent();
    }

    public void run() {

        try {

            List chars = new ArrayList();
            InputStream is = new BufferedInputStream(url.openStream());

            if (null != is) {

                // Each byte becomes one char with no charset decoding, so bytes 0..255 map to
                // chars U+0000..U+00FF.
                int read = is.read();
                while (-1 != read) {
                    chars.add(new Character((char) read));
                    read = is.read();
                }

                is.close();

                content = toCharArray(chars);
            }

        } catch (IOException ignored) {

            // Content stays null when loading fails.
            failed = true;

        }
    }

    private char[] toCharArray(List characters) {

        int index = 0;
        char base[] = new char[characters.size()];

        Iterator i = characters.iterator();
        while (i.hasNext())
            base[index++] = ((Character) i.next()).charValue();

        return base;
    }

    public char[] getContent() {
        return content;
    }

    public boolean hasFailed() {
        return failed;
    }
}

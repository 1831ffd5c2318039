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
final class UrlLoader implements Runnable {

    private final URL url;
    private char[] content = null;
    private boolean failed = false;

    private UrlLoader(URL url) {
        this.url = url;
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

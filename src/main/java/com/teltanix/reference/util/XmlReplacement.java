package com.teltanix.reference.util;

import java.util.Collection;
import java.util.Iterator;

/**
 *
 * Replacement of individual xml blocks.<p>
 *
 * The xml replacement syntax is as follows:
 *
 * <PRE>
 *    &lt;replace key="0"&gt;
 *       This is my replacement.
 *    &lt;/replace&gt;
 * </PRE>
 *
 */
public class XmlReplacement {

    final String key;    // key representing the replacement "<replace key=x></replace>
    final String replacement;    // the content that replaces the whole replace block.

    final String name;

    public XmlReplacement(String name, String key, String replacement) {
        this.key = key;
        this.replacement = replacement;
        this.name = name;
    }

    /**
     * Replaces only the first block with this key. A missing start tag or end tag throws a
     * RuntimeException that names this replacement.
     */
    void applyTo(StringBuffer s) {

        String tagId = "<replace key=\"" + key + "\">";

        int start = s.toString().indexOf(tagId);
        if (start > -1) {

            String end = "</replace>";

            int endpos = s.toString().indexOf(end, start);
            if (endpos > 0)
                s.replace(start, endpos + end.length(), replacement);

            else 
                throw new RuntimeException("Error due xml replacement (" + name + "):"
                                           + " No endpos found for key \"" + key + "\".");

        }

        else
            throw new RuntimeException("Error due xml replacement (" + name + "): " +
                            "key \"" + key + "\" does not exist.");

    }

    /**
     * Applied in iteration order, each on the result of the previous ones; the first failing
     * replacement throws and aborts the rest. Elements must be XmlReplacement.
     */
    public static String replaceAll(String s1, Collection replacements) {

        StringBuffer s = new StringBuffer(s1);
        Iterator i = replacements.iterator();
        while (i.hasNext()) {

            XmlReplacement xrep = (XmlReplacement) i.next();
            xrep.applyTo(s);

        }

        return s.toString();
    }

}

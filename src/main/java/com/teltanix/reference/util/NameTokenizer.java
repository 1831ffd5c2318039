package com.teltanix.reference.util;

import java.net.URLDecoder;
import java.util.StringTokenizer;

/**
 * This class normalizes a search pattern so that each run of delimiters becomes a single *.
 *
 */
public class NameTokenizer {
    final String delimiters="*% :+";

   /**
    * URL-decodes the pattern and joins its parts between delimiters with *.
    */
   public String normalize(String s) {

        s=decode(s);

        StringBuffer sb = new StringBuffer();

        StringTokenizer stringTokenizer=new StringTokenizer(s, delimiters);
        while (stringTokenizer.hasMoreTokens()) {
            if (sb.length() > 0)
            sb.append("*");
            sb.append(stringTokenizer.nextToken());
        }
        return sb.toString();
    }

    /**
     * This translates from the URL form in which a % followed by a two-digit hex ASCII value means that character. Eg %3a is a :.
     * @param s the string to decode
     * @return String the decoded String
     */
    public static String decode(String s) {
        return URLDecoder.decode(s);
    }

}

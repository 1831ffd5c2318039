/*
 * Finds one named parameter in a raw query string and holds its decoded value; the option parsers
 * in this package build their fields from it.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.util.NameTokenizer;

import java.util.StringTokenizer;

public final class QueryParam {

    public final String name;
    public final String value;


    /**
     * @param name   the name of the query parameter to find
     * @param query the query part of the URL
     */
    public static QueryParam find( String name, String query ) {
        QueryParam queryParam = null;
        String token = name + "=";
        // Prefixing both the query and the token with & matches only names at the start of a
        // parameter, so "class" does not match inside "subclass=x"; the added & shifts the index
        // by one, so begin is where the name starts in the original query.
        int begin = ( "&" + query ).indexOf( "&" + token );
        if( begin != -1 ) {
            String strValue = query.substring( begin + token.length() );
            // A bare "name=" at the end of the query or before & gives an empty value rather than
            // null, e.g. "a=&b=1" gives a the value "".
            if( strValue.startsWith( "&" ) || "".equals( strValue ) ) {
                queryParam = new QueryParam( name, "" );
            }
            else {
                StringTokenizer paramTok = new StringTokenizer( strValue, "&" );
                // Only the text up to the next & is decoded, so "class=Foo&x=1" yields Foo.
                String encodedValue = paramTok.hasMoreTokens() ? paramTok.nextToken() : "";
                queryParam = new QueryParam( name, NameTokenizer.decode( encodedValue ) );
            }
        }
        return queryParam;
    }

    private QueryParam( String name, String value ) {
        this.name = name;
        this.value = value;
    }


    public boolean equals( Object other ) {
        return value != null && value.equals( other );
    }

}

/*
 * Fills the class-loader help template with mode-dependent navigation keys and the escaped class
 * description taken from the query.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Settings;
import com.teltanix.reference.Toggle;

public class HelpOnClassLoaderPage extends BasePage {

    public HelpOnClassLoaderPage( HttpScanner httpScanner ) {
        super( httpScanner, "helpOnCL" );
    }


    public PageResource render( QueryParam classParam ) throws Exception {
        // Unlike the other help pages, the prefix comes from the global Settings mode rather than
        // a parameter; mode ON selects the diff keys.
        String prefix = Settings.getInstance().getMode() == Toggle.ON ? "key.diff" : "key.prof";
        addEntry( prefix + ".navi.heap", "" );
        // classParam must not be null; its value comes from the request and is escaped before it
        // is put into the page.
        addEntry( "key.cldesc", escapeMarkup( classParam.value ) );
        addEntry( prefix + ".back", "" );
        return super.buildPage();
    }

    /**
     * Replaces the five markup-significant characters with entities and copies every other
     * character, so a<b becomes a&lt;b; a null input returns null.
     */
    private static String escapeMarkup( String text ) {
        if( text == null ) {
            return null;
        }
        StringBuffer buffer = new StringBuffer( text.length() );
        for( int i = 0; i < text.length(); i++ ) {
            char c = text.charAt( i );
            switch( c ) {
                case '&': buffer.append( "&amp;" ); break;
                case '<': buffer.append( "&lt;" ); break;
                case '>': buffer.append( "&gt;" ); break;
                case '"': buffer.append( "&quot;" ); break;
                case '\'': buffer.append( "&#39;" ); break;
                default: buffer.append( c );
            }
        }
        return buffer.toString();
    }

}

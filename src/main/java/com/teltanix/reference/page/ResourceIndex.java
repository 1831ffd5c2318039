package com.teltanix.reference.page;

/**
 * A ResourceIndex indexes all web resources used by application.
 */
public class ResourceIndex {

    ResourceFile[] resources = new ResourceFile[]{
            new ResourceFile( "scanner.css" ),
            new ResourceFile( "about.gif" ),
            new ResourceFile( "circle48x50-c9c9d8.gif" ),
            new ResourceFile( "logoRefScan218x50-c9c9d8.gif" ),
            new ResourceFile( "box1-background.gif" ),
            new ResourceFile( "box1-background.gif" ),
            new ResourceFile( "box1-bottom.gif" ),
            new ResourceFile( "box1-left.gif" ),
            new ResourceFile( "box1-right.gif" ),
            new ResourceFile( "box1-upper.gif" ),
            new ResourceFile( "hr.gif" ),
            new ResourceFile( "logo-189x39.gif" ),
            new ResourceFile( "referencescanner.gif" ),
            new ResourceFile( "zirkel-x80.gif" ),
            new ResourceFile( "navigation.gif" ),
            new ResourceFile( "logo-refscan186x30.gif" )
    };


    /**
     * Returns the first resource whose name occurs in <code>resourceName</code>, or null if none does.
     *
     * @param resourceName the requested resource path.
     */
    public ResourceFile find( final String resourceName ) {
        ResourceFile resourceFile = null;
        for( int i = 0; i < resources.length; i++ ) {
            if( resourceName.indexOf( resources[ i ].resourceName ) != -1 ) {
                resourceFile = resources[ i ];
                break;
            }
        }
        return resourceFile;
    }

}

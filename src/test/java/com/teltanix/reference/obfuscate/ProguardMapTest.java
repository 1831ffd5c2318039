/*
 * Converts a small name map with the map tool, moves the result to where the settings read it, and
 * checks that classes and fields appear under their mapped names. Listed entries come back under
 * their old names, while an unlisted field and an array type keep their own names. The page check
 * then finds the mapped class name in the heap profile and no cell with the real one.
 */
package com.teltanix.reference.obfuscate;

import com.teltanix.reference.Fixture;
import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Settings;
import com.teltanix.reference.page.HeapProfilePage;
import com.teltanix.reference.page.PageOptions;
import com.teltanix.reference.util.SelfTestData;

import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ProguardMapTest {

    @Test
    public void convertedMapRenamesTheClassesAndFieldsThePagesShow() throws Exception {
        File directory = Fixture.ownSettings();
        File map = new File( directory, "proguard.map" );
        Writer out = new FileWriter( map );
        // Each line maps an old name to the current one, and indented lines are members of the
        // class above. The method line is not checked here.
        out.write( "com.example.Holder -> com.teltanix.reference.util.SelfTestData$SubObject:\n"
                + "    com.example.Inner inner -> subSubObject\n"
                + "    void clear() -> a\n" );
        out.close();
        // the tool writes into the working directory; its output goes into the data directory
        ProguardMap.main( new String[]{ map.getPath() } );
        File converted = new File( "obfuscation-map.xml" );
        Files.move( converted.toPath(), new File( Settings.obfuscationMapFile ).toPath() );

        // The map is read after the move, so the settings see the converted file.
        NameMap names = Settings.getInstance().getNameMap();
        assertEquals( "com.example.Holder", names.mapClassName( SelfTestData.SubObject.class ) );
        assertEquals( "inner", names.mapFieldName( SelfTestData.SubObject.class.getField( "subSubObject" ) ) );
        // A field missing from the map keeps its own name.
        assertEquals( "otherLoaderObject", names.mapFieldName( SelfTestData.SubObject.class.getField( "otherLoaderObject" ) ) );
        assertEquals( "java.lang.String[]", names.mapClassName( String[].class ) );

        String html = Fixture.text( new HeapProfilePage( new HttpScanner( new SelfTestData() ) ).render( PageOptions.fromQuery( "" ) ) );
        assertNotNull( Fixture.rowOf( html, "com.example.Holder" ) );
        // -1 means no table cell holds the real class name.
        assertEquals( -1, html.indexOf( ">com.teltanix.reference.util.SelfTestData$SubObject<" ) );
    }
}

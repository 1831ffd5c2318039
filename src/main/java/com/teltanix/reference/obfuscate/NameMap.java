/*
 * Translates class and field names seen at run time into readable ones, using an XML map file read
 * once in the constructor. MapHandler turns each class element into a ClassMapping keyed by its
 * runtime name and attaches the field elements that follow it. mapClassName and mapFieldName then
 * look names up by the runtime name and return the name unchanged when no mapping exists.
 */
package com.teltanix.reference.obfuscate;

import com.teltanix.reference.Settings;
import com.teltanix.reference.util.ArrayTypeNames;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.icl.saxon.aelfred.DefaultHandler;
import com.icl.saxon.aelfred.SAXParserImpl;
import javax.xml.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Map 'obfuscated' class and field names to more readable 'real' names in UI elements using some kind of translation file.
 */
public class NameMap
{
  /**
   * String keys are runtime class names read from the map; mapClassName also adds entries keyed by
   * array Class objects.
   */
  final Map<Object,ClassMapping> classMappings = new HashMap<Object,ClassMapping>();

  private int fieldCount = 0;
  private int classCount = 0;

  public NameMap() {
    load();
  }
  
  // read the obfuscation map file, if it exists
  private void load(){
    final String path = Settings.obfuscationMapFile;
    SAXParser aSAXParser = new SAXParserImpl();
    try {
      // With no readable file nothing is loaded and every name maps to itself; a parse failure is
      // printed and leaves in place the mappings added before it.
      if( new File( path ).canRead() ) {
        aSAXParser.parse( new File( path ).toURI().toString(), new MapHandler( this ) );
        System.out.println( "Use obfuscation map \"" + path + "\": load-classes="+classCount+" load-fields="+fieldCount+" total.");
      }
    } catch( Exception e ) {
      e.printStackTrace();
    }
  }

  public String mapClassName( Class type ){
    String name = type.getName();

    // must use original name
    final ClassMapping map = classMappings.get( name );
    // For example, a class named "a" at run time whose map entry gives "com.x.Foo" is reported as
    // "com.x.Foo".
    if( map != null ) {
      name = map.className;
    }

    // support names for array types, mapping is computed lazily.
    if( name.startsWith( "[" ) ) {
      // Array names such as "[Ljava.lang.String;" are rewritten by ArrayTypeNames.
      name = ArrayTypeNames.toArrayTypeName( name );
      classMappings.put( type, new ClassMapping( name ) );
    }

    return name;
  }

  // must use original name
  public String mapFieldName( Field field ){
    // Looks up the class that declares the field, so inherited fields use their declaring class's
    // mapping.
    final ClassMapping map = classMappings.get( field.getDeclaringClass().getName() );
    return ( map == null )? field.getName() : map.mapFieldName( field );
  }

  // holds mapping for fields only.
  private final static class ClassMapping
  {
    private final String className;
    private final List<FieldMapping> fields = new ArrayList<FieldMapping>();

    private ClassMapping( String className )
    {
      this.className = className;
    }

    private String mapFieldName( Field field ){
      final String name = field.getName();
      // The first field mapping whose runtime name matches wins; unmatched fields keep their name.
      for( FieldMapping mapping : fields ) {
        if( mapping.obfuscatedName.equals( name ) ) {
          return mapping.originalName;
        }
      }
      return name;
    }
  }

  private final static class FieldMapping
  {
    private final String originalName;
    private final String obfuscatedName;

    private FieldMapping( String originalName, String obfuscatedName )
    {
      this.originalName = originalName;
      this.obfuscatedName = obfuscatedName;
    }
  }

  // sax parser handler
  private final static class MapHandler extends DefaultHandler
  {
    private final NameMap owner;
    /**
     * Class mapping of the most recent class element; field elements attach to it, so they must
     * follow their class in the file.
     */
    private ClassMapping current;

    private MapHandler( NameMap owner )
    {
      this.owner = owner;
    }

    public void startElement( String uri,
                              String localName,
                              String qName,
                              Attributes attributes )
        throws SAXException
    {
      if( "class".equals( localName ) ) {

        final String name = attributes.getValue( "name" );

        final String obfuscated = attributes.getValue( "obfuscated" );

        ClassMapping me = new ClassMapping( name );
        // A repeated runtime class name replaces the earlier mapping, though classCount counts
        // both.
        owner.classMappings.put( obfuscated, me );
        current = me;
        owner.classCount++;

      } else if( "field".equals( localName ) ) {
        final String name = attributes.getValue( "name" );

        final String obfuscated = attributes.getValue( "obfuscated" );

        if( current == null ) {
          throw new RuntimeException( "Programing Violation: current == null" );
        }
        current.fields.add( new FieldMapping( name, obfuscated ) );
        owner.fieldCount++;

      }
    }
  }
}

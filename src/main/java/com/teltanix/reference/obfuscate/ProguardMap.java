/*
 * Command-line tool that converts a mapping text file into the XML that NameMap reads. main
 * accepts one path, and run reads the whole file into a byte array. parse walks it line by line
 * through MapReader, building a ClassEntry for each class line and attaching FieldEntry objects
 * for field lines to the latest class. writeMap then serializes the entries as class and field
 * elements, readable name first and runtime name second.
 */
package com.teltanix.reference.obfuscate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/** This is a stand-alone utility.
 * It reads one java byte code obfuscation.map file (as created with proguard),
 * and writes an XML file with the class and field mappings.
 */
public class ProguardMap
{
  private final String inputPath;
  /**
   * A relative name, so the XML is written into the current working directory, replacing any file
   * already there.
   */
  private final String outputFileName = "obfuscation-map.xml";
  private final List<ClassEntry> entries = new ArrayList<ClassEntry>();

  private ProguardMap( String inputPath ){
    this.inputPath = inputPath;
  }

  private void run(){
    System.out.println("ProguardMap input="+inputPath+" output="+outputFileName);
    final File f = new File( inputPath );
    if ( f.exists() && f.canRead() ){
      // The file length is cast to int to size one buffer holding the whole input.
      final byte[] data = new byte[(int) f.length()];
      try ( FileInputStream in = new FileInputStream( f ) ) {
        in.read( data, 0, data.length );
        parse( data );
        writeMap();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }else{
      System.err.println("Error: Cannot read from input map file \""+inputPath+"\"");
      ProguardMap.printUsage();
    }
    // Printed on the error path too.
    System.out.println("done.");
    System.out.println("");
    System.out.println("The output file must be placed in \"<user.home>/.vendor.example/\".");
  }

  // side-effects: write 'outputFileName'
  private void writeMap(){
    final StringBuffer out = new StringBuffer();
    out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" );
    final String rootElement = "obfuscation-map";
    out.append("<"+rootElement+">\n");
    out.append("<!--\n");
    // The XML comment records creation time, input path and this class's name.
    out.append("  created at " + new Date().toString() + "\n");
    out.append("  from file  \"" + inputPath + "\"\n");
    out.append("  using tool \"" + getClass().getName() + "\"\n");
    out.append("  -->\n");

    // Classes are written in input order, each with its fields nested.
    for (Iterator<ClassEntry> it = entries.iterator(); it.hasNext();) {
      ClassEntry ce = it.next();
      ce.write( out );
    }

    out.append("</"+rootElement+">\n");

    FileOutputStream os = null;
    try {
      os = new FileOutputStream(outputFileName);
      // OutputStream.write(int) keeps only the low eight bits of each char.
      for( int i=0; i<out.length(); i++){
        os.write( out.charAt( i ) );
      }
      os.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  // side-effects: collect map entries
  private void parse( final byte[] data )
  {
    final MapReader reader = new MapReader( data );
    String line;
    List<String> names;

    // readLine skips empty lines, so it returns "" only once the data is exhausted, which ends the
    // loop.
    while ( !( (line = reader.readLine() ).equals("") ) ){
      names = Arrays.asList( reader.split( line ) );
      // "a.B -> c:" splits into [a.B, c], a class line, and "    int count -> d" into [int, count,
      // d], a field line. Methods, named with "(", and other token counts are ignored.
      if ( names.size() == 2 ){
        // get a new class element
        String originalName = names.get( 0 );
        String obfuscatedName = names.get( 1 );
        ClassEntry ce = new ClassEntry( this, originalName, obfuscatedName );
        entries.add( ce );
      }else if ( names.size() == 3 && names.get( 1 ).indexOf( '(' ) == -1 ){
        String originalName = names.get( 1 );
        String obfuscatedName = names.get( 2 );
        FieldEntry fe = new FieldEntry( this, originalName, obfuscatedName );

        // A field belongs to the class entry read most recently.
        ClassEntry ce = entries.get( entries.size() -1 );
        ce.fields.add( fe );
      }
    }
  }

  public static void main( final String[] args ) {
    // Anything but exactly one argument, or one of the three help flags, prints usage instead.
    if ( ( args.length == 1 )
         && ! "--help".equals( args[0] )
         && ! "/help".equals( args[0] )
         && ! "-?".equals( args[0] ) ){
      final String inputPath = args[ 0 ];
      new ProguardMap(inputPath).run();
    }else{
      printUsage();
    }
  }

  private static void printUsage() {
    System.out.println( "Usage: ProguardMap <your-proguard.map file>" );
  }

  private static class MapReader {

    private final byte[] data;
    /**
     * Starts at -1 because readLine pre-increments before each read.
     */
    int position = -1;

    private MapReader(byte[] data) {
      this.data = data;
    }

    private String readLine(){
      StringBuffer b = new StringBuffer();
      // Both '\n' and '\r' end a line, but the break only happens once text is buffered, so "\r\n"
      // pairs and blank lines are skipped.
      while ( data.length > ++position ){
        if ( data[ position ] == '\n'
             || data[ position ] == '\r' ) {
          if( b.length() != 0 )
            break;
        }else{
          // Each byte becomes one char directly, with no charset decoding.
          b.append( (char) data[ position ] );
        }
      }
      return b.toString();
    }

    private String[] split( final String line )
    {
      List<String> names = new ArrayList<String>();
      // Every character of " :->" is its own delimiter and runs of delimiters give no empty
      // tokens, so "->" and a trailing ':' disappear.
      StringTokenizer tokenizer = new StringTokenizer( line, " :->" );
      while ( tokenizer.hasMoreTokens() ){
        names.add( tokenizer.nextToken() );
      }
      String sa[] = new String[names.size()];
      names.toArray( sa );
      return sa;
    }

  }

  private abstract static class EntryBase
  {
    protected final String name;
    protected final String obfuscatedName;
    private final ProguardMap owner;

    private EntryBase( final ProguardMap owner
                     , final String name
                     , final String obfuscatedName )
    { this.owner = owner
      ;
      this.name = name
      ;
      this.obfuscatedName = obfuscatedName
      ;
    }
  }

  private static class FieldEntry extends EntryBase
  {

    private final ProguardMap owner;

    private FieldEntry( final ProguardMap owner
                      , final String name
                      , final String obfuscatedName )
    { super( owner, name, obfuscatedName )
      ;
      this.owner = owner
      ;
    }

    /**
     * Emits a self-closing field element indented eight spaces, readable name first and runtime
     * name second.
     */
    void write( final StringBuffer out )
    { out.append("        <field name=\""
                + name
                + "\" obfuscated=\""
                + obfuscatedName
                + "\"/>\n"
                )
        ;
    }
  }

  private static class ClassEntry extends EntryBase
  {

    private final List<FieldEntry> fields
        ;
    private final ProguardMap owner;

    private ClassEntry( final ProguardMap owner
                      , final String name
                      , final String obfuscatedName )
    { super( owner, name, obfuscatedName )
      ;
      this.owner = owner
      ;
      fields = new ArrayList<FieldEntry>()
      ;

    }

    void write( final StringBuffer out )
    { out.append("    <class name=\"" 
                + name
                + "\" obfuscated=\""
                + obfuscatedName
                + "\""
                )
        ;
      // A class without fields closes itself; otherwise its fields are nested and an end tag
      // follows.
      if ( fields.isEmpty() ) {
        out.append( "/>\n" )
        ;
      }else{
        out.append( ">\n" )
        ;

        for ( FieldEntry field : fields )
          field.write( out )
          ;

        out.append( "    </class>\n" )
           ;
      }
    }
  }

}

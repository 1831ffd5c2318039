/*
 * Turns a page's XML resource into formatted HTML. Subclasses queue key/value replacements through
 * addEntry and then call buildPage, which appends the header and revision entries, substitutes
 * every queued entry into the XML, and runs the result through the current settings' formatter.
 * The entries list is never cleared, so it only grows for the life of the instance. The apply
 * methods write query parameters into the global Settings object, and the toggle-item methods read
 * those same settings back to build menubar links that request the opposite value on this page's
 * href.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Scanner;
import com.teltanix.reference.Settings;
import com.teltanix.reference.Version;
import com.teltanix.reference.profile.ReferenceGroup;
import com.teltanix.reference.util.SystemInfo;
import com.teltanix.reference.util.XmlReplacement;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePage
{
      /**
       * Names both the XML resource that is loaded and the file name of the XML dump.
       */
      private final String pageName;
      /**
       * Derived from the name, so "start" gives "/start.page"; it scopes every replacement, forms
       * the base of each toggle link and names the HTML dump file.
       */
      protected final String pageHref;

      final Scanner scanner;  // pure Scanner (not HttpScanner)
      protected final SystemInfo systemInfo;

      /**
       * Raw list of XmlReplacement, kept in the order the entries were added, which is the order
       * handed to replaceAll.
       */
      private final List entries = new ArrayList();

      BasePage( HttpScanner httpScanner, String name )
      {
            this.scanner = httpScanner.scanner;
            // systemInfo is read once here, so a later switch of Settings.getCurrent() does not
            // reach this page's systemInfo, while every other settings read below happens at call
            // time.
            this.systemInfo = Settings.getCurrent().systemInfo;
            this.pageName = name;
            this.pageHref = "/" + name + ".page";
      }

      /**
       * Loads the page's .xml resource, applies the collected replacements 
       * to it and formats the result; both are dumped when dumping is enabled.
       * @return the formatted page
       */
      public PageResource buildPage() throws Exception
      {
            // Subclasses add their own entries first and call this last, so these two come after
            // them; calling buildPage again on the same instance appends them a second time.
            addEntry( "key.page.header", headerTag() );
            addEntry( "key.revision", Version.VERSION );

            // new String(byte[]) decodes with the platform default charset.
            final String xml = new String( new ResourceFile( pageName + ".xml" ).getBytes());
            final String finalXml = XmlReplacement.replaceAll( xml, entries );

            // The formatter is fetched on each build, so a settings change shows up on the next
            // page built.
            final String html = Settings.getCurrent().getFormatter().transform( finalXml );
            if ( Settings.getCurrent().isDumpEnabled())
            {
                  // For "start" this writes dumpDirectory/start.xml with the substituted XML and
                  // dumpDirectory/start.page with the HTML; a failed write only prints a stack
                  // trace and the page is still returned.
                  writeFile( Settings.dumpDirectory + "/" + pageName + ".xml", finalXml );
                  writeFile( Settings.dumpDirectory + pageHref, html );
            }

            return new PageResource( pageName, html );
      }

      protected void addEntry( String key, String value )
      {
            // Entries are not checked for duplicate keys; adding the same key twice stores two
            // replacements.
            entries.add( new XmlReplacement( pageHref, key, value ));
      }

      private void writeFile( String fileName,  String text )
      {
            // FileWriter overwrites any existing file and uses the default charset;
            // try-with-resources closes the writer even when write throws.
            try ( final BufferedWriter fout = new BufferedWriter( new FileWriter( fileName )))
            {
                  fout.write( text );
            } 
            catch ( IOException e ) 
            {
                  e.printStackTrace();
            } 
      }

      protected String groupByNavibar()
      {
            final String groupByHref = Settings.getCurrent().getGroupByHref();
            String result;

            // The group-by link is offered only once a group result exists; otherwise an empty
            // string adds nothing to the navibar.
            if ( scanner.snapshots.getGroupResult() == null )
            {
                  result = "";
            }
            else
            {
                  result = "<navibar-item text=\"Group By Class\"" +
                                       " href=\"" + groupByHref + "\" />" + "<navibar-tab/>";
            }

            return result;
      }

      protected String headerTag()
      {
            return Settings.getCurrent().isHeaderEnabled()
                  ? "<header/>" 
                  : "<header status=\"disabled\"/>";
      }

      /**
       * Like the other apply methods, a null parameter leaves the setting unchanged, and any value
       * other than exactly "true", such as "TRUE" or "", switches the flag off.
       */
      protected void applyShowMemory( QueryParam value )
      {
            if ( value != null )
            {
                  Settings.getCurrent().setMemoryEnabled( "true".equals( value.value ));
            }
      }

      protected void applyGroupBy( QueryParam value )
      {
            final Settings p = Settings.getCurrent();
            if ( value != null )
            {
                  p.setGroupBy( "true".equals( value.value ));
            }
            // This check runs even when no parameter was given, so each call made while grouping
            // is off triggers a rescan.
            if ( !p.isGroupBy())
            {
                  scanner.snapshots.rescan();
            }
      }

      protected void applyStatusLine( QueryParam value )
      {
            if ( value != null )
            {
                  Settings.getCurrent().setStatusLineEnabled( "true".equals( value.value ));
            }
      }

      protected void applyBarGraph( QueryParam value )
      {
            if ( value != null )
            {
                  Settings.getCurrent().setBarGraphEnabled( "true".equals( value.value ));
            }
      }

      /**
       * Sets the page-header flag.
       */
      protected void applyFrame( QueryParam value )
      {
            // The query parameter that reaches here is "frame" (see PageOptions), although the
            // flag it sets is the header flag.
            if ( value != null )
            {
                  Settings.getCurrent().setHeaderEnabled( "true".equals( value.value ));
            }
      }

      protected void applySort( QueryParam value )
      {
            if ( value != null )
            {
                  // Unlike the boolean options, the sort value is stored as given, with no "true"
                  // test.
                  Settings.getCurrent().setSortBy( value.value );
            }
      }

      protected void applyRefTrace( QueryParam value )
      {
            if ( value != null )
            {
                  Settings.getCurrent().setRefTraceEnabled( "true".equals( value.value ));
            }
      }

      protected String headerToggleItem()
      {
            // Each toggle link asks for the opposite of the current state: with the header on, the
            // link is "?frame=false" with text "head-"; with it off, "?frame=true" and "head+".
            return Settings.getCurrent().isHeaderEnabled()
                  ?     "<menubar-item href=\"" + pageHref + "?frame=false\" " +
                              "title=\"Hide page header\" text=\"head-\"/>"
                  :     "<menubar-item href=\"" + pageHref + "?frame=true\" " +
                              "title=\"Show page header\" text=\"head+\"/>";
      }

      protected String groupByToggleItem()
      {
            return Settings.getCurrent().isGroupBy()
                  ?     "<menubar-item href=\"" + pageHref + "?groupby=false\" " +
                              "title=\"Skip Group By Class\" text=\"group by-\"/>"
                  :     "<menubar-item href=\"" + pageHref + "?groupby=true\" " +
                              "title=\"Use Group By Class\" text=\"group by+\"/>";
      }

      protected String traceRefToggleItem()
      {
            return Settings.getCurrent().isRefTraceEnabled()
                  ?     "<menubar-item href=\"" + pageHref + "?traceref=false\" " +
                              "title=\"Do not trace Instances of java.lang.Reference (default)\" text=\"ref-\"/>"
                  :     "<menubar-item href=\"" + pageHref + "?traceref=true\" " +
                              "title=\"Trace Instances of java.lang.Reference too (experimental)\" text=\"ref+\"/>";
      }

      protected String barGraphToggleItem()
      {
            return Settings.getCurrent().isBarGraphEnabled()
                  ?     "<menubar-item href=\"" + pageHref + "?bargraph=false\" " +
                              "title=\"Skip bar graph\" text=\"bar-\"/>"
                  :     "<menubar-item href=\"" + pageHref + "?bargraph=true\" " +
                              "title=\"Show bar graph\" text=\"bar+\"/>";
      }

      protected String memoryToggleItem()
      {
            return Settings.getCurrent().isMemoryEnabled()
                  ?     "<menubar-item href=\"" + pageHref + "?showmem=false\" " +
                              "title=\"Hide memory sizes\" text=\"mem-\"/>"
                  :     "<menubar-item href=\"" + pageHref + "?showmem=true\" " +
                              "title=\"Do show memory sizes\" text=\"mem+\"/>";
      }

      protected String statusLineToggleItem()
      {
            return Settings.getCurrent().isStatusLineEnabled()
                  ?     "<menubar-item href=\"" + pageHref + "?statusline=false\" " +
                              "title=\"Hide status line\" text=\"stat-\"/>"
                  :     "<menubar-item href=\"" + pageHref + "?statusline=true\" " +
                              "title=\"Show status line\" text=\"stat+\"/>";
      }

      protected Class findClass( QueryParam target )
      {
            // Requires a non-null target, since its value is read directly.
            return scanner.snapshots.getCurrent().getProfiler().findClass( target.value );
      }

      protected ReferenceGroup findGroup( QueryParam target )
      {
            // Also requires a group result to exist; groupByNavibar shows that getGroupResult can
            // be null.
            return scanner.snapshots.getGroupResult().findGroup( target.value );
      }
}

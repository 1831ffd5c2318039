/*
 * Holds the process-wide settings in one lazily created instance. Start-up values come from
 * "jb2refscan."-prefixed system properties or built-in defaults. The stored logon lives in
 * settings.properties in the data directory; it is read once when the instance is created and
 * rewritten whole on each change. The pages change the display options and mode at run time. The
 * mode chooses between profile and diff pages, and the licence count decides whether snapshots are
 * enabled.
 */
package com.teltanix.reference;

import com.teltanix.reference.licensing.LicenseState;
import com.teltanix.reference.match.KeyStrategy;
import com.teltanix.reference.obfuscate.NameMap;
import com.teltanix.reference.page.ResourceFile;
import com.teltanix.reference.util.LoginManager;
import com.teltanix.reference.util.ScanLogger;
import com.teltanix.reference.util.SystemInfo;
import com.teltanix.reference.util.XsltTransformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * The settings of the scanner. The values start from system properties named
 * "jb2refscan.&lt;name&gt;" (port, dataDir, licenseSite, dump); the display options are
 * changed by the pages; the stored logon lives in a properties file in the data directory.
 */
public class Settings {

    /**
     * Prefix of every system property these settings read.
     */
    private static final String PREFIX = "jb2refscan.";

    public static final String dataDirectory = System.getProperty( PREFIX + "dataDir",
            System.getProperty( "user.home" ) + File.separator + ".vendor.example" );
    public static final String dumpDirectory = dataDirectory;
    public static final String obfuscationMapFile = dataDirectory + File.separator + "obfuscation-map.xml";
    public static final KeyStrategy keyStrategy = new KeyStrategy();

    private static Settings instance;

    public final SystemInfo systemInfo = new SystemInfo();
    public final LicenseState license = new LicenseState();

    /**
     * Integer.getInteger falls back to 8097 when the property is missing or not a number.
     */
    private final int port = Integer.getInteger( PREFIX + "port", 8097 ).intValue();
    private final String licenseSite = System.getProperty( PREFIX + "licenseSite", "http://licenses.scanner-vendor.example" );
    /**
     * Boolean.getBoolean is true only when the property equals "true", ignoring case.
     */
    private final boolean dumpEnabled = Boolean.getBoolean( PREFIX + "dump" );
    /**
     * Holds the stored user and password hash.
     */
    private final File storeFile = new File( dataDirectory, "settings.properties" );
    private final Properties stored = new Properties();

    /**
     * ON selects the profile pages and OFF the diff pages; see getUrl and getGroupByHref.
     */
    private Toggle mode = Toggle.ON;
    private String filter = "";
    /**
     * "1" sorts by count; see getSortMode.
     */
    private String sortBy = "1";
    private boolean headerEnabled = true;
    private boolean memoryEnabled = true;
    private boolean barGraphEnabled = true;
    private boolean statusLineEnabled = true;
    /**
     * Off by default, so a walk does not follow objects yielded by reference iterators.
     */
    private boolean refTraceEnabled = false;
    private boolean groupBy = true;
    private boolean instanceToggled = false;

    private LoginManager loginManager;
    private NameMap nameMap;
    private XsltTransformer formatter;

    private Settings() {
        // A missing or unreadable file leaves the stored logon empty, and a read error is only
        // logged.
        if ( storeFile.canRead() ) {
            try {
                InputStream in = new FileInputStream( storeFile );
                stored.load( in );
                in.close();
            } catch ( IOException e ) {
                ScanLogger.printError( "Cannot read " + storeFile + ": " + e.getMessage() );
            }
        }
    }

    /**
     * Synchronized so that concurrent first callers all get the same instance.
     */
    public static synchronized Settings getInstance() {
        if ( instance == null ) {
            instance = new Settings();
        }
        return instance;
    }

    public static Settings getCurrent() {
        return getInstance();
    }

    public int getPort() {
        return port;
    }

    public String getLicenseSite() {
        return licenseSite;
    }

    public String getLicenseStamp() {
        return Version.VERSION;
    }

    public boolean isDumpEnabled() {
        return dumpEnabled;
    }

    /**
     * Snapshots are enabled while a product is licensed.
     */
    public boolean snapshotsEnabled() {
        // With zero licences, snapshots are disabled.
        return license.getLicenseCount() > 0;
    }

    public boolean isEnabled() {
        return snapshotsEnabled();
    }

    public synchronized LoginManager getLoginManager() {
        if ( loginManager == null ) {
            // Created once under the instance lock, so every request shares one logon state.
            loginManager = new LoginManager();
        }
        return loginManager;
    }

    public synchronized NameMap getNameMap() {
        if ( nameMap == null ) {
            nameMap = new NameMap();
        }
        return nameMap;
    }

    public synchronized XsltTransformer getFormatter() {
        if ( formatter == null ) {
            // Built from the scanner.xsl resource on first use; the bytes are decoded with the
            // platform's default charset.
            formatter = XsltTransformer.create( new String( new ResourceFile( "scanner.xsl" ).getBytes() ) );
        }
        return formatter;
    }

    public String formatTime( long time ) {
        // A new format object on each call keeps concurrent requests from sharing a
        // SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).format( new Date( time ) );
    }

    // the stored logon

    public String getUser() {
        // null while no user is stored.
        return stored.getProperty( "user" );
    }

    public void setUser( String user ) {
        store( "user", user );
    }

    public String getPasswordHash() {
        return stored.getProperty( "passwordHash" );
    }

    public void setPasswordHash( String hash ) {
        store( "passwordHash", hash );
    }

    private void store( String key, String value ) {
        // A null value removes the key instead of storing it.
        if ( value == null ) {
            stored.remove( key );
        } else {
            stored.setProperty( key, value );
        }
        try {
            // The data directory is created if it is missing. A write failure is only logged, and
            // the value in memory stays changed.
            storeFile.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream( storeFile );
            stored.store( out, "Reference Scanner logon" );
            out.close();
        } catch ( IOException e ) {
            ScanLogger.printError( "Cannot write " + storeFile + ": " + e.getMessage() );
        }
    }

    // the mode: ON profiles, OFF diffs

    public Toggle getMode() {
        return mode;
    }

    public void setMode( Toggle mode ) {
        this.mode = mode;
    }

    /**
     * The scan page of the current mode.
     */
    public String getUrl() {
        // ON gives "scanprofile.page" and OFF gives "scandiff.page".
        return mode == Toggle.ON ? "scanprofile.page" : "scandiff.page";
    }

    /**
     * The group page of the current mode.
     */
    public String getGroupByHref() {
        return mode == Toggle.ON ? "groupprofile.page" : "groupdiff.page";
    }

    // the class filter

    public void setFilter( String filter ) {
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }

    /**
     * @return the filter patterns in upper case, none when the filter is empty
     */
    public String[] getFilters() {
        // The whole filter is one pattern, in upper case: "java.util" gives {"JAVA.UTIL"}.
        return "".equals( filter ) ? new String[ 0 ] : new String[]{ filter.toUpperCase() };
    }

    // the display toggles

    public void setHeaderEnabled( boolean enabled ) {
        headerEnabled = enabled;
    }

    public boolean isHeaderEnabled() {
        return headerEnabled;
    }

    public void setMemoryEnabled( boolean enabled ) {
        memoryEnabled = enabled;
    }

    public boolean isMemoryEnabled() {
        return memoryEnabled;
    }

    public void setBarGraphEnabled( boolean enabled ) {
        barGraphEnabled = enabled;
    }

    public boolean isBarGraphEnabled() {
        return barGraphEnabled;
    }

    public void setStatusLineEnabled( boolean enabled ) {
        statusLineEnabled = enabled;
    }

    public boolean isStatusLineEnabled() {
        return statusLineEnabled;
    }

    public void setRefTraceEnabled( boolean enabled ) {
        refTraceEnabled = enabled;
    }

    public boolean isRefTraceEnabled() {
        return refTraceEnabled;
    }

    public void setGroupBy( boolean enabled ) {
        groupBy = enabled;
    }

    public boolean isGroupBy() {
        return groupBy;
    }

    public void setSortBy( String sortBy ) {
        this.sortBy = sortBy;
    }

    /**
     * @return 1 to sort by count, 2 by memory, anything else by name
     */
    public int getSortMode() {
        try {
            // "2" gives 2 (by memory), while "abc" fails to parse and gives 0, which sorts by
            // name.
            return Integer.parseInt( sortBy );
        } catch ( NumberFormatException e ) {
            return 0;
        }
    }

    public void setInstanceToggled( boolean toggled ) {
        instanceToggled = toggled;
    }

    public boolean isInstanceToggled() {
        return instanceToggled;
    }

    // the text of the results

    public String getElementName() {
        return "row";
    }

    public String getNewline() {
        // Ends each line that ReferencePath.render writes.
        return "\n";
    }

    public String getPadding() {
        // ReferencePath.indent adds this plus two spaces for each level, so level 2 is indented by
        // six spaces.
        return " ";
    }

    public String getFieldSeparator() {
        return ".";
    }

    public String getExcludeLabel() {
        return "of";
    }

    public String getClassLinkStyle() {
        return "";
    }
}

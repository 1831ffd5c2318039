/*
 * Checks what the service keeps in its data directory: the stored logon, the pages written while
 * dumping is on, and resources copied out. The test class takes a temporary data directory of its
 * own, so the files asserted on are the ones these calls create.
 */
package com.teltanix.reference;

import com.teltanix.reference.page.HelpOnHeapPage;
import com.teltanix.reference.util.LoginManager;
import com.teltanix.reference.util.ResourceExtractor;
import com.teltanix.reference.util.SelfTestData;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DataDirectoryTest {

    private static File directory;

    @BeforeClass
    public static void setUp() throws Exception {
        // This has to run before any test touches Settings, because ownSettings must set its
        // properties before the settings are first used. The dump property makes rendered pages be
        // written into that directory.
        directory = Fixture.ownSettings();
        System.setProperty( "jb2refscan.dump", "true" );
    }

    @Test
    public void firstLogonUnderAnotherNameIsKeptAcrossRestarts() throws Exception {
        LoginManager logon = Settings.getInstance().getLoginManager();
        // The default logon is accepted first, then a logon under a new name. After the restart,
        // only the new name with its own password passes.
        assertTrue( logon.authenticate( "user", "password" ) );
        assertTrue( logon.authenticate( "alice", "secret" ) );
        // a restart reads the stored logon
        LoginManager restarted = new LoginManager();
        assertFalse( restarted.authenticate( "user", "password" ) );
        assertFalse( restarted.authenticate( "alice", "wrong" ) );
        assertTrue( restarted.authenticate( "alice", "secret" ) );
        assertTrue( new File( directory, "settings.properties" ).exists() );

        // the reset-logon form of the help page restores the default
        String base = Fixture.serve( new SelfTestData() );
        String help = Fixture.get( base + "helpOnLogon.page" );
        assertTrue( help.contains( "name=\"clean\" value=\"true\"" ) && help.contains( "value=\"alice\"" ) );
        // Submitting the help page's reset form with the current logon restores the default name
        // and password.
        Fixture.get( base + "start.page?clean=true&user=alice&pass=secret" );
        assertTrue( new LoginManager().authenticate( "user", "password" ) );
    }

    @Test
    public void dumpWritesEachPageBuiltIntoTheDataDirectory() throws Exception {
        new HelpOnHeapPage( new HttpScanner( new Object() ) ).render( Toggle.ON );
        assertTrue( new File( directory, "helpOnHeap.xml" ).exists() );
        assertTrue( new File( directory, "helpOnHeap.page" ).length() > 0 );
    }

    @Test
    public void extractResourceCopiesOnceUnlessOverwritten() throws Exception {
        ResourceExtractor extractor = new ResourceExtractor();
        assertTrue( extractor.extractResource( "scanner.css", false ) );
        assertTrue( new File( directory, "scanner.css" ).length() > 0 );
        // A second copy without overwrite is refused because the file is already there; with
        // overwrite it is copied again.
        assertFalse( extractor.extractResource( "scanner.css", false ) );
        assertTrue( extractor.extractResource( "scanner.css", true ) );
    }
}

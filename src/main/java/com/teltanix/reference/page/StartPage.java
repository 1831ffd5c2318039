/*
 * Builds the start page. It requests a garbage collection, then queues entries for logon details,
 * JVM, memory, host and user information, the scanned target's identity, and license hours,
 * summary and count, all under keys produced at runtime by KeyedHexScrambler.unscramble. Any
 * system value that comes back null or as "null" is shown as "n/a". The target label is worked out
 * lazily and cached in instanceLabel. Building the logon entry logs the current user out as a side
 * effect.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.HttpScanner;
import com.teltanix.reference.Launcher;
import com.teltanix.reference.Settings;
import com.teltanix.reference.util.ClassDescriptor;
import com.teltanix.reference.util.ClassNames;
import com.teltanix.reference.util.KeyedHexScrambler;
import com.teltanix.reference.util.LoginManager;

public class StartPage extends BasePage
{
      private String instanceLabel = null;  // simple class name and identity of the scanned target

      public StartPage( HttpScanner httpScanner ) 
      { 
            super( httpScanner, "start" );
      }

      public PageResource buildPage() throws Exception
      {
            // Requests a collection before the memory figures below are read.
            System.gc();
            final String SCRAMBLE_KEY = "xyz";
            final String KEY_BASE            = KeyedHexScrambler.unscramble( "cf8dc2ab1dd7e0d187e0d1fbdce5fc", SCRAMBLE_KEY );
      
            // The four license keys all start with KEY_BASE; the ten system keys below all start
            // with KEY_PREFIX.
            final String KEY_HOURS_LEFT      = KEY_BASE + KeyedHexScrambler.unscramble(     "6a63a5657d477f727b6f", SCRAMBLE_KEY );
            final String KEY_LICENSE_SUMMARY = KEY_BASE + KeyedHexScrambler.unscramble(     "d35c47146419184ad0", SCRAMBLE_KEY );
            final String KEY_BLANK           = KEY_BASE + KeyedHexScrambler.unscramble(     "8743776a9a866f1b7d6aca3a7c9ab08a72", SCRAMBLE_KEY );
            final String KEY_LICENSE_COUNT   = KEY_BASE + KeyedHexScrambler.unscramble(     "fa947bfd65e85086a75ff26cff71", SCRAMBLE_KEY );
            final String KEY_PREFIX          = KeyedHexScrambler.unscramble(                      "a0f03fdc4a000b", SCRAMBLE_KEY );

            final String SUFFIX_LOGON        = KeyedHexScrambler.unscramble(                            "e07eeb8f37f48af6", SCRAMBLE_KEY );
            final String SUFFIX_JVM          = KeyedHexScrambler.unscramble(                            "ec15745a1a6b", SCRAMBLE_KEY );
            final String SUFFIX_CLASS        = KeyedHexScrambler.unscramble(                            "b5b55ac465d365", SCRAMBLE_KEY );
            final String SUFFIX_USED_MEM     = KeyedHexScrambler.unscramble(                            "a751c845f1ba252f8bba", SCRAMBLE_KEY );
            final String SUFFIX_MAX_MEM      = KeyedHexScrambler.unscramble(                            "faac6ffabbc8", SCRAMBLE_KEY );
            final String SUFFIX_OS           = KeyedHexScrambler.unscramble(                            "529232582f", SCRAMBLE_KEY );
            final String SUFFIX_HOST         = KeyedHexScrambler.unscramble(                            "4d340325344e54", SCRAMBLE_KEY );
            final String SUFFIX_IP           = KeyedHexScrambler.unscramble(                            "ede9ed97ac", SCRAMBLE_KEY );
            final String SUFFIX_SERVER       = KeyedHexScrambler.unscramble(                            "67496faf8e76", SCRAMBLE_KEY );
            final String SUFFIX_USER         = KeyedHexScrambler.unscramble(                            "393ea89831448e2a349e53", SCRAMBLE_KEY );

            // buildLogonXml runs first, so the logout happens before any other entry is built.
            addEntry( KEY_PREFIX + SUFFIX_LOGON,        buildLogonXml());
            addEntry( KEY_PREFIX + SUFFIX_JVM,          systemInfo.getJvmName() );
            addEntry( KEY_PREFIX + SUFFIX_CLASS,        orNotAvailable( resolveIdentity() ));
            // Used memory is not passed through orNotAvailable; it always gets an "M" suffix.
            addEntry( KEY_PREFIX + SUFFIX_USED_MEM,     systemInfo.getUsedMemoryMb() + "M" );
            addEntry( KEY_PREFIX + SUFFIX_MAX_MEM,      orNotAvailable( systemInfo.formatMaxMemory( scanner )));
            addEntry( KEY_PREFIX + SUFFIX_OS,           orNotAvailable( systemInfo.getOsName() ));
            addEntry( KEY_PREFIX + SUFFIX_HOST,         orNotAvailable( systemInfo.getHostName() ));
            addEntry( KEY_PREFIX + SUFFIX_IP,           orNotAvailable( systemInfo.getHostAddress() ));
            addEntry( KEY_PREFIX + SUFFIX_SERVER,       orNotAvailable( systemInfo.getServerName() ));
            addEntry( KEY_PREFIX + SUFFIX_USER,         orNotAvailable( systemInfo.getUserName() ));

            // Empty when the license reports -1 hours left.
            addEntry( KEY_HOURS_LEFT,                    describeLineCount() );
            addEntry( KEY_LICENSE_SUMMARY,               Settings.getCurrent().license.getSummary() );
            addEntry( KEY_BLANK,                         blankText() );
            addEntry( KEY_LICENSE_COUNT,                 countMessage() );

            return super.buildPage();
      }

      private String blankText()
      {
            return "";
      }

      private String countMessage()
      {
            // A count of zero or less gives an empty string; a count of 3 gives PREFIX + "3" +
            // SUFFIX.
            final int count = Settings.getCurrent().license.getLicenseCount();
            if ( count > 0 )
            {
                  final String PREFIX = 
                        KeyedHexScrambler.unscramble( 
                              "7b77356e8af6957932f8b9a403b6267a9827a77417e3b862d5c4f2a574f28d7957b8986787b417e5c827e3c966e8c8a7a58b5338",
                              "123" );
                  final String SUFFIX = 
                        KeyedHexScrambler.unscramble( 
                              "7596a02571bff36190bc546701c569ea",
                              "123" );
                  return PREFIX + count + SUFFIX;
            }
            else
            {
                  return "";
            }
      }

      private String describeLineCount()
      {
            String result = "";
            final int hogs = Settings.getCurrent().license.getHoursLeft();
            // The value -1 skips the message entirely, leaving the entry empty.
            if ( hogs != -1 )
            {
                  // Fewer than 24 hours, such as 5, wraps the label in red tags; 24 or more leaves
                  // it plain.
                  final boolean isRed = (hogs < 24);
                  final String TEMPLATE = KeyedHexScrambler.unscramble( "112e553b2b45342e7e49001f45c3fafa1ddafa02dafcc4fdf0c4fc4ac9e01cf049", "xyz" );
                  String label = "in " + 
                        hogs + 
                        " " + 
                        KeyedHexScrambler.unscramble( "b6855212286fbb", "xyz" ) + 
                        ((hogs == 1)? "" : "s");
                  if ( isRed )
                  {
                        label = "<red>" + label + "</red>";
                  }
                  result =  TEMPLATE + label;
            }
            return result;
      }

      private String buildLogonXml()
      {
            final LoginManager lm = Settings.getCurrent().getLoginManager();
            // Logout happens before the user and hint are read, so the page is always served in a
            // logged-out state.
            lm.logout();
            final String user = lm.getUser();
            final String hint = lm.getPasswordHint();
            return "<logon user=\"" + user + "\" pass=\"" + hint + "\"/>";
      }

      private String orNotAvailable( String value )
      {
            // Catches both a real null and the literal text "null", which string concatenation
            // produces from a null value.
            if ( value == null || "null".equals( value )) value = "n/a";
            return value;
      }

      /**
       * @return string which contains the type and identity of the scanned target
       */
      private String resolveIdentity()
      {
            // Once a label is built it is reused for the life of this page instance, even if the
            // scanner's target changes.
            if ( instanceLabel == null )
            {
                  Object instance = scanner.getTarget();
                  // A Launcher target is shown as its launched class rather than as the Launcher
                  // object.
                  if ( instance instanceof Launcher )
                  {
                        instance = Launcher.getInstance().getLaunchedClass();
                  }
                  
                  // A Class target is labelled with itself; any other object is labelled with its
                  // runtime class.
                  Class clss = (instance instanceof Class)
                        ? (Class) instance
                        : instance.getClass(); // fetch instance's class
                  if ( clss != null ) 
                  {
                        final ClassDescriptor desc = new ClassDescriptor( clss );
                        // For example a target of class Foo becomes "Foo@" followed by
                        // ClassNames.identityOf(instance), where instance is the Class object
                        // itself when the target was a class.
                        instanceLabel = desc.getSimpleName() + "@" + ClassNames.identityOf( instance );
                  }
            }
            return instanceLabel;
      }
}

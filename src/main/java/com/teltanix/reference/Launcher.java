package com.teltanix.reference;

import com.teltanix.reference.util.ResourceExtractor;
import com.teltanix.reference.util.SelfTestData;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Starts the scanner. Given a main class and its arguments, it serves the heap of that
 * application: the Launcher, which holds the launched class, is the target of the walk.
 * Given no class, it runs the self-test, whose data changes once a second.
 */
public class Launcher {

    private static Launcher instance;

    private final Class launchedClass;
    private final String[] arguments;

    private Launcher( Class launchedClass, String[] arguments ) {
        this.launchedClass = launchedClass;
        this.arguments = arguments;
    }

    public static Launcher getInstance() {
        return instance;
    }

    public Class getLaunchedClass() {
        return launchedClass;
    }

    public static void main( String[] args ) throws Exception {
        Settings settings = Settings.getInstance();
        if( settings.isDumpEnabled() ) {
            // the dumped pages find their style sheet beside them
            new ResourceExtractor().extractResource( "scanner.css", true );
        }
        if( args.length == 0 ) {
            final SelfTestData data = new SelfTestData();
            new HttpScanner( data ).start( settings.getPort() );
            new Timer( "SelfTest" ).schedule( new TimerTask() {
                public void run() {
                    data.stepLeak();
                }
            }, 1000, 1000 );
        }
        else {
            instance = new Launcher( Class.forName( args[ 0 ] ), Arrays.copyOfRange( args, 1, args.length ) );
            new HttpScanner( instance ).start( settings.getPort() );
            instance.launchedClass.getMethod( "main", new Class[]{ String[].class } )
                    .invoke( null, new Object[]{ instance.arguments } );
        }
    }
}

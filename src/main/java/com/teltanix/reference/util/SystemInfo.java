/*
 * Gathers facts about the JVM, operating system, host, memory and user, mostly as display strings
 * with inline red and blink markup. Most getters compute a value on first call and keep it in a
 * field for later calls. A null result is not kept, so that lookup runs again next time. The
 * maxMemoryMb field is shared: detectMaxMemory or measureMaxMemory sets it once, and
 * formatMaxMemory compares it with a snapshot estimate.
 */
package com.teltanix.reference.util;

import com.teltanix.reference.ClassLoaderCheck;
import com.teltanix.reference.Scanner;
import com.teltanix.reference.Version;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class SystemInfo {

    private String jvmName = null;
    private String osName = null;
    private String hostAddress = null;
    private String hostName = null;
    private long maxMemoryMb = -1;
    private String serverName = null;
    private String userName = null;

    /**
     * Format string with the jvm name and version info.
     */
    public String getJvmName() {

        if (jvmName == null) {
            // Only the first space-separated word of java.vendor is kept; an empty property would
            // make nextToken throw NoSuchElementException.
            StringTokenizer strtoken = new StringTokenizer(System.getProperty("java.vendor"), " ");
            String vendor = strtoken.nextToken();
            jvmName = vendor + "-jre-" + System.getProperty("java.runtime.version");

            // A null answer from ClassLoaderCheck for this class's loader wraps the name in
            // warning markup, and that marked string is what stays cached.
            if (ClassLoaderCheck.check(getClass().getClassLoader()) == null)
                jvmName = "<red>" + jvmName + " <blink>not supported!</blink></red>";
        }

        return jvmName;
    }

    /**
     * Get operating system related info.
     */
    public String getOsName() {

        if (osName == null) {
            osName = System.getProperty("os.name") +
                "-" + System.getProperty("os.arch") +
                "-" + System.getProperty("os.version");
        }
        return osName;

    }

    /**
     * Used memory in megabytes, truncated to one decimal place.
     */
    public float getUsedMemoryMb() {

        Runtime runTime = Runtime.getRuntime();

        // Scaling by 10 before the integer division keeps one decimal: 2,000,000 used bytes give
        // 20,000,000 / 1,048,576 = 19, returned as 1.9.
        long used = (runTime.totalMemory() - runTime.freeMemory()) * 10 / (1024 * 1024);
        return (float) used / 10;

    }

    /**
     * Get the host address of this host/server
     *
     * @return The host address or null if none determined.
     */
    public String getHostAddress() {

        // A failed lookup leaves hostAddress null, so it is tried again on the next call.
        if (hostAddress == null) {
            InetAddress inet;
            try {
                inet = InetAddress.getLocalHost();
                hostAddress = inet.getHostAddress();
            } catch (UnknownHostException e) {
                hostAddress = null;
            }
        }
        return hostAddress;
    }

    /**
     *
     * Get the host name for this server/client.
     *
     * @return null if not available.
     */
    public String getHostName() {

        if (hostName == null) {
            InetAddress inet;
            try {
                inet = InetAddress.getLocalHost();
                hostName = inet.getHostName();
            } catch (UnknownHostException e) {
                hostName = null;
            }
        }
        return hostName;
    }

    public String formatMaxMemory(Scanner scanner) {

        // Goes through detectMaxMemory, which returns the stored value unchanged once it is no
        // longer -1.
        maxMemoryMb = detectMaxMemory();

        String str;
        // -1 means no value was detected or measured, so a link to run the memory test is offered
        // instead.
        if (maxMemoryMb == -1) {

            str = "n/a for this jre" +
                  " ( <a href=\"start.page?memtest=true\"" +
                  " title=\"Runtime.maxMemory() not provided prior JDK1.4.2" +
                  " but you can run a test.\">run test</a> )";
        }

        else {

            // Rough heuristic: snapshots are assumed to need about 2.5 times
            // the currently used memory.
            //
            long snapshotRequirementMb = (long) (getUsedMemoryMb() * 2.5f);

            // Warns only when snapshots are enabled: with 100.0 MB used the requirement is 250M,
            // so a maximum of 200M is shown in red.
            if (scanner.settings.snapshotsEnabled() && maxMemoryMb < snapshotRequirementMb)
                str = "<red><blink>" + maxMemoryMb + "M</blink>" +
                      "  (snapshots require > " + snapshotRequirementMb + "M)</red>";

            else 
                str = maxMemoryMb + "M";

        }

        return str;
    }

    /**
     * Detect max memory available using java 1.4.2+ feature.
     *
     * @return maximum memory available in megabytes or -1 if not detected.
     */
    public long detectMaxMemory() {

        // Queries only while nothing is stored yet, so a measured or earlier value is kept.
        if (isVersionAtLeast(System.getProperty("java.vm.version"), "1.4.2") && maxMemoryMb == -1) {
            Runtime runtime = Runtime.getRuntime();
            try {
                // Calls Runtime.maxMemory reflectively and converts to megabytes plus one:
                // 268,435,456 bytes give 256 + 1 = 257; any caught failure leaves -1.
                maxMemoryMb = ((Long) (runtimeClass == null? runtimeClass = loadClass("java.lang.Runtime") : runtimeClass)
                              .getMethod("maxMemory").invoke(runtime)).longValue() / (1024 * 1024) + 1;
            } catch (NoSuchMethodException e) {
                // Method not available: leave -1 as a result.
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return maxMemoryMb;
    }

    /**
     * Compares, as plain strings, only as many leading characters of realVersion as baseVersion
     * has: "1.5.0_22" is cut to "1.5.0", which sorts after "1.4.2" and passes, while "1.4" sorts
     * before it and fails.
     */
    static boolean isVersionAtLeast(String realVersion, String baseVersion) {
        return realVersion.substring(0,
               baseVersion.length() < realVersion.length()? baseVersion.length() : realVersion.length())
               .compareTo(baseVersion) >= 0;
    }

    static Class runtimeClass;

    /**
     * Determine max available memory of this jre using consumtion of memory.
     */
    public void measureMaxMemory() {
        // Allocates ever larger byte arrays (1, 3, 5 ... MB), noting totalMemory before each try
        // and dropping the previous array by reassigning o; on OutOfMemoryError the last noted
        // total in megabytes plus one is stored.
        if (maxMemoryMb == -1) {
            int blocksize = 1024 * 1024;
            Runtime rt = Runtime.getRuntime();
            long incr = 0;
            Object o = null;
            int maxBlocks = 1;

            try {
                while (true) {
                    incr = rt.totalMemory();
                    o = new byte[maxBlocks * blocksize];
                    maxBlocks += 2;
                    rt.gc();
                }
            } catch (OutOfMemoryError e) {
                maxMemoryMb = incr / (1024 * 1024) + 1;
            }
        }
    }

    public String getServerName() {
        // Filled from MacAddressFinder on first call; a null result is fetched again next time.
        if (serverName == null)
            setServerName(MacAddressFinder.getMacAddress());

        return serverName;
    }

    /**
     * @param serverName  The serverName to set.
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getUserName() {
        if (userName == null)
            setUserName(System.getProperty("user.name"));

        return userName;
    }

    /**
     * @param userName The userName to set.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProductName() {
        return "Reference Scanner";
    }

    public String getProductVersion() {
        return Version.VERSION;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lazy
     * lookup inside the expression in detectMaxMemory needs no extra catch.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}

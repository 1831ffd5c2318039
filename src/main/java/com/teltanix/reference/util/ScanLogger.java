package com.teltanix.reference.util;

/**
 * ScanLogger is used for standard output and error output from the ReferenceScanner
 *
 */
public class ScanLogger {

    public static void printError(String aMessage) {
        System.err.println("[ReferenceScanner] " +aMessage);
    }

    public static void printMessage(String aMessage) {
        if (!isQuiet()) {
        System.out.println("[ReferenceScanner] " +aMessage);
    }
    }


    /**
     This method is used to set quiet mode
     @param doBeQuiet - if true, mute the standard output messages
     */
    public static void setQuiet(boolean doBeQuiet) {
        System.setProperty("jb2refscan.doBeQuiet", doBeQuiet?Boolean.TRUE.toString():Boolean.FALSE.toString());
    }

    /**
     * This tests the property that indicates quiet (muted) mode.
     * @return boolean true if the mute property is set to the string "true"; false otherwise
     */
    public static boolean isQuiet() {
        return Boolean.TRUE.toString().equals(System.getProperty("jb2refscan.doBeQuiet"));
    }


}

/*
 * Parses the user, pass, clean and memtest parameters from a query; user and password go to
 * ClassFilterPage, which checks them against the login manager.
 */
package com.teltanix.reference.page;

/**
 * LogonParams holds the query parameters of a logon request.
 */
public class LogonParams extends ClassFilterPage {

    public final QueryParam cleanParam;
    public final QueryParam memtestParam;


    public LogonParams(
            final QueryParam userParam, final QueryParam passwordParam,
            final QueryParam clean, final QueryParam memtest ) {
        super( userParam, passwordParam );
        this.cleanParam = clean;
        this.memtestParam = memtest;
    }


    /**
     * @param query the query part of the URL
     */
    public static LogonParams parse( String query ) {
        // The password is read from the parameter named "pass"; a missing parameter leaves its
        // field null, and a null user makes authentication fall back to the existing login state.
        QueryParam user = QueryParam.find( "user", query );
        QueryParam password = QueryParam.find( "pass", query );
        QueryParam clean = QueryParam.find( "clean", query );
        QueryParam memtest = QueryParam.find( "memtest", query );
        return new LogonParams( user, password, clean, memtest );
    }

}

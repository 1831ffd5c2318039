/*
 * Parses the class, frame and statusline parameters from a query string into one holder; each
 * field is null when its parameter is absent.
 */
package com.teltanix.reference.page;

/**
 * GroupOptions are filter criteria for GroupByClass pages.
 */
public class GroupOptions {

    public QueryParam classParam;
    public QueryParam frameParam;
    public QueryParam statusLineParam;


    private GroupOptions( QueryParam classParam, QueryParam frameParam, QueryParam statusLineParam ) {
        this.classParam = classParam;
        this.frameParam = frameParam;
        this.statusLineParam = statusLineParam;
    }


    /**
     * For example "class=Foo&frame=on" sets classParam and frameParam, and leaves statusLineParam
     * null.
     */
    public static GroupOptions parse( String query ) {
        QueryParam className = QueryParam.find( "class", query );
        QueryParam frame = QueryParam.find( "frame", query );
        QueryParam statusline = QueryParam.find( "statusline", query );
        return new GroupOptions( className, frame, statusline );
    }

}

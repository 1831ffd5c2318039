/*
 * Holds the parameters of a report request, parsed in one pass from a query string; each of the
 * nine fields is null when its parameter is absent and otherwise carries the decoded value, which
 * may be empty.
 */
package com.teltanix.reference.page;

public class ReportOptions {

    public QueryParam classParam;
    public QueryParam dirParam;
    public QueryParam expandParam;
    public QueryParam sourceParam;
    public QueryParam excludeParam;
    public QueryParam releaseParam;
    public QueryParam frameParam;
    public QueryParam statusLineParam;
    public QueryParam groupParam;


    private ReportOptions( QueryParam className, QueryParam dir, QueryParam expand, QueryParam source,
                           QueryParam exclude, QueryParam release, QueryParam frame, QueryParam statusLine,
                           QueryParam group ) {
        this.classParam = className;
        this.dirParam = dir;
        this.expandParam = expand;
        this.sourceParam = source;
        this.excludeParam = exclude;
        this.releaseParam = release;
        this.frameParam = frame;
        this.statusLineParam = statusLine;
        this.groupParam = group;
    }


    /**
     * Each lookup scans the whole query on its own, so parameter order does not matter and only
     * the first occurrence of a repeated name counts; for example "dir=up&class=Foo" sets
     * classParam to Foo and dirParam to up, and the query name "statusline" fills statusLineParam.
     */
    public static ReportOptions parse( String query ) {
        QueryParam className = QueryParam.find( "class", query );
        QueryParam dir = QueryParam.find( "dir", query );
        QueryParam expand = QueryParam.find( "expand", query );
        QueryParam source = QueryParam.find( "source", query );
        QueryParam exclude = QueryParam.find( "exclude", query );
        QueryParam release = QueryParam.find( "release", query );
        QueryParam frame = QueryParam.find( "frame", query );
        QueryParam statusLine = QueryParam.find( "statusline", query );
        QueryParam group = QueryParam.find( "group", query );
        return new ReportOptions( className, dir, expand, source, exclude, release, frame,
                                  statusLine, group );
    }

}

/*
 * Reads a request query string into one QueryParam per recognised option and hands user and pass
 * on to ClassFilterPage. Each option field holds whatever QueryParam.find returned for its name.
 * The BasePage apply methods treat a null parameter as "leave the setting unchanged".
 */
package com.teltanix.reference.page;

public class PageOptions extends ClassFilterPage
{
      public final QueryParam filter;
      public final QueryParam refresh;
      public QueryParam frame;
      public QueryParam statusLine;
      public QueryParam groupBy;
      public QueryParam barGraph;
      public QueryParam traceRef;
      public QueryParam showMem;
      public QueryParam sort;

      /**
       * In this parameter list traceRef comes before barGraph, which is not the order fromQuery
       * looks them up in; a caller must follow the parameter list.
       */
      private PageOptions(
            QueryParam user, 
            QueryParam pass, 
            QueryParam filter, 
            QueryParam refresh,
            QueryParam frame,
            QueryParam statusLine,
            QueryParam groupBy,
            QueryParam traceRef,
            QueryParam barGraph,
            QueryParam showMem,
            QueryParam sort )
      {
            super( user, pass );
            this.filter = filter;
            this.refresh = refresh;
            this.frame = frame;
            this.statusLine = statusLine;
            this.groupBy = groupBy;
            this.barGraph = barGraph;
            this.traceRef = traceRef;
            this.showMem = showMem;
            this.sort = sort;
      }

      /**
       * Each name is looked up on its own, so the order of parameters in the query does not
       * matter; the query names are lowercase, so "statusline" fills statusLine and "showmem"
       * fills showMem.
       */
      public static PageOptions fromQuery( String query )
      {
            final QueryParam user = QueryParam.find( "user", query );
            final QueryParam pass = QueryParam.find( "pass", query );
            final QueryParam filter = QueryParam.find( "filter", query );
            final QueryParam refresh = QueryParam.find( "refresh", query );
            final QueryParam frame = QueryParam.find( "frame", query );
            final QueryParam statusLine = QueryParam.find( "statusline", query );
            final QueryParam groupBy = QueryParam.find( "groupby", query );
            final QueryParam barGraph = QueryParam.find( "bargraph", query );
            final QueryParam showMem = QueryParam.find( "showmem", query );
            final QueryParam traceRef = QueryParam.find( "traceref", query );
            final QueryParam sort = QueryParam.find( "sort", query );
            // Arguments are passed in parameter-list order, with traceRef ahead of barGraph.
            return new PageOptions( user, pass, filter, refresh, frame, statusLine, groupBy, traceRef, barGraph, showMem, sort );
      }
}

package com.teltanix.reference.page;

/**
 * ProxyParams holds the query parameters of a proxy settings request.
 */
public class ProxyParams {

    public final QueryParam proxyParam;
    public final QueryParam portParam;
    public final QueryParam activationParam;


    public ProxyParams( final QueryParam proxy, final QueryParam port, final QueryParam activation ) {
        this.proxyParam = proxy;
        this.portParam = port;
        this.activationParam = activation;
    }

    /**
     * @param query the query part of the URL
     */
    public static ProxyParams parse( String query ) {
        QueryParam proxy = QueryParam.find( "proxy", query );
        QueryParam port = QueryParam.find( "port", query );
        QueryParam activation = QueryParam.find( "activation", query );
        return new ProxyParams( proxy, port, activation );
    }
}

package com.teltanix.reference.page;

import com.teltanix.reference.Settings;
import com.teltanix.reference.util.LoginManager;

/**
 * ClassFilterPage holds a user and a password parameter and checks them against the login manager.
 */
public abstract class ClassFilterPage {

    public final QueryParam firstFilter, secondFilter;


    public ClassFilterPage( final QueryParam firstFilter, final QueryParam secondFilter ) {
        this.firstFilter = firstFilter;
        this.secondFilter = secondFilter;
    }


    public boolean isFiltered() {
        String user = firstFilter == null ? null : firstFilter.value;
        String password = secondFilter == null ? null : secondFilter.value;

        LoginManager loginManager = Settings.getInstance().getLoginManager();
        return firstFilter == null ? loginManager.isAuthenticated() : loginManager.authenticate( user, password );
    }

}

/*
 * Holds optional user and password query parameters and decides authentication through the login
 * manager kept in the shared Settings instance.
 */
package com.teltanix.reference.page;

import com.teltanix.reference.Settings;
import com.teltanix.reference.util.LoginManager;

/**
 * ClassFilterPage holds a user and a password parameter and checks them against the login manager.
 */
public abstract class ClassFilterPage {

    public final QueryParam userParam, passwordParam;


    public ClassFilterPage( final QueryParam userParam, final QueryParam passwordParam ) {
        this.userParam = userParam;
        this.passwordParam = passwordParam;
    }


    public boolean isAuthenticated() {
        String user = userParam == null ? null : userParam.value;
        String password = passwordParam == null ? null : passwordParam.value;

        LoginManager loginManager = Settings.getInstance().getLoginManager();
        // Without a user parameter the login manager's current state is reused; with one, the user
        // and password values are passed to authenticate, and the password is null if its
        // parameter is absent.
        return userParam == null ? loginManager.isAuthenticated() : loginManager.authenticate( user, password );
    }

}

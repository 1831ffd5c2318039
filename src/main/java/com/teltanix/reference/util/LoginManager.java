package com.teltanix.reference.util;

import com.teltanix.reference.Settings;

/**
 * This class controls which users can use the ReferenceScanner remotely and supports login authentication.
 *
 */
public class LoginManager {
    String user =null;
    int passwordHash=-1;
    private boolean authenticated =false;

    public LoginManager() {
        loadCredentials();
    }

    private void loadCredentials() {
        Settings settings=Settings.getInstance();
        user=settings.getUser();
        try {
            passwordHash=Integer.parseInt(settings.getPasswordHash());
        } catch (NumberFormatException e) {
        }
        if (user==null) {
            user="user";
            passwordHash="password".hashCode();
        }
    }

    public String getUser() {
        return user;
    }
    public boolean authenticate(String user, String password) {
        authenticated =false;
        if ("user".equals(this.user)) {
            if ("user".equals(user)) {
                authenticated ="password".equals(password);
            } else {
                // the first login with another name becomes the stored user
                storeCredentials(user, password);
                // and reload the stored credentials
                loadCredentials();
                authenticated =true;
            }
        } else {
            authenticated = user != null && user.equals(this.user) && password != null && password.hashCode() == passwordHash;
        }
        return authenticated;
    }

    private void storeCredentials(String user, String password) {
        Settings settings=Settings.getInstance();
        settings.setUser(user);
        settings.setPasswordHash(user==null?null:""+password.hashCode());
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * This clears the authenticated state.
     */
    public void logout() {
        authenticated =false;
    }

    public String getPasswordHint() {
        return user=="user"?"password":"";
    }

    /**
     This resets the login so that it is a default user.
     */
    public void reset() {
        storeCredentials(null, null);
        loadCredentials();
    }
    public boolean isDefaultUser() {
        return user==null || user=="user";
    }
}

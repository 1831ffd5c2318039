/*
 * Gives one fixed user name and password, those passed to its constructor, to
 * java.net.Authenticator whenever a connection asks for credentials.
 */
package com.teltanix.reference.util;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class CredentialAuthenticator extends Authenticator {
    private String username;
    private char[] password;

    CredentialAuthenticator(String username, char[] password) {
        this.username = username;
        this.password = password;
    }

    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(this.username, password);
    }
}

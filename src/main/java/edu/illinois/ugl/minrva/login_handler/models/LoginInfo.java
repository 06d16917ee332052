/*
 * Write-only holder for a login state, user name and password: it has setters but no getters, and
 * loggedIn stays null until it is set.
 */
package edu.illinois.ugl.minrva.login_handler.models;

public class LoginInfo {

    private Boolean loggedIn;
    private String username;
    private String password;

    public void setLoggedIn(Boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

/*
 * Callbacks through which the login form reports each outcome of a login or logout.
 */
package edu.illinois.ugl.minrva.core.account;

public interface LoginHandler {

    public void onNoInternet();

    public void onLogout();

    public void onCancelledLogin();

    public void onSuccessfulLogin(String username, String password);
}

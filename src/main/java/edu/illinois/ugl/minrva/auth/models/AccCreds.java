/*
 * Holds login credentials; isValid accepts them only when username and password are both
 * non-empty.
 */
package edu.illinois.ugl.minrva.auth.models;

public class AccCreds {

    public String type;
    public String username;
    public String password;

    public boolean isValid() {
        return username != null && !username.isEmpty() && password != null && !password.isEmpty();
    }
}

/*
 * Wraps one Boolean named check, which can be null, unlike boolean.
 */
package edu.illinois.ugl.minrva.core.connections.models;

public class Check {

    private Boolean check;

    public Boolean getCheck() {
        return check;
    }
}

/*
 * Carries a single type string, with a getter and no setter.
 */
package edu.illinois.ugl.minrva.core.account.models;

public class AccType {

    private String type;

    public String getType() {
        return type;
    }
}

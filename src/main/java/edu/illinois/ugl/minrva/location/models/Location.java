/*
 * Pairs a location's display label with its code, both public and defaulting to empty strings.
 */
package edu.illinois.ugl.minrva.location.models;

public class Location {

    public String label;
    public String code;

    public Location() {
        this.label = "";
        this.code = "";
    }

    public Location(String label, String code) {
        this.label = label;
        this.code = code;
    }
}

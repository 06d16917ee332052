package edu.illinois.ugl.minrva.requests.models;

/** One choice of the request form: its label, the value sent back, and whether it is the default. */
public class Option {

    private String name;
    private String value;
    private boolean selected;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }
}

package edu.illinois.ugl.minrva.new_titles.models;

/**
 * A host library whose new titles can be listed; checked when the user picked it.
 */
public class Library {

    private String name;
    private String code;
    private boolean checked;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

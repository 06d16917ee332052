/*
 * Pairs a colour id with its hex string, read-only through getters.
 */
package edu.illinois.ugl.minrva.core.theme;

public class SimpleThemeColors {

    private int color_id;
    private String hex;

    public int getColor_id() {
        return color_id;
    }

    public String getHex() {
        return hex;
    }
}

/*
 * Groups a theme's display name, its logo string and its list of colour-id-to-hex pairs. The list
 * is returned as held, not copied.
 */
package edu.illinois.ugl.minrva.core.theme;

import java.util.ArrayList;

public class ThemePack {

    private String display_name;
    private String logo;
    private ArrayList<SimpleThemeColors> simple_theme_colors;

    public String getDisplay_name() {
        return display_name;
    }

    public String getLogo() {
        return logo;
    }

    public ArrayList<SimpleThemeColors> getSimple_theme_colors() {
        return simple_theme_colors;
    }
}

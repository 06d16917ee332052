/*
 * Bundles the module list and theme pack fetched for one location, so one background task result
 * can carry both. Either part may be null, and the empty constructor leaves both null.
 */
package edu.illinois.ugl.minrva.location.models;

import edu.illinois.ugl.minrva.core.theme.ThemePack;
import edu.illinois.ugl.minrva.springboard.models.ModuleName;

public class SimpleLocationSettings {

    private ModuleName[] availModules;
    private ThemePack themePack;

    public SimpleLocationSettings() {
        availModules = null;
        themePack = null;
    }

    /**
     * Both arguments are stored as given, so later changes to the array show through
     * getAvailModules.
     */
    public SimpleLocationSettings(ModuleName[] availModules, ThemePack themePack) {
        this.availModules = availModules;
        this.themePack = themePack;
    }

    public ModuleName[] getAvailModules() {
        return availModules;
    }

    public void setAvailModules(ModuleName[] availModules) {
        this.availModules = availModules;
    }

    public ThemePack getThemePack() {
        return themePack;
    }

    public void setThemePack(ThemePack themePack) {
        this.themePack = themePack;
    }
}

/*
 * Singleton that stores whether the dashboard shows amounts in euro, under the setting key
 * "dashboard-units-in-euro", and reads it back with a default of true when the setting is unset.
 */
package com.eltetix.ivattenfall.controller;

import android.content.Context;

public class GraphController {

    private static GraphController instance;

    private GraphController() {

    }

    public static GraphController getInstance() {
        if (instance == null)
            instance = new GraphController();
        return instance;
    }

    /**
     * Boolean.parseBoolean ignores case, so any stored value other than "true" gives false.
     */
    public boolean showingEuro() {
        if (SettingsController.getInstance().getSettings("dashboard-units-in-euro") != null)
            return Boolean.parseBoolean(SettingsController.getInstance().getSettings("dashboard-units-in-euro"));
        else
            return true;
    }

    public void saveIsShowingEuro(Context context, boolean inEuro) {
        SettingsController.getInstance().setSettings(context, "dashboard-units-in-euro", String.valueOf(inEuro));
    }
}

// Stand-in for AndroidAutoSize (me.jessyan.autosize), written from the project's calls.
package me.jessyan.autosize;

import me.jessyan.autosize.unit.UnitsManager;

/** Process-wide screen adaptation settings. */
public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private final UnitsManager unitsManager = new UnitsManager();

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public UnitsManager getUnitsManager() {
        return unitsManager;
    }
}

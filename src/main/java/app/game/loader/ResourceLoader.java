package app.game.loader;

import app.sud.sdk.runtime.core.engine.installer.CoreInstaller;

/**
 * Loads the runtime core and the game resources; its listener hears when the core is installed.
 */
public class ResourceLoader {
    public static final String TAG = "SudMGP " + ResourceLoader.class.getSimpleName();

    /** Told the version of the core once it is installed and ready. */
    public interface Listener extends CoreInstaller.InstallListener {
        void onLoaded(String version);
    }
}

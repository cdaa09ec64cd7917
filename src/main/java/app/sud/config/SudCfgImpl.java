package app.sud.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tech.renlefen.mgp.core.ISudCfg;

/**
 * The SDK configuration: the game packages shipped inside the app, by game id.
 */
public class SudCfgImpl implements ISudCfg {
    private final Map<Long, String> embeddedPackages = new ConcurrentHashMap<>();

    /** Registers a game package shipped inside the app; a null or empty path removes it. */
    public void setEmbeddedMGPkgPath(long gameId, String path) {
        if (path == null || path.isEmpty()) {
            embeddedPackages.remove(gameId);
        } else {
            embeddedPackages.put(gameId, path);
        }
    }

    @Override
    public String getEmbeddedMGPkgPath(long gameId) {
        return embeddedPackages.get(gameId);
    }
}

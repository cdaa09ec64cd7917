// Stand-in for the game SDK core (tech.renlefen.mgp.core), written from the project's calls.
package tech.renlefen.mgp.core;

/** Configuration of the game SDK. */
public interface ISudCfg {
    /** Path of a game package shipped inside the app, or null/empty when the game must be downloaded. */
    String getEmbeddedMGPkgPath(long gameId);
}

// Stand-in for the game SDK core (tech.renlefen.mgp.core), written from the project's calls.
package tech.renlefen.mgp.core;

/** What a loaded game reports to the app; each state is answered through its handle. */
public interface ISudFSMMG {
    void onGameStarted();

    void onGameDestroyed();

    /** The login code expired; answer with a new one through the app state API. */
    void onExpireCode(ISudFSMStateHandle handle, String dataJson);

    /** The game asks for its view size and game area. */
    void onGetGameViewInfo(ISudFSMStateHandle handle, String dataJson);

    /** The game asks for its configuration. */
    void onGetGameCfg(ISudFSMStateHandle handle, String dataJson);

    void onGameStateChange(ISudFSMStateHandle handle, String state, String dataJson);

    void onPlayerStateChange(ISudFSMStateHandle handle, String userId, String state, String dataJson);
}

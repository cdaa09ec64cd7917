// Stand-in for the game SDK core (tech.renlefen.mgp.core), written from the project's calls.
package tech.renlefen.mgp.core;

/** Answer of the game to a state the app sent it. */
public interface ISudListenerNotifyStateChange {
    void onSuccess(String dataJson);

    void onFailure(int code, String errInfo);
}

// Stand-in for the game SDK core (tech.renlefen.mgp.core), written from the project's calls.
package tech.renlefen.mgp.core;

/** Result of initialising the game SDK. */
public interface ISudListenerInitSDK {
    void onSuccess();

    void onFailure(int code, String errInfo);
}

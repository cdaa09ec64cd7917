// Stand-in for the game SDK core (tech.renlefen.mgp.core), written from the project's calls.
package tech.renlefen.mgp.core;

/** The app's answer to a state the game sent. */
public interface ISudFSMStateHandle {
    void success(String dataJson);

    void failure(String dataJson);
}

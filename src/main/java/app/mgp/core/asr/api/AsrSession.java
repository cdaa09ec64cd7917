package app.mgp.core.asr.api;

/**
 * A speech recognition session that can be started with a request, stopped and destroyed.
 */
public interface AsrSession {

    /** Starts recognition; returns whether a session was really (re)started. */
    boolean startSession(SessionRequest request);

    /** Stops the running session; it can be started again with new keywords. */
    void stopSession();

    /** Stops recognition and frees the recognition client. */
    void destroySession();
}

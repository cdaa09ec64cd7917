package app.mgp.keyword;

/**
 * Reports speech recognition hits to the running game and prepares the session they come from.
 */
public interface HitReporter {

    /** Creates and configures the ASR session from the SDK settings. */
    void prepareSession();

    /** Whether the SDK settings hold everything an ASR session needs. */
    boolean isConfigValid();
}

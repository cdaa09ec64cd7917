package app.mgp.core.asr.api;

/**
 * Receives the recognition results of an ASR session.
 */
public interface HitListener {
    void onHitResult(HitResult result);
}

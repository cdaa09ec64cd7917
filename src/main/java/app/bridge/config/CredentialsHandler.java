/*
 * Inherits LangHandler's final parseParams, reading "withCredentials" and "lang"; dispatch defers
 * upward.
 */
package app.bridge.config;

public final class CredentialsHandler extends LangHandler {

    @Override
    public final void dispatch() {
        super.dispatch();
    }

}

/*
 * Dispatch goes straight to ApiHandler; this handler parses no parameters itself.
 */
package app.bridge.config;

import app.bridge.api.ApiHandler;

public final class NoParamsHandler extends ApiHandler {

    @Override
    public void dispatch() {
        super.dispatch();
    }

}

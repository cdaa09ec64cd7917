/*
 * Adds nothing of its own: dispatch defers to ApiHandler, and no parameters are parsed.
 */
package app.bridge.config;

import app.bridge.api.ApiHandler;

public final class BasicHandler extends ApiHandler {

    @Override
    public void dispatch() {
        super.dispatch();
    }

}

/*
 * Passes dispatch through to ApiHandler and adds no parameter parsing.
 */
package app.bridge.config;

import app.bridge.api.ApiHandler;

public final class SimpleHandler extends ApiHandler {

    @Override
    public void dispatch() {
        super.dispatch();
    }

}

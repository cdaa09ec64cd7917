/*
 * Forwards dispatch unchanged to ApiHandler and parses no request parameters here.
 */
package app.bridge.config;

import app.bridge.api.ApiHandler;

public final class DefaultHandler extends ApiHandler {

    @Override
    public void dispatch() {
        super.dispatch();
    }

}

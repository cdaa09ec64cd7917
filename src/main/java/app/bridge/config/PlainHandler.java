/*
 * A bare ApiHandler subclass whose dispatch just calls the superclass.
 */
package app.bridge.config;

import app.bridge.api.ApiHandler;

public final class PlainHandler extends ApiHandler {

    @Override
    public void dispatch() {
        super.dispatch();
    }

}

/*
 * Only forwards dispatch to ApiHandler; it overrides no parameter parsing.
 */
package app.bridge.config;

import app.bridge.api.ApiHandler;

public final class EmptyParamsHandler extends ApiHandler {

    @Override
    public void dispatch() {
        super.dispatch();
    }

}

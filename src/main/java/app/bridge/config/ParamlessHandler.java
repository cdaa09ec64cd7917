/*
 * Defers dispatch entirely to ApiHandler and defines no parameter parsing of its own.
 */
package app.bridge.config;

import app.bridge.api.ApiHandler;

public final class ParamlessHandler extends ApiHandler {

    @Override
    public void dispatch() {
        super.dispatch();
    }

}

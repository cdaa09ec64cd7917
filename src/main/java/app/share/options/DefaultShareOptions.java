/*
 * Share handler with no parameters; dispatch null-checks api and then defers entirely to
 * ApiHandler.
 */
package app.share.options;

import app.bridge.api.ApiHandler;

public final class DefaultShareOptions extends ApiHandler {
    @Override
    public void dispatch() {
        this.api.getClass();
        super.dispatch();
    }
}

/*
 * Handler whose parseParams reads the optional withShareTicket flag, which defaults to false. Its
 * dispatch null-checks api before deferring to ApiHandler.
 */
package app.share.options;

import app.bridge.api.ApiHandler;

import org.json.JSONObject;

public final class TicketOptions extends ApiHandler {
    @Override
    public void dispatch() {
        this.api.getClass();
        super.dispatch();
    }

    @Override
    public void parseParams(JSONObject json) {
        json.optBoolean("withShareTicket");
    }
}

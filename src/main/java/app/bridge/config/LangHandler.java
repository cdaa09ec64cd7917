/*
 * Reads optional "withCredentials" and "lang". parseParams is final, so subclasses such as
 * CredentialsHandler share it.
 */
package app.bridge.config;

import app.bridge.api.ApiHandler;

import org.json.JSONObject;

public class LangHandler extends ApiHandler {

    @Override
    public void dispatch() {
        super.dispatch();
    }

    @Override
    public final void parseParams(JSONObject object) {
        object.optBoolean("withCredentials");
        // An absent "lang" yields "en".
        object.optString("lang", "en");
    }

}

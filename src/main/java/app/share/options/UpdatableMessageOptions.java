/*
 * Handler for updatable-message share options. parseParams requires withShareTicket, reads the
 * optional flags and activityId, and fills the parameters array from a parameterList. dispatch
 * null-checks api and defers to ApiHandler.
 */
package app.share.options;

import app.bridge.api.ApiHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdatableMessageOptions extends ApiHandler {
    public ParameterItem[] parameters;

    @Override
    public void dispatch() {
        this.api.getClass();
        super.dispatch();
    }

    @Override
    public void parseParams(JSONObject json) throws JSONException {
        // getBoolean throws JSONException when withShareTicket is missing or not a boolean, which
        // aborts the parse before parameters is set.
        json.getBoolean("withShareTicket");
        json.optBoolean("isUpdatableMessage");
        json.optString("activityId");
        JSONArray parameterList;
        JSONObject templateInfo = json.optJSONObject("templateInfo");
        // the list sits in templateInfo when present, else at the top level
        if (templateInfo != null) {
            parameterList = templateInfo.optJSONArray("parameterList");
        } else {
            parameterList = json.optJSONArray("parameterList");
        }
        // Creates one ParameterItem per list entry, in order, e.g. a three-entry list yields
        // parameters of length 3.
        if (parameterList != null && parameterList.length() > 0) {
            this.parameters = new ParameterItem[parameterList.length()];
            for (int i = 0; i < parameterList.length(); i++) {
                JSONObject item = parameterList.optJSONObject(i);
                ParameterItem parameter = new ParameterItem();
                // Each entry must be an object with string name and value, or getString throws. A
                // non-object entry makes optJSONObject return null, and this call then throws
                // NullPointerException.
                item.getString("name");
                item.getString("value");
                this.parameters[i] = parameter;
            }
            return;
        }
        // An absent or empty list leaves an empty array rather than null, so parameters is never
        // null after a successful parse.
        this.parameters = new ParameterItem[0];
    }

    public static class ParameterItem {
    }
}

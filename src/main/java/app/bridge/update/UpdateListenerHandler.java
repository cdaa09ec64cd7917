/*
 * NativeApi whose factory builds a fresh instance whatever data it receives. handleOperation
 * claims only the "apply" operation and returns false for every other name. dispatch just logs an
 * error, and release does nothing.
 */
package app.bridge.update;

import android.util.Log;

import app.bridge.api.NativeApi;

import org.json.JSONObject;

public final class UpdateListenerHandler extends NativeApi {

    public static class ApplyHandlerFactory extends NativeApi.NativeApiFactory {

        @Override
        public final NativeApi create(JSONObject data) {
            return new UpdateListenerHandler();
        }

    }

    @Override
    public final boolean handleOperation(String apiName, JSONObject data) {
        switch (apiName) {
        case "apply":
            return true;
        default:
            return false;
        }
    }

    @Override
    public void dispatch() {
        Log.e("WXGame", "未找到更新监听器");
    }

    @Override
    public void release() {
    }

}

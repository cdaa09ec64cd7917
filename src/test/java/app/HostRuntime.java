package app;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.bridge.api.ApiHandler;
import app.bridge.api.GameRuntime;
import app.bridge.api.NativeApi;
import app.bridge.dialog.DialogHost;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, as in the README's example: a page (Activity) whose root layout holds the game,
 * a DialogHost as the page host, the handlers' answers kept in the order the game would get them.
 */
public class HostRuntime extends GameRuntime {

    /** One answer the game gets. */
    public static final class Answer {
        public final NativeApi api;
        public final String event;
        public final JSONObject data;

        Answer(NativeApi api, String event, JSONObject data) {
            this.api = api;
            this.event = event;
            this.data = data;
        }
    }

    public final FrameLayout root;
    public final List<Answer> answers = new ArrayList<>();

    public HostRuntime(Activity page) {
        root = new FrameLayout(page);
        page.setContentView(root);
        pageHost = new DialogHost(page, this);
    }

    @Override
    public ViewGroup getRootLayout() {
        return root;
    }

    @Override
    public void onApiCallback(NativeApi api, String event, JSONObject data) {
        answers.add(new Answer(api, event, data));
    }

    /** The game's call: parameters as JSON text, then the handler runs. */
    public <T extends ApiHandler> T call(T handler, String params) throws JSONException {
        handler.api = this;
        handler.parseParams(new JSONObject(params));
        handler.dispatch();
        return handler;
    }

    /** The game's create call of an API object (ads, update listener), then its dispatch. */
    public NativeApi create(NativeApi.NativeApiFactory factory, String params) throws JSONException {
        NativeApi api = factory.create(new JSONObject(params));
        if (api != null) {
            api.api = this;
            api.dispatch();
        }
        return api;
    }

    public Answer last() {
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }
}

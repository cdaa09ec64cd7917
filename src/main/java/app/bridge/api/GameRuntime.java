package app.bridge.api;

import android.view.ViewGroup;

import app.ui.feedback.PageHost;

/**
 * The game runtime that the native APIs run in: it owns the root layout of the game page, the page
 * host used by the UI APIs and receives the APIs' answers to pass them on to the game.
 */
public abstract class GameRuntime {

    /** The page host that shows toasts, dialogs and loading overlays; null when there is no page. */
    public PageHost pageHost;

    /** The layout that holds the game view. */
    public abstract ViewGroup getRootLayout();

    /** Delivers an API's answer to the game. */
    public abstract void onApiCallback(NativeApi api, String event, org.json.JSONObject data);
}

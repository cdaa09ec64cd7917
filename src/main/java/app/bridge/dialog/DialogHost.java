/*
 * Owns a full-screen FrameLayout overlay attached to the game runtime's root layout, along with
 * the message, button, progress and toast views a page host uses. The constructor attaches the
 * container and then calls hideViews, so the overlay starts invisible. hideViews can be called
 * again later to blank the message and hide the button and container.
 */
package app.bridge.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.bridge.api.GameRuntime;
import app.ui.feedback.PageHost;

public class DialogHost implements PageHost {

    public final Activity activity;
    public final GameRuntime host;
    public Button confirmButton;
    public TextView messageView;
    public ProgressBar progressBar;
    public final FrameLayout container;
    public Toast toast;

    public DialogHost(Activity activity, GameRuntime gameRuntime) {
        this.activity = activity;
        this.host = gameRuntime;
        this.container = new FrameLayout(activity);
        // -1 is MATCH_PARENT for both width and height, so the container covers the whole root
        // layout.
        gameRuntime.getRootLayout().addView(this.container, new FrameLayout.LayoutParams(-1, -1));
        hideViews();
    }

    public final void hideViews() {
        // The message view and button may not exist yet. At construction both are null, so only
        // the container gets hidden.
        if (this.messageView != null) {
            this.messageView.setText("");
            this.messageView.setVisibility(View.INVISIBLE);
        }
        if (this.confirmButton != null) {
            this.confirmButton.setVisibility(View.INVISIBLE);
        }
        this.container.setVisibility(View.INVISIBLE);
    }

}

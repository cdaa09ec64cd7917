package app.sud.mgp.game.core.loader;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The load views of the game loader.
 */
public class LoaderViews {

    /** The plain load view: a centred message line that shows load errors. */
    public static class Default extends GameLoadView {
        public final TextView messageView;

        public Default(Context context) {
            super(context);
            messageView = new TextView(context);
            messageView.setTextColor(Color.WHITE);
            messageView.setGravity(Gravity.CENTER);
            messageView.setVisibility(View.GONE);
            addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        /** Shows the load error message and the view itself. */
        public void showError(String message) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
        }
    }
}

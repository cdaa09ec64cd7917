package app.sud.mgp.game.core.loader;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view shown over the game area while a game or the runtime core is being loaded.
 */
public abstract class GameLoadView extends FrameLayout {

    public GameLoadView(Context context) {
        super(context);
    }
}

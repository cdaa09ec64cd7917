/*
 * Vertical config manager for program rooms that records the full-screen state. When entering full
 * screen it paints the program root view with the program full-screen background color; the other
 * overrides only delegate.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.meshow.room.R;

public class MeshowProgramManager extends BaseMeshowVertConfigManager {

    private View rootView;
    private Context context;

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
    }

    @Override
    public void onKeyboardShown(int KeyboardHeight) {
        super.onKeyboardShown(KeyboardHeight);
    }

    public void onStateChanged(int index) {

    }

    protected MeshowProgramManager() {
        super(null);
    }


    /**
     * Mirrors the last value passed to setFullScreen.
     */
    private boolean isVisible;

    /**
     * Leaving full screen leaves the background color as it was.
     */
    @Override
    protected void setFullScreen(boolean isFullScreen) {
        isVisible = isFullScreen;
        super.setFullScreen(isFullScreen);
        if (isFullScreen)
            rootView.findViewById(R.id.program_root_view).setBackgroundColor(context.getResources().getColor(R.color.program_fullscreen_bg));
    }


}

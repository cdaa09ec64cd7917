/*
 * Sizes a PKCoverLayout, feeds it two color-stop gradients and tracks whether the cover is
 * running. The constructor applies the shared cover size and builds the gradient arrays once.
 * start sets the running flag and hands both gradients to the layout. reset clears the flag, the
 * layout's children and its colors. updateLayoutParams can change the shared size, which later
 * instances pick up in their constructors.
 */
package com.galmeto.meshow.room.game.dice;

import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.view.PKCoverLayout;

public class GameCoverManager {

    /**
     * Static, so every instance shares one cover size; the default is screen width by three
     * quarters of it, e.g. 1080 by 810.
     */
    private static int coverWidth;

    private static int coverHeight;

    static {
        coverWidth = Global.screenWidth;
        coverHeight = (int)(coverWidth * 3f/4);
    }

    // 保存渐变颜色
    private int[] firstGradientColors;

    private float[] firstGradientStops;

    private int[] secondGradientColors;

    private float[] secondGradientStops;

    private PKCoverLayout coverLayout;

    private boolean running = false;

    public GameCoverManager(View view) {
        coverLayout = view.findViewById(R.id.game_cover_layout);
        var params = coverLayout.getLayoutParams();
        params.width = coverWidth;
        params.height = coverHeight;
        coverLayout.setLayoutParams(params);
        initGradients();
    }

    /**
     * Each color pairs with the stop at the same index, so a gradient's two arrays must keep the
     * same length: six for the first gradient and four for the second.
     */
    private void initGradients() {
        // first gradient: top, center and bottom stops
        firstGradientColors = new int[] {
               Util.getColorById(R.color.game_cover_top),
               Util.getColorById(R.color.game_cover_top),
                Util.getColorById(R.color.game_cover_upper_center),
                Util.getColorById(R.color.game_cover_lower_center),
                Util.getColorById(R.color.game_cover_bottom),
                Util.getColorById(R.color.game_cover_bottom),
        };
        // The top color sits at both 0 and 0.1, and the bottom color at both 0.923 and 1, so each
        // end has a one-color band around the center stops at 0.371 and 0.642.
        var topStartPos = 0f;
        var topEndPos = 0.1f;
        var centerStartPos = 0.371f;
        var centerEndPos = 0.642f;
        var bottomStartPos = 0.923f;
        var bottomEndPos = 1.0f;

        firstGradientStops = new float[] {
                topStartPos,topEndPos,centerStartPos,centerEndPos,bottomStartPos,bottomEndPos
        };


        secondGradientColors = new int[] {
                Util.getColorById(R.color.game_cover_left),
                Util.getColorById(R.color.game_cover_left),

                Util.getColorById(R.color.game_cover_right),
                Util.getColorById(R.color.game_cover_right),
        };

        // The same pattern runs across: the left color sits at 0 and 0.182, and the right color
        // sits at 0.813 and 1.
        var leftStartPos = 0f;
        var leftEndPos = 0.182f;
        var rightStartPos = 0.813f;
        var rightEndPos = 1f;
        secondGradientStops = new float[] {
                leftStartPos,leftEndPos,rightStartPos,rightEndPos
        };
    }

    /**
     *  restore state
     */
    public void reset() {
        running = false;
        if (coverLayout != null) {
            coverLayout.removeAllViews();
        }

        if (coverLayout != null) {
            coverLayout.clearColors();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void updateLayoutParams(RelativeLayout.LayoutParams containerParams) {
        // A null argument changes nothing; only positive sizes replace the shared size, so
        // MATCH_PARENT or WRAP_CONTENT are applied to the layout but keep the previous stored
        // value.
        if (containerParams == null) {
            return;
        }

        coverLayout.setLayoutParams(containerParams);
        if (containerParams.width > 0) {
            coverWidth = containerParams.width;
        }
        if (containerParams.height > 0) {
            coverHeight = containerParams.height;
        }
    }

    public void start() {
        // Set before the gradients are handed over; RoomGameMatchManager checks this flag so it
        // does not schedule the cover again.
        running = true;

        // draw both gradients
        coverLayout.setTopColors(firstGradientColors,firstGradientStops);
        coverLayout.setHoriCenterColors(secondGradientColors,secondGradientStops,0);
    }
}

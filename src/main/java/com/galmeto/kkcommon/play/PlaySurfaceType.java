/*
 * Keeps one mutable geometry record (width, height, top, sideOffset, layoutMode) for each video
 * surface layout, and holds the room state shared by all of them in static fields. chooseSurface
 * stores orientation, content type and aspect mode, sizes every surface for a fixed ratio through
 * applyRatio, and then asks pickSurface which constant to use. computeSurface later resizes the
 * surfaces from the real video dimensions, records the result with saveSurface, and passes it to a
 * callback. layoutDirty and the cached last video size decide whether computeSurface runs again.
 * destroy clears only the current and previous surface tracking.
 */
package com.galmeto.kkcommon.play;

import com.gyf.immersionbar.ImmersionBar;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.RoomNavigationBarChecker;
import com.galmeto.kkcommon.util.Util;

public enum PlaySurfaceType {

    /**
     * The first argument is true only for TYPE_HORI, and the second is the layoutMode, either 0 or
     * 1.
     */
    TYPE_VERT_FULL(false, 1), TYPE_VERT_TOP_DOWN(false, 0), TYPE_VERT_LEFT_RIGHT(false, 1), TYPE_VERT_VR(false, 1), TYPE_HORI(true, 0), TYPE_PROGRAM(false, 1), TYPE_VERT_GAME(false, 1), TYPE_VERT_PK(false, 1), TYPE_K_GAME_SMALL(false, 0), FLOAT(false, 0);
    /**
     * Set only by saveSurface, when the current surface is replaced by a different one.
     */
    public static PlaySurfaceType previousSurface;
    public static PlaySurfaceType currentSurface;
    /**
     * Set by chooseSurface and overwritten by computeSurface: 2 when the video is wide, otherwise
     * 1. pickSurface reads it.
     */
    public static int aspectMode;
    public static int orientation;
    public static int roomType;
    /**
     * Set true by applyRatio and cleared by computeSurface, so the next computeSurface call
     * recomputes even if the video size is unchanged.
     */
    public static boolean layoutDirty = true;
    private boolean horizontal;
    /**
     * Horizontal offset of the surface; only TYPE_VERT_GAME, TYPE_VERT_VR and TYPE_K_GAME_SMALL
     * ever change it.
     */
    public int sideOffset = 0;
    public int top;
    public int layoutMode;
    public int width, height;
    /**
     * Size of the playing video; kept on FLOAT, the floating window surface, by computeSurface.
     */
    public int videoWidth, videoHeight;

    PlaySurfaceType(boolean horizontal, int layoutMode) {
        this.horizontal = horizontal;
        this.layoutMode = layoutMode;
    }

    /**
     * The statics are stored before applyRatio and pickSurface because pickSurface reads roomType
     * and aspectMode. Orientation 1 takes 4:3 whatever the content type. Content type 9 uses 16:9
     * only when aspectMode is 1; any other aspectMode, or an unlisted type, gives 9:16.
     */
    public static PlaySurfaceType chooseSurface(boolean land, int contentType, int aspectMode, int orientation) {
        PlaySurfaceType.orientation = orientation;
        PlaySurfaceType.roomType = contentType;
        PlaySurfaceType.aspectMode = aspectMode;
        if (orientation == 1) {// 4：3
            applyRatio(4, 3);
        } else if (contentType == 1) {// 4：3
            applyRatio(4, 3);
        } else if (contentType == 2 || contentType == 8) {// 16：9
            applyRatio(16, 9);
        } else if (contentType == 9) {
            if (aspectMode == 1) {// 16:9
                applyRatio(16, 9);
            } else {
                applyRatio(9, 16);
            }
        } else if (contentType == 14 || contentType == 26 || contentType == 29 ) {// 4：3
            applyRatio(4, 3);
        }else {
            applyRatio(9, 16);
        }
        return pickSurface(land, PlaySurfaceType.orientation);
    }

    public static void destroy() {
        previousSurface = null;
        currentSurface = null;
    }

    /**
     * Sizes every fixed-ratio surface from the screen size. For example, with screenWidth 1080 and
     * 16:9, TYPE_VERT_LEFT_RIGHT is 1080 by 607 (607.5 truncated) and TYPE_HORI is 1920 wide.
     */
    protected static void applyRatio(int widthRatio, int heightRatio) {
        int topOffset = Global.topOffset;

        TYPE_HORI.height = Global.screenWidth;
        TYPE_HORI.width = (int) (Global.screenWidth * widthRatio * 1.0f / heightRatio);
        TYPE_HORI.top = 0;

        TYPE_VERT_TOP_DOWN.height = Global.screenHeight;
        TYPE_VERT_TOP_DOWN.width = (int) (Global.screenHeight * widthRatio * 1.0f / heightRatio);
        TYPE_VERT_TOP_DOWN.top = 0;

        TYPE_VERT_LEFT_RIGHT.width = Global.screenWidth;
        TYPE_VERT_LEFT_RIGHT.height = (int) (Global.screenWidth * heightRatio * 1.0f / widthRatio);
        TYPE_VERT_LEFT_RIGHT.top = topOffset + ImmersionBar.getStatusBarHeight(KKCommonApplication.getInstance());

        TYPE_VERT_VR.width = Global.screenWidth * 2;
        TYPE_VERT_VR.height = (int) (Global.screenWidth * heightRatio * 2.0f / widthRatio);
        TYPE_VERT_VR.top = topOffset + Util.dpToPx2(12.0f) + ImmersionBar.getStatusBarHeight(KKCommonApplication.getInstance());

        TYPE_VERT_FULL.width = Global.screenWidth;
        TYPE_VERT_FULL.height = Global.screenHeight;
        TYPE_VERT_FULL.top = 0;

        TYPE_PROGRAM.width = Global.screenWidth;
        TYPE_PROGRAM.height = (int) (Global.screenWidth * heightRatio * 1.0f / widthRatio);
        TYPE_PROGRAM.top = topOffset + ImmersionBar.getStatusBarHeight(KKCommonApplication.getInstance());

        // Height is the screen height minus the status bar, 75dp and 495/750 of the screen width.
        // For example, if the height is 800 at 9:16, the width is 450; on a 1080 screen the
        // sideOffset is 1080-450-2 = 628, pinning it near the right edge. A width at least as wide
        // as the screen is clamped to the screen with no offset.
        TYPE_VERT_GAME.height = (Global.screenHeight - Util.getStatusBarHeight(Util.getAppContext()) - Util.dpToPx2(75.0f)) - 495*Global.screenWidth/750;
        TYPE_VERT_GAME.width = (int) (TYPE_VERT_GAME.height * widthRatio * 1.0f / heightRatio);
        if (TYPE_VERT_GAME.width < Global.screenWidth) {
            TYPE_VERT_GAME.sideOffset = Global.screenWidth - TYPE_VERT_GAME.width - 2;
        } else {
            TYPE_VERT_GAME.sideOffset = 0;
            TYPE_VERT_GAME.width = Global.screenWidth;
        }
        TYPE_VERT_GAME.top = topOffset - Util.dpToPx2(8.0f) + ImmersionBar.getStatusBarHeight(KKCommonApplication.getInstance());

        //Pk
        TYPE_VERT_PK.height = Global.screenWidth*6/7;
        TYPE_VERT_PK.width = Global.screenWidth;
        TYPE_VERT_PK.top = topOffset  + ImmersionBar.getStatusBarHeight(KKCommonApplication.getInstance());

        // centered small window
        TYPE_K_GAME_SMALL.width = Util.dpToPx2(122.0f);
        TYPE_K_GAME_SMALL.height = Util.dpToPx2(91.0f);
        TYPE_K_GAME_SMALL.top = topOffset  + Util.dpToPx2(-23.0f) + Global.screenWidth + ImmersionBar.getStatusBarHeight(KKCommonApplication.getInstance());
        // Centers the small window horizontally.
        TYPE_K_GAME_SMALL.sideOffset = (Global.screenWidth - TYPE_K_GAME_SMALL.width) / 2;

        layoutDirty = true;
    }

    /**
     * Checks run in order: landscape first, then orientation 1, then aspectMode 2, then roomType
     * 8. Every later branch returns TYPE_VERT_LEFT_RIGHT. TYPE_VERT_TOP_DOWN, TYPE_VERT_VR,
     * TYPE_VERT_GAME, TYPE_K_GAME_SMALL and FLOAT are never returned here.
     */
    public static PlaySurfaceType pickSurface(boolean land, int orientation) {
        PlaySurfaceType.orientation = orientation;
        if (land) {
            return TYPE_HORI;
        }

        if (orientation == 1) {
            return TYPE_VERT_PK;
        }

        if (aspectMode == 2) {
            return TYPE_VERT_FULL;
        }
        if (roomType == 8) {
            return TYPE_PROGRAM;
        }

        if (roomType == 9 || roomType == 6856) {
            return TYPE_VERT_LEFT_RIGHT;
        }

        if (roomType == 2) {
            return TYPE_VERT_LEFT_RIGHT;
        }

        if (roomType == 1) {
            return TYPE_VERT_LEFT_RIGHT;
        }

        if (roomType == 14) {
            return TYPE_VERT_LEFT_RIGHT;
        }

        if (roomType == 17) {
            return TYPE_VERT_LEFT_RIGHT;
        }

        if (aspectMode == 1) {
            return TYPE_VERT_LEFT_RIGHT;
        }

        if (roomType == 26 || roomType == 29) {
            return TYPE_VERT_LEFT_RIGHT;
        }


        return TYPE_VERT_LEFT_RIGHT; // default
    }

    /**
     * Video size from the last computeSurface run that got past the early returns; used to skip
     * repeat work.
     */
    static int lastWidth = 0, lastHeight = 0;

    /**
     * A zero width or height returns with no change. Landscape calls always recompute, while
     * portrait calls skip when the size matches and layoutDirty is false.
     */
    public static void computeSurface(int width, int height, boolean landscape, Callback1<PlaySurfaceType> callback) {
        if (height == 0 || width == 0)
            return;
        // skip recomputation when the video size is unchanged
        if (!landscape && !layoutDirty && lastWidth == width && lastHeight == height)
            return;

        // Falls back to the global screen height minus the status bar when the checker reports 0.
        int screenHeight = RoomNavigationBarChecker.getScreenHeight() == 0 ? Global.screenHeight - Util.getStatusBarHeight(Util.getAppContext()) : RoomNavigationBarChecker.getScreenHeight();
        lastHeight = height;
        lastWidth = width;
        FLOAT.videoWidth = width;
        FLOAT.videoHeight = height;
        layoutDirty = false;
        // For example, a 1280x720 video gives 896 > 720, so mode 2; a 720x1280 video gives mode 1.
        if (width * 0.7 > height) {
            aspectMode = 2;
        } else
            aspectMode = 1;
        int topOffset = Global.topOffset;

        //Pk
        TYPE_VERT_PK.height = (int) (Global.screenWidth * width * 1.0f / height);
        // The PK height on the line above is screenWidth*width/height, e.g. 1080*720/1280 = 607.
        TYPE_VERT_PK.width = Global.screenWidth;
        TYPE_VERT_PK.top = topOffset + ImmersionBar.getStatusBarHeight(KKCommonApplication.getInstance());

        TYPE_VERT_GAME.height = (screenHeight - Util.dpToPx2(75.0f)) - 495*Global.screenWidth/750;
        // Unlike applyRatio, the right margin here is 10dp, and the status bar is already excluded
        // from screenHeight.
        TYPE_VERT_GAME.width = (int) (TYPE_VERT_GAME.height * 1.0f * height / width);
        if (TYPE_VERT_GAME.width < Global.screenWidth) {
            TYPE_VERT_GAME.sideOffset = Global.screenWidth - TYPE_VERT_GAME.width - Util.dpToPx2(10.0f);
        } else {
            TYPE_VERT_GAME.sideOffset = 0;
            TYPE_VERT_GAME.width = Global.screenWidth;
        }
        TYPE_VERT_GAME.top = topOffset - Util.dpToPx2(8.0f) + ImmersionBar.getStatusBarHeight(KKCommonApplication.getInstance());

        // TYPE_HORI is sized only when the video is wider than the screen width; otherwise both
        // sides become -1.
        if (width > Global.screenWidth) {
            TYPE_HORI.height = Global.screenWidth;
            TYPE_HORI.width = (int) (Global.screenWidth * 1.0f * height / width);
        } else {
            TYPE_HORI.height = -1;
            TYPE_HORI.width = -1;
        }

        TYPE_VERT_LEFT_RIGHT.width = Global.screenWidth;
        // For example, a screen width of 1080 and a 720x1280 video give 1080/1280*720+1 = 608.5,
        // truncated to 608.
        TYPE_VERT_LEFT_RIGHT.height = (int) (Global.screenWidth * 1.0f / height * width + 1);
        TYPE_VERT_LEFT_RIGHT.top = topOffset + ImmersionBar.getStatusBarHeight(KKCommonApplication.getInstance());

        TYPE_VERT_VR.width = Global.screenWidth * 2;
        TYPE_VERT_VR.height = (int) (Global.screenWidth * 2.0f / height * width + 1);
        TYPE_VERT_VR.sideOffset = -Global.screenWidth;

        TYPE_VERT_TOP_DOWN.height = screenHeight;
        TYPE_VERT_TOP_DOWN.width = Global.screenHeight * 1 * height / width;

        // TYPE_VERT_FULL starts from the left-right size and is stretched to the screen height if
        // shorter. If it then ends up wider than tall, it is reset to the screen width with a
        // height scaled by width/height.
        TYPE_VERT_FULL.height = TYPE_VERT_LEFT_RIGHT.height;
        TYPE_VERT_FULL.width = TYPE_VERT_LEFT_RIGHT.width;

        if (TYPE_VERT_FULL.height < screenHeight) {
            TYPE_VERT_FULL.height = screenHeight;
            TYPE_VERT_FULL.width = screenHeight * 1 * height / width;
        }

        if (TYPE_VERT_FULL.width > TYPE_VERT_FULL.height) {
            TYPE_VERT_FULL.width = Global.screenWidth;
            TYPE_VERT_FULL.height = (int) (TYPE_VERT_FULL.width * 1.0f * width / height);
        }

        // For a wider-than-tall video, TYPE_PROGRAM copies TYPE_VERT_FULL with top 0. Otherwise
        // TYPE_VERT_LEFT_RIGHT is set again with the same formula used above.
        if (width > height) {
            TYPE_PROGRAM.height = TYPE_VERT_FULL.height;
            TYPE_PROGRAM.width = TYPE_VERT_FULL.width;
            TYPE_PROGRAM.top = 0;
        } else {
            TYPE_VERT_LEFT_RIGHT.width = Global.screenWidth;
            TYPE_VERT_LEFT_RIGHT.height = (int) (Global.screenWidth * 1.0f / height * width + 1);
            TYPE_VERT_LEFT_RIGHT.top = topOffset + ImmersionBar.getStatusBarHeight(KKCommonApplication.getInstance());
        }

        // centered small window
        TYPE_K_GAME_SMALL.width = Util.dpToPx2(122.0f);
        TYPE_K_GAME_SMALL.height = Util.dpToPx2(91.0f);
        // Unlike applyRatio, the small window's top uses a fixed 325dp rather than the screen
        // width.
        TYPE_K_GAME_SMALL.top = topOffset  + Util.dpToPx2(-23.0f) + Util.dpToPx2(325.0f) + ImmersionBar.getStatusBarHeight(KKCommonApplication.getInstance());
        TYPE_K_GAME_SMALL.sideOffset = (Global.screenWidth - TYPE_K_GAME_SMALL.width) / 2;

        // For room type 8 the callback gets TYPE_PROGRAM first and is then called again below, so
        // it runs twice.
        if (roomType == 8) {
            if (null != callback) {
                callback.invoke(TYPE_PROGRAM);
            }
        }

        // Uses the same 0.7 threshold as aspectMode, so mode 2 pairs with TYPE_VERT_FULL.
        // saveSurface runs before the callback, so currentSurface is already updated when the
        // callback runs.
        if (width * 0.7 > height) {
            saveSurface(TYPE_VERT_FULL);
            if (null != callback) {
                callback.invoke(TYPE_VERT_FULL);
            }
        } else {
            saveSurface(TYPE_VERT_LEFT_RIGHT);
            if (null != callback) {
                callback.invoke(TYPE_VERT_LEFT_RIGHT);
            }
        }
    }

    /**
     * The first call only sets currentSurface, and passing the current type changes nothing. A
     * different type moves current into previous, logs the previous geometry, and becomes current.
     */
    public static void saveSurface(PlaySurfaceType type) {
        if (currentSurface == null)
            currentSurface = type;
        else if (currentSurface != type) {
            previousSurface = currentSurface;
            Log.logHttpReturn("hsw", "savedSurface type w=" + previousSurface.width
                    + ",h=" + previousSurface.height + ",top=" + previousSurface.top);
            currentSurface = type;
        }
    }

    public boolean isHorizontal() {
        // Compares this constant's flag with TYPE_HORI's true flag, so only TYPE_HORI returns
        // true.
        return horizontal == TYPE_HORI.horizontal;
    }

    public boolean isProgram() {
        return this.equals(TYPE_PROGRAM);
    }

    public boolean isKGameSmall() {
        return this.equals(TYPE_K_GAME_SMALL);
    }

}

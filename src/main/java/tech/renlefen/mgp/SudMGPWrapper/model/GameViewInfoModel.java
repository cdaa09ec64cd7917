package tech.renlefen.mgp.SudMGPWrapper.model;

/**
 * The game view's layout as the game asks for it: the view size and the insets of the area the
 * game may draw its controls in.
 */
public class GameViewInfoModel {
    /** 0 is success. */
    public int ret_code = 0;
    public String ret_msg = "success";
    public GameViewSizeModel view_size = new GameViewSizeModel();
    public GameViewRectModel view_game_rect = new GameViewRectModel();

    public static class GameViewSizeModel {
        public int width;
        public int height;
    }

    /** Insets in px from each edge of the game view. */
    public static class GameViewRectModel {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }
}

package tech.renlefen.mgp.SudMGPWrapper.model;

/**
 * The game configuration the app hands to the game (serialised to JSON): sound and which parts
 * of the game UI are hidden or drawn by the app ("custom").
 */
public class GameConfigModel {
    /** 0: the game plays its sound, 1: the app controls it. */
    public int gameSoundControl = 0;
    public GameUi ui = new GameUi();

    public static class GameUi {
        public HideItem ping = new HideItem();
        public CustomItem join_btn = new CustomItem();
        public CustomItem lobby_players = new CustomItem();
        public HideItem cancel_join_btn = new HideItem();
        public HideItem start_btn = new HideItem();
        public HideItem lobby_player_kickout_icon = new HideItem();
        public HideItem game_setting_select_pnl = new HideItem();
        public HideItem lobby_player_captain_icon = new HideItem();
    }

    /** A part of the game UI the app can hide. */
    public static class HideItem {
        public boolean hide = false;
    }

    /** A part of the game UI the app can take over (the game then only reports clicks). */
    public static class CustomItem {
        public boolean custom = false;
    }
}

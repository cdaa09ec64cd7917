package tech.renlefen.mgp.SudMGPWrapper.state;

import java.util.List;

/**
 * The states the app reports to the game (names and JSON bodies).
 */
public class SudMGPAPPState {

    public static final String APP_COMMON_SELF_IN = "app_common_self_in";
    public static final String APP_COMMON_SELF_TEXT_HIT = "app_common_self_text_hit";
    public static final String APP_COMMON_GAME_DISCO_ACTION = "app_common_game_disco_action";

    /** The user joins (or leaves) the game, at a seat (-1: any) and in a team. */
    public static class APPCommonSelfIn {
        public boolean isIn;
        public int seatIndex;
        public boolean isSeatRandom;
        public int teamId;
    }

    /** The outcome of the user's guess in a guessing game. */
    public static class APPCommonSelfTextHitState {
        public boolean isHit;
        public String keyWord;
        public String text;
        public String wordType;
        public List<String> keyWordList;
        public List<Integer> numberList;
    }

    /** A disco action the app asks the game to carry out. */
    public static class AppCommonGameDiscoAction {
        public int actionId;
        public Integer cooldown;
        public Boolean isTop;
        public String field1;
        public String field2;
    }
}

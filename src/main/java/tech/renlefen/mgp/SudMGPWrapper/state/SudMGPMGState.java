package tech.renlefen.mgp.SudMGPWrapper.state;

import java.util.List;
import java.util.Map;

/**
 * The states the game reports to the app (names and JSON bodies). Game-wide states and player
 * states (reported per seat/user) are both listed here.
 */
public class SudMGPMGState {

    public static final String MG_COMMON_PUBLIC_MESSAGE = "mg_common_public_message";
    public static final String MG_COMMON_KEY_WORD_TO_HIT = "mg_common_key_word_to_hit";
    public static final String MG_COMMON_GAME_STATE = "mg_common_game_state";
    public static final String MG_COMMON_SELF_CLICK_JOIN_BTN = "mg_common_self_click_join_btn";
    public static final String MG_COMMON_GAME_DISCO_ACTION = "mg_common_game_disco_action";
    public static final String MG_COMMON_GAME_DISCO_ACTION_END = "mg_common_game_disco_action_end";

    public static final String MG_COMMON_PLAYER_IN = "mg_common_player_in";
    public static final String MG_COMMON_PLAYER_READY = "mg_common_player_ready";
    public static final String MG_COMMON_PLAYER_CAPTAIN = "mg_common_player_captain";
    public static final String MG_COMMON_SELF_CLICK_GAME_PLAYER_ICON = "mg_common_self_click_game_player_icon";

    /** A public screen message: parts in several languages, or user names. */
    public static class MGCommonPublicMessage {
        public int type;
        public MGCommonPublicMessageMsg msg;
    }

    public static class MGCommonPublicMessageMsg {
        public List<MGCommonPublicMessageMsgItem> msg;
    }

    public static class MGCommonPublicMessageMsgItem {
        /** The text by language code (e.g. "zh-CN", "en-US"). */
        public Map<String, String> text;
        public MGCommonPublicMessageMsgUser user;
    }

    public static class MGCommonPublicMessageMsgUser {
        public String uid;
        public String name;
    }

    /** The word to guess in a guessing game. */
    public static class MGCommonKeyWordToHit {
        public String word;
    }

    /** The game's phase: 0 idle, 1 loading, 2 playing. */
    public static class MGCommonGameState {
        public int gameState;
    }

    /** The user clicked the game's join button (seatIndex -1: any seat). */
    public static class MGCommonSelfClickJoinBtn {
        public int seatIndex = -1;
    }

    /** A disco action was carried out (or failed). */
    public static class MGCommonGameDiscoAction {
        public int actionId;
        public boolean isSuccess;
    }

    /** A disco action ended. */
    public static class MGCommonGameDiscoActionEnd {
        public int actionId;
    }

    /** A player joined or left the game. */
    public static class MGCommonPlayerIn {
        public boolean isIn;
        public int teamId;
        public int reason;
    }

    public static class MGCommonPlayerReady {
        public boolean isReady;
    }

    /** A player became (or stopped being) the captain. */
    public static class MGCommonPlayerCaptain {
        public boolean isCaptain;
    }

    /** The user clicked a player's icon in the game. */
    public static class MGCommonSelfClickGamePlayerIcon {
        public String uid;
    }
}

/*
 * Turns disco action parameters into JSON strings for the game side. Each buildActionN method
 * fixes an action id and routes its arguments into chosen slots of an AppCommonGameDiscoAction
 * through buildActionJson, which serializes the object with SudJsonUtils. Slots a builder does not
 * use are passed as null.
 */
package com.galmeto.meshow.room.UI.vert.mgr.disco;

import tech.renlefen.mgp.SudMGPWrapper.state.SudMGPAPPState;
import tech.renlefen.mgp.SudMGPWrapper.utils.SudJsonUtils;

public class DiscoActionHelper {
    // Disco action codes
    public final int actionCode9 = 9;
    public final int actionCode10 = 10;
    public final int actionCode11 = 11;
    public final int actionCode12 = 12;
    public final int actionCode13 = 13;
    public final int actionCode14 = 14;
    public final int actionCode15 = 15;
    public final int actionCode16 = 16;
    public final int actionCode17 = 17;
    public final int actionCode18 = 18;
    public final int actionCode19 = 19;
    public final int actionCode20 = 20;
    public final int actionCode22 = 22;
    public final int actionCode23 = 23;
    public final int actionCode24 = 24;
    public final int actionCode25 = 25;
    public final int actionCode26 = 26;
    public final int actionCode27 = 27;

    /**
     * Slots are filled by position: gift_id is stored as cooldown, nickname as field1 and dialogue
     * as field2, so each builder's meaning depends on which position it fills.
     */
    public String buildActionJson(int actionId, Integer gift_id, Boolean isTop, String nickname, String dialogue) {
        SudMGPAPPState.AppCommonGameDiscoAction action = new SudMGPAPPState.AppCommonGameDiscoAction();
        action.actionId = actionId;
        action.cooldown = gift_id;
        action.isTop = isTop;
        action.field1 = nickname;
        action.field2 = dialogue;
        return SudJsonUtils.toJson(action);
    }

    public String buildAction13(String nickname) {
        return buildActionJson(actionCode13, null, null, nickname, null);
    }

    /**
     * The dialogue text lands in field1, the slot buildAction13 uses for a nickname, and field2
     * stays null.
     */
    public String buildAction16(String dialogue) {
        return buildActionJson(actionCode16, null, null, dialogue, null);
    }

    /**
     * Uses the literal 28, which has no matching constant field. giftId becomes cooldown and isTop
     * is passed through.
     */
    public String buildAction28(Integer giftId, Boolean isTop, String nickname) {
        return buildActionJson(28, giftId, isTop, nickname, null);
    }

    /**
     * The direction is sent as its decimal text in field1, so 1 becomes "1".
     */
    public String buildAction27(int direction) {
        return buildActionJson(actionCode27, null, null, "" + direction, null);
    }

    public String buildAction12(String actionLang, String skillType) {
        return buildActionJson(actionCode12, null, null, actionLang, skillType);
    }

    public String buildAction15(String propName) {
        return buildActionJson(actionCode15, null, null, propName, null);
    }

    /**
     * status travels in the cooldown slot and isJoinGame in isTop.
     */
    public String buildAction23(Integer status, Boolean isJoinGame) {
        return buildActionJson(actionCode23, status, isJoinGame, null, null);
    }
}

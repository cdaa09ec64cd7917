/*
 * Connects the disco game to the room in both directions. Incoming game callbacks for action 28
 * are forwarded to the inherited gameListener. Outgoing actions are built by a DiscoActionHelper
 * and pushed through the inherited sudFSTAPPDecorator under the state name
 * "app_common_game_disco_action". Each override calls the superclass first, so base handling runs
 * before the room is notified, and onGameStarted immediately sends action 27.
 */
package com.galmeto.meshow.room.UI.vert.mgr.disco;

import tech.renlefen.mgp.SudMGPWrapper.logic.QuickStartGameViewModel;
import tech.renlefen.mgp.SudMGPWrapper.model.GameViewInfoModel;
import tech.renlefen.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.renlefen.mgp.core.ISudFSMStateHandle;

// ViewModel 子类：包含具体的业务逻辑和动作发送方法
public class SudGameViewModel extends QuickStartGameViewModel {
    // Helper 类的实例
    private final DiscoActionHelper actionHelper = new DiscoActionHelper();

    @Override
    protected void getGameRect(GameViewInfoModel gameViewInfoModel) {
        super.getGameRect(gameViewInfoModel);
    }

    // ✅ 监听游戏触发的动作
    @Override
    public void onGameMGCommonGameDiscoAction(ISudFSMStateHandle roomDiskoAction, SudMGPMGState.MGCommonGameDiscoAction action) {
        super.onGameMGCommonGameDiscoAction(roomDiskoAction, action);
        // actionId=28 且动作成功时通知监听者
        if (action.actionId == 28 && action.isSuccess) {
            // Both conditions are required, so a failed action 28 does not report a send.
            gameListener.onSelfDiscoSend();
        }
    }

    // ✅ 监听游戏动作结束
    @Override
    public void onGameMGCommonGameDiscoActionEnd(ISudFSMStateHandle sudFSMStateHandle, SudMGPMGState.MGCommonGameDiscoActionEnd end) {
        super.onGameMGCommonGameDiscoActionEnd(sudFSMStateHandle, end);
        // Unlike the action callback, the end is reported for action 28 without checking any
        // success flag.
        if (end.actionId == 28) {
            gameListener.onSelfDiscoEnd();
        }
    }

    // ✅ 游戏开始时发送 actionId=27
    @Override
    public void onGameStarted() {
        super.onGameStarted();
        // Direction 1 reaches the game as field1 "1".
        sendAction27(1);
    }

    /**
     * isTop is always false here and field2 is always null. cooldown and field1 are passed through
     * as given.
     */
    public void sendCustomAction(int actionId, Integer cooldown, String field1) {
        sudFSTAPPDecorator.notifyStateChange("app_common_game_disco_action", actionHelper.buildActionJson(actionId, cooldown, false, field1, null));
    }

    public void sendAction13(String nickname) {
        sudFSTAPPDecorator.notifyStateChange("app_common_game_disco_action", actionHelper.buildAction13(nickname));
    }

    public void sendAction27(int direction) {
        sudFSTAPPDecorator.notifyStateChange("app_common_game_disco_action", actionHelper.buildAction27(direction));
    }

    /**
     * Arguments map onto buildAction28 by position: guardType becomes cooldown, autoRenew becomes
     * isTop and duration becomes field1.
     */
    public void sendAction28(Integer guardType, Boolean autoRenew, String duration) {
        sudFSTAPPDecorator.notifyStateChange("app_common_game_disco_action", actionHelper.buildAction28(guardType, autoRenew, duration));
    }

    public void sendAction12(String actionLang, String skillType) {
        sudFSTAPPDecorator.notifyStateChange("app_common_game_disco_action", actionHelper.buildAction12(actionLang, skillType));
    }

    public void sendAction16(String dialogue) {
        sudFSTAPPDecorator.notifyStateChange("app_common_game_disco_action", actionHelper.buildAction16(dialogue));
    }

    public void sendAction23(Integer status, Boolean isJoinGame) {
        sudFSTAPPDecorator.notifyStateChange("app_common_game_disco_action", actionHelper.buildAction23(status, isJoinGame));
    }

    public void sendAction15(String propName) {
        sudFSTAPPDecorator.notifyStateChange("app_common_game_disco_action", actionHelper.buildAction15(propName));
    }
}

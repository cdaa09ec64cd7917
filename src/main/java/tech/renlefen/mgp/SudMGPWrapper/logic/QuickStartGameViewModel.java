/*
 * Adapts the shared game view model to this app by supplying the user id, environment flag,
 * language, game area and a login code fetched from the app's own server. getCode decodes and
 * stores the app id and key that getAppId and getAppKey later return, then hands the code to the
 * listener. Each game callback forwards its result to SudGameEventDecorator and, when a listener
 * is set, reports a simplified event to the single IGameListener. Every use of gameListener is
 * null-checked, so events raised before setGameListener, or after it is set to null, reach only
 * the decorator.
 */
package tech.renlefen.mgp.SudMGPWrapper.logic;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetSudCodeReq;
import com.galmeto.kkcommon.struct.SudCode;
import com.galmeto.kkcommon.util.Log;

import java.util.List;

import tech.renlefen.mgp.SudMGPWrapper.decorator.SudGameEventDecorator;
import tech.renlefen.mgp.SudMGPWrapper.model.GameConfigModel;
import tech.renlefen.mgp.SudMGPWrapper.model.GameViewInfoModel;
import tech.renlefen.mgp.SudMGPWrapper.state.SudMGPMGState;
import tech.renlefen.mgp.SudMGPWrapper.utils.GameCommonStateUtils;
import tech.renlefen.mgp.SudMGPWrapper.utils.SudSystemUtils;
import tech.renlefen.mgp.core.ISudFSMStateHandle;

public class QuickStartGameViewModel extends BaseGameViewModel {

    private static final String TAG = "xlg-QuickStartGameViewModel";

    /**
     * 游戏是否使用测试环境
     * <p>
     * App测试环境使用Sud游戏测试环境
     * App正式环境使用Sud游戏正式环境
     */
    public static final boolean GAME_IS_TEST_ENV = ReleaseConfig.isTestRelease;

    /**
     * Optional layout set by the caller; when null, getGameRect leaves the passed model's rect
     * untouched.
     */
    public GameViewInfoModel.GameViewRectModel gameViewRectModel;

    /**
     * Filled only by a successful getCode response, so reads before that return the initial value.
     */
    private String sudAppId = "";
    private String sudAppKey = "";

    public String languageCode = "zh-CN";

    protected IGameListener gameListener;

    /**
     * 游客的随机id（以1开头的10位数字），生成后持久保存
     */
    private long getRandomVisitorId() {
        // A stored 0 is treated as no id yet, which is safe because a generated id never starts
        // with 0.
        long id = KKSpUtil.getSp().getLong("sud_game_visitor_id", 0L);
        if (id == 0L) {
            StringBuilder sb = new StringBuilder();
            // The leading 1 plus nine random digits yields a ten-digit number from 1000000000 to
            // 1999999999, e.g. "1" + "048213977" gives 1048213977, well within long range.
            sb.append(1);
            for (int i = 0; i < 9; i++) {
                sb.append((int) (Math.random() * 10));
            }
            id = Long.parseLong(sb.toString());
            // Persisting the id keeps the same visitor identity across launches.
            KKSpUtil.getSp().putLong("sud_game_visitor_id", id);
        }
        return id;
    }

    /**
     * 获取自己的uid（兼容游客模式）
     *
     * @return 自己的uid
     */
    private long getUniqueId() {
        // 游客模式
        if (CommonSetting.getInstance().isVisitor() && CommonSetting.getInstance().getUserId() <= 0) {
            // A visitor with a real positive user id keeps that id; only a visitor whose id is
            // zero or negative gets the persisted random id.
            return getRandomVisitorId();
        }
        return CommonSetting.getInstance().getUserId();
    }

    @Override
    protected String getAppId() {
        return sudAppId;
    }

    @Override
    protected String getAppKey() {
        return sudAppKey;
    }

    @Override
    public long getUserId() {
        return getUniqueId();
    }

    @Override
    protected boolean isTestEnv() {
        return GAME_IS_TEST_ENV;
    }

    @Override
    protected String getLanguageCode() {
        return languageCode;
    }

    @Override
    protected void getGameRect(GameViewInfoModel gameViewInfoModel) {
        if (gameViewRectModel != null) {
            // Replaces the whole rect model rather than merging fields into it.
            gameViewInfoModel.view_game_rect = gameViewRectModel;
        }
    }

    @Override
    protected void onAddGameView(View gameView) {
        if (gameListener != null) {
            // The same listener method receives the view on add and null on removal, so
            // implementations must handle null.
            gameListener.onGameView(gameView);
        }
    }

    @Override
    protected void onRemoveGameView() {
        if (gameListener != null) {
            gameListener.onGameView(null);
        }
    }

    @Override
    protected void getCode(FragmentActivity activity, long userId, GameGetCodeListener listener) {
        // The request runs asynchronously, and the callback either succeeds or fails the listener
        // exactly once when a listener is given.
        HttpTaskManager.getInstance().submit(new GetSudCodeReq(activity, userId, parser -> {
            // With no listener the response is dropped before decoding, so the stored app id and
            // key stay as they were.
            if (listener == null) return;
            SudCode sudCode = (SudCode) parser.getValue();
            // A response missing data or carrying an empty code is treated as failure even if the
            // app id and key are present.
            if (sudCode != null && sudCode.data != null && !TextUtils.isEmpty(sudCode.data.code)) {
                // appId、appKey进行了简单的编码处理，这里进行解码
                sudAppId = GameCommonStateUtils.decodeSomeId(sudCode.data.appId);
                sudAppKey = GameCommonStateUtils.decodeSomeId(sudCode.data.appKey);
                Log.logDoTaskMsgIn(TAG, "appId=" + sudCode.data.appId);
                // The id and key are stored before onSuccess so that code triggered by success
                // already sees the decoded values.
                listener.onSuccess(sudCode.data.code);
            } else {
                listener.onFailed();
            }
        }));
    }

    public void setGameListener(IGameListener gameListener) {
        this.gameListener = gameListener;
    }

    public GameConfigModel getGameConfigModel() {
        return gameConfigModel;
    }

    @Override
    public void onGameStarted() {
        super.onGameStarted();
        if (gameListener != null) {
            gameListener.onGameStart();
        }
    }

    // region override fun

    @Override
    public void onGameMGCommonSelfClickJoinBtn(ISudFSMStateHandle curHandle, SudMGPMGState.MGCommonSelfClickJoinBtn result) {
        if (gameListener != null) {
            // The listener decides from the captain's user id whether joining is allowed;
            // returning false leaves the player unseated.
            if (gameListener.onBeforeJoinGame(sudFSMMGDecorator.getCaptainUserId())) {
                // Sends the clicked seat index with isFla false and gender 1.
                notifyAPPCommonSelfIn(true, result.seatIndex, false, 1);
            }
        }
        // The decorator runs whether or not the join was approved or a listener exists.
        SudGameEventDecorator.onMGCommonSelfClickJoinBtn(this, curHandle, result);
    }

    @Override
    public void onGameMGCommonGameDiscoAction(ISudFSMStateHandle curHandle, SudMGPMGState.MGCommonGameDiscoAction result) {
        SudGameEventDecorator.onMGCommonGameDiscoAction(this, curHandle, result);
    }

    @Override
    public void onGameMGCommonGameState(ISudFSMStateHandle curHandle, SudMGPMGState.MGCommonGameState result) {
        // The decorator handles the state before the listener sees it, unlike the join and keyword
        // handlers, which notify the listener first.
        SudGameEventDecorator.onMGCommonGameState(this, curHandle, result);
        if (gameListener != null) {
            gameListener.onGameState(result);
        }
    }

    @Override
    public void onGameMGCommonKeyWordToHit(ISudFSMStateHandle curHandle, SudMGPMGState.MGCommonKeyWordToHit result) {
        if (gameListener != null) {
            gameListener.onKeyWord(result.word);
        }
        SudGameEventDecorator.onMGCommonKeyWordToHit(this, curHandle, result);
    }

    @Override
    public void onGameMGCommonPublicMessage(ISudFSMStateHandle curHandle, SudMGPMGState.MGCommonPublicMessage publicMsgContent) {
        // Uses the device language, not the languageCode field, to choose the message text.
        String lang = SudSystemUtils.getLanguageCode(KKCommonApplication.getInstance());
        String publicMessage = GameCommonStateUtils.parseMGCommonPublicMessage(publicMsgContent, lang);
        // Messages that resolve to empty text for this language are not forwarded.
        if (!TextUtils.isEmpty(publicMessage)) {
            if (gameListener != null) {
                gameListener.onPublicMessage(publicMessage);
            }
        }
        SudGameEventDecorator.onMGCommonPublicMessage(this, curHandle, publicMsgContent);
    }

    @Override
    public void onPlayerMGCommonPlayerReady(ISudFSMStateHandle curHandle, String seatIndex, SudMGPMGState.MGCommonPlayerReady result) {
        SudGameEventDecorator.onMGCommonPlayerReady(this, curHandle, seatIndex, result);
        if (gameListener != null) {
            gameListener.onPlayerReady(result.isReady);
        }
    }

    @Override
    public void onPlayerMGCommonSelfClickGamePlayerIcon(ISudFSMStateHandle curHandle, String seatIndex, SudMGPMGState.MGCommonSelfClickGamePlayerIcon result) {
        SudGameEventDecorator.onMGCommonSelfClickGamePlayerIcon(this, curHandle, seatIndex, result);
        // The decorator has already run, so a failure here affects only the listener call.
        try {
            if (gameListener != null) {
                // A uid that is not a decimal long throws NumberFormatException, which is caught
                // and printed so the click is silently ignored.
                gameListener.onPlayerClick(Long.parseLong(result.uid));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayerMGCommonPlayerIn(ISudFSMStateHandle curHandle, String seatIndex, SudMGPMGState.MGCommonPlayerIn result) {
        SudGameEventDecorator.onMGCommonPlayerIn(this, curHandle, seatIndex, result);
        try {
            if (gameListener != null) {
                // The seat index string is parsed as a number; a non-numeric index is caught below
                // and the listener is skipped.
                gameListener.onGameSeat(Long.parseLong(seatIndex), result.isIn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // endregion

    // region proxy fun

    /**
     * 通知到小游戏，该用户是否坐下了。
     *
     * @param isIn  是否坐下
     * @param seat  坐到座位号
     */
    public void notifyAPPCommonSelfIn(boolean isIn, int seat, boolean isFla, int gender) {
        // Delegates directly to the app-to-game decorator; isFla and gender are passed through
        // unchanged.
        sudFSTAPPDecorator.notifyAPPCommonSelfIn(isIn, seat, isFla, gender);
    }

    /**
     * 通知到小游戏，对某个词语的猜词结果。
     */
    public void notifyAPPCommonSelfTextHitState(boolean isCorrect, String word, String hasSelfGuess, String selfAnswer, List<String> guessUserId, List<Integer> currentUserId) {
        // Passes every argument through unchanged, including both lists.
        sudFSTAPPDecorator.notifyAPPCommonSelfTextHitState(isCorrect, word, hasSelfGuess, selfAnswer, guessUserId, currentUserId);
    }

    // endregion
}

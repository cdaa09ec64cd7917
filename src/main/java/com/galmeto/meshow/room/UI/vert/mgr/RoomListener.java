/*
 * Defines the room screen's callback contracts as nested types: plain interfaces declare the
 * events a view or manager reports, and abstract "chain" classes wrap another listener of the same
 * interface. Each chain class takes a delegate in its constructor and passes most calls to it
 * unchanged, with the same arguments and return value. The methods it does not forward, plus any
 * it adds, are left for a subclass, so a room variant overrides only what differs and the base
 * room listener still gets everything else. Default methods on several interfaces let existing
 * implementers compile without the newer hooks. Only OnTopLineClickChain tolerates a null
 * delegate; the other chains call their delegate directly.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.graphics.Bitmap;
import android.view.View;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.struct.AudioMember;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.HotRoomInfo;
import com.galmeto.kkcommon.struct.MultiPKUserInfo;
import com.galmeto.kkcommon.struct.PKInfo;
import com.galmeto.kkcommon.struct.PKProp;
import com.galmeto.kkcommon.struct.PKTeamInfo;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.meshow.room.GiftWinManager;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateModel;
import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.sns.bean.AuctionInfo;
import com.galmeto.meshow.room.struct.RoomActInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder only: it has no fields or methods of its own. Member interfaces are implicitly static and
 * every nested class is declared static, so none of them needs an enclosing RoomListener instance.
 */
public class RoomListener {
    /**
     * Bottom-bar callbacks. The four boolean methods are queries the bar asks its listener; the
     * void methods report taps and state changes. None has a default, so an implementer or an
     * abstract adapter must cover all fourteen.
     */
    public interface OnBottomLineClickListener {
        public boolean isBottomLineEnabled();
        public void onBottomGame(RoomGameInfo roomGameInfo);
        public void onBottomTap();
        public boolean isBottomLineLocked();
        public void onBottomLineVisible(boolean visible);
        public void onBottomLineClose();
        public void onBottomLineShow();
        public boolean hasBottomLineGift();
        void onBottomGift(StockGift gift);
        public void onBottomLineRefresh();
        public void onBottomLineAction();
        public void onBottomLineReset();
        public void onBottomLineStart();
        public void onBottomLineEnd();
    }

    public interface IHorizBottomLineClickListener extends OnBottomLineClickListener {
        public void onHorizBottomLineClick();
    }

    /**
     * Forwards ten of the bottom-bar methods to the wrapped listener. isBottomLineEnabled,
     * onBottomTap, onBottomLineClose and onBottomLineShow are not implemented here, so a concrete
     * subclass supplies them, together with the five abstract date hooks below.
     */
    public static abstract class DateBottomLineClickListener implements OnBottomLineClickListener {
        /**
         * Set once in the constructor and never checked: with a null delegate every forwarded call
         * throws NullPointerException, so callers must pass a real listener.
         */
        private OnBottomLineClickListener delegate;

        public DateBottomLineClickListener(OnBottomLineClickListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onBottomGame(RoomGameInfo roomGameInfo) {
            delegate.onBottomGame(roomGameInfo);
        }

        @Override
        public boolean isBottomLineLocked() {
            return delegate.isBottomLineLocked();
        }

        @Override
        public void onBottomLineVisible(boolean visible) {
            delegate.onBottomLineVisible(visible);
        }

        @Override
        public boolean hasBottomLineGift() {
            return delegate.hasBottomLineGift();
        }

        @Override
        public void onBottomGift(StockGift gift) {
            delegate.onBottomGift(gift);
        }

        @Override
        public void onBottomLineRefresh() {
            delegate.onBottomLineRefresh();
        }

        @Override
        public void onBottomLineAction() {
            delegate.onBottomLineAction();
        }

        @Override
        public void onBottomLineReset() {
            delegate.onBottomLineReset();
        }

        @Override
        public void onBottomLineStart() {
            delegate.onBottomLineStart();
        }

        @Override
        public void onBottomLineEnd() {
            delegate.onBottomLineEnd();
        }

        /**
         * Date-specific hooks with no forwarding. onDateBottomHide, onWishClick and onClearAll
         * have empty bodies and may be skipped. The five abstract ones, onDateBottomTap,
         * onDateBottomShow, onDateBottomRefresh, onDateBottomEnd and onMicClick, must be
         * implemented.
         */
        public abstract void onDateBottomTap();
        public abstract void onDateBottomShow();
        public void onDateBottomHide() {}
        /**
         * The wish button of the date-song bottom bar was tapped. Does nothing unless overridden.
         */
        public void onWishClick() {}
        /**
         * The clear-all button of the meta date bottom bar was tapped. Does nothing unless overridden.
         */
        public void onClearAll() {}
        public abstract void onDateBottomRefresh();
        public abstract void onDateBottomEnd();
        public abstract void onMicClick();
    }

    /**
     * Same pattern as DateBottomLineClickListener, with a different split: onBottomTap is
     * forwarded here, while isBottomLineEnabled, onBottomLineClose, onBottomLineShow and
     * onBottomLineStart are left to the subclass.
     */
    public static abstract class LiveBuyBottomLineClickListener implements OnBottomLineClickListener {
        /**
         * Used without a null check, as in the date variant, so it must be non-null before any
         * forwarded method runs.
         */
        private OnBottomLineClickListener delegate;

        public LiveBuyBottomLineClickListener(OnBottomLineClickListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onBottomGame(RoomGameInfo roomGameInfo) {
            delegate.onBottomGame(roomGameInfo);
        }

        @Override
        public void onBottomTap() {
            delegate.onBottomTap();
        }

        @Override
        public boolean isBottomLineLocked() {
            return delegate.isBottomLineLocked();
        }

        @Override
        public void onBottomLineVisible(boolean visible) {
            delegate.onBottomLineVisible(visible);
        }

        @Override
        public boolean hasBottomLineGift() {
            return delegate.hasBottomLineGift();
        }

        @Override
        public void onBottomGift(StockGift gift) {
            delegate.onBottomGift(gift);
        }

        @Override
        public void onBottomLineRefresh() {
            delegate.onBottomLineRefresh();
        }

        @Override
        public void onBottomLineAction() {
            delegate.onBottomLineAction();
        }

        @Override
        public void onBottomLineReset() {
            delegate.onBottomLineReset();
        }

        @Override
        public void onBottomLineEnd() {
            delegate.onBottomLineEnd();
        }

        /**
         * Live-buy additions with no delegate counterpart: the subclass returns its own gift id
         * list and handles the chosen user id itself.
         */
        public abstract List<Long> getGiftIds();
        public abstract void onBottomLineUserSelected(long userId);
    }

    /**
     * Single-method callback carrying the text typed for a bullet-comment message.
     */
    public interface ISendDanmuListener {
        void onSendDanmu(String content);
    }

    /**
     * No-argument signal; the listener decides how to rotate the room.
     */
    public interface ITurnOrientation {
        void onTurnOrientation();
    }

    /**
     * Bottom-bar callbacks for the pushing (camera) side. isGiftAvailable, onImClick,
     * onLiveModeTwo and onMicGuideClick return booleans that the caller reads. The rest are
     * notifications, several carrying a user id or camera and beauty parameters passed through as
     * given.
     */
    public interface OnPushBottomLineClickListener {
        void onPasterClick();
        void onAnimationSelected(AnimationsListDownloadInfo item);
        void onScreenCaptureClick();
        void onUserInfoRequest(long userId);
        boolean isGiftAvailable();
        void onUserProfileRequest(long userId);
        void onUserRequest(long userId);
        void onRestartCamera();
        void onPushStoppedClick();
        void onSendBonusClick();
        void onResultReportClick(long userId);
        boolean onImClick();
        void onFullScreenToggle();
        void onSettingsClick();
        void onFansGroupClick();
        void onWelfareLotteryClick();
        void onMemberTypeChange(long userId, boolean isReset);
        void onWelcomePopShow();
        void onWelcomePopDismiss();
        void onDismiss();
        void onAudioMuteChange(boolean mute);
        void onLiveModeOne();
        boolean onLiveModeTwo();
        void onIdle();
        void onLiveStateSettingPick(int type);
        void onLiveStateSetting();
        void onVideoResolutionChange(int width, int height);
        void onZoomLevelChange(int progress, int ptsId);
        void onPauseLocalVideo();
        void onCameraParamsChange(int width, int height, int fps, boolean enable);
        void onResumePush();
        void onSwitchCamera();
        void onRecordListClick();
        boolean onMicGuideClick();
        /** A beauty slider moved: value for the beauty item beautyType. */
        void onBeautyValueChanged(int value, int beautyType);
        /** A filter was picked with the given strength. */
        void onFilterChanged(int filterId, int strength);
        /** A makeup item changed; reset restores its default. */
        void onMakeupChanged(int makeupType, int id, int strength, boolean reset);
        /** The beauty preview is being touched (compare with the original) or released. */
        void onTouchStateChanged(boolean touching);
    }

    /**
     * Forwards every method of OnPushBottomLineClickListener to the delegate, checked one by one,
     * including the four beauty and makeup callbacks. A subclass therefore only has to implement
     * onPushInit, onPushCancel and onPushRelease, and overrides a forwarded method just where its
     * room behaves differently.
     */
    public static abstract class OnMeshowPushBottomLineClickListener implements OnPushBottomLineClickListener {

        /**
         * Package-private, so same-package subclasses can reach the wrapped listener directly; it
         * is never null-checked.
         */
        OnPushBottomLineClickListener mDelegate;
        public OnMeshowPushBottomLineClickListener(OnPushBottomLineClickListener delegate) {
            super();
            mDelegate = delegate;
        }

        @Override
        public void onPasterClick() {
            mDelegate.onPasterClick();
        }

        @Override
        public void onAnimationSelected(AnimationsListDownloadInfo item) {
            mDelegate.onAnimationSelected(item);
        }

        @Override
        public void onScreenCaptureClick() {
            mDelegate.onScreenCaptureClick();
        }

        @Override
        public void onUserInfoRequest(long userId) {
            mDelegate.onUserInfoRequest(userId);
        }

        @Override
        public boolean isGiftAvailable() {
            return mDelegate.isGiftAvailable();
        }

        @Override
        public void onUserProfileRequest(long userId) {
            mDelegate.onUserProfileRequest(userId);
        }

        @Override
        public void onUserRequest(long userId) {
            mDelegate.onUserRequest(userId);
        }

        @Override
        public void onRestartCamera() {
            mDelegate.onRestartCamera();
        }

        @Override
        public void onPushStoppedClick() {
            mDelegate.onPushStoppedClick();
        }

        @Override
        public void onSendBonusClick() {
            mDelegate.onSendBonusClick();
        }

        @Override
        public void onResultReportClick(long userId) {
            mDelegate.onResultReportClick(userId);
        }

        /**
         * Returns the delegate's answer unchanged, so the wrapped listener alone decides the click
         * result.
         */
        @Override
        public boolean onImClick() {
            return mDelegate.onImClick();
        }

        @Override
        public void onFullScreenToggle() {
            mDelegate.onFullScreenToggle();
        }

        @Override
        public void onSettingsClick() {
            mDelegate.onSettingsClick();
        }

        @Override
        public void onFansGroupClick() {
            mDelegate.onFansGroupClick();
        }

        @Override
        public void onWelfareLotteryClick() {
            mDelegate.onWelfareLotteryClick();
        }

        @Override
        public void onMemberTypeChange(long userId, boolean isReset) {
            mDelegate.onMemberTypeChange(userId, isReset);
        }

        @Override
        public void onWelcomePopShow() {
            mDelegate.onWelcomePopShow();
        }

        @Override
        public void onWelcomePopDismiss() {
            mDelegate.onWelcomePopDismiss();
        }

        @Override
        public void onDismiss() {
            mDelegate.onDismiss();
        }

        @Override
        public void onAudioMuteChange(boolean mute) {
            mDelegate.onAudioMuteChange(mute);
        }

        @Override
        public void onLiveModeOne() {
            mDelegate.onLiveModeOne();
        }

        @Override
        public boolean onLiveModeTwo() {
            return mDelegate.onLiveModeTwo();
        }

        @Override
        public void onIdle() {
            mDelegate.onIdle();
        }

        @Override
        public void onLiveStateSettingPick(int type) {
            mDelegate.onLiveStateSettingPick(type);
        }

        @Override
        public void onLiveStateSetting() {
            mDelegate.onLiveStateSetting();
        }

        @Override
        public void onVideoResolutionChange(int width, int height) {
            mDelegate.onVideoResolutionChange(width, height);
        }

        @Override
        public void onZoomLevelChange(int progress, int ptsId) {
            mDelegate.onZoomLevelChange(progress, ptsId);
        }

        @Override
        public void onPauseLocalVideo() {
            mDelegate.onPauseLocalVideo();
        }

        /**
         * All four camera values go through in the same order; width, height and fps are not
         * checked here.
         */
        @Override
        public void onCameraParamsChange(int width, int height, int fps, boolean enable) {
            mDelegate.onCameraParamsChange(width, height, fps, enable);
        }

        @Override
        public void onResumePush() {
            mDelegate.onResumePush();
        }

        @Override
        public void onSwitchCamera() {
            mDelegate.onSwitchCamera();
        }

        @Override
        public void onRecordListClick() {
            mDelegate.onRecordListClick();
        }

        @Override
        public boolean onMicGuideClick() {
            return mDelegate.onMicGuideClick();
        }

        @Override
        public void onBeautyValueChanged(int value, int beautyType) {
            mDelegate.onBeautyValueChanged(value, beautyType);
        }

        @Override
        public void onFilterChanged(int filterId, int strength) {
            mDelegate.onFilterChanged(filterId, strength);
        }

        /**
         * The reset flag is passed along as is; the delegate decides what a reset means for that
         * makeup type.
         */
        @Override
        public void onMakeupChanged(int makeupType, int id, int strength, boolean reset) {
            mDelegate.onMakeupChanged(makeupType, id, strength, reset);
        }

        @Override
        public void onTouchStateChanged(boolean touching) {
            mDelegate.onTouchStateChanged(touching);
        }

        /**
         * Push lifecycle hooks that the delegate never receives through this class; each concrete
         * subclass handles them itself.
         */
        public abstract void onPushInit();

        public abstract void onPushCancel();

        public abstract void onPushRelease();
    }

    /**
     * Narrows the push adapter for live-buy rooms by ending onPushCancel here. That leaves
     * onPushInit, onPushRelease and the four buy methods for a concrete subclass.
     */
    public static abstract class LiveBuyPushBottomLineClickListener extends OnMeshowPushBottomLineClickListener {

        public LiveBuyPushBottomLineClickListener(OnPushBottomLineClickListener delegate) {
            super(delegate);
        }

        /**
         * Empty body: a cancel reaching this class stops here and is not passed to the delegate,
         * unless a subclass overrides it.
         */
        @Override
        public void onPushCancel() {

        }

        /**
         * Buy-flow hooks with no delegate counterpart. getBuyCount is a query, and onBuyAuction
         * hands over the auction object as received.
         */
        public abstract int getBuyCount();
        public abstract void onBuyStart();
        public abstract void onBuyEnd();
        public abstract void onBuyAuction(AuctionInfo auction);
    }

    /**
     * Single touch signal for the horizontal room view.
     */
    public interface HoriRooViewTouchListener{
        void onHoriTouch();
    }
    /**
     * onCaptureShow, onCaptureHide and onCaptureResult must be implemented. The two default
     * methods do nothing, so a listener that ignores the select pop and recording needs no code
     * for them.
     */
    public interface CapturePopupListener {
        void onCaptureShow();
        void onCaptureHide();
        void onCaptureResult(boolean succ);

        /** The capture select pop was shown; listeners that follow it override this. */
        default void onCaptureSelectPopShown() {
        }

        /** Screen recording started from the select pop; listeners that follow it override this. */
        default void onRecordStart() {
        }
    }

    /**
     * show, onSituationChanged and onSituationHide are required. beforeShow is an optional no-op
     * that runs, by its contract, ahead of the pop.
     */
    public interface RoomPKRankBattleSituationListener {
        void show();
        void onSituationChanged(long currentUserId);
        void onSituationHide();

        /** Called before the situation pop is pushed; listeners that prepare for it override this. */
        default void beforeShow() {
        }
    }
    /**
     * Receives the current season data and the user's rank-match data as two separate callbacks.
     */
    public interface RoomPKRankListener {
        void onSeasonInfo(CurrentSeasonInfo currentSeasonInfo);
        void onRankMatch(UserRankMatchInfo userRankMatchInfo);
    }

    /**
     * Mixes notifications (show, loaded, used, updated) with queries for the prop count and the
     * two teams. The props arrive as ArrayList, so implementers get a concrete list type.
     */
    public interface RoomPKPropsListener {
        void onPropsShow();
        void onPropsLoaded(ArrayList<PKProp> pkProps);
        void onPropUsed(long userId, String nickname, PKProp pkProp, boolean isMine, boolean free, boolean anonymous);
        void onPropsUpdated(ArrayList<PKProp> pkProps);
        int getPropsCount();
        PKTeamInfo getTeamInfo();
        PKTeamInfo getOpponentTeamInfo();

        /** The buff entries were removed; a listener showing the props panel closes it. */
        default void hidePropsPanel() {
        }

        /** The running PK's type (3: three-way PK), -1 when the listener knows none. */
        default int getPkType() {
            return -1;
        }
    }

    /**
     * Declared before the interface it extends, which Java allows inside one class. It adds a
     * show/hide toggle and a refresh to the four top-bar clicks.
     */
    public interface HorizTopLineClickListener extends OnTopLineClickListener {

        public void onTopLineToggle(boolean show);

        public void onTopLineRefresh();

    }

    /**
     * Four top-bar clicks with no return values and no defaults.
     */
    public interface OnTopLineClickListener {

        public void onTopLineTitleClick();

        public void onTopLineIconClick();

        public void onTopLineMoreClick();

        public void onCloseClick();

    }

    /**
     * Forwards every method of HorizTopLineClickListener except onTopLineIconClick, which a
     * concrete subclass must implement.
     */
    public static abstract class ProgHorizTopLineClickChain implements HorizTopLineClickListener {

        /**
         * Unlike OnTopLineClickChain, this chain calls the delegate without a null check, so a
         * null delegate makes each forwarded click throw.
         */
        HorizTopLineClickListener delegate;

        public ProgHorizTopLineClickChain(HorizTopLineClickListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onTopLineTitleClick() {
            delegate.onTopLineTitleClick();
        }

        @Override
        public void onTopLineMoreClick() {
            delegate.onTopLineMoreClick();
        }

        @Override
        public void onTopLineToggle(boolean show) {
            delegate.onTopLineToggle(show);
        }

        @Override
        public void onTopLineRefresh() {
            delegate.onTopLineRefresh();
        }

        @Override
        public void onCloseClick() {
            delegate.onCloseClick();
        }
    }

    /**
     * Adds onProgClick. A concrete subclass implements both it and the inherited, unforwarded
     * onTopLineIconClick.
     */
    public static abstract class ProgHorizTopLineListener extends ProgHorizTopLineClickChain {
        public ProgHorizTopLineListener(HorizTopLineClickListener delegate) {
            super(delegate);
        }

        public abstract void onProgClick();
    }

    /**
     * The only chain here that guards against a null delegate. With null, each of the four clicks
     * does nothing unless a subclass overrides it. The class declares no abstract method, so an
     * anonymous subclass may override just one click.
     */
    public static abstract class OnTopLineClickChain implements OnTopLineClickListener {

        OnTopLineClickListener delegate;

        public OnTopLineClickChain(OnTopLineClickListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onTopLineTitleClick() {
            // Guard repeated in each method, so a chain built without a base listener stays
            // usable: onCloseClick() on such an instance simply returns.
            if (delegate != null) {
                delegate.onTopLineTitleClick();
            }
        }

        @Override
        public void onTopLineIconClick() {
            if (delegate != null) {
                delegate.onTopLineIconClick();
            }
        }

        @Override
        public void onTopLineMoreClick() {
            if (delegate != null) {
                delegate.onTopLineMoreClick();
            }
        }

        @Override
        public void onCloseClick() {
            if (delegate != null) {
                delegate.onCloseClick();
            }
        }
    }

    /**
     * Three clicks on the room info area: the info block, the avatar and the follow button.
     */
    public interface RoomInfoClick {
        void onRoomInfoClick();

        void onAvatarClick();

        void onFollowClick();
    }

    /**
     * Forwards all three clicks and leaves nothing abstract, so a subclass overrides only the
     * clicks it changes. The delegate must be non-null.
     */
    public static abstract class OnRoomInfoClickChain implements RoomInfoClick {
        RoomInfoClick delegate;

        public OnRoomInfoClickChain(RoomInfoClick delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onRoomInfoClick() {
            delegate.onRoomInfoClick();
        }

        @Override
        public void onAvatarClick() {
            delegate.onAvatarClick();
        }

        @Override
        public void onFollowClick() {
            delegate.onFollowClick();
        }
    }

    /**
     * Paired connect and disconnect signals for the instant-messaging link; no state is passed.
     */
    public interface ImStateListener {
        void onImConnected();

        void onImDisconnected();
    }

    /**
     * Callbacks from the chat input area. checkLogin returns a stop flag, and fromUser tells
     * whether the check came from a user action. The remaining methods send text or open and close
     * panels.
     */
    public interface BottomViewListener {

        /**
         * @return true when the user is not logged in, so the action must stop
         */
        public boolean checkLogin(boolean fromUser);

        public void sendMessage(String message);

        public void closePanel();

        public void onEmoPanelShown();

        public void onEmoPanelHidden();

        public void toggleEmoPanel(boolean expanded);

        public void showPackageDialog();
    }

    /**
     * onEmoSelected passes the picked item's index, its package name and its emoji info together.
     */
    public interface EmoClickListener {
        public void onEmoClick();

        public void onEmoSelected(int index, String packageName, RoomEmoInfo emoInfo);

    }

    /**
     * Declares no methods; an implementer gains only the type.
     */
    public interface RightMenuChange {

    }

    /**
     * Right-side menu callbacks. isMenuEnabled and isMenuVisible are queries; onMenuSwitch's flag
     * is passed as received.
     */
    public interface BaseRightMenuListener {

        void onMenuOpen();

        void onMenuClose();

        boolean isMenuEnabled();

        void onMenuItemClick();

        boolean isMenuVisible();

        void onMenuRefresh();

        void onMenuReport();

        void onMenuGame(RoomGameInfo game);

        void onMenuHide();

        void onMenuAnimate();

        void onMenuReset();

        void onMenuSwitch(boolean close);

        void onMenuDismiss();
    }

    /**
     * Forwards every method except isMenuEnabled, which each concrete subclass must answer itself.
     * All other calls go to the delegate with no null check.
     */
    public static abstract class RightMenuChain implements BaseRightMenuListener {
        BaseRightMenuListener delegate;

        public RightMenuChain(BaseRightMenuListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onMenuOpen() {
            delegate.onMenuOpen();
        }

        @Override
        public void onMenuClose() {
            delegate.onMenuClose();
        }

        @Override
        public void onMenuItemClick() {
            delegate.onMenuItemClick();
        }

        @Override
        public boolean isMenuVisible() {
            return delegate.isMenuVisible();
        }

        @Override
        public void onMenuRefresh() {
            delegate.onMenuRefresh();
        }

        @Override
        public void onMenuReport() {
            delegate.onMenuReport();
        }

        @Override
        public void onMenuGame(RoomGameInfo roomGame) {
            delegate.onMenuGame(roomGame);
        }

        @Override
        public void onMenuHide() {
            delegate.onMenuHide();
        }

        @Override
        public void onMenuAnimate() {
            delegate.onMenuAnimate();
        }

        @Override
        public void onMenuReset() {
            delegate.onMenuReset();
        }

        @Override
        public void onMenuSwitch(boolean close) {
            delegate.onMenuSwitch(close);
        }

        @Override
        public void onMenuDismiss() {
            delegate.onMenuDismiss();
        }
    }

    /**
     * Declares no methods; an implementer gains only the type.
     */
    public interface RoomSunshineListener {

    }

    /**
     * Nine methods must be implemented, checkLogin included; the six default methods do nothing
     * unless overridden. isAudienceOpen and checkLogin are queries, the rest report list movement,
     * counts and taps.
     */
    public interface RoomAudienceListener {
        boolean isAudienceOpen();
        void onAudienceVisible(boolean visible);
        void onAudienceMove(int delta, int expand);
        void onAudienceRange(int visible, int interval);
        void onAudienceRefresh();
        void onAudienceCount(int localCount);
        void onAudienceUpdate(long userId, int count);
        void onAudienceJoin(RoomMember me);

        /** A member in the audience list was tapped. */
        default void onMemberSelected(RoomMember member) {
        }

        /** The system (noble) entry of the audience list was tapped. */
        default void onSystemMemberClick() {
        }

        /** Asks for the audience entries from index from to index to. */
        default void onSeatRange(int from, int to) {
        }

        /** The action button of the audience pop was tapped; needPermission asks for the mic permission first. */
        default void onMicChange(boolean needPermission) {
        }

        /** A medal in the audience list was tapped; medalLevel is the tapped medal's level. */
        default void onMedalClick(int medalLevel) {
        }

        /** An audience user was tapped; position is the list position, or -1 when not from the list. */
        default void onAudienceClick(long userId, int position) {
        }

        /** Returns true when the user must log in first, in which case the click is dropped. */
        boolean checkLogin();

    }

    /**
     * Forwards all fifteen audience methods, the six defaults among them, so overrides of those
     * defaults in the delegate still run. A subclass overriding one of them replaces the
     * forwarding for that call only.
     */
    public static abstract class RoomAudienceChain implements RoomAudienceListener {
        RoomAudienceListener delegate;

        public RoomAudienceChain(RoomAudienceListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean isAudienceOpen() {
            return delegate.isAudienceOpen();
        }

        @Override
        public void onAudienceMove(int delta, int expand) {
            delegate.onAudienceMove(delta, expand);
        }

        /**
         * Both ints go through in their original order. Only position matters to the delegate,
         * whatever each side names the parameters.
         */
        @Override
        public void onAudienceRange(int dir, int position) {
            delegate.onAudienceRange(dir, position);
        }

        @Override
        public void onAudienceVisible(boolean visible) {
            delegate.onAudienceVisible(visible);
        }

        @Override
        public void onAudienceRefresh() {
            delegate.onAudienceRefresh();
        }

        @Override
        public void onAudienceCount(int localCount) {
            delegate.onAudienceCount(localCount);
        }

        /**
         * Passes the user id and count exactly as received; the chain adds no bookkeeping of its
         * own.
         */
        @Override
        public void onAudienceUpdate(long userId, int localCount) {
            delegate.onAudienceUpdate(userId, localCount);
        }

        @Override
        public void onAudienceJoin(RoomMember me) {
            delegate.onAudienceJoin(me);
        }

        @Override
        public void onMemberSelected(RoomMember member) {
            delegate.onMemberSelected(member);
        }

        @Override
        public void onSeatRange(int from, int to) {
            delegate.onSeatRange(from, to);
        }

        @Override
        public void onMicChange(boolean needPermission) {
            delegate.onMicChange(needPermission);
        }

        @Override
        public void onSystemMemberClick() {
            delegate.onSystemMemberClick();
        }

        @Override
        public void onMedalClick(int medalLevel) {
            delegate.onMedalClick(medalLevel);
        }

        @Override
        public void onAudienceClick(long userId, int position) {
            delegate.onAudienceClick(userId, position);
        }

        /**
         * The delegate's login answer is returned unchanged, so a true from it stops the click
         * just as it would without the chain.
         */
        @Override
        public boolean checkLogin() {
            return delegate.checkLogin();
        }
    }

    /**
     * A query for whether bring-goods is on, and a notification when it changes.
     */
    public interface IBringGoodsManagerListener {
        boolean isBringGoodsEnabled();

        void onBringGoodsChanged(boolean enabled);
    }

    /**
     * Adds onMetaModeChanged and onMicStateChanged. Everything in DateRoomListener is still abstract, and
     * onUserChanged from BaseDateRoomListener must be implemented too.
     */
    public static abstract class MetaRoomListener extends DateRoomListener {
        /**
         * Both are abstract. A concrete subclass therefore implements them, the 22 abstract
         * methods inherited from DateRoomListener and onUserChanged, while onEnterResult and
         * onTrickDisableChanged stay optional.
         */
        public abstract void onMetaModeChanged(int mode);
        public abstract void onMicStateChanged();

        /** The meta engine's enter-room result (0 is success), forwarded by MetaDateRoomManager. */
        public void onEnterResult(int result) {}

        /** The trick pop's switch for disabling tricks was used. */
        public void onTrickDisableChanged(boolean disabled) {}
    }

    /**
     * Provides no method bodies. A concrete subclass implements the twenty methods declared
     * here plus onUserChanged inherited from BaseDateRoomListener.
     */
    public static abstract class DateRoomListener implements BaseDateRoomListener {
        /**
         * Counting from isSeatOpen to getSource, 22 methods are abstract. The hooks after
         * getSource have empty bodies and are optional.
         */
        public abstract boolean isSeatOpen();
        public abstract void onSeatUserChanged(long userId);
        public abstract void onModeChanged(int mode);
        public abstract void onLockChanged(boolean lock);
        /**
         * Paired with onModeChanged: callers read the current mode through this query instead of
         * keeping their own copy.
         */
        public abstract int getMode();
        public abstract void onDataReset();
        public abstract void onSeatsUpdated();
        public abstract void onRefresh();
        public abstract void onClear();
        public abstract void onLoad();
        /**
         * Query for the seat capacity, next to onSeatCountChanged, which reports a change in the
         * number of seats.
         */
        public abstract int getMaxSeats();
        public abstract long getCurrentUserId();
        public abstract void onStart();
        public abstract void onResume();
        public abstract void onPause();

        public abstract void onVisibleChanged(boolean visible);

        public abstract void onSeatCountChanged(int seatCount);

        public abstract int getTopMargin();

        public abstract void onPkSwitch(boolean isPK);

        public abstract void updateMicMuteState();

        /** The room id and source the date room manager (re)joins the voice channel with. */
        public abstract long getRoomId();

        public abstract int getSource();

        /**
         * Optional hooks with empty bodies; a subclass overrides only the engine, PK or song
         * events it follows.
         */
        public void onPkStateChanged(int pkState) {}

        /** Before the own seat / host seat starts singing. */
        public void onSongPrepare() {}

        /** After the own seat started singing: free is whether that seat is free to publish. */
        public void onSongSeatChanged(boolean free) {}

        public void onRemoteUserJoined(long userId) {}

        public void onConnectionChanged(int state) {}

        /** The voice engine joined the channel. */
        public void onEngineReady() {}

        /** The engine error dialog was left without retrying. */
        public void onExitCancelled() {}
    }

    /**
     * Declared after DateRoomListener, which implements it. Its single method is the one
     * DateRoomListener leaves to subclasses without redeclaring it.
     */
    public interface BaseDateRoomListener {

        void onUserChanged(long userId);
    }
    /**
     * Box-open lifecycle from countdown through open to close; canOpen is the query asked before
     * an open.
     */
    public interface RoomBoxOpenListener {
        void onCountdown();
        void onReset();
        void onOpenStart();
        void onOpenSuccess();
        void onClose();
        boolean canOpen();
    }

    /**
     * Declares no methods; an implementer gains only the type.
     */
    public interface RoomLuckyBoxListener {}

    public interface RoomShareAnimListener {
        void onAnimStart();
    }

    /**
     * isRedPacketShowing is a query, and the other required methods report opening, details,
     * receipt, dismissal and page changes. The three defaults are a no-op, false (grab proceeds)
     * and a no-op, so they need no code.
     */
    public interface RoomRedPacketListener {
        boolean isRedPacketShowing();

        void onRedPacketOpen();

        /**
         * The packet's id travels beside its detail object rather than inside it.
         */
        void onRedPacketDetail(long chargeRedpacketId, RedPacketDetailInfo info);

        void onRedPacketReceived(RedPacketDetailInfo info);

        void dismiss();

        void onRedPacketPage(int which);

        /** A visitor tapped a red packet; listeners that ask for login override this. */
        default void onVisitorBlocked() {
        }

        /** True when the listener takes a tap on a packet itself; the packet is then not grabbed. */
        default boolean interceptGrab() {
            return false;
        }

        /** The confirm button of a red packet dialog was pressed. */
        default void onRedPacketDialogConfirm() {
        }
    }

    /**
     * One activity at a time, or a whole list together with the id of the room it belongs to.
     */
    public interface RoundRoomActListener {
        void onRoundAct(RoomActInfo actInfo);

        void onRoundActList(List<RoomActInfo> list, long roomId);
    }

    /**
     * Declares no methods; an implementer gains only the type.
     */
    public interface ChangeAccountListener {}

    /**
     * Only a close signal.
     */
    public interface RoomStarRankListener {
        void onClose();
    }

    /**
     * Only a close signal.
     */
    public interface RoomHonorListener {
        void onClose();
    }

    /**
     * onRank, onClose and onOpen are required; onRoomRemoved and onRankUserClick are optional
     * no-ops.
     */
    public interface RoomRankListener {
        void onRank(HotRoomInfo hotRoomInfo);

        void onClose();

        void onOpen();

        /** A room left the rank list; nothing to do unless a listener needs it. */
        default void onRoomRemoved(long roomId) {
        }

        /** A user in the rank list was tapped. */
        default void onRankUserClick(long userId) {
        }
    }

    /**
     * Forwards all five rank methods, the two defaults among them, and adds isDateSongRank for the
     * subclass.
     */
    public static abstract class DateSongRoomRankListener implements RoomRankListener {
        /**
         * Public and non-final, so code holding the listener can read or replace the wrapped
         * listener; it is not null-checked.
         */
        public RoomRankListener delegate;
        public DateSongRoomRankListener(RoomRankListener delegate) {
            this.delegate = delegate;
        }
        @Override
        public void onRank(HotRoomInfo hotRoomInfo) {
            delegate.onRank(hotRoomInfo);
        }

        @Override
        public void onClose() {
            delegate.onClose();
        }

        @Override
        public void onOpen() {
            delegate.onOpen();
        }

        @Override
        public void onRoomRemoved(long roomId) {
            delegate.onRoomRemoved(roomId);
        }

        @Override
        public void onRankUserClick(long userId) {
            delegate.onRankUserClick(userId);
        }

        public abstract boolean isDateSongRank();
    }

    /**
     * The banner passes its content string through on click.
     */
    public interface VertRoomBannerListener {
        void onBannerClick(String content);
    }

    /**
     * Visibility, click and load-result callbacks for the recommend view; the follow toggle is an
     * optional default.
     */
    public interface RoomEndRecommendListener {//结束推荐监听

        void onRecommendVisible(boolean b);

        void onRecommendClick(RoomNode roomNode);

        void onRecommendLoaded(boolean loadSuccess);

        /** The follow button of the recommend pop was toggled; listeners that track it override this. */
        default void onRecommendFollowChanged(boolean followed) {
        }
    }

    /**
     * A visibility query and a visibility change signal for the gift player.
     */
    public interface RoomGiftPlayerListener {
        boolean isGiftPlayerShowing();
        void onGiftPlayerVisible(boolean show);
    }

    /**
     * Start, shown, hide, close and error signals for the H5 game view; none carries data.
     */
    public interface H5GameManagerListener {
        void onH5Start();
        void onShown();
        void onH5Hide();
        void onH5Close();

        void onH5Error();
    }//H5游戏管理

    /**
     * Declares no methods; an implementer gains only the type.
     */
    public interface NativeGameManagerListener {}//原生游戏管理

    public interface RoomVertH5WebListener {
        void onDismiss();
    }

    /**
     * Receives a statistics object of the nested type
     * SunshineStatisticsManager.SunshineReceiveStatistics.
     */
    public interface SunshineStatisticsListener {
        void onSunshineStatistics(SunshineStatisticsManager.SunshineReceiveStatistics stat);
    }

    /**
     * Single click signal from the send-gift guide.
     */
    public interface SendGiftGuideListener {
        void onGuideClick();
    }

    /**
     * Builds on MeshowVertRoomGiftListener, so all its forwarding applies. A concrete subclass
     * still implements onGiftCount and onMicSeatChanged.
     */
    public static abstract class MicRoomGiftListener extends MeshowVertRoomGiftListener {

        /**
         * The same object passed to super, kept again under its narrower type so a subclass can
         * call MeshowVertRoomGiftListener methods on it without a cast.
         */
        MeshowVertRoomGiftListener meshowListener;

        public MicRoomGiftListener(MeshowVertRoomGiftListener delegate) {
            super(delegate);
            meshowListener = delegate;
        }

        public abstract void onMicSeatChanged(long localUserId);

    }

    /**
     * Has no delegate. Both queries answer false, and the seven notification methods here do
     * nothing. onGiftStart, onGiftShow, onGiftPanelOpen, onGameGift, hasGiftPending and
     * onGiftCount are left for the subclass.
     */
    public static abstract class One2OneRoomGiftListener implements RoomGiftListener {

        @Override
        public boolean isGiftEnabled() {
            // Constant false no matter the room state, and isGiftLocked below likewise; a subclass
            // overrides them to report real state.
            return false;
        }

        @Override
        public boolean isGiftLocked() {
            return false;
        }

        @Override
        public void onGiftRefresh() {

        }

        @Override
        public void onGiftAnimEnd() {

        }

        @Override
        public void onGiftTap() {

        }

        @Override
        public void onGiftWinTotal(GiftWinManager.GiftWinTotal giftWinTotal) {}

        @Override
        public void onGiftDismiss() {
        }

        @Override
        public void onGiftVisibleChanged(boolean isShow) {
        }

        @Override
        public void onGiftReset() {

        }
    }

    /**
     * Forwards fourteen of RoomGiftListener's fifteen methods; onGiftCount is the one each
     * concrete subclass implements.
     */
    public static abstract class MeshowVertRoomGiftListener implements RoomGiftListener {

        /**
         * Package-private and not null-checked, so a null delegate fails on the first forwarded
         * call.
         */
        RoomGiftListener delegate;

        public MeshowVertRoomGiftListener(RoomGiftListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean isGiftEnabled() {
            return delegate.isGiftEnabled();
        }

        @Override
        public void onGiftStart() {
            delegate.onGiftStart();
        }

        @Override
        public void onGiftShow() {
            delegate.onGiftShow();
        }

        @Override
        public boolean isGiftLocked() {
            return delegate.isGiftLocked();
        }

        @Override
        public void onGiftRefresh() {
            delegate.onGiftRefresh();
        }

        @Override
        public void onGiftAnimEnd() {
            delegate.onGiftAnimEnd();
        }

        @Override
        public void onGiftTap() {
            delegate.onGiftTap();
        }

        @Override
        public void onGiftWinTotal(GiftWinManager.GiftWinTotal giftWinTotal) {
            delegate.onGiftWinTotal(giftWinTotal);
        }

        @Override
        public void onGiftDismiss() {
           delegate.onGiftDismiss();
        }

        @Override
        public void onGiftVisibleChanged(boolean isShow) {
           delegate.onGiftVisibleChanged(isShow);
        }

        @Override
        public void onGiftReset() {
            delegate.onGiftReset();
        }

        @Override
        public void onGiftPanelOpen() {
            delegate.onGiftPanelOpen();
        }

        @Override
        public void onGameGift(RoomGameInfo gameGift) {
            delegate.onGameGift(gameGift);
        }

        @Override
        public boolean hasGiftPending() {
            return delegate.hasGiftPending();
        }
    }

    /**
     * Forwards twelve gift methods, onGiftCount among them. onGiftStart, onGiftShow and
     * onGiftPanelOpen are left to the subclass, along with the seat list and the data-observer
     * pair.
     */
    public static abstract class BaseDateRoomGiftListener implements RoomGiftListener {

        RoomGiftListener delegate;
        public BaseDateRoomGiftListener(RoomGiftListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean isGiftEnabled() {
            return delegate.isGiftEnabled();
        }

        @Override
        public boolean isGiftLocked() {
            return delegate.isGiftLocked();
        }


        @Override
        public void onGiftWinTotal(GiftWinManager.GiftWinTotal giftWinTotal) {
            delegate.onGiftWinTotal(giftWinTotal);
        }

        @Override
        public void onGiftDismiss() {
            delegate.onGiftDismiss();
        }

        @Override
        public void onGiftVisibleChanged(boolean isShow) {
            delegate.onGiftVisibleChanged(isShow);
        }

        @Override
        public void onGiftRefresh() {
            delegate.onGiftRefresh();
        }

        @Override
        public void onGiftAnimEnd() {
            delegate.onGiftAnimEnd();
        }

        @Override
        public boolean hasGiftPending() {
            return delegate.hasGiftPending();
        }

        @Override
        public void onGiftCount(int count) {
            delegate.onGiftCount(count);
        }

        @Override
        public void onGiftTap() {
            delegate.onGiftTap();
        }

        @Override
        public void onGameGift(RoomGameInfo gameGift) {
            delegate.onGameGift(gameGift);
        }

        @Override
        public void onGiftReset() {
            delegate.onGiftReset();
        }

        /**
         * These three have no delegate counterpart, because RoomGiftListener declares nothing
         * about seats or observers.
         */
        public abstract List<DateSeat> getSeats();
        public abstract void removeDataObserver(BaseDateModel.IDataObserver o);
        public abstract void addDataObserver(BaseDateModel.IDataObserver o);
    }

    /**
     * Fifteen methods and no defaults, so each implementer covers all of them or stays abstract.
     * isGiftEnabled, isGiftLocked and hasGiftPending are queries; the rest are notifications.
     */
    public interface RoomGiftListener {
        boolean isGiftEnabled();

        void onGiftStart();

        void onGiftShow();

        boolean isGiftLocked();

        void onGiftRefresh();

        void onGiftAnimEnd();

        void onGiftTap();

        void onGiftWinTotal(GiftWinManager.GiftWinTotal giftWinTotal);

        void onGiftDismiss();

        void onGiftVisibleChanged(boolean isShow);

        void onGiftReset();

        void onGiftPanelOpen();

        void onGameGift(RoomGameInfo gameGift);

        boolean hasGiftPending();

        void onGiftCount(int count);
    }

    /**
     * Gift listener of audio rooms: also supplies the mic seats and how many of them count as gift
     * targets.
     */
    public interface AudioRoomGiftListener extends RoomGiftListener {
        /**
         * Returns the mic seat members, with getMemberCount giving how many of them count.
         */
        List<AudioMember> getAudioMembers();

        int getMemberCount();
    }

    /**
     * Does not extend RoomGiftListener: only the program user is supplied, so a listener combines
     * this with a gift listener when it needs both.
     */
    public interface ProgramRoomGiftListener {
        UserProfile getProgramUser();
    }

    /**
     * Forwards all fifteen touch methods, including the five defaults, so the delegate's own
     * overrides of onCloseClick and the UI and panel hooks keep running.
     */
    public static abstract class RoomTouchListenerChain implements RoomTouchListener {

        RoomTouchListener delegate;

        public RoomTouchListenerChain(RoomTouchListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onTouchStart(float x, float y) {
            delegate.onTouchStart(x, y);
        }

        /**
         * The delegate's boolean comes back unchanged, and x is handed over as the delegate's
         * single drag value.
         */
        @Override
        public boolean onTouchDrag(float x) {
            return delegate.onTouchDrag(x);
        }

        @Override
        public void onTouchScale(float distance) {
            delegate.onTouchScale(distance);
        }

        /**
         * The node and its bitmap go on as a pair; this chain keeps no reference to either.
         */
        @Override
        public void onNodeShow(RoomNode node, Bitmap bitmap) {
            delegate.onNodeShow(node, bitmap);
        }

        @Override
        public void onNodeHide(RoomNode node, Bitmap bitmap) {
            delegate.onNodeHide(node, bitmap);
        }

        @Override
        public void onTouchTap() {
            delegate.onTouchTap();
        }

        @Override
        public void onTouchCancel() {
            delegate.onTouchCancel();
        }

        @Override
        public void onTouchEnd() {
            delegate.onTouchEnd();
        }

        @Override
        public void onTouchRelease() {
            delegate.onTouchRelease();
        }

        @Override
        public void onTouchReset() {
            delegate.onTouchReset();
        }

        @Override
        public void onCloseClick() {
            delegate.onCloseClick();
        }

        // The room-level hooks go on to the delegate as well (the room's own listener shows and hides its UI in them).
        @Override
        public void onUiShown() {
            delegate.onUiShown();
        }

        @Override
        public void onUiHidden() {
            delegate.onUiHidden();
        }

        @Override
        public void onSlidePanelOpened() {
            delegate.onSlidePanelOpened();
        }

        @Override
        public void onSlidePanelClosed() {
            delegate.onSlidePanelClosed();
        }
    }

    /**
     * Ten methods are required; onCloseClick and the four UI and slide-panel hooks are optional
     * no-ops. onTouchDrag is the only one with a result.
     */
    public interface RoomTouchListener {

        void onTouchStart(float x, float y);

        boolean onTouchDrag(float distance);

        void onTouchScale(float distance);

        void onNodeShow(RoomNode node, Bitmap bitmap);

        void onNodeHide(RoomNode node, Bitmap bitmap);

        void onTouchTap();

        void onTouchCancel();

        void onTouchEnd();

        void onTouchRelease();

        void onTouchReset();

        /** The close button of the touch layer was clicked. */
        default void onCloseClick() {
        }

        /** The room UI was shown again after a swipe. */
        default void onUiShown() {
        }

        /** The room UI was moved off screen. */
        default void onUiHidden() {
        }

        /** The side slide panel was opened and locked. */
        default void onSlidePanelOpened() {
        }

        /** The side slide panel was closed and unlocked. */
        default void onSlidePanelClosed() {
        }

    }

    /**
     * Declares no methods; an implementer gains only the type.
     */
    public interface RoomMatchGameListener {}

    /**
     * Show and hide signals for the magic wand.
     */
    public interface RoomMagicWandListener {
        void onMagicWandShow();

        void onMagicWandHide();
    }

    /**
     * isGuardEnabled is a query. The others report a guard change by id, a new guard by sender, a
     * notice with sender and nickname, and a money shortfall.
     */
    public interface RoomGuardListener {
        boolean isGuardEnabled();
        void onGuardChanged(int guardId, boolean isGuard);
        void onGuardAdd(long sendId);
        void onGuardNotice(long sendId, String nickname);
        void onMoneyNotEnough();
    }

    /**
     * Declares no methods; an implementer gains only the type.
     */
    public interface RoomLotteryListener {
    }

    /**
     * Receives three values for a nobility effect: an int, an effect string and a duration int.
     */
    public interface NobilityPlayListener {
        void onNobilityPlay(int Pic, final String Effect, int Duration);
    }

    /**
     * Has no adapter in this holder, so each implementer supplies every abstract method here.
     * isPkShowing, getPkState, getPkView and isPkMode are queries, and onUserClick and
     * shouldIntercept are optional defaults.
     */
    public interface RoomPKListener {

        boolean isPkShowing();

        int getPkState();

        void onPkTimeChanged(int time);

        void onPkStateChanged(PKInfo pkInfo);

        void onPkTeamInfo(PKInfo pkInfo, PKTeamInfo teamInfo);

        /**
         * Three values arrive together: whether a PK is running, its result code and whether
         * punishment applies.
         */
        void onPkPunishment(boolean isPking, int pkResult, boolean needPunish);

        void onPkInfo(PKInfo pkInfo);

        void onPkStart();

        void onPkEnd();

        void onPkGift(Gift gift, RoomMember author, int giftCount);

        void onPkRemoveUser(long toId);

        void onPkMemberUpdate(long userId);

        void onPkCancel(PKInfo pkInfo);

        void onPkBattleShow(PKInfo pkInfo);

        void onPkRemind(long seconds);

        void onPkPunish(PKInfo pkInfo);

        void onPkInvite(long pkType);

        /**
         * Returns the Android view the PK area uses; the contract does not say whether it may be
         * null.
         */
        View getPkView();

        void onPkClose();

        void onPkRefresh();

        boolean isPkMode();

        void onPkPropsOpen();

        void onPkWinner(long userId);

        void onPkLoser(long userId);

        /**
         * A URL and a title are handed over together so the listener can open the page.
         */
        void onPkUrlOpen(String url,String title);

        /** A user in the PK area was tapped; listeners that open the user override this. */
        default void onUserClick(long userId) {
        }

        /** True when the listener takes a follow tap in the PK rank itself; the follow is then not sent. */
        default boolean shouldIntercept() {
            return false;
        }

    }

    /**
     * A running-state query, start and end signals, the full user list and single removals;
     * tapping a user is an optional default.
     */
    public interface RoomMultiPKListener {

        boolean isMultiPkRunning();

        void onMultiPkStart();

        void onMultiPkEnd();

        void onMultiPkUsers(ArrayList<MultiPKUserInfo> userList);

        void onMultiPkUserRemoved(long userId);

        /** A user's region in the multi PK area was tapped; listeners that open the user override this. */
        default void onUserSelected(long userId) {
        }
    }

    /**
     * onMicUserChanged takes a boxed Long, unlike the primitive ids elsewhere, so a null id can
     * reach the implementer. onMicSwap passes a mic index and a request id.
     */
    public interface MultiMicListener {
        void onMicRefresh();

        void onMicUserChanged(Long userId);

        void onMicUserLeave(long userId);

        void onMicSwap(int micIndex, int requestId);

        /**
         * The only query among the required methods; the others report mic changes.
         */
        boolean isMultiMicEnabled();

        void onMicClear();

        void onMicUserJoin(long userId);

        void onMicUserMuted(long userId);

        void onMicUserKick(long userId);

        /** The mic area was laid out again with this size; listeners that follow it override this. */
        default void onViewSizeChanged(int width, int height) {
        }

        /** The own mic view took the focus; listeners that follow it override this. */
        default void onSelfFocused() {
        }

        /** A mic user's info view was clicked; listeners that open the user override this. */
        default void onUserClick(long userId) {
        }
    }

    /**
     * requestRegion hands in a MicTemplateManager.OnRegionListener to be called back.
     * onRegionChanged reports a request id, a frame position and a width, with no height.
     */
    public interface ReqMicViewListener {
        void onRegionChanged(int requestId, int frameX, int frameY, int width);

        void onReqMicShow();

        void onReqMicHide();

        void onReqMicClosed();

        boolean isReqMicShowing();

        void requestRegion(MicTemplateManager.OnRegionListener listener);
    }

    /**
     * Declares no methods; an implementer gains only the type.
     */
    public interface IMicToMemberListener {}

    /**
     * Declares no methods; an implementer gains only the type.
     */
    public interface IMicManagerListener {}
}

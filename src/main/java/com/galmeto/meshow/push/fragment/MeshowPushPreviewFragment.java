/*
 * Runs the screen shown before a live broadcast starts. It wires the buttons to room actions and
 * to bottom pops for CDN, definition, live mode and beauty, and it toggles the screen type.
 * onActivityCreated first builds the views and listeners in initViews, then loadUserAndCdnTypes
 * sends the permission and CDN requests, whose callbacks rely on those views, listeners and
 * mPopStack already existing. mPopStack holds the open pop, and each show path dismisses the
 * current pop before pushing its own. pushMode and screenType together decide which controls are
 * visible. onDestroyView drops pending handler work and unregisters the HTTP dump callback.
 */
package com.galmeto.meshow.push.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.beauty.pop.RoomBeautyV2Pop;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.struct.LiveFinishInfo;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.kkpush.push.PushEnginParamType;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.kkpush.sns.socket.PushMessageInListener;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.poplayout.LiveModeChoicePop;
import com.galmeto.meshow.push.poplayout.RoomCdnChangePop;
import com.galmeto.meshow.push.poplayout.RoomDefinitionChangePop;
import com.galmeto.meshow.push.sns.http.parser.RoomCdnTypeParser;
import com.galmeto.meshow.push.sns.http.req.GetCdnTypeReq;
import com.galmeto.meshow.push.struct.CdnTypeItem;
import com.galmeto.meshow.push.widgets.KKPluginShareView;
import com.galmeto.meshow.room.sns.req.ActorPushPermissionReq;

import io.agora.rtc2.IRtcEngineEventHandler;

import java.util.ArrayList;

/**
 * Implements IHttpCallback<Parser> so that, once loadUserAndCdnTypes registers it with
 * HttpMessageDump, share-related results arrive in onResult.
 */
public class MeshowPushPreviewFragment extends BaseKKPushFragment implements IHttpCallback<Parser>{
    private static final String TAG = MeshowPushPreviewFragment.class.getSimpleName();

    /**
     * Key returned by HttpMessageDump.addCallback. It is null until loadUserAndCdnTypes runs, and
     * onDestroyView unregisters only when it is set.
     */
    private String httpDumpKey;
    private UserProfile userProfile;

    private TextView screenTypeImage;
    private KKPluginShareView shareView;
    private TextView leftButton;
    private TextView rightButton;
    private Button actionButton;
    private TextView cameraSwitchImage;
    /**
     * Shallow copy of the list from GetCdnTypeReq. It stays null until that request returns code
     * 0, and showCdnPop returns early while it is null.
     */
    private ArrayList<CdnTypeItem> cdnTypeItems;
    private RoomCdnChangePop cdnChangePop;
    private RoomDefinitionChangePop definitionChangePop;
    private TextView definitionText;
    private RelativeLayout popContainer;
    private Button startButton;
    private TextView beautyButton;
    private ImageView beautyTipView;
    private RoomBeautyV2Pop beautyPop;
    private final String brand = "Xiaomi";
    /**
     * Flipped between screenType6 and screenType5 by the screen-type button. updateScreenTypeImage
     * picks the icon from it, and startLive clears the animation path when it is screenType5.
     */
    private int screenType = KKType.LiveScreenType.screenType6;
    /**
     * When true, the next onResume refreshes mMainAction's UI once and then resets the flag.
     */
    private boolean needStartLive = false;
    /**
     * Bound to the looper of the thread that creates the fragment. HTTP callbacks post UI work
     * through it, and onDestroyView removes everything still queued on it.
     */
    private Handler handler = new Handler();
    private LiveModeChoicePop liveModeChoicePop;
    /**
     * Starts from the saved mic mode and is replaced by setBitrate. The value 3 hides the
     * screen-type button and, through setBitrate, the definition, beauty, left and right controls.
     */
    private int pushMode = PushSetting.getInstance().getMicMode();
    private ImageView modeHintImage;
    private boolean previewVisible = true;

    protected int getLayoutId() {
        return R.layout.O8〇;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds a fragment's view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public Region getRegion(long uid) {
        // The long uid is cast to int, which keeps only its low 32 bits.
        return Util.createSimpleRegion((int) uid, 0f, 0f, 1f, 1.0f, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getRoomFlags() {
        return KKType.LiveScreenType.screenType4;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Views and listeners are set up before the HTTP requests go out, so the request callbacks
        // find mPopStack, definitionText and the listeners in place.
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadUserAndCdnTypes();
    }

    /**
     * Built by initBeautyListener, which initViews runs before any click can create beautyPop with
     * it.
     */
    private RoomBeautyV2Pop.IRoomBeautyV2PopListener beautyListener;


    /**
     * Runs either 3000 ms after the tip appears or at once when the beauty button is tapped.
     * Storing 1 under beauty_tip_show stops initViews from showing the tip on later launches.
     */
    Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            beautyTipView.setVisibility(View.GONE);
            KKSpUtil.getSp().putInt("beauty_tip_show", 1);
        }
    };

    private View.OnClickListener clickListener;
    /**
     * Shared by the live mode pop and checkAutoModeSwitch, so a user's choice and an automatic
     * switch both go through onLiveStateChanged.
     */
    private LiveModeChoicePop.LiveModeChoiceListener modeChoiceListener = (mode, displayToast) -> onLiveStateChanged(mode, displayToast);

    /**
     * One listener serves the left, right, camera-switch, action, start and beauty buttons by
     * dispatching on view id. initViews calls this first, because the buttons are given this
     * listener as they are found.
     */
    private void initClickListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.〇8OOO) {
                    getCommonRoom().createRoomAction();
                } else if (v.getId() == R.id.〇o〇〇) {
                    showCdnPop();
                } else if (v.getId() == R.id.〇〇O8000〇O) {
                    if (mMainAction != null) {
                        mMainAction.hidePreview();
                    }
                } else if (v.getId() == R.id.〇〇O8〇0〇) {
                    showLiveModePop();
                } else if (v.getId() == R.id.oOO080O8) {
                    if (QuickClickHelper.isQuickClick()) {
                        startLive();
                    }
                } else if (v.getId() == R.id.Oo0) {
                    // Does nothing before initViews has built mPopStack or after the fragment has
                    // lost its context.
                    if (mPopStack == null || getContext() == null) {
                        return;
                    }
                    // Tapping beauty hides the first-use tip and records it as shown. If the
                    // delayed copy is still queued, it later repeats the same two steps.
                    hideTipRunnable.run();

                    if (mPopStack.isCurrentShowing()) {
                        mPopStack.dismissCurrent();
                    }
                    // The pop is created once and reused on later taps; setSpecialEnabled is
                    // applied only at creation.
                    if (beautyPop == null) {
                        beautyPop = new RoomBeautyV2Pop(getContext(), beautyListener);

                        beautyPop.setSpecialEnabled(true);
                    }
                    mPopStack.setStackOptions(true, false).show(beautyPop).showAtGravity(Gravity.BOTTOM);
                    // The dismiss listener brings popContainer back, since it is hidden below
                    // while the beauty pop is open. The listener is set only when the pop window
                    // exists after show.
                    if (beautyPop.getPopWindow() != null) {
                        beautyPop.getPopWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if(popContainer != null) {
                                    popContainer.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    beautyPop.showCurrentManager();
                    if (popContainer != null) {
                        popContainer.setVisibility(View.GONE);
                    }
                    MeshowUtilActionEvent.postSimple("400", "40101");
                }
            }
        };
    }

    /**
     * Both outcomes close the pop on top of mPopStack, and a chosen type is passed to the room
     * first. This must run before showCdnPop is used, because showCdnPop returns early while the
     * listener is null.
     */
    private void initCdnChangeListener() {
        cdnChangeListener = new RoomCdnChangePop.CdnChangeListener() {
            @Override
            public void onCdnTypeChanged(int cdnType) {
                getCommonRoom().setCdnType(cdnType);
                if (mPopStack != null && mPopStack.isCurrentShowing()) {
                    mPopStack.dismissCurrent();
                }
            }

            @Override
            public void onCancel() {
                if (mPopStack != null && mPopStack.isCurrentShowing()) {
                    mPopStack.dismissCurrent();
                }
            }
        };
    }

    private RoomCdnChangePop.CdnChangeListener cdnChangeListener;

    /**
     * Registers this fragment for dumped HTTP results and fills userProfile from PushSetting. It
     * then submits two requests whose callbacks hand UI work to handler instead of touching views
     * directly.
     */
    private void loadUserAndCdnTypes() {
        httpDumpKey = HttpMessageDump.getInstance().addCallback(this);
        userProfile = new UserProfile();
        userProfile.setSex(PushSetting.getInstance().getSex());
        userProfile.setNickName(PushSetting.getInstance().getNickName());
        userProfile.setCityId(PushSetting.getInstance().getCityId());
        userProfile.setUserId(PushSetting.getInstance().getUserId());
        userProfile.actorLevel = PushSetting.getInstance().getActorLevel();
        userProfile.setRichLevel(PushSetting.getInstance().getRicheLv());
        userProfile.setPortraitUrl(PushSetting.getInstance().getAvatarUrl());
        // The anchor's push permissions are the live modes the mode menu offers; a lone audio mode is taken at once.
        HttpTaskManager.getInstance().submit(new ActorPushPermissionReq(getContext(), PushSetting.getInstance().getUserId(), parser -> {
            // Modes are stored only on success and while a room exists. The auto-switch check is
            // posted rather than run inline, so it executes on the handler's thread.
            if (parser.isSuccess() && getCommonRoom() != null) {
                getCommonRoom().setLiveModes(parser.getPushPermissions());
                handler.post(this::checkAutoModeSwitch);
            }
        }));
        HttpTaskManager.getInstance().submit(new GetCdnTypeReq(new IHttpCallback<RoomCdnTypeParser>() {
            @Override
            public void onResult(RoomCdnTypeParser result) throws Exception {
                if (result.getResultCode() == 0) {
                    // clone gives a new list that shares its CdnTypeItem objects, so later changes
                    // to the parser's list do not alter cdnTypeItems. The cast assumes
                    // getCdnTypeList returns an ArrayList.
                    cdnTypeItems = (ArrayList<CdnTypeItem>) result.getCdnTypeList().clone();
                    // The test is on whatever pop is currently showing, not only the CDN pop. When
                    // nothing is showing, showCdnPop applies the list the next time it opens.
                    if (mPopStack != null && cdnChangePop != null && mPopStack.isCurrentShowing()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (cdnTypeItems != null) {
                                    cdnChangePop.setCdnItems(cdnTypeItems);
                                }
                            }
                        });
                    }
                }
            }
        }));
    }

    /**
     * Each callback forwards the beauty pop's change directly to the common room, with no local
     * state kept.
     */
    private void initBeautyListener() {
        beautyListener = new RoomBeautyV2Pop.IRoomBeautyV2PopListener() {
            @Override
            public void onValueChanged(int beautyType, int value) {
                getCommonRoom().setValue(value, beautyType);
            }

            @Override
            public void onMakeupChanged(int makeupType, int color, int pigment, boolean hot) {
                getCommonRoom().setMakeup(makeupType, color, pigment, hot);
            }

            @Override
            public void onTouchStateChanged(boolean touching) {
                getCommonRoom().setTouching(touching);
            }

            @Override
            public void onFilterChanged(int groupId, int filterId) {
                getCommonRoom().setFilter(groupId, filterId);
            }

            @Override
            public void onDynamicEmotion(AnimationsListDownloadInfo animationsInfo) {
                // A null animation clears the effect. Otherwise the path is the emoticon directory
                // and the zip name joined by plain concatenation, so the directory string must
                // already end with a separator.
                if (animationsInfo == null) {
                    getCommonRoom().setAnimationPath(null);
                } else {
                    String emoticonsPath = DownloadAndZipManager.getInstance().getEmoticonDir();
                    String path = emoticonsPath + animationsInfo.getAnimationZipName();
                    getCommonRoom().setAnimationPath(path);
                }
            }
        };
    }

    /**
     * Any definition other than the P1080 and P720 ids, including unknown values, gets the third
     * label.
     */
    private void updateResolutionText(int definition, TextView textView) {
        if (definition == PushEnginParamType.P1080.getId()) {
            textView.setText(R.string.OOO〇8O〇80);
        } else if (definition == PushEnginParamType.P720.getId()) {
            textView.setText(R.string.o〇〇0〇〇o8〇);
        } else {
            textView.setText(R.string.o0ooOoOo);
        }
    }

    /**
     * The clicked view is ignored; the pop always updates definitionText.
     */
    private void onDefinitionClicked(View v) {
        showDefinitionPop(definitionText);
    }

    /**
     * 开始直播
     */
    private void startLive() {
        // A network type of 0 stops the start with a toast. A type of 2 only shows a warning and
        // continues.
        if (Util.getNetworkType2(getCommonRoom()) == 0) {
            Util.showToastById(R.string.〇08);
            return;
        }
        if (Util.getNetworkType2(getCommonRoom()) == 2) {
            Util.showToastById2(R.string.o008O8);
        }
        if (screenType == KKType.LiveScreenType.screenType5) {
            getCommonRoom().setAnimationPath(null);
        }
        // Without mMainAction nothing starts and no event is posted.
        if (mMainAction != null) {
            mMainAction.startPlayer();
            MeshowUtilActionEvent.postSimple("400", "40001");
        }
    }

    /**
     * 显示直播源切换Pop
     */
    private void showCdnPop() {
        // Needs the pop stack, a context, the listener and a loaded CDN list, so a tap before
        // GetCdnTypeReq succeeds does nothing.
        if (mPopStack == null || getContext() == null || cdnChangeListener == null || cdnTypeItems == null) {
            return;
        }

        if (mPopStack.isCurrentShowing()) {
            mPopStack.dismissCurrent();
        }

        if (cdnChangePop == null) {
            cdnChangePop = new RoomCdnChangePop(getCommonRoom(), cdnChangeListener);
        }

        // Items are set on every show, so a reused pop always lists the latest cdnTypeItems.
        cdnChangePop.setCdnItems(cdnTypeItems);
        mPopStack.pushPopable(cdnChangePop);
        mPopStack.showAtGravity(Gravity.BOTTOM);
    }

    private void updateScreenTypeImage() {
        // Push mode 3 or screenType14 hide the toggle. Otherwise the icon follows screenType, and
        // a screenType other than 5 or 6 keeps whatever icon was set before.
        if (pushMode == 3 || getCommonRoom().getScreenType() == KKType.LiveScreenType.screenType14) {
            screenTypeImage.setVisibility(View.GONE);
        } else {
            if (screenType == KKType.LiveScreenType.screenType6) {
                screenTypeImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.O〇oO, 0, 0);
            } else if (screenType == KKType.LiveScreenType.screenType5) {
                screenTypeImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.〇8〇〇00, 0, 0);
            }
            screenTypeImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters here: the click and beauty listeners are built before the views are wired,
     * mPopStack is created before any pop can open, and notifyViewCreated and the delayed mode
     * check come only after every view is found.
     */
    private void initViews() {
        initClickListeners();
        initBeautyListener();

        mPopStack = new RoomPopStack(mRootView.findViewById(R.id.〇0〇o));
        popContainer = mRootView.findViewById(R.id.〇08);
        leftButton = mRootView.findViewById(R.id.〇8OOO);
        leftButton.setOnClickListener(clickListener);
        rightButton = mRootView.findViewById(R.id.〇o〇〇);
        rightButton.setOnClickListener(clickListener);
        initCdnChangeListener();
        cameraSwitchImage = mRootView.findViewById(R.id.〇〇O8000〇O);
        cameraSwitchImage.setOnClickListener(clickListener);
        shareView = mRootView.findViewById(R.id.〇O〇〇〇o);
        startButton = mRootView.findViewById(R.id.oOO080O8);
        startButton.setOnClickListener(clickListener);

        beautyButton = mRootView.findViewById(R.id.Oo0);
        beautyButton.setOnClickListener(clickListener);
        beautyTipView = mRootView.findViewById(R.id.OO〇8);
        // The stored value defaults to 0, meaning the tip has never been shown. hideTipRunnable
        // hides it again after 3000 ms.
        if (KKSpUtil.getSp().getInt("beauty_tip_show", 0) == 0) {
            //未显示过
            beautyTipView.setVisibility(View.VISIBLE);
            handler.postDelayed(hideTipRunnable,3000);
        } else {
            beautyTipView.setVisibility(View.GONE);
        }

        definitionText = mRootView.findViewById(R.id.〇〇800);
        definitionText.setOnClickListener(v -> onDefinitionClicked(v));
        updateResolutionText(PushSetting.getInstance().getDefinition(), definitionText);

        screenTypeImage = mRootView.findViewById(R.id.oOO);
        screenTypeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only flips between screenType6 and screenType5. Any other value, such as
                // screenType14, leaves the tap without effect.
                if (mMainAction == null) {
                    return;
                }
                if (screenType == KKType.LiveScreenType.screenType6) {
                    screenType = KKType.LiveScreenType.screenType5;
                    mMainAction.setStatus(screenType);
                    updateScreenTypeImage();
                    Util.showToastById(R.string.〇o8〇0);
                } else if (screenType == KKType.LiveScreenType.screenType5) {
                    screenType = KKType.LiveScreenType.screenType6;
                    mMainAction.setStatus(screenType);
                    updateScreenTypeImage();
                    Util.showToastById(R.string.〇008);
                }
            }
        });
        actionButton = mRootView.findViewById(R.id.〇〇O8〇0〇);
        modeHintImage = mRootView.findViewById(R.id.OoO800880);
        actionButton.setOnClickListener(clickListener);

        // On API level 19 and below the beauty button is hidden.
        if (Build.VERSION.SDK_INT <= 19) {
            beautyButton.setVisibility(View.GONE);
        }

        // Live state 20 sets screenType14 before updateScreenTypeImage runs, which then hides the
        // toggle.
        if (getCommonRoom().getLiveState() == 20) {
            mMainAction.setStatus(KKType.LiveScreenType.screenType14);
        }
        updateScreenTypeImage();
        notifyViewCreated();
        // This delayed check runs alongside the one posted from the permission response. Whichever
        // of the two runs after the modes are stored performs the switch.
        mRootView.postDelayed(() -> checkAutoModeSwitch(), 200);
    }

    /**
     * 只提供模式 17 时直接切换到该模式
     */
    private void checkAutoModeSwitch() {
        // Switches only when the room offers exactly one live mode and that mode is 17.
        // displayToast false keeps the switch silent, and an empty list or several modes leave the
        // choice to the user. The cast assumes the list holds Integer values.
        if (getCommonRoom() == null) {
            return;
        }
        if (
                getCommonRoom().getLiveModes().size() == 1 && (Integer) getCommonRoom().getLiveModes().get(0) == 17) {
            modeChoiceListener.onModeChosen(17, false);
        }
    }

    /**
     * The label update and UI refresh happen only when displayToast is true; the open pop is
     * closed either way.
     */
    private void onDefinitionChanged(TextView textView, Boolean displayToast) {
        if (displayToast) {
            updateResolutionText(PushSetting.getInstance().getDefinition(), textView);

            mMainAction.refreshUi();
        }

        if (mPopStack != null && mPopStack.isCurrentShowing()) {
            mPopStack.dismissCurrent();
        }
    }

    /**
     * The pop is built on the first call and captures that call's text view; later calls reuse the
     * same pop.
     */
    private void showDefinitionPop(TextView textView) {
        if (mPopStack == null || getContext() == null) {
            return;
        }

        if (mPopStack.isCurrentShowing()) {
            mPopStack.dismissCurrent();
        }

        if (definitionChangePop == null) {
            definitionChangePop = new RoomDefinitionChangePop(getCommonRoom(), displayToast -> onDefinitionChanged(textView, displayToast));
        }

        mPopStack.pushPopable(definitionChangePop);
        mPopStack.showAtGravity(Gravity.BOTTOM);
    }

    /**
     * Modes 9 and 20 each set the main action's screen type, may toast, post an event, refresh the
     * icon, set the definition label's visibility and previewVisible, and close the open pop. Mode
     * 17 does the same except that push activation, the status change and its event happen only
     * when pushMode is not 3, and it hides the definition label. Any other mode does nothing.
     */
    private void onLiveStateChanged(int mode, boolean displayToast) {
        switch (mode) {
            case 9:
                // With push mode 3 active, push is turned off before the status changes.
                if (pushMode == 3) {
                    getCommonRoom().setPushActive(false);
                }
                mMainAction.setStatus(KKType.LiveScreenType.screenType6);
                if (displayToast)
                    Util.showToastById(R.string.O0〇8〇0);
                MeshowUtilActionEvent.postSimple("400", "40009");
                updateScreenTypeImage();
                definitionText.setVisibility(View.VISIBLE);
                previewVisible = true;
                if (mPopStack.isCurrentShowing()) {
                    mPopStack.dismissCurrent();
                }
                break;

            case 17:
                if (pushMode != 3) {
                    // Only the first audio push sets the mic mode to 2 and clears the flag, so
                    // later pushes leave the mic mode untouched.
                    if (PushSetting.getInstance().isFirstAudioPush()) {
                        PushSetting.getInstance().setMicMode(2);
                        PushSetting.getInstance().setFirstAudioPush(false);
                    }
                    getCommonRoom().setPushActive(true);
                    mMainAction.setStatus(KKType.LiveScreenType.screenType6);
                    MeshowUtilActionEvent.postSimple("400", "40010");
                }
                if (displayToast)
                    Util.showToastById(R.string.〇〇80O);
                updateScreenTypeImage();
                definitionText.setVisibility(View.GONE);
                if (mPopStack.isCurrentShowing()) {
                    mPopStack.dismissCurrent();
                }
                break;

            case 20:
                if (pushMode == 3) {
                    getCommonRoom().setPushActive(false);
                }
                mMainAction.setStatus(KKType.LiveScreenType.screenType14);
                if (displayToast)
                    Util.showToastById(R.string.〇088O);
                MeshowUtilActionEvent.postSimple("400", "40011");
                updateScreenTypeImage();
                definitionText.setVisibility(View.VISIBLE);
                previewVisible = false;
                if (mPopStack.isCurrentShowing()) {
                    mPopStack.dismissCurrent();
                }
                break;
        }
    }

    /**
     * The pop is built on first use from getCommonRoom().getLiveModes() as it is at that moment.
     * Any exception while building or showing it is caught and ignored.
     */
    private void showLiveModePop() {
        try {
            if (mPopStack == null || getContext() == null) {
                return;
            }

            if (mPopStack.isCurrentShowing()) {
                mPopStack.dismissCurrent();
            }

            if (liveModeChoicePop == null) {
                liveModeChoicePop = new LiveModeChoicePop(getContext(), getRoomType(), getCommonRoom().getLiveModes(), modeChoiceListener);
            }

            mPopStack.pushPopable(liveModeChoicePop);
            // Unlike the other pops, this one is shown at its anchor rather than at the bottom.
            mPopStack.showCurrentAtAnchor();
            MeshowUtilActionEvent.postSimple("400", "40008");
        } catch (Exception ignored) {

        }
    }

    @Override
    public void showSettingsPanel() {
        previewVisible = true;
    }

    @Override
    public void hideControls() {
        previewVisible = false;
    }

    /**
     * The argument is stored as pushMode. The value 3 hides the definition label and right button
     * with GONE, hides the beauty and left buttons with INVISIBLE so they keep their space, and
     * shows the mode hint. Any other value restores them and hides the hint. The mode pop, if
     * built, is marked with the new selection.
     */
    @Override
    public void setBitrate(int bitrate) {
        pushMode = bitrate;
        updateScreenTypeImage();

        if (pushMode == 3) {
            definitionText.setVisibility(View.GONE);
            modeHintImage.setVisibility(View.VISIBLE);
            beautyButton.setVisibility(View.INVISIBLE);
            leftButton.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.GONE);
        } else {
            definitionText.setVisibility(View.VISIBLE);
            modeHintImage.setVisibility(View.GONE);
            beautyButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }

        if (liveModeChoicePop != null)
            liveModeChoicePop.setSelectedMode(pushMode);
    }

    /**
     * Room and engine callbacks that this preview screen does not act on are left empty.
     */
    @Override
    public void onStartPush() {
    }

    @Override
    public void onRotate() {

    }

    @Override
    public void onPushSuccess() {

    }

    @Override
    public void onEngineReady() {

    }

    @Override
    public void leaveRoom() {

    }

    @Override
    public void refreshBalance() {

    }

    @Override
    public void onLiveStart() {

    }

    @Override
    public void onFinishLive() {

    }

    @Override
    public void showFinishInfo(LiveFinishInfo finishInfo) {

    }

    @Override
    protected void onRoomActive() {

    }

    @Override
    protected void onRoomInactive() {

    }

    @Override
    public void showRoomMenu() {

    }

    @Override
    public void updateLayout() {

    }

    @Override
    public void showEndDialog() {

    }

    @Override
    public void onSwitchCamera() {

    }

    @Override
    public void setPreview(long uid, SurfaceView preview){

    }

    @Override
    public void setMuted(boolean muted){

    }

    @Override
    public void pauseMedia(){

    }

    @Override
    public void showWaiting(){

    }

    @Override
    public void joinRoom(long roomId) {

    }

    @Override
    public void setLoading(boolean loading){

    }

    @Override
    public void onPkStart(){

    }

    @Override
    public void setCoverImage(Bitmap image, int blurLevel){

    }

    @Override
    public void reconnect(){

    }

    @Override
    public void updateViewerCount(long convertedViewerCount, int watchNum){

    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs once per set flag, and only when mMainAction exists.
        if (needStartLive) {
            if (mMainAction != null) {
                mMainAction.refreshUi();
            }
            needStartLive = false;
        }
    }

    @Override
    public void showNetworkError() {
    }


    @Override
    public void hideInput(){

    }

    @Override
    public void showRank(){
    }

    @Override
    public void setLayoutMode(int mode){

    }

    @Override
    public boolean handleBackPressed(boolean consumed) {
        // Returns false, so back presses are never consumed here.
        return false;
    }

    @Override
    public void showToast(String text, int duration){

    }

    @Override
    public void refreshView(){

    }

    @Override
    public int getCurrentTab() {
        return 0;
    }

    @Override
    public void dismissDialogs(){

    }

    @Override
    public void resetState(){

    }

    @Override
    public void onError(int code){

    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {

    }

    @Override
    public void startPlayer() {

    }

    @Override
    public void setFilterIndex(int index){

    }

    @Override
    public void hideGiftPanel(){

    }

    @Override
    public void toggleCamera(){

    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public void updateSeat(int type, boolean open, long operatorId, int position) {

    }

    @Override
    public void onPreviewStart() {
    }

    @Override
    public RoomMessageListener getMessageListener() {
        // Each call creates a new listener wrapping this fragment.
        return new PushMessageInListener(this);
    }

    @Override
    public void onDestroyView() {
        // Clearing handler drops the tip runnable and any posted mode check, so none of them touch
        // the view after it is destroyed. The dump callback is removed only if it was registered.
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (httpDumpKey != null) {
            HttpMessageDump.getInstance().unregister(httpDumpKey);
        }
    }

    @Override
    public void onFocusTap(float xRatio, float yRatio) {

    }

    /**
     * Results are matched by mode. For 10083, 10084, 10085 and 10086, a result code of -1 resets
     * the share view selection to 2, 1, 3 or 4 respectively; for example, mode 10084 with code -1
     * calls resetSelection(1). Other modes and codes are ignored.
     */
    @Override
    public void onResult(Parser parser) throws Exception {
        long code = parser.getResultCode();
        switch (parser.getMode()) {
            case 10083:
                if (code == -1L) {
                    if (shareView != null) {
                        shareView.resetSelection(2);
                    }
                }
                break;
            case 10084:
                if (code == -1L) {
                    if (shareView != null) {
                        shareView.resetSelection(1);
                    }
                }
                break;
            case 10085:
                if (code == -1L) {
                    if (shareView != null) {
                        shareView.resetSelection(3);
                    }
                }
                break;
            case 10086:
                if (code == -1L) {
                    if (shareView != null) {
                        shareView.resetSelection(4);
                    }
                }
                break;
        }
    }
}

/*
 * Owns the room's web banner carousel and decides when its container is visible. The banner view
 * stub is inflated at construction when the app is on the main page, otherwise on a later room
 * info change, and socket messages are cached under this class's simple name until then. Each room
 * info change clears the banners and, unless the source matches isSource34, asks for new ones two
 * seconds later if the room is still in the foreground. The paused, suspended and gameHidden flags
 * gate visibility: showBanner hides the container, while hideBanner and the delayed showBannerTask
 * show it only when none of the flags is set.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.socket.SocketMessageCache;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.IGoHalfH5Clicklistener;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomBannerWebManager;

/**
 * 房间轮播
 */

public class VertRoomBannerWebManager extends BaseMeshowVertManager
        implements IMeshowVertMgr.IActivityLifeCycle, IMeshowVertMgr.IGameState {

    private long userId;
    /**
     * Captured at construction so that later initBanner calls from onRoomInfoChanged use the same
     * full-screen choice, which is passed to setActionEnabled.
     */
    private final boolean fullScreen2;
    /**
     * True while the soft keyboard is shown; it blocks the container from being shown and makes
     * onPause skip showBanner.
     */
    private boolean paused = false;
    /**
     * Set only after the banner manager is built; initBanner returns early once it is true, and
     * the keyboard callbacks return early until it is.
     */
    private volatile boolean bannerReady;
    // 是否允许自动拉取轮播图
    private boolean autoShowEnabled = true;
    private boolean suspended;
    private boolean gameHidden = false;
    private RoomBannerWebManager bannerManager;
    private final View rootView;
    private RoomInfo roomInfo;
    private Context context;
    /**
     * Remembered so that a banner manager built later starts with the last value passed to
     * setBannerEnabled.
     */
    private boolean bannerEnabled = true;
    private RoomListener.VertRoomBannerListener listener;

    public VertRoomBannerWebManager(Context context, View rootView, long userId, RoomListener.VertRoomBannerListener listener, boolean fullScreen) {
        this.context = context;
        this.userId = userId;
        this.rootView = rootView;
        this.listener = listener;
        this.fullScreen2 = fullScreen;
        bannerReady = false;
        if (KKCommonApplication.getInstance().isInMainPage()) {
            initBanner(rootView, fullScreen);
        } else {
            SocketMessageCache.startCache(this.getClass().getSimpleName());
        }
    }

    public void setAutoShowEnabled(boolean autoShowEnabled) {
        this.autoShowEnabled = autoShowEnabled;
    }

    protected void markBannerReady() {
        bannerReady = true;
    }

    /**
     * 房间信息更新
     *
     * @param roomInfo 房间信息
     */
    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                initBanner(rootView, fullScreen2);
                // Stored before the delayed task is posted, and the task reads this field when it
                // fires, so a newer room info received within the two seconds wins.
                VertRoomBannerWebManager.this.roomInfo = roomInfo;
                if (roomInfo != null) {
                    userId = roomInfo.getUserId();
                    int source = roomInfo.getRoomSource();
                    // Auto fetching stays off when the source matches isSource8 or equals 20; a
                    // null room info leaves both this flag and userId unchanged.
                    setAutoShowEnabled(!KKType.RoomSourceType.isSource8(source)
                            && source != 20);
                }
                if (bannerManager != null) {
                    // Existing banners are cleared on every room change, even when no new request
                    // follows.
                    bannerManager.clearBanners();
                }
                if (roomInfo != null && !KKType.RoomSourceType.isSource34(roomInfo.getRoomSource())) {
                    handlerCheck.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!VertRoomBannerWebManager.this.isForeground()){
                                return;
                            }
                            if (bannerManager != null && VertRoomBannerWebManager.this.roomInfo != null) {
                                // Banners are requested only when the actor tag is 1 and auto
                                // fetching is enabled.
                                if (VertRoomBannerWebManager.this.roomInfo.getActorTag() == 1 && autoShowEnabled) {
                                    bannerManager.requestBanners(userId, VertRoomBannerWebManager.this.roomInfo.roomNo);
                                }
                            }
                        }
                    }, 2000);
                }
            }
        });
    }

    public void reloadBanner() {
        if (bannerManager != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (bannerManager != null) {
                        bannerManager.onHideFinished();
                    }
                }
            });
        }
    }

    public void showBanner() {
        if (bannerManager != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Hides the banner container; the container is shown again only through
                    // hideBanner or showBannerTask.
                    bannerManager.hideContainer();
                }
            });
        }
    }

    public void setBannerEnabled(boolean visible) {
        bannerEnabled = visible;
        if (bannerManager != null) {
            bannerManager.setAutoShowEnabled(visible);
        }
    }

    @Override
    public void release2() {
        super.release2();
        gameHidden = false;
        paused = false;
        if (handlerCheck != null) {
            // Showing is deferred by 300 ms and re-checks the flags when it runs, after gameHidden
            // and paused have both been cleared here.
            handlerCheck.postDelayed(showBannerTask, 300);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (bannerManager != null) {
            bannerManager.destroy();
            // Nulled so that callbacks which check bannerManager, such as showBannerTask, do
            // nothing after destroy.
            bannerManager = null;
        }
        if (listener != null) {
            listener = null;
        }
        if (handlerCheck != null) {
            handlerCheck.removeCallbacks(showBannerTask);
        }
        SocketMessageCache.endDestroy();
    }

    @Override
    public void onResume() {
        if (handlerCheck != null) {
            handlerCheck.postDelayed(showBannerTask, 300);
        }
        if (bannerManager != null) {
            bannerManager.reloadWeb();
        }
    }

    @Override
    public void onPause() {
        if (handlerCheck != null) {
            handlerCheck.removeCallbacks(showBannerTask);
        }
        // Skipped while the keyboard already has the container hidden.
        if (!paused) {
            showBanner();
        }
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // Keyboard events that arrive before the banner exists change nothing, not even the paused
        // flag.
        if (!bannerReady) {
            return;
        }
        paused = true;
        showBanner();
    }

    @Override
    public void onKeyboardHidden() {
        if (!bannerReady) {
            return;
        }
        paused = false;
        hideBanner();
    }

    @Override
    public void pause() {
        if (bannerManager != null) {
            bannerManager.clearBanners();
        }
    }

    public void setBannerPosition(int position) {
        if (bannerManager != null) {
            bannerManager.setPagerPaused(position);
        }
    }

    public void setGameHidden(boolean hidden) {
        gameHidden = hidden;
        if (hidden) {
            showBanner();
        } else {
            hideBanner();
        }
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
        if (suspended) {
            showBanner();
        } else {
            hideBanner();
        }
    }

    private void initBanner(View rootView, boolean fullScreen) {
        if (bannerReady) {
            return;
        }

        View bannerView = null;
        try {
            ViewStub bannerViewStub = rootView.findViewById(R.id.banner_view_stub);
            bannerView = bannerViewStub.inflate().findViewById(R.id.banner_view);
        } catch (Exception e) {
            // Inflation fails once the stub has been replaced; the failure is swallowed and leaves
            // bannerView null.
            e.toString();
        }

        if (bannerView == null) {
            // Returns without marking ready or ending the socket cache, so a later initBanner call
            // tries again.
            return;
        }

        bannerManager = new RoomBannerWebManager(context, bannerView);
        bannerManager.setAutoShowEnabled(bannerEnabled);
        bannerManager.setActionEnabled(fullScreen);
        bannerManager.setHalfH5ClickListener(new IGoHalfH5Clicklistener() {
            @Override
            public void onUrlClick(String url) {
                // Empty or null URLs are not forwarded to the listener.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (listener != null) {
                    listener.onBannerClick(url);
                }
            }
        });

        markBannerReady();
        SocketMessageCache.endCache(this.getClass().getSimpleName());
    }

    public void hideBanner() {
        // Shows the container only when no keyboard, suspension or game flag blocks it; otherwise
        // the call is ignored and not remembered.
        if (!suspended && !paused && !gameHidden
                && bannerManager != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    bannerManager.showContainer();
                }
            });
        }
    }

    /**
     * Posted with a 300 ms delay from onResume and release2 and removed by onPause and destroy; it
     * re-checks the same flags as hideBanner when it runs.
     */
    private Runnable showBannerTask = new Runnable() {
        @Override
        public void run() {
            if (bannerManager != null && !paused && !suspended && !gameHidden) {
                bannerManager.showContainer();
            }
        }
    };

}

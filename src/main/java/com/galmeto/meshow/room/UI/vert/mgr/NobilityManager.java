/*
 * Plays nobility entrance animations one at a time from a queue. enqueue either starts a bean
 * right away or inserts it into pendingBeans ordered by level. playCurrent then either loads a
 * type 1 image with Glide and shows it in a NobilityAniPop for two seconds, or hands a type 2 bean
 * with a non-zero playType to playListener. Every completion path calls playNext, which takes the
 * head of pendingBeans or clears currentBean, and callbacks compare their captured bean with
 * currentBean so a bean that has been skipped cannot draw or advance the queue.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.filetrans.FileCacheManager;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.poplayout.MeshowPoper;
import com.galmeto.meshow.struct.NobilityAniBean;

import java.util.ArrayList;

public class NobilityManager extends BaseMeshowVertManager {
    private final MeshowPoper meshowPoper;
    private final View rootView;
    /**
     * Kept sorted by level, highest first, by enqueue; index 0 is the next bean to play.
     */
    ArrayList<NobilityAniBean> pendingBeans = new ArrayList<>();
    /**
     * Non-null while a bean is playing or waiting for its image; enqueue uses it to choose between
     * playing at once and queuing.
     */
    NobilityAniBean currentBean;
    NobilityAniPop aniPop;
    /**
     * Set whenever playCurrent starts a bean; enqueue measures the 8 second skip from here.
     */
    long lastShowTime;
    /**
     * Zero until the first room info arrives, so the first room never clears the queue.
     */
    long ownerUserId;
    private FileCacheManager fileCache;
    RoomListener.NobilityPlayListener playListener;

    public NobilityManager(View rootView, RoomListener.NobilityPlayListener playListener) {
        this(rootView);
        this.playListener = playListener;
    }

    private void playNext() {
        // With beans pending, the head is removed and played; with none, currentBean is cleared so
        // the next enqueue plays immediately.
        if (pendingBeans.size() > 0) {
            currentBean = pendingBeans.remove(0);
            playCurrent();
        } else {
            currentBean = null;
        }
    }

    private void playCurrent() {
        // The popup and cache are created lazily on first play and then reused. initViews is
        // guarded, so calling it again after the constructor does not inflate twice.
        if (aniPop == null) {
            aniPop = new NobilityAniPop(rootView.getContext(), meshowPoper);
            aniPop.initViews();
        }
        if (fileCache == null) {
            fileCache = new FileCacheManager();
        }
        lastShowTime = System.currentTimeMillis();
        // Captured so that the asynchronous callbacks can tell whether currentBean has since moved
        // on.
        final NobilityAniBean bean = currentBean;
        if (currentBean.type == 1) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    Glide.with(KKCommonApplication.getInstance())
                            .asBitmap()
                            .load(bean.animationUrl)
                            .into(new CustomTarget<Bitmap>() {

                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    Log.logHttpReturn("kkdev", "nobility ready " + Util.isMainThread());
                                    // Draws nothing if destroy has dropped aniPop or the queue has
                                    // moved on. In that case this bean never schedules its own
                                    // advance.
                                    if (aniPop != null && bean == currentBean) {
                                        aniPop.showNickname(bean.nickname);
                                        aniPop.bitmapView.setImageBitmap(resource);
                                        // The image stays up for 2000 ms, then onAnimationDone
                                        // hides it and advances the queue.
                                        handlerCheck.postDelayed(() -> onAnimationDone(), 2000L);
                                    }
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    // Cleared or failed loads advance the queue so a bad image URL
                                    // does not hold it.
                                    if (bean == currentBean) {
                                        playNext();
                                    }
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    if (bean == currentBean) {
                                        playNext();
                                    }
                                }

                                private void onAnimationDone() {
                                    // Hides the popup even for a stale bean, but only the current
                                    // bean advances the queue.
                                    aniPop.hideContent();
                                    if (bean == currentBean) {
                                        playNext();
                                    }
                                }
                            });
                }
            });
        } else if (currentBean.type == 2 && currentBean.playType != 0) {
            if (playListener != null) {
                playListener.onNobilityPlay(currentBean.getAnimationType(), currentBean.playVideo, currentBean.price);
            }
            playNext();
        }
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // Example: an owner change from 100 to 200 clears the pending beans, while 0 to 200 keeps
        // them. The bean already playing is left alone in both cases.
        if (ownerUserId != 0 && ownerUserId != roomInfo.getUserId()) {
            if (pendingBeans != null) {
                pendingBeans.clear();
            }
        }
        ownerUserId = roomInfo.getUserId();
    }

    @Override
    public void destroy() {
        // Removes the cache callback for the playing bean's URL, then dismisses and releases the
        // shared poper and drops aniPop, so a late image result is not drawn.
        super.destroy();
        if (currentBean != null && fileCache != null) {
            fileCache.removeCallback(currentBean.animationUrl);
        }
        if (meshowPoper != null) {
            meshowPoper.dismissWindow();
            meshowPoper.release();
        }
        if (aniPop != null) {
            aniPop.dismiss();
            aniPop = null;
        }
    }

    public void enqueue(NobilityAniBean nobilityAniBean) {
        if (currentBean != null) {
            boolean added = false;
            // Higher levels are queued ahead of lower ones
            for (int i = 0; i < pendingBeans.size(); i++) {
                // Strict comparison keeps arrival order among equal levels. Example: with pending
                // levels [5,3,3], a new 3 is appended, giving [5,3,3,3], while a new 4 stops at
                // index 1, giving [5,4,3,3].
                if (nobilityAniBean.level > pendingBeans.get(i).level) {
                    pendingBeans.add(i, nobilityAniBean);
                    added = true;
                    break;
                }
            }
            if (!added) {
                pendingBeans.add(nobilityAniBean);
            }
            // Move on if the current animation has been running for more than 8 seconds
            if (System.currentTimeMillis() - lastShowTime > 8 * 1000) {
                // The bean still running is abandoned: playNext replaces currentBean, so its
                // pending callbacks are ignored.
                playNext();
            }
        } else {
            // With nothing playing, the bean bypasses the queue and starts at once.
            currentBean = nobilityAniBean;
            playCurrent();
        }
    }

    /**
     * Creates the MeshowPoper shared by every NobilityAniPop. playListener stays null here, so
     * type 2 beans are only skipped.
     */
    public NobilityManager(View rootView) {
        this.meshowPoper = new MeshowPoper(rootView);
        this.rootView = rootView;
    }

    /**
     * Popup wrapper around the inflated nobility layout; show, hideContent and dismiss all go
     * through the shared RoomPoper.
     */
    static class NobilityAniPop implements RoomPopable {
        private final Context context;
        private final RoomPoper poper;
        View contentView;
        ImageView bitmapView;
        TextView nicknameView;
        private View popView;

        public NobilityAniPop(Context context, RoomPoper poper) {
            this.context = context;
            this.poper = poper;
            initViews();
        }

        private void initViews() {
            // Inflates only while popView is null, so after dismiss the next getView builds a
            // fresh view and rebinds contentView, bitmapView and nicknameView.
            if (popView == null) {
                popView = LayoutInflater.from(context).inflate(com.galmeto.meshow.room.R.layout.nobilityAni, null);
                contentView = popView.findViewById(com.galmeto.meshow.room.R.id.nobilityContent);
                bitmapView = popView.findViewById(com.galmeto.meshow.room.R.id.nobilityBitmap);
                nicknameView = popView.findViewById(com.galmeto.meshow.room.R.id.nobilityNickname);
            }
        }

        @Override
        public int getPriority() {
            return Global.popPriority;
        }

        @Override
        public String getTag() {
            return null;
        }

        @Override
        public boolean isOutsideTouchable2() {
            return PopUtils.isAllowed(this);
        }

        @Override
        public boolean isShowing2() {
            // Reports not showing whatever the poper's state is.
            return false;
        }

        public void dismiss() {
            if (poper.isShowing()) {
                poper.dismissWindow();
            }
            popView = null;
        }

        @Override
        public int getAnimStyle() {
            return 0;
        }

        @Override
        public int getPosition() {
            return 0;
        }

        @Override
        public void release() {

        }

        public void show() {
            poper.attach(this);
            poper.disableFocus();
            poper.showWithGravityY(Gravity.TOP);
        }

        @Override
        public Drawable getBackground() {
            return ResourceUtil.getDrawableById(com.galmeto.meshow.room.R.drawable.nobilityPopBackground);
        }

        @Override
        public int getHeight() {
            // A fixed height of 388dp, converted to pixels.
            return Util.dpToPx2(388.0F);
        }

        @Override
        public View getView() {
            initViews();
            return popView;
        }

        @Override
        public int getWidth() {
            return Global.popWidth;
        }

        public void hideContent() {
            // Hides the content before dismissing the window, so the next showNickname must make
            // it visible again.
            contentView.setVisibility(View.GONE);
            poper.dismissWindow();
        }

        public void showNickname(String nicknameStr) {
            // Sets the text and visibility before attaching and showing at the top.
            nicknameView.setText(nicknameStr);
            contentView.setVisibility(View.VISIBLE);
            show();
        }
    }
}

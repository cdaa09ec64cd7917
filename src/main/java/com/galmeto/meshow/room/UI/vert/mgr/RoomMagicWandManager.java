/*
 * Shows magic-wand and gift overlay animations in a room, driven by socket pushes and HTTP
 * results. The constructor registers a socket filter that turns three message types into a wand
 * start, a gift effect or a standalone main effect, each handed to runOnMain. onRoomInfoChanged
 * also asks over HTTP whether a wand is already open. Starting a wand sets endTime. playWand then
 * starts a one-second countdown and decodes three SVGA files on KKThreadPool, and each file is
 * drawn only if endTime has not yet passed. clearEffects zeroes endTime, empties the views and
 * cancels the timer; it runs when the countdown ends, on destroy and on release2.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetMagicWandReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetMagicWandUsageSituation;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.GiftDynamicEffect;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class RoomMagicWandManager extends BaseMeshowVertManager {

    /**
     * Holds the ViewStub that initViews inflates, and supplies the Context for both HTTP requests.
     */
    private final View rootView;
    /**
     * May be null, as with the one-argument constructor; when set, it is told when a wand starts
     * showing and whenever effects are cleared.
     */
    private final RoomListener.RoomMagicWandListener listener;
    /**
     * Set once the top animation with the nickname is on screen; until then onTick leaves the
     * countdown text unchanged.
     */
    private boolean nameReady = false;
    private long userId;
    /**
     * Wall-clock deadline in milliseconds for the current wand or gift effect, and zero when none
     * is running. loadEffects callbacks drop their frame once it has passed, while showEffect and
     * loadMainEffect only act after it has passed.
     */
    private long endTime = 0;
    SVGAImageView nameView;
    SVGAImageView startView;
    private TextView countdownText;
    /**
     * Replaced on each playWand, and the old timer is cancelled first so two timers don't drive
     * the same text.
     */
    private CountDownTimer countDownTimer;
    private boolean paused;

    public RoomMagicWandManager(View rootView) {
        this(rootView, null);
    }

    public RoomMagicWandManager(View rootView, RoomListener.RoomMagicWandListener listener) {
        super(rootView.getContext());
        this.rootView = rootView;
        this.listener = listener;

        // Registers the socket filter; destroy removes the same filter object through
        // removeSocketFilter.
        SocketManager.withInstance(this::addSocketFilter);
    }

    /**
     * Callback of GetMagicWandReq. It picks the start, circle and top URLs and the tip for the
     * given wand id, then plays them with the default countdown colour by passing a null
     * timeColor. A failed result shows nothing, even though startWand has already set endTime.
     */
    private void showMagicWand(int magicWandId, String nickname, long expireTime, ObjectValueParser result) throws Exception {
        if (result.isSuccess()) {
            GetMagicWandReq.MagicWandRes res = (GetMagicWandReq.MagicWandRes) result.getValue();
            playWand(res.getStartUrl(magicWandId), res.getCircleUrl(magicWandId), res.getTopUrl(magicWandId), nickname, res.getMagicTip(magicWandId), expireTime, null);
        }
    }

    /**
     * Answer to requestUsage. It starts the wand only when the response says one is open, and
     * passes the remaining time on, which startWand treats as milliseconds.
     */
    private void onUsageSituation(ObjectValueParser result) throws Exception {
        if (result.isSuccess()) {
            GetMagicWandUsageSituation.MagicSituation res = (GetMagicWandUsageSituation.MagicSituation) result.getValue();
            if(res.isOpenMagicWand) {
                startWand(res.nickname, res.magicWandId, res.expireTime);
            }
        }
    }

    /**
     * One shared Runnable, so that removeCallbacks can cancel the hide that showEffect posted.
     */
    Runnable hideRunnable = this::stopMainEffect;

    private void startFromSituation(GetMagicWandUsageSituation.MagicSituation situation) {
        startWand(situation.nickname, situation.magicWandId, situation.expireTime);
    }

    private void playFromUrl(String url, long countDown) {
        showEffect(url, countDown);
    }

    /**
     * First makes sure the views exist, or stops a main effect that is still showing so the wand
     * doesn't play over it. A zero or negative expireTime stops here. Otherwise the pending hide
     * is cancelled, endTime is set and the wand's URLs are requested. For example, expireTime
     * 90000 gives endTime now + 90 s and a countdown starting at 1:30.
     */
    private void startWand(String nick, int id, long expireTime) {
        if (effectView == null) {
            initViews();
        } else if (effectLoaded) {
            handlerCheck.removeCallbacks(hideRunnable);
            hideRunnable.run();
        }
        if (expireTime <= 0) return;
        handlerCheck.removeCallbacks(hideRunnable);

        // Core: compare with now timestamp
        endTime = System.currentTimeMillis() + expireTime;
        HttpTaskManager.getInstance().submit(new GetMagicWandReq(rootView.getContext(),
                        result -> showMagicWand(id, nick, expireTime, result)));
    }


    /**
     * Clears only the circle view; setting effectLoaded to false lets showEffect load a main
     * effect again.
     */
    private void stopMainEffect() {
        if (effectView != null) {
            effectView.stopAnimation();

            effectView.setImageDrawable(null);
            effectLoaded = false;
        }
    }

    private void removeSocketFilter(SocketManager sm) {
        sm.removeFilter(socketFilter);
    }

    /**
     * Returns true for the three handled types whether or not the room is in the foreground, and
     * false for any other type. Background messages are dropped, not queued. JSON is parsed here
     * and only the view work is posted through runOnMain.
     */
    private boolean onSocketMessage(int type, JSONObject json) {
        if(type == 10040201) {
            if (foreground) {
                GetMagicWandUsageSituation.MagicSituation situation = GsonUtil.fromJson(json.toString(), GetMagicWandUsageSituation.MagicSituation.class);
                runOnMain(() -> startFromSituation(situation));
            }
            return true;
        } else if(type == 10034500) {
            if (foreground) {
                GiftDynamicEffect effect = GsonUtil.fromJson(json.toString(), GiftDynamicEffect.class);;
                if (effect != null) {
                    runOnMain(() -> onGiftEffect(effect));
                }
            }
            return true;
        } else if(type == 10040331) {
            if (foreground) {
                String url = json.optString("url");
                long countDown = json.optLong("countDown");
                // Countdowns of 3000 ms or less are ignored. Otherwise the countdown becomes the
                // delay after which hideRunnable removes the effect.
                if(countDown > 3000) {
                    runOnMain(() -> playFromUrl(url, countDown));
                }
            }
            return true;
        }
        return false;
    }

    private void onGiftEffect(GiftDynamicEffect effect) {
        startGiftEffect(effect);
    }

    /**
     * Kept as one field so the constructor adds, and destroy removes, the same instance.
     */
    ISocketMsgFilter socketFilter = this::onSocketMessage;

    /**
     * Runs on KKThreadPool. The decoded animation goes onto the circle view only if no wand is
     * running (now at or after endTime), and then effectLoaded is set. A bad URL or a decode error
     * leaves the view empty.
     */
    private void loadMainEffect(String url) {
        SVGAParser parser = new SVGAParser(KKCommonApplication.getInstance());

        try {
            parser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    runOnMain(() -> {
                        if (System.currentTimeMillis() < endTime) return;
                        final SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        effectView.setImageDrawable(drawable);
                        effectView.startAnimation();
                        effectLoaded = true;
                    });
                }

                @Override
                public void onError() {

                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void showCountdownText() {
        countdownText.setVisibility(View.VISIBLE);
    }

    /**
     * Same preparation as startWand, but the duration is in seconds: duration 45 gives endTime now
     * + 45000 ms and a 45000 ms countdown. The gift's own URLs, nickname, description and colour
     * go straight to playWand, with no HTTP request.
     */
    private void startGiftEffect(GiftDynamicEffect effect) {
        if (effectView == null) {
            initViews();
        } else if (effectLoaded) {
            handlerCheck.removeCallbacks(hideRunnable);
            hideRunnable.run();
        }

        if (effect.getDuration() <= 0) return;
        handlerCheck.removeCallbacks(hideRunnable);

        // Core: compare with now timestamp
        endTime = System.currentTimeMillis() + (effect.getDuration() * 1000L);

        playWand(effect.getAppStartUrl(), effect.getAppCircleUrl(), effect.getAppTopUrl(), effect.getNickname(),
                effect.getDes(), effect.getDuration() * 1000L, effect.getTimeColor());
    }

    /**
     * Runs on KKThreadPool and starts three decodes. The start animation is shown as soon as it is
     * ready, the circle 2500 ms after its decode completes, and the top 1500 ms after its decode
     * completes. Each step skips itself once endTime has passed, and clearEffects forces that by
     * zeroing it. A malformed URL ends the method at that point, so the decodes after it are not
     * started.
     */
    private void loadEffects(String startUrl, String circleUrl, String topUrl, String nickname, String des) {
        SVGAParser parser = new SVGAParser(KKCommonApplication.getInstance());
        try {
            parser.decodeFromURL(new URL(startUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    runOnMain(() -> {
                        if (System.currentTimeMillis() > endTime) return;

                        if (startView != null) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            startView.setImageDrawable(drawable);
                            startView.startAnimation();
                        }
                    });
                }

                @Override
                public void onError() {

                }
            });

            parser.decodeFromURL(new URL(circleUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    handlerCheck.postDelayed(() -> {
                        if (System.currentTimeMillis() > endTime) return;

                        final SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        effectView.setImageDrawable(drawable);
                        effectView.startAnimation();
                    }, 2500);
                }

                @Override
                public void onError() {

                }
            });

            SVGAParser parser2 = new SVGAParser(KKCommonApplication.getInstance());
            parser2.decodeFromURL(new URL(topUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    handlerCheck.postDelayed(() -> {
                        if (System.currentTimeMillis() > endTime) return;

                        if (nameView != null) {
                            // Fills the SVGA's "name" slot with the nickname at text size 28, and
                            // its "font1" slot with the description at size 24 in white.
                            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                            TextPaint paint1 = new TextPaint();
                            paint1.setTextSize(28);
                            paint1.setARGB(255, 255, 214, 48);
                            dynamicEntity.setDynamicText(nickname, paint1, "name");

                            TextPaint paint2 = new TextPaint();
                            paint2.setTextSize(24);
                            paint2.setARGB(255, 255, 255, 255);
                            dynamicEntity.setDynamicText(des, paint2, "font1");

                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                            nameView.setImageDrawable(drawable);
                            nameView.startAnimation();

                            // The countdown text becomes visible only now, and from here onTick
                            // writes to it.
                            nameReady = true;
                            showCountdownText();
                        }
                    }, 1500);
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the stub once. Any failure is printed and leaves the views null, which is why
     * playWand checks countdownText before using any of them.
     */
    private void initViews() {
        if (effectView == null) {
            try {
                final ViewStub stub = rootView.findViewById(R.id.magic_wand_stub);
                View root = stub.inflate();

                effectView = root.findViewById(R.id.magic_wand_circle);
                nameView = root.findViewById(R.id.magic_wand_top);
                startView = root.findViewById(R.id.magic_wand_start);
                countdownText = root.findViewById(R.id.magic_wand_countdown);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener is told first. Everything after that needs countdownText, so with the stub not
     * inflated, only onMagicWandShow fires.
     */
    private void playWand(String startUrl, String circleUrl, String topUrl, String nickname, String des, long expireTime, String timeColor) {
        if (listener != null)
            listener.onMagicWandShow();

        if (countdownText != null) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countdownText.setTextColor(TextUtils.isEmpty(timeColor) ?
                    ResourceUtil.getColorById(R.color.magic_wand_countdown_default) : Color.parseColor(timeColor));
            // Ticks every second. onTick formats the time as m:ss: with 125400 ms left, s=125 and
            // m=2, then s=5, giving the text 2:05. When the timer finishes, clearEffects removes
            // everything and tells the listener.
            countDownTimer = new CountDownTimer(expireTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (nameReady) {
                        int s = (int) millisUntilFinished / 1000;
                        int m = s / 60;
                        s = s % 60;
                        countdownText.setText(m + ":" + (s < 10 ? ("0" + s) : s));
                    }
                }

                @Override
                public void onFinish() {
                    clearEffects();
                }
            }.start();


            startView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            effectView.setScaleType(ImageView.ScaleType.FIT_XY);

            // Decoding runs off the main thread; view updates come back through runOnMain and
            // handlerCheck.
            KKThreadPool.getInstance().execute(() -> loadEffects(startUrl, circleUrl, topUrl, nickname, des));
        }
    }

    private void requestUsage(long userId) {
        HttpTaskManager.getInstance().submit(new GetMagicWandUsageSituation(rootView.getContext(),
                userId, this::onUsageSituation));
    }

    private void addSocketFilter(SocketManager sm) {
        sm.addFilter(socketFilter);
    }

    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        // The user id is stored even in the background, but the usage request is sent only in the
        // foreground.
        userId = info.getUserId();
        if(isForeground()) {
            requestUsage(info.getUserId());
        }
    }

    public void pause2() {
        paused = true;
    }

    @Override
    public void destroy() {
        super.destroy();
        clearEffects();
        SocketManager.withInstance(this::removeSocketFilter);

    }

    public void resume() {
        paused = false;
    }

    /**
     * Zeroing endTime makes any pending loadEffects step bail out and lets showEffect run again.
     * Each view is null-checked, so this works before the stub is inflated. The listener hears
     * onMagicWandHide on every call, even when nothing was showing.
     */
    public void clearEffects() {
        endTime = 0;
        if (countdownText != null) {
            countdownText.setVisibility(View.GONE);
        }
        if (effectView != null) {
            effectView.stopAnimation();
            effectView.setImageDrawable(null);
            effectLoaded = false;
        }
        if (nameView != null) {
            nameView.stopAnimation();
            nameView.setImageDrawable(null);
        }
        if (startView != null) {
            startView.stopAnimation();
            startView.setImageDrawable(null);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if(listener != null)
            listener.onMagicWandHide();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (startView != null) {
            if (!startView.isAnimating())  // Keep the drawable while it is playing
                startView.setImageDrawable(null);
        }
    }

    @Override
    public void release2() {
        super.release2();
        clearEffects();
    }

    /**
     * The main effect and the wand circle both draw into effectView. effectLoaded is true only
     * while a main effect from loadMainEffect is set.
     */
    boolean effectLoaded;
    SVGAImageView effectView;
    /**
     * Skips while a wand is running (now before endTime) or while a main effect is already shown.
     * Otherwise it loads url off the main thread and posts hideRunnable i ms later. For example, a
     * countDown of 5000 hides the effect after five seconds, unless a wand start cancels that hide
     * first.
     */
    void showEffect(String url, long i) {
        if (System.currentTimeMillis() < endTime)
            return;

        if (effectLoaded) {
            return;
        }

        if (effectView == null)
            initViews();

        effectView.setScaleType(ImageView.ScaleType.FIT_XY);

        KKThreadPool.getInstance().execute(() -> loadMainEffect(url));

        handlerCheck.postDelayed(hideRunnable, i);
    }


}

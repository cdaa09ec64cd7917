/*
 * Plays room entrance cars one at a time from a priority-ordered queue, drawing each as an SVGA
 * animation or as an alpha video inside a car container inflated from a ViewStub on first use.
 * Callers enqueue through playCar or playMemberCar; enqueueAndPlay inserts the entry and, if
 * nothing is playing, playNextCar pops the head, sets playing and dispatches on the main thread by
 * car type. Every finish, error or unsupported type clears playing and calls playNextCar again, so
 * the queue drains one car after another. The stopped and destroyed flags, set by stopCars and
 * destroy, gate enqueueing and late download results, while HTTP messages of types -80 and -81
 * stop and resume playback.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkalphavideo.texture.AlphaVideoPlayer;
import com.galmeto.kkalphavideo.texture.VideoTextureSurfaceRenderer;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.car.Car;
import com.galmeto.kkcommon.room.car.CarManager;
import com.galmeto.kkcommon.room.gift.CarSvgaPlaceHolder;
import com.galmeto.kkcommon.room.gift.SvgaPlaceHolder;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RoomCarManager extends BaseMeshowVertManager implements IHttpCallback {
    /**
     * True from the moment playNextCar takes a car until that car finishes or fails; it keeps a
     * second car from starting alongside it.
     */
    boolean playing;
    /**
     * Guards pendingCars and the playing check-and-set in playNextCar, since queue changes arrive
     * from callbacks as well as from the main thread.
     */
    final Object queueLock = new Object();
    View rootView;
    /**
     * Id returned by the HttpMessageDump registration, kept so destroy can unregister this
     * callback.
     */
    private final String callbackId;
    /**
     * Set by stopCars and cleared by resumeCars; while it is set, insertSorted drops new cars
     * unless the "autoClean" integer is present.
     */
    boolean stopped = false;
    /**
     * Read by VideoDownloader after its download so a finished download does not start playback on
     * a destroyed manager.
     */
    boolean destroyed = false;
    /**
     * Waiting cars, highest priority first and in arrival order within one priority; the car now
     * playing has already been removed from it.
     */
    private final ArrayList<CarWithOwner> pendingCars;

    private RelativeLayout carContainer;
    private AlphaVideoPlayer carVideoPlayer;
    private SVGAImageView carSvgaView;

    public RoomCarManager(View view) {
        rootView = view;
        pendingCars = new ArrayList<>();
        // Registers for HTTP messages right away, so onResult can stop or resume cars from the
        // start.
        callbackId = HttpMessageDump.getInstance().addCallback(this);
    }

    /**
     * Tears down playback: clears the queue so no further car starts, then releases whichever of
     * the two players was created and removes it from the container.
     */
    @Override
    public void destroy() {
        super.destroy();
        destroyed = true;
        HttpMessageDump.getInstance().unregister(callbackId);
        synchronized (queueLock) {
            pendingCars.clear();
        }
        KKNullCheck.ifNotEmpty(carSvgaView, this::releaseSvgaView);
        KKNullCheck.ifNotEmpty(carVideoPlayer, this::releasePlayer);
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    /**
     * Leaving the foreground empties the queue and stops the current car, so cars queued in the
     * background are not replayed on return.
     */
    @Override
    public void setForeground(boolean isForeground) {
        super.setForeground(isForeground);
        if (isForeground) {
            resumeCars();
        } else {
            stopCars();
        }
    }

    /**
     * Stops all playback: the queue is emptied, and if a car is running the SVGA view is blanked
     * and the video player released, then playing is cleared so a later resumeCars can start
     * fresh.
     */
    public void stopCars() {
        stopped = true;
        synchronized (queueLock) {
            pendingCars.clear();
        }
        // Neither view is touched when nothing is playing.
        if (playing) {
            KKNullCheck.ifNotEmpty(carSvgaView, view -> {
                view.stopAnimation();
                view.setImageDrawable(null);
            });
            KKNullCheck.ifNotEmpty(carVideoPlayer, AlphaVideoPlayer::releasePlayer);
            playing = false;
        }
    }

    /**
     * Routes message type -80 to stopCars and -81 to resumeCars.
     */
    @Override
    public void onResult(Parser parser) throws Exception {
        parser.dispatch(
                Parser.TypeCallback.create(this::onStopCallback, -80),
                Parser.typeCallback(this::onResumeCallback, -81)
        );
    }

    /**
     * 播放入场车（到车队排队）
     */
    public void playMemberCar(RoomMember roomMember, int carId) {
        // The current user always sorts at 999, ahead of everyone else; for example another member
        // with rich level 20 gets priority 20.
        int level = roomMember.getUserId() == CommonSetting.getInstance().getUserId() ? 999 : roomMember.getRichLevel();
        // The mys check comes last and wins, so a mys member gets 998 even when that member is the
        // current user.
        int priority = roomMember.isMys() ? 998 : level;
        fetchCarAndEnqueue(roomMember.getUserId(), carId, roomMember.getPortraitUrl(), roomMember.getNickName(), priority);
    }

    private void fetchCarAndEnqueue(long ownerId, int carId, String portraitUrl, String nickName, int priority) {
        // The car info arrives through a callback, so enqueueing happens whenever CarManager
        // answers, not during this call.
        CarManager.getInstance().getCarInfo(carId, car -> applyPlaceholdersAndEnqueue(portraitUrl, nickName, ownerId, priority, car));
    }

    /**
     * Fills the owner's portrait URL and nickname into the car's placeholders before the car is
     * queued, so loadSvgaCar can later draw them into the animation.
     */
    private void applyPlaceholdersAndEnqueue(String portraitUrl, String nickName, long ownerId, int priority, Car car) {
        List<CarSvgaPlaceHolder> placeHolders = car.placeHolders;
        if (placeHolders != null && placeHolders.size() > 0) {
            for (int i = 0; i < placeHolders.size(); i++) {
                CarSvgaPlaceHolder placeHolder = placeHolders.get(i);
                // Type 1 placeholders take the portrait URL and type 2 take the nickname; any
                // other type keeps its value.
                if (placeHolder.holderType == 1) {
                    placeHolder.value = portraitUrl;
                } else if (placeHolder.holderType == 2) {
                    placeHolder.value = nickName;
                }
            }
        }
        if (!started) {
            enqueueAndPlay(new CarWithOwner(car, ownerId, priority));
        }
    }

    /**
     * A queued entry: the car to show, the owner used to drop repeat entries, and the priority
     * used to order the queue.
     */
    static class CarWithOwner {
        Car car;
        long ownerId;
        int priority;

        CarWithOwner(Car car, long ownerId, int priority) {
            this.car = car;
            this.ownerId = ownerId;
            this.priority = priority;
        }
    }

    /**
     * Clears stopped before playNextCar, so cars enqueued from here on are accepted again;
     * playNextCar does nothing if the queue is empty.
     */
    public void resumeCars() {
        stopped = false;
        playNextCar();
    }

    private void showCarLayout() {
        // Container setup touches views, so it is posted to the main thread even when enqueueing
        // runs elsewhere.
        runOnMain(this::initCarLayout);
    }

    /**
     * Inflates the car stub on first call and caches the container; on later calls the inflate
     * throws because the stub is gone, and the lookup below still finds the inflated layout.
     */
    private void initCarLayout() {
        try {
            ViewStub vs = rootView.findViewById(R.id.room_car_stub);
            vs.inflate();
        } catch (Exception e) {
            // the stub may already have been inflated
        }
        carContainer = rootView.findViewById(R.id.room_car_layout);
        // If the container cannot be found, carContainer stays null and playCar skips the car.
        if (carContainer == null) return;
        // Height is screenHeight * 288 / 375 in integer math, multiplied first; a 1500 px screen
        // gives 1152.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) carContainer.getLayoutParams();
        // Applied on every enqueue, and by playCar while carContainer is still null.
        lp.height = Global.screenHeight * 288 / 375;
        carContainer.setLayoutParams(lp);
    }

    /**
     * Builds the alpha video player once, full-size in the container, playing a single time; it
     * needs carContainer to be set already.
     */
    private void ensurePlayer() {
        if (carVideoPlayer == null) {
            carVideoPlayer = new AlphaVideoPlayer(carContainer.getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            carVideoPlayer.setLayoutParams(lp);
            carVideoPlayer.setLooping(false);
            // Completion is what moves the queue on after a video car.
            carVideoPlayer.setCompletionCallback(this::onVideoComplete);
            carContainer.addView(carVideoPlayer);
        }
    }

    /**
     * Builds the SVGA view once, full-size and set to a single loop, so onFinished fires after one
     * pass.
     */
    private void ensureSvgaView() {
        if (carSvgaView == null) {
            carSvgaView = new SVGAImageView(carContainer.getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            carSvgaView.setLayoutParams(lp);
            carSvgaView.setLoops(1);
            carContainer.addView(carSvgaView);
        }
    }

    private void onResumeCallback(Parser parser) {
        resumeCars();
    }

    private void onStopCallback(Parser parser) {
        stopCars();
    }

    /**
     * Queues the car for its owner, ordered by priority, and plays it when nothing else is playing.
     */
    public void playCar(Car car, long ownerId, int priority) {
        // Takes the owner's priority as given and does not apply the 999/998 rules from
        // playMemberCar.
        enqueueAndPlay(new CarWithOwner(car, ownerId, priority));
    }

    /** A member entered with a car: the car's config is looked up by id and queued for the member. */
    public void playCar(com.galmeto.kkcommon.struct.RoomMember member, int carId) {
        // Null members and non-positive car ids are ignored without a lookup.
        if (member == null || carId <= 0) {
            return;
        }
        long ownerId = member.getUserId();
        // Uses the plain rich level as priority, without the self or mys boosts that playMemberCar
        // adds.
        int priority = member.getRichLevel();
        com.galmeto.kkcommon.room.car.CarManager.getInstance().getCarInfo(carId, car -> {
            if (car != null) {
                playCar(car, ownerId, priority);
            }
        });
    }

    /**
     * Shows the layout and queues the car; playback starts only if no car is playing now,
     * otherwise the running car's completion will pick it up.
     */
    private void enqueueAndPlay(CarWithOwner carWithOwner) {
        showCarLayout();
        insertSorted(carWithOwner);
        if (playing) {
            return;
        }
        playNextCar();
    }

    /**
     * Runs on the main thread for one dequeued car; type 3 plays as SVGA, type 2 downloads and
     * then plays as video, and anything else falls through to skip the car.
     */
    private void playCar(Car car) {
        if (carContainer == null) {
            initCarLayout();
        }
        if (carContainer != null) {
            // Both branches return with playing still true, because their own finish or error
            // callbacks clear it.
            if (car.carType == 3) {
                playSvgaCar(car);
                return;
            } else if (car.carType == 2) {
                VideoDownloader videoDownloader = new VideoDownloader(this);
                videoDownloader.executeOnExecutor(KKThreadPool.getInstance().getExecutor(), car);
                return;
            }
        }
        // Reached for a missing container or an unsupported car type; clearing playing first lets
        // playNextCar move on to the next car.
        playing = false;
        playNextCar();
    }

    /**
     * Sets up the view and its finish callback on the main thread, then decodes on the thread
     * pool.
     */
    private void playSvgaCar(Car car) {
        Log.logHttpReturn("hsw","playSvgaCar car =" + car.carId);
        ensureSvgaView();

        // Scale types 0, 1 and 2 map to fit-center, center-crop and fit-XY; any other value keeps
        // the view's current scale type.
        if (car.scaleType == 0) carSvgaView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        else if (car.scaleType == 1) carSvgaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        else if (car.scaleType == 2) carSvgaView.setScaleType(ImageView.ScaleType.FIT_XY);

        carSvgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                playing = false;
                // The 100 ms delay lets the finished animation settle before the next car is
                // taken.
                handlerCheck.postDelayed(()->playNextCar(), 100);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });

        // Decoding fetches from the network, so it runs on the thread pool.
        KKThreadPool.getInstance().execute(() -> loadSvgaCar(car));
    }

    /**
     * Makes sure a video car's file is in the media cache before playback. It returns null when
     * the car or its URL is missing, or when a download fails, and then reports the result back to
     * the manager on the main thread.
     */
    static class VideoDownloader extends AsyncTask<Car, Void, Car> {
        WeakReference<RoomCarManager> managerRef;

        public VideoDownloader(RoomCarManager roomCarManager) {
            this.managerRef = new WeakReference<>(roomCarManager);
        }

        @Override
        protected Car doInBackground(Car... cars) {
            Car car = cars[0];
            if (car == null) return null;
            String appEnterUrl = car.carAppEnterUrl;
            if (TextUtils.isEmpty(appEnterUrl)) return null;
            // The cache file name is the URL's hashCode appended to the cache dir; playVideoCar
            // rebuilds the same path, so both must stay in step.
            File f = new File(Global.mediaCacheDir + appEnterUrl.hashCode());
            if (!f.exists()) {
                // 下载
                if (0 != Util.downloadFile(appEnterUrl, f.getAbsolutePath())) return null;
            }
            // An existing cached file is reused without a new download.
            return car;
        }

        @Override
        protected void onPostExecute(Car car) {
            // The manager is held weakly, so a pending download does not keep it alive after the
            // room goes away.
            if (null == managerRef) {
                return;
            }
            RoomCarManager roomCarManager = managerRef.get();
            // A dead or destroyed manager leaves the result unused, and playing is not reset.
            if (null == roomCarManager || roomCarManager.destroyed) {
                return;
            }
            if (null != car) {
                roomCarManager.playVideoCar(car);
            } else {
                roomCarManager.playing = false;
                roomCarManager.playNextCar();
            }
        }
    }

    /**
     * Runs on the thread pool: decodes the car's SVGA from its URL, applies the placeholders and
     * starts the animation on the main thread; a decode error or any exception clears playing and
     * moves the queue on.
     */
    @SuppressLint("CheckResult")
    private void loadSvgaCar(Car car) {
        try {
            // Needs carContainer, which playCar has already checked is not null.
            SVGAParser parser = new SVGAParser(carContainer.getContext());
            parser.decodeFromURL(new URL(car.carAppEnterUrl),
                    new SVGAParser.ParseCompletion() {
                        // Builds the dynamic entity that replaces placeholder keys "position0",
                        // "position1" and so on with text or images, then attaches the drawable
                        // and starts the single-loop animation.
                        private void showEntity(Car car, SVGAVideoEntity videoItem) {
                            SVGADynamicEntity entity = new SVGADynamicEntity();
                            List<CarSvgaPlaceHolder> placeHolders = car.placeHolders;
                            for (int pos = 0; placeHolders != null && pos < placeHolders.size(); pos++) {
                                CarSvgaPlaceHolder placeMeta = placeHolders.get(pos);
                                if (placeMeta.type == SvgaPlaceHolder.TYPE_TXT) {
                                    TextPaint textPaint = new TextPaint();
                                    textPaint.setTextSize(placeMeta.textSize);
                                    // Colors may come with or without a leading #; both "ff0000"
                                    // and "#ff0000" parse the same way.
                                    textPaint.setColor(Color.parseColor(placeMeta.textColor.startsWith("#") ? placeMeta.textColor
                                            : "#" + placeMeta.textColor));
                                    // The value is written back truncated to showLength + 1, so
                                    // the placeholder keeps the shortened text.
                                    placeMeta.value = Util.truncateWithEllipsis(placeMeta.value, placeMeta.showLength + 1);
                                    entity.setDynamicText(placeMeta.value, textPaint, "position" + pos);
                                } else if (placeMeta.type == SvgaPlaceHolder.TYPE_PIC) {
                                    if (placeMeta.radius > 0) {
                                        final int lambdaPos = pos;
                                        // Rounded images load through Glide on their own; the
                                        // bitmap is attached to the entity whenever it arrives,
                                        // which may be after the animation has started.
                                        RequestBuilder<Bitmap> builder = Glide.with(KKCommonApplication.getInstance()).asBitmap().load(placeMeta.value);
                                        if (placeMeta.width > 0 && placeMeta.height > 0) {
                                            builder.override(placeMeta.width, placeMeta.height);
                                        }
                                        builder.apply(new RequestOptions().transform(new RoundedCornersTransformation(Util.dpToPx2(placeMeta.radius), 0)))
                                                .into(new CustomTarget<Bitmap>() {
                                                    @Override
                                                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                                        // The position is copied into lambdaPos because the
                                                        // loop variable cannot be captured by the inner
                                                        // class.
                                                        entity.setDynamicImage(bitmap, "position" + lambdaPos);
                                                    }

                                                    @Override
                                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                                    }
                                                });
                                    } else {
                                        try {
                                            // only valid URLs are handed to the player
                                            new URL(placeMeta.value);
                                            // Square images are passed to the player as a URL.
                                            entity.setDynamicImage(placeMeta.value, "position" + pos);
                                        } catch (MalformedURLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            SVGADrawable drawable = new SVGADrawable(videoItem, entity);
                            carSvgaView.setImageDrawable(drawable);
                            carSvgaView.startAnimation();
                        }

                        @SuppressLint("WrongThread")
                        @Override
                        public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                            // The decode completes off the main thread, so the view work is posted
                            // back.
                            runOnMain(() -> showEntity(car, videoItem));
                        }

                        @Override
                        public void onError() {
                            // A failed decode frees the slot so the next queued car can play.
                            playing = false;
                            playNextCar();
                        }
                    });
        } catch (Exception e) {
            // Covers a malformed car URL or a failure before decoding starts, and frees the slot
            // the same way.
            e.printStackTrace();
            playing = false;
            playNextCar();
        }
    }

    /**
     * Plays the file cached by VideoDownloader; the completion callback set in ensurePlayer then
     * moves the queue on.
     */
    private void playVideoCar(Car car) {
        Log.logHttpReturn("hsw","playVideoCar car =" + car.carId);
        ensurePlayer();
        // Scale type 0 fits inside the view, and every other value uses FIT_OUT.
        carVideoPlayer.setFitType(car.scaleType == 0 ? VideoTextureSurfaceRenderer.FitType.FIT_IN : VideoTextureSurfaceRenderer.FitType.FIT_OUT);
        carVideoPlayer.play(Global.mediaCacheDir + car.carAppEnterUrl.hashCode());
    }

    /**
     * Takes the head of the queue only when nothing is playing, marks playing under the lock so a
     * second caller cannot also start a car, and posts the actual start to the main thread.
     */
    private void playNextCar() {
        synchronized (queueLock) {
            if (playing) return;
            if (pendingCars.size() == 0) return;
            // Index 0 always holds the highest priority, because insertSorted keeps the list
            // ordered.
            CarWithOwner carWithOwner = pendingCars.remove(0);
            Car car = carWithOwner.car;
            playing = true;
            Log.logHttpReturn("hsw", "start car =" + car.carId);
            runOnMain(() -> {
                playCar(car);
            });
        }
    }

    private void onVideoComplete() {
        Log.logHttpReturn("hsw", "car video complete");
        playing = false;
        // Posted rather than called directly, so the next car starts from the handler instead of
        // inside the player's callback.
        handlerCheck.post(this::playNextCar);
    }

    /**
     * 按优先级插入，同优先级保持时序
     */
    private void insertSorted(CarWithOwner owner) {
        // While stopped, new cars are dropped unless the "autoClean" integer is set.
        if (stopped && KKCommonApplication.getInstance().getIntegerOrNull("autoClean") == null) {
            return;
        }
        synchronized (queueLock) {
            int index = -1;
            // Scans from the front until the first queued entry with a lower priority; the
            // same-owner check only covers the entries scanned before that point.
            for (int pos = 0; pos < pendingCars.size(); pos++) {
                CarWithOwner queued = pendingCars.get(pos);
                if (queued.ownerId == owner.ownerId) { // 同一个用户重复排队
                    return;
                }
                // Strictly greater, so equal priorities keep arrival order: with the queue at [50,
                // 30], a new 40 goes to index 1 and a new 30 goes to the end.
                if (owner.priority > queued.priority) {
                    index = pos;
                    break;
                }
            }
            // No lower-priority entry was found, so the new car joins at the tail; an empty queue
            // takes this path too.
            if (index == -1) {
                pendingCars.add(owner);
            } else {
                pendingCars.add(index, owner);
            }
        }
    }

    /**
     * Stops and detaches the SVGA view from the container; the carSvgaView field itself is left
     * set.
     */
    private void releaseSvgaView(SVGAImageView view) {
        view.stopAnimation();
        view.setImageDrawable(null);
        carContainer.removeView(view);
    }

    /**
     * Destroys the video player and detaches it, then clears the field so a later ensurePlayer
     * would build a new one.
     */
    private void releasePlayer(AlphaVideoPlayer player) {
        player.destroy();
        carContainer.removeView(player);
        carVideoPlayer = null;
    }
}

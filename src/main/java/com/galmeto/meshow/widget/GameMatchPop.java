/*
 * Shows a full-screen matching popup that plays a looping PAG animation carrying the user's
 * avatar. After a random wait of 2 to 3 seconds, it opens the game room URL held by dataParser and
 * closes itself through the RoomPoper. getView builds the view, dims the host activity window and
 * schedules the automatic step on a Handler. release undoes the dim, stops the animation and
 * cancels that pending step. The cancel button closes the popup directly through the same
 * RoomPoper.
 */
package com.galmeto.meshow.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.struct.CommonBean;
import com.galmeto.kkcommon.struct.SudExistGame;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.databinding.EhGameMatchPopBinding;

import org.libpag.PAGFile;
import org.libpag.PAGImage;
import org.libpag.PAGView;

public class GameMatchPop implements RoomPopable {

    private Context context;
    private Handler handler;
    private ObjectValueParser<CommonBean<SudExistGame>> dataParser;
    private PAGView pagView;
    private RoomPoper poper;

    public GameMatchPop(Context context, RoomPoper poper, ObjectValueParser<CommonBean<SudExistGame>> dataParser) {
        this.context = context;
        this.dataParser = dataParser;
        this.poper = poper;
        // A Handler built with no arguments binds to the looper of the constructing thread. The
        // object must therefore be created on a thread with a looper, and the delayed step runs on
        // that thread.
        handler = new Handler();
    }

    @Override
    public View getView() {
        EhGameMatchPopBinding binding = EhGameMatchPopBinding.inflate(LayoutInflater.from(context));
        binding.cancelButton.setOnClickListener(this::onCloseClicked);

        // setWindowAlpha casts context to Activity, so this popup needs an Activity context.
        setWindowAlpha(0.7f);
        pagView = new PAGView(context);
        ConstraintLayout.LayoutParams pagLayoutParam = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, Util.dpToPx2(310));
        pagLayoutParam.leftToLeft = 0;
        pagLayoutParam.topToTop = 0;
        pagView.setLayoutParams(pagLayoutParam);
        // Index 0 puts the animation ahead of the existing children of linearContainer.
        binding.linearContainer.addView(pagView, 0);

        PAGFile pagFile = PAGFile.Load(context.getAssets(), "eh_match_anim.pag");
        // The avatar loads asynchronously. When the bitmap arrives, it replaces image slot 0 of
        // the composition, possibly after playback has already started.
        GlideUtil.loadAvatarBitmap(context, CommonSetting.getInstance().getSex(), Util.dpToPx2(82), CommonSetting.getInstance().getAvatarUrl(), new Callback1<Bitmap>() {
            @Override
            public void invoke(Bitmap bitmap) {
                PAGImage pagImage = PAGImage.FromBitmap(bitmap);
                pagFile.replaceImage(0, pagImage);
            }
        });
        pagView.setComposition(pagFile);
        pagView.setRepeatCount(-1);
        pagView.play();

        scheduleDismiss();
        return binding.getRoot();
    }

    @Override
    public void release() {
        setWindowAlpha(1f);
        if(pagView != null) {
            pagView.stop();
            pagView.freeCache();
        }
        // Removing every pending message cancels the delayed onGameClicked, so the game room does
        // not open after the popup has been released.
        handler.removeCallbacksAndMessages(null);

    }

    private void onCloseClicked(View v) {
        poper.dismissWindow();
    }

    private void onGameClicked() {
        CommonBean<SudExistGame> commonBean = dataParser.getValue();
        // If the bean, its data or the URL is missing, the popup still closes but does not
        // navigate.
        if (commonBean != null && commonBean.getData() != null && !TextUtils.isEmpty(commonBean.getData().gameRoomJumpUrl)) {
            UrlChecker.INSTANCE.open(commonBean.getData().gameRoomJumpUrl);
        }
        poper.dismissWindow();
    }

    private void scheduleDismiss() {
        long startTime = System.currentTimeMillis();
        long endTime = System.currentTimeMillis();
        long finalTime = endTime - startTime;
        long delayMillis = randomDelayMillis();
        // finalTime is the gap between two consecutive clock reads. If it is below the random
        // delay, onGameClicked runs after the remainder; otherwise the window closes without
        // opening the game.
        if (finalTime < delayMillis) {
            handler.postDelayed(() -> onGameClicked(), delayMillis - finalTime);
        } else {
            poper.dismissWindow();
        }
    }

    private void setWindowAlpha(float val) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams winParams = activity.getWindow().getAttributes();
        winParams.alpha = val;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(winParams);
    }

    private long randomDelayMillis() {
        // Math.random() returns a value in [0, 1), so the delay lies in [2000, 3000) ms; for
        // example, 0.25 gives 2250 ms.
        return (long) (Math.random() * 1000 + 2000);
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getHeight() {
        return ConstraintLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWidth() {
        return ConstraintLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getAnimStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public int getPosition() {
        return 0;
    }
}

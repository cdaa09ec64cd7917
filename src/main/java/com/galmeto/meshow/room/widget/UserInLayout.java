/*
 * Displays one user-entry notice as a strip that slides in from the left and then fades out.
 * UserInManager calls bindAndShow for queued messages. displayMessage shows messages with stair
 * none directly and starts a 300 ms polling loop on the handler, which uses checkAndHide to decide
 * when such a message leaves. The show animator's start records lastShowTime and sets showing, and
 * the hide animator's end clears showing; both the poller and the manager read these fields. Both
 * animators are created lazily and reused, so listeners that callers add must be removed again.
 */
package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkcommon.util.ViewUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.MessageUserIn;

public class UserInLayout extends FrameLayout {

    public RelativeLayout container;
    public View infoView, stairView;
    private View backgroundView;
    public RelativeLayout stairLayout;
    public TextView nameText, richText, tipText, priceText, contentText, countText;
    public ImageView avatarView, levelIcon, carIcon, frameIcon;
    public ImageView flagIcon, ornamentView;
    public ImageView badgeView;
    public View divider;
    /**
     * True from the start of the slide-in until the fade-out ends, or until checkAndHide hides the
     * view at once.
     */
    public boolean showing;
    /**
     * Time the last slide-in started; checkAndHide measures its 1 s and 2 s limits from it.
     */
    private long lastShowTime;
    private UserInManager manager;
    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;
    ListReachBottom bottomListener;
    /**
     * What 0 starts the hide animation created in hide(). What 2 is the polling step: it
     * reschedules itself every 300 ms until checkAndHide returns true.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hideAnimator.start();
                    break;
                case 2:
                    if (checkAndHide()) {
                        break;
                    }
                    sendEmptyMessageDelayed(2, 300);
                    break;

            }
        }
    };
    private MessageUserIn message;

    public UserInLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The alternative layout is used when Global.useAltLayout is set, and also in the layout
        // editor preview, where isInEditMode() is true.
        int layoutResourceId = Global.useAltLayout ? R.layout.user_in_layout_alt : R.layout.user_in_layout;
        if (isInEditMode()) {
            layoutResourceId = R.layout.user_in_layout_alt;
        }
        View view = LayoutInflater.from(context).inflate(layoutResourceId, this);
        container = view.findViewById(R.id.user_in_container);
        infoView = view.findViewById(R.id.user_in_info);
        backgroundView = view.findViewById(R.id.user_in_bg);
        stairView = view.findViewById(R.id.user_in_stair);
        avatarView = view.findViewById(R.id.user_in_avatar);
        badgeView = view.findViewById(R.id.user_in_badge);
        nameText = view.findViewById(R.id.user_in_name);
        levelIcon = (ImageView) view.findViewById(R.id.user_in_level);
        richText = (TextView) view.findViewById(R.id.user_in_rich);
        ornamentView = (ImageView) view.findViewById(R.id.user_in_ornament);
        tipText = (TextView) view.findViewById(R.id.user_in_tip);
        priceText = (TextView) view.findViewById(R.id.user_in_price);
        contentText = (TextView) view.findViewById(R.id.user_in_content);
        carIcon = (ImageView) view.findViewById(R.id.user_in_car);
        frameIcon = (ImageView) view.findViewById(R.id.user_in_frame);
        divider = view.findViewById(R.id.user_in_divider);
        stairLayout = view.findViewById(R.id.user_in_stair_layout);
        countText = (TextView) view.findViewById(R.id.user_in_count);
        flagIcon = view.findViewById(R.id.user_in_flag);
        // Starts the polling loop; while manager or message is still null, the first check returns
        // true and the loop ends.
        sendHandlerMessage(2);
    }

    /**
     * Does nothing after release() has nulled the handler.
     */
    private void sendHandlerMessage(int handlerMsg) {
        if (handler != null) {
            handler.sendEmptyMessage(handlerMsg);
        }
    }

    /**
     * Returns true to stop polling. Only messages with stair none are timed here; for any other
     * message it returns false and polling continues. Example: shown at t=0, a check at 1200 ms
     * with items queued in the manager hides the view at once without animation, while with an
     * empty queue the check near 2100 ms starts the fade.
     */
    private boolean checkAndHide() {
        if (manager == null || message == null) {
            return true;
        }
        if (message.stair == MessageUserIn.LvStair.none) {
            // tryShowNext also wakes the manager's thread, so the queued message replaces this one
            // immediately.
            if (System.currentTimeMillis() - lastShowTime > 1000 && manager.tryShowNext()) {
                setVisibility(INVISIBLE);
                showing = false;
                return true;
            }
            if (System.currentTimeMillis() - lastShowTime > 2000) {
                hide(null);
                return true;
            }
        }
        return false;
    }

    public void removeHideListener(AniEndListener listener) {
        hideAnimator.removeListener(listener);
    }

    public void show() {
        slideIn(null);
    }

    /**
     * special shows the tip and the special background; compactMode hides the stair view and moves
     * the background further right. Example: special and not compact gives the info view a 10 dp
     * left margin and the background 5 dp, while compact gives 0 dp and 13 dp.
     */
    public void applyLayoutStyle(boolean special, boolean compactMode) {
        if (special) {
            stairView.setVisibility(compactMode ? GONE : VISIBLE);
            tipText.setVisibility(VISIBLE);
            backgroundView.setBackgroundResource(R.drawable.user_in_special_bg);
        } else {
            stairView.setVisibility(GONE);
            backgroundView.setBackgroundResource(0);
            tipText.setVisibility(GONE);
        }
        RelativeLayout.LayoutParams lpInfo = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
        lpInfo.leftMargin = (!special || compactMode) ? 0 : ViewUtil.dpToPx(getContext(), 10f);
        infoView.setLayoutParams(lpInfo);
        RelativeLayout.LayoutParams lpBg = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        lpBg.leftMargin = ViewUtil.dpToPx(getContext(), compactMode ? 13f : 5f);
        backgroundView.setLayoutParams(lpBg);
    }

    /**
     * A null message is ignored; otherwise the message fills the child views before the slide-in.
     */
    public void bindAndShow(MessageUserIn message, AniEndListener listener) {
        if (message == null) {
            return;
        }
        message.setData(this);
        slideIn(listener);
    }

    /**
     * Stores the message so checkAndHide can time it. If the strip is already showing, only its
     * content is replaced and lastShowTime stays as it was. Otherwise pending polls are removed
     * first so only one 300 ms loop runs, then polling restarts and the strip slides in.
     */
    public void displayMessage(MessageUserIn message) {
        this.message = message;
        this.setVisibility(VISIBLE);
        if (isShowing()) {
            if (hideAnimator != null && hideAnimator.isRunning()) {
                message.setData(this);
                return;
            } else {
                message.setData(this);
            }
        } else {
            message.setData(this);
            if (handler != null) {
                handler.removeMessages(2);
            }
            sendHandlerMessage(2);
            show();
        }
    }

    /**
     * The animator moves the view from one screen width to the left into place in 150 ms. Its
     * start listener resets alpha to 1, which the previous fade left at 0. A listener passed in
     * stays on the shared animator until removeShowListener removes it.
     */
    public void slideIn(AniEndListener listener) {
        setVisibility(VISIBLE);
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(this, "translationX", -Global.screenWidth, 0f);
            showAnimator.setDuration(150);
            showAnimator.addListener(new AniEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    showing = true;
                    lastShowTime = System.currentTimeMillis();
                    setAlpha(1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
        }
        if (listener != null) {
            showAnimator.addListener(listener);
        }
        showAnimator.start();
    }

    public void removeShowListener(AniEndListener listener) {
        if (showAnimator != null)
            showAnimator.removeListener(listener);
    }

    public void setManager(UserInManager manager) {
        this.manager = manager;
    }

    public void setReachBottomListener(ListReachBottom bottomListener) {
        this.bottomListener = bottomListener;
    }

    /**
     * Fades alpha from 1 to 0 in 100 ms, then makes the view invisible and clears showing. As with
     * slideIn, a listener passed in stays attached until removeHideListener removes it.
     */
    public void hide(AniEndListener listener) {
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
            hideAnimator.setDuration(100);
            hideAnimator.addListener(new AniEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(INVISIBLE);
                    showing = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });
        }
        if (listener != null) {
            hideAnimator.addListener(listener);
        }
        hideAnimator.start();
    }

    /**
     * Clears queued handler messages and nulls the handler so no later polls can be posted,
     * cancels both animators and detaches the manager.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        KKNullCheck.ifNotEmpty(hideAnimator, ObjectAnimator::cancel);
        KKNullCheck.ifNotEmpty(showAnimator, ObjectAnimator::cancel);
        setManager(null);
    }

    public boolean isShowing() {
        return showing;
    }

    public UserInLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface ListReachBottom {
    }
}

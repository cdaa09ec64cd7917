/*
 * Shows a matching pop-up with a looping APNG animation, a title, a status line and an action
 * button that reports the current matching state to a listener. Callers store the mode, state and
 * hint through setters, and getView reads them to pick the texts. Of those setters, only
 * setMatchMode also edits a view that already exists. Each getView call inflates a fresh layout
 * and starts the animation, and release stops it. Both animation methods use animationView, so
 * getView must have run before either is called.
 */
package com.galmeto.meshow.push.poplayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.apng.drawable.ApngDrawable;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.mgr.RoomMatchManager;

public class RoomMatchingPop implements RoomPopable  {

    private Context context;

    private View contentView;
    private ApngDrawable animationDrawable;
    private ImageView animationView;
    private TextView titleText;
    private TextView statusText;
    private Button actionButton;
    private RoomMatchManager.IRoomMatchListener listener;
    private RoomMatchManager.ThreeMatchingState matchingState;
    private String hintText = "";
    private int matchMode;
    /**
     * Holds the activity's window top inset scaled by Global.density, which getPriority subtracts
     * on smart-bar devices.
     */
    private int screenWidthPx;


    public RoomMatchingPop(Context context, RoomMatchManager.IRoomMatchListener listener) {
        this.context = context;
        this.listener = listener;
        // The cast requires the context to be an Activity.
        screenWidthPx =  (int) (Util.getWindowTopInset((Activity) context) * Global.density);
    }

    @Override
    public View getView() {
        // There is no caching: every call inflates a new layout and rebinds all view fields,
        // dropping the previous view.
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_room_matching, null);
        animationView = contentView.findViewById(R.id.matching_anim);
        titleText = contentView.findViewById(R.id.title_text);
        statusText = contentView.findViewById(R.id.content_text);
        actionButton = contentView.findViewById(R.id.action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!= null) {
                    // Passes whatever state is stored at click time, which is null if
                    // setMatchingState was never called.
                    listener.onThreePkStateChanged(matchingState);
                }
            }
        });
        // An empty hint leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(hintText)) {
            titleText.setText(hintText);
        }

        // This default is overridden below by the mode first and by the state second. The title is
        // hidden only when the mode is not 1, 2 or 3 and a state is set.
        statusText.setText(Util.getStringRes(R.string.matching_default));
        if (matchMode == 1) {
            statusText.setText(R.string.matching_mode1_tip);
        } else if (matchMode == 2 || matchMode == 3) {
            statusText.setText(R.string.matching_mode23_tip);
        } else if (matchingState != null) {
            titleText.setVisibility(View.GONE);
            if (matchingState == RoomMatchManager.ThreeMatchingState.waiting_opponent) {
                statusText.setText(Util.getStringRes(R.string.waiting_opponent_tip));
            } else if (matchingState == RoomMatchManager.ThreeMatchingState.waiting_pk_start) {
                statusText.setText(Util.getStringRes(R.string.waiting_pk_start_tip));
            }
        }

        animationView.setVisibility(View.VISIBLE);
        startAnimation();
        statusText.setVisibility(View.VISIBLE);

        // The button label follows the state alone, whatever the mode.
        if (matchingState != null && (matchingState == RoomMatchManager.ThreeMatchingState.waiting_opponent || matchingState == RoomMatchManager.ThreeMatchingState.waiting_pk_start)) {
            actionButton.setText(R.string.matching_button_waiting);
        } else {
            actionButton.setText(R.string.matching_button_default);
        }

        return contentView;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.pop_background);
    }

    @Override
    public int getAnimStyle() {
        return R.style.pop_animation;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public void release() {
        // Stops and discards the animation, which needs animationView to exist, so getView must
        // have run first.
        stopAnimation();
    }

    @Override
    public int getPriority() {
        int padding = 0;
        if (Util.isSmartBarDevice()) {
            padding = screenWidthPx;
        }
        // Screen height minus 139 dp and the optional inset. For example, with density 3, a height
        // of 2000 and no smart bar, it returns 2000 - 417 = 1583.
        return Global.screenHeight - (int) (139 * Global.density) - padding;
    }

    public void setMatchingState(RoomMatchManager.ThreeMatchingState matchingState) {
        this.matchingState = matchingState;
    }

    public void startAnimation() {
        // Returning early keeps a running animation from being restarted at its first frame.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            return;
        }
        // Reuse the existing drawable (reset) or create a new one when absent
        animationDrawable = KKNullCheck.consumeOrElse(animationDrawable, this::createAnimation,
                animationDrawable -> animationDrawable.reset());
        animationView.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    public void stopAnimation() {
        // The image is detached first, and nulling the field makes the next startAnimation build a
        // fresh drawable through createAnimation.
        animationView.setImageDrawable(null);
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
    }

    private ApngDrawable createAnimation() {
        return ApngDrawable.fromAsset(context, "kktv/res/push_room_happy_pk_matching_anim.png");
    }

    public void setMatchMode(int mode) {
        this.matchMode = mode;
        // Only modes 1, 2 and 3 change a status line that already exists. Other values are stored
        // and take effect at the next getView.
        if (statusText != null) {
            if (mode == 1) {
                statusText.setText(R.string.matching_mode1_tip);
            } else if (mode == 2 || mode == 3) {
                statusText.setText(R.string.matching_mode23_tip);
            }
        }
    }

    public void setHintText(String str) {
        // Empty input is ignored, so a hint once set cannot be cleared through this method.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        hintText = str;
    }
}

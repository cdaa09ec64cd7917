/*
 * Shows an invitation pop-up whose tip combines the inviter name and a countdown, with one button
 * that reports the click to a listener and posts a tracking event. The view is built once, on the
 * first getView call, and cached. The tip is rebuilt from the stored name and seconds both there
 * and in setCountdownSeconds, so a name set through setInviterName only appears after one of those
 * calls. The other overrides return fixed size, background, animation and display settings for the
 * pop framework.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.mgr.RoomMatchManager;

public class RoomInvitingPop implements RoomPopable {

    private Context context;
    private RoomMatchManager.IRoomMatchListener listener;
    private View contentView;
    private Button actionButton;
    private TextView contentText;
    /**
     * Shown in the tip until setCountdownSeconds supplies another value.
     */
    private int countdownSeconds = 60;
    private String inviterName;

    public RoomInvitingPop(Context context, RoomMatchManager.IRoomMatchListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView() {
        // Inflates only once, and later calls return the same cached view, so the tip reflects the
        // name and seconds stored at that first call.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.pop_room_inviting, null);
            contentText = contentView.findViewById(R.id.content_text);
            actionButton = contentView.findViewById(R.id.action_button);
            actionButton.setOnClickListener(this::onActionClicked);
            // A null or empty name is passed as an empty string, and the formatted text is parsed
            // as HTML so the string resource can carry markup.
            contentText.setText(Html.fromHtml(Util.getStringWithArgs(R.string.room_inviting_tip,
                    TextUtils.isEmpty(inviterName)? "" : inviterName,
                    countdownSeconds)));
        }
        return contentView;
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
    public int getPriority() {
        return 0;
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
    public String getTag() {
        return "685";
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

    }

    public void setCountdownSeconds(int countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
        // Before getView has run there is no text view yet, so only the value is kept, and getView
        // uses it when it builds the tip.
        if (contentText == null) {
            return;
        }
        contentText.setText(Html.fromHtml(Util.getStringWithArgs(R.string.room_inviting_tip,
                TextUtils.isEmpty(inviterName)? "" : inviterName,
                this.countdownSeconds)));
    }

    public void setInviterName(String inviterName) {
        // Does not redraw, so the new name shows only at the next tip rebuild.
        this.inviterName = inviterName;
    }

    private void onActionClicked(View view) {
        // The listener is optional, but the event is posted on every click either way.
        if (listener != null) {
            listener.onInviteButtonClick();
        }
        MeshowUtilActionEvent.postSimple("685", "68501");
    }
}

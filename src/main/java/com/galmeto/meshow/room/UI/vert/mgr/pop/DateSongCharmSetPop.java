/*
 * Shows a settings popup with a charm switch and a clear row, sized to full width and content
 * height, with the pop_window_anim animation. Switching on calls onCharmSwitched(true) at once.
 * Switching off first asks for confirmation: confirming calls onCharmSwitched(false), and
 * cancelling silently turns the switch back on. The clear row opens a second confirmation dialog
 * that ends in onClearConfirmed. The owner pushes the current state in through setChecked, which
 * moves the switch and shows or hides the clear row without firing any callback.
 */
package com.galmeto.meshow.room.UI.vert.mgr.pop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.widget.SwitchButtonComplex;
import com.galmeto.meshow.room.R;

/**
 * 点唱魅力分设置弹窗
 */
public class DateSongCharmSetPop extends RoomPopableWithWindow {

    private View rootView;
    private SwitchButtonComplex switchButton;
    /**
     * Starts false, so until setChecked runs the switch shows off and the clear row is hidden.
     */
    private boolean checked = false;
    private Context context;
    private RelativeLayout clearLayout;

    public interface IDateSongCharmSetPopListener {
        void onCharmSwitched(boolean charmOn);
        void onClearConfirmed();
    }

    private IDateSongCharmSetPopListener listener;

    public DateSongCharmSetPop(Context context, IDateSongCharmSetPopListener listener) {
        // Delegates first so rootView is set before initView looks up its children; the layout is
        // inflated with no parent, and getWidth and getHeight supply its size instead.
        this(LayoutInflater.from(context).inflate(R.layout.date_song_charm_set_pop, null));
        this.context = context;
        this.listener = listener;
        // Listener and context must be set before initView, because its click handlers read both
        // fields.
        initView();
    }

    private void initView() {
        switchButton = rootView.findViewById(R.id.charm_switch);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                 // Turning off is not reported yet: the callback waits for the dialog, so the
                 // switch can read off while the owner still treats charm as on.
                 if (!isChecked) {
                     KKDialog dlg = new KKDialog.Builder(context).setMessage(R.string.charm_off_message)
                             .setPositiveButton(R.string.charm_off_confirm, new KKDialog.OnClickListener() {
                                 @Override
                                 public void onClick(KKDialog dialog) {
                                     if (listener != null) {
                                         listener.onCharmSwitched(false);
                                     }
                                 }
                             })
                             .setNegativeButton(R.string.cancel_text, new KKDialog.OnClickListener() {
                                 @Override
                                 public void onClick(KKDialog dialog) {
                                     // setCheckedNoEvent restores the on state without re-entering
                                     // this listener, so cancelling causes no onCharmSwitched
                                     // call.
                                     switchButton.setCheckedNoEvent(true);
                                 }
                             })
                             .create();
                     dlg.show();
                 } else {
                     if (listener != null) {
                         listener.onCharmSwitched(true);
                     }
                 }
            }
        });
        clearLayout = rootView.findViewById(R.id.clear_charm_layout);
        // Toggling the switch leaves this visibility unchanged; only setChecked updates it
        // afterwards.
        clearLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
        clearLayout.setOnClickListener(v -> {
            showClearDialog(v);
        });
        // Runs after the listener is attached, so it must be the no-event setter to avoid
        // reporting the initial state.
        switchButton.setCheckedNoEvent(checked);
    }

    private void showClearDialog(View view) {
        // Cancelling passes no handler, so only the positive button reaches the listener.
        KKDialog dlg = new KKDialog.Builder(context).setMessage(R.string.charm_clear_message)
                .setPositiveButton(R.string.charm_clear_confirm, new KKDialog.OnClickListener() {
                    @Override
                    public void onClick(KKDialog dialog) {
                        if (listener != null) {
                            listener.onClearConfirmed();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel_text, null)
                .create();
        dlg.show();
    }

    /**
     * Sets only the root view; initView, and therefore setChecked's fields, depend on the Context
     * constructor.
     */
    public DateSongCharmSetPop(View view) {
        this.rootView = view;
        rootView.setFocusableInTouchMode(true);
    }

    @Override
    public int getAnimStyle() {
        return R.style.pop_window_anim;
    }

    @Override
    public View getView() {
        return this.rootView;
    }

    /**
     * Always true, whatever the window's real state.
     */
    @Override
    public boolean isShowing2() {
        return true;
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
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    /**
     * Stores the flag and applies it to the switch and clear row; needs initView to have run,
     * since switchButton and clearLayout come from it.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        this.switchButton.setCheckedNoEvent(checked);
        clearLayout.setVisibility(this.checked ? View.VISIBLE : View.GONE);
    }
}

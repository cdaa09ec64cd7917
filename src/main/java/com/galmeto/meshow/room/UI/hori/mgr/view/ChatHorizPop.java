/*
 * Chat input popup for the horizontal room layout. getView inflates the layout once, sends trimmed
 * text to ISendDanmuListener, enables the send button only while the field has text, and toggles
 * the keyboard 100 ms after building. release reports the current text to an optional
 * OnReleseListener and cancels pending handler work. setInputText can restore text only after
 * getView has built the field.
 */
package com.galmeto.meshow.room.UI.hori.mgr.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public class ChatHorizPop implements RoomPopable {

    private View view;
    private TextView sendButton;
    private EditText inputEdit;
    private RoomListener.ISendDanmuListener sendListener;
    protected Context context;
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the pop; it only runs delayed runnables.
     */
    private Handler handler;

    {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

            }
        };
    }


    /**
     * Inflated with no parent; protected so a subclass can supply another layout.
     */
    protected View inflateView() {
        return LayoutInflater.from(context).inflate(R.layout.chat_horiz_pop, null);
    }

    public ChatHorizPop(Context context, RoomListener.ISendDanmuListener listener) {
        this.context = context;
        this.sendListener = listener;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.horiz_pop_bg);
    }

    @Override
    public View getView() {
        // Later calls return the cached view without adding listeners again or posting another
        // keyboard toggle.
        if (view != null) {
            return view;
        }
        view = inflateView();
        sendButton = view.findViewById(R.id.chat_send);
        inputEdit = view.findViewById(R.id.chat_input);
        sendButton.setOnClickListener(new View.OnClickListener() {  // 点击发送
            @Override
            public void onClick(View v) {
                // The field is emptied before the empty check, so whitespace-only input is wiped
                // too; for example "  " trims to "" and shows the empty tip.
                String content = inputEdit.getText().toString().trim();
                inputEdit.setText("");
                if (TextUtils.isEmpty(content)) {
                    Util.showToastById(R.string.chat_empty_tip);
                } else {
                    if (sendListener != null) {
                        sendListener.onSendDanmu(content);
                    }
                }
            }
        });

        // 唤起键盘
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Toggles the input method 100 ms after the first build; release removes this if
                // it has not run yet.
                Util.toggleInputMethod(context);
            }
        }, 100);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, including a space, enables sending; the click handler still trims
                // and rejects blank text.
                if (s.length() > 0) {
                    sendButton.setEnabled(true);
                    sendButton.setTextColor(context.getResources().getColorStateList(R.color.chat_send_text));
                } else {
                    sendButton.setEnabled(false);
                    sendButton.setTextColor(context.getResources().getColor(R.color.chat_send_text_disabled));
                }

            }
        });
        // The watcher only runs on changes, so the initial state is set here; only enabled is set,
        // not the text color.
        if (TextUtils.isEmpty(inputEdit.getText())) {
            sendButton.setEnabled(false);
        }
        return view;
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
    public void release() {
        // Reports the text before pending work is dropped; sends "" if the view was never built.
        if (releaseListener != null) {
            releaseListener.onRelease(inputEdit == null ? "" : inputEdit.getText().toString());
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Outside touches are allowed only as PopUtils.isAllowed decides.
        return PopUtils.isAllowed(this);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getAnimStyle() {
        return R.style.horiz_pop_anim;
    }

    @Override
    public String getTag() {
        return null;
    }

    /**
     * Optional; only read in release.
     */
    private OnReleseListener releaseListener;

    public void setReleaseListener(OnReleseListener listener) {
        releaseListener = listener;
    }

    /**
     * Does nothing before getView has run; puts the caret at the end, or at 0 for null text.
     */
    public void setInputText(String text) {
        if (inputEdit != null) {
            inputEdit.setText(text);
            inputEdit.setSelection(text == null ? 0 : text.length());
        }
    }



    public int getInputMode() {
        // The window is resized for the soft keyboard so the input stays visible.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    public interface OnReleseListener {
        void onRelease(String content);
    }
}

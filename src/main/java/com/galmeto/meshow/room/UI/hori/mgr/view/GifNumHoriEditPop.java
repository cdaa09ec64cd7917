/*
 * Popup for typing a gift count in the horizontal layout. getView inflates the layout once, shows
 * the hint, and on confirm parses the trimmed text as an int for IGifNumListener. A watcher
 * restyles the confirm button by whether there is text, and the keyboard is toggled 100 ms after
 * building. release only cancels pending handler work, and the height is fixed at 50dp.
 */
package com.galmeto.meshow.room.UI.hori.mgr.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class GifNumHoriEditPop implements RoomPopable {

    private View view;
    private View hintView;
    private EditText numberEdit;
    private Button confirmButton;
    private GifNumHoriEditPop.IGifNumListener listener;
    protected Context context;
    private Handler handler;
    {
        // Only used to post the delayed keyboard toggle.
        handler = new Handler();
    }

    protected View inflateView() {
        return LayoutInflater.from(context).inflate(R.layout.gift_num_edit_pop, null);
    }

    public GifNumHoriEditPop(Context context, GifNumHoriEditPop.IGifNumListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.horiz_pop_bg);
    }

    @Override
    public View getView() {
        // Later calls reuse the view, so listeners and the keyboard toggle are set up once.
        if (view != null) {
            return view;
        }
        view = inflateView();
        hintView = view.findViewById(R.id.gift_num_hint);
        hintView.setVisibility(View.VISIBLE);
        numberEdit = view.findViewById(R.id.gift_num_edit);
        confirmButton = view.findViewById(R.id.gift_num_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored; the field is not cleared after confirming.
                String str = numberEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    try {
                        // Integer.valueOf accepts a leading sign, so "-5" passes -5; text outside
                        // int range such as "99999999999", or non-digits, throws and no callback
                        // is made.
                        int num = Integer.valueOf(str);
                        if (listener != null) {
                            listener.onNumberConfirmed(num);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // 唤起键盘
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.toggleInputMethod(context);
            }
        }, 100);

        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only appearance changes; the button stays clickable, and no style is applied
                // until the text first changes.
                if (s != null && s.length() > 0) {
                    confirmButton.setBackgroundResource(R.drawable.gift_num_confirm_bg);
                    confirmButton.setTextColor(context.getResources().getColor(R.color.gift_num_confirm_text));
                } else {
                    confirmButton.setBackgroundResource(R.drawable.gift_num_confirm_bg_disabled);
                    confirmButton.setTextColor(context.getResources().getColor(R.color.gift_num_confirm_text_disabled));
                }
            }
        });

        return view;
    }

    @Override
    public int getHeight() {
        // A fixed 50dp height rather than wrap content.
        return Util.dpToPx2(50);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void release() {
        // Only cancels the pending keyboard toggle; the typed text is not reported.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean isShowing2() {
        return true;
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

    public interface IGifNumListener {
        void onNumberConfirmed(int number);
    }
}

/*
 * Bottom pop with a numeric text field and a confirm button for typing a quantity. inflateView
 * builds the layout once, and on every call it clears the field and disables confirm. A text
 * watcher keeps confirm enabled only while the field is non-empty and strips leading zeros. show
 * prepares the view and schedules focus. Confirm dismisses the current pop on the shared stack and
 * then passes the typed text to the callback given at construction.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopNumberInputPop extends RoomPopableWithWindow implements RoomPopable {
    private Context context;
    private View rootView;
    private EditText numberEdit;
    private View confirmButton;
    private RoomPopStack popStack;
    private Callback1<String> callback;
    private Runnable focusRunnable;
    private Handler handler;

    public ShopNumberInputPop(Context context, RoomPopStack popStack, Callback1<String> callback) {
        this.context = context;
        this.popStack = popStack;
        this.callback = callback;
        handler = new Handler();

        // Requests focus on the field and calls Util.toggleInputMethod. It runs 200 ms after show,
        // by which time show has already inflated numberEdit.
        focusRunnable = new Runnable() {
            @Override
            public void run() {
                numberEdit.requestFocus();
                Util.toggleInputMethod(context);
            }
        };
    }

    /**
     * The pop is dismissed before the callback runs, so the callback acts with the input pop
     * already off the stack.
     */
    private void onConfirmClick(View view) {
        popStack.dismissCurrent();
        String text = numberEdit.getText().toString();
        if (callback != null && text != null) {
            callback.invoke(text);
        }
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(90.0F);
    }

    @Override
    public View getView() {
        return rootView;
    }

    public View inflateView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.shop_number_input_pop, null);
            numberEdit = rootView.findViewById(R.id.number_edit);
            // strips leading zeros from the typed number
            numberEdit.addTextChangedListener(new TextWatcher() {

                // Matches from the first non-zero character onward. For "0012", find() yields
                // "12". For "000" there is no match, so the field is cleared.
                private Pattern pattern = Pattern.compile("[^0]\\d*");
                // The setText calls below re-enter afterTextChanged. This flag makes that nested
                // call skip the zero check so the watcher does not loop.
                private boolean ignoreChange = false;

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String txt = editable.toString();
                    // Runs before the ignore check, so the confirm button also follows the text
                    // set by the stripping step. For example, it is disabled after "000" is
                    // cleared to empty.
                    confirmButton.setEnabled(txt.length() > 0);
                    if (ignoreChange) {
                        ignoreChange = false;
                        return;
                    }

                    if (txt.startsWith("0")) {
                        ignoreChange = true;
                        Matcher matcher = pattern.matcher(txt);
                        if (matcher.find()) {
                            String correctStr = matcher.group();
                            numberEdit.setText(correctStr);
                        } else {
                            numberEdit.setText("");
                        }
                    }
                }
            });
            // Assigned before the setText below, because that change runs the watcher, which
            // enables or disables this button.
            confirmButton = rootView.findViewById(R.id.confirm_btn);
            confirmButton.setOnClickListener(view -> {
                onConfirmClick(view);
            });
        }

        // Reset on every inflateView call so a reopened pop starts empty with confirm disabled.
        numberEdit.setText("");
        confirmButton.setEnabled(false);

        return rootView;
    }

    @Override
    public int getAnimStyle() {
        return R.style.pop_bottom_animation;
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

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    /**
     * Removing any pending focus task before posting means repeated show calls within 200 ms lead
     * to a single focus request.
     */
    public void show() {
        inflateView();
        handler.removeCallbacks(focusRunnable);
        handler.postDelayed(focusRunnable, 200);
    }

    public int getMaxLength() {
        return 16;
    }
}

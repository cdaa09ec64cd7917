/*
 * Dialog that asks for a numeric host ID. onCreate inflates the layout and wires the views. The
 * confirm button is enabled only while the field has text, the clear button empties it, and
 * confirm parses the text as a long and hands it to the callback. show clears the field every time
 * the dialog opens, and dismiss also hides the keyboard.
 */
package com.galmeto.meshow.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class SongSetHostDialog extends Dialog {

    private Context context;      //上下文
    private Callback1<Long> callback;   //确认回调
    private ViewGroup container;        //view层
    private EditText inputEdit;         //输入框
    private ImageView clearButton;      //清除
    private TextView confirmButton;     //确认
    /**
     * The container is used only as the parent when inflating with attachToRoot false. The root
     * view gets layout params from it without being attached to it.
     */
    public SongSetHostDialog( @NonNull Context context, ViewGroup container, Callback1<Long> callback) {
        super(context, R.style.styleHostDialog);
        this.context = context;
        this.callback = callback;
        this.container = container;
    }

    /**
     * Must run after setContentView, because the views are looked up in the dialog's content.
     */
    private void initViews() {
        inputEdit = findViewById(R.id.idHostInput);
        clearButton = findViewById(R.id.idClearButton);
        confirmButton = findViewById(R.id.idConfirmButton);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button's enabled state tracks whether the field is empty. setText
                // calls from the clear button or from show pass through this watcher too.
                if (s != null && s.length() > 0) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.setText("");
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调输入的值
                String id = inputEdit.getText().toString();
                // Empty text is ignored without showing an error.
                if (!TextUtils.isEmpty(id)) {
                    try {
                        // Long.valueOf throws on non-numeric input or values outside the long
                        // range. The exception is caught and shown as an error on the input
                        // field. Confirm never dismisses the dialog.
                        if (callback != null) callback.invoke(Long.valueOf(id));
                    } catch (Exception e) {
                        e.printStackTrace();
                        inputEdit.setError("Invalid input");
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss, whether the dialog closes from code, back, or a touch outside,
        // since cancelling also goes through dismiss.
        Util.hideKeyboard(context, inputEdit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //点击外部可取消
        setContentView(LayoutInflater.from(context).inflate(R.layout.layoutHostDialog, container, false));
        setCanceledOnTouchOutside(true);
        initViews();
    }

    @Override
    public void show() {
        // On the first show, super.show runs onCreate, so inputEdit exists before it is cleared
        // here. Reopening the dialog therefore never shows the previous ID.
        super.show();
        //展示即清除编辑框文本内容
        inputEdit.setText("");
    }
}

package com.galmeto.kkcommon.widget.yimagepickwidget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * The app's hooks into the image picker: messages from the picker are shown as toasts.
 */
public class KKPresenter implements IPickerPresenter {

    @Override
    public void tip(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}

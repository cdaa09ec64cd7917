// Stand-in for YImagePicker (com.ypx.imagepicker), written from the project's calls; the project calls
// it almost only by renamed names, each of which is marked with the role it plays here.
package com.ypx.imagepicker.presenter;

import android.content.Context;

/** The app's hooks into the picker: here, how to tell the user about a problem. */
public interface IPickerPresenter {
    void tip(Context context, String msg);
}

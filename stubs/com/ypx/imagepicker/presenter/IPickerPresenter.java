// Stand-in for YImagePicker (com.ypx.imagepicker), written from the project's calls; the
// few members that it still calls by renamed names are marked with the role each plays here.
package com.ypx.imagepicker.presenter;

import android.content.Context;

/** The app's hooks into the picker: here, how to tell the user about a problem. */
public interface IPickerPresenter {
    void tip(Context context, String msg);
}

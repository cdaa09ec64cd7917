/*
 * Turns a finished pick into a list of strings, one per item from Oo0(), and passes it to the
 * callback. A null or empty result shows a toast instead.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.R;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.util.ArrayList;
import java.util.List;

class ImagePathListener implements OnImagePickCompleteListener {
    /**
     * Must be set before the picker reports; while it is null, results are dropped without a
     * toast.
     */
    Callback1 callback;

    @Override
    public void onImagePickComplete(ArrayList<ImageItem> items) {
        if (items == null || items.size() == 0) {
            Util.showToastById(R.string.〇80〇O〇〇〇〇);
            return;
        }
        if (callback == null) {
            return;
        }
        List<String> list = new ArrayList<>();
        for (ImageItem imageItem : items) {
            list.add(imageItem.Oo0());
        }
        callback.invoke(list);
    }
}

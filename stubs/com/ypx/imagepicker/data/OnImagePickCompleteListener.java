// Stand-in for YImagePicker (com.ypx.imagepicker), written from the project's calls; the project calls
// it almost only by renamed names, each of which is marked with the role it plays here.
package com.ypx.imagepicker.data;

import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public interface OnImagePickCompleteListener {
    /** Called with the picked (and, for crop, cropped) items. */
    void onImagePickComplete(ArrayList<ImageItem> items);
}

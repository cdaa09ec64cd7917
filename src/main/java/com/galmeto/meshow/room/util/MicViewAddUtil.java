/*
 * Declares an empty Action interface and an int-keyed SparseArray cache of views.
 */
package com.galmeto.meshow.room.util;

import android.util.SparseArray;
import android.view.View;

public class MicViewAddUtil {

    public interface Action {

    }

    SparseArray<View> viewCache = new SparseArray<View>(); // 缓存相同的view

}

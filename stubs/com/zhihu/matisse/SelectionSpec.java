// Stand-in for Matisse (com.zhihu.matisse), written from the project's calls.
package com.zhihu.matisse;

import android.content.Context;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Options of the pick in progress (one at a time, as the picker screen is one at a time). */
final class SelectionSpec {
    static SelectionSpec current;

    Context context;
    Set<MimeType> mimeTypes;
    boolean mediaTypeExclusive;
    int maxSelectable = 1;
    final List<Filter> filters = new ArrayList<>();
    boolean capture;
    com.zhihu.matisse.internal.entity.CaptureStrategy captureStrategy;
    File captureFile;
    OnSelectedListener onSelectedListener;
    OnCheckedListener onCheckedListener;
}

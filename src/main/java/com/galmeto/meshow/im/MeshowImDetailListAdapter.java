/*
 * Detail-list adapter whose item layout for each view type comes from
 * ResourceUtil.getGenderIconId, keyed by that view type.
 */
package com.galmeto.meshow.im;

import android.content.Context;

import com.galmeto.bangim.app.common.view.BaseImDetailListAdapter;
import com.galmeto.kkcommon.util.ResourceUtil;

public class MeshowImDetailListAdapter extends BaseImDetailListAdapter {

    public MeshowImDetailListAdapter(Context context, String identify) {
        super(context, identify);
    }

    @Override
    public int getLayoutIdForType(int viewType) {
        return ResourceUtil.getGenderIconId(viewType);
    }
}

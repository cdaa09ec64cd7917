/*
 * Abstract RoomPopable base that adds a public hidden flag and leaves outside-touch permission to
 * PopUtils.isAllowed.
 */
package com.galmeto.kkcommon.pop;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;

public abstract class BaseRoomPapable implements RoomPopable {
    /** 不可见标志 */
    public boolean hidden = false;

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }
}

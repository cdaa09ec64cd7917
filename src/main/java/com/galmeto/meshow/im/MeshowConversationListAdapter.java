/*
 * Orders conversation sheets for the list: a selected user's sheet first, then pinned sheets, then
 * newest mTime, then identify in descending order. Both sort methods use the one comparator under
 * the adapter's lock.
 */
package com.galmeto.meshow.im;

import com.galmeto.meshow.news.MsgImSheet;
import android.content.Context;

import androidx.annotation.Nullable;

import com.galmeto.bangim.app.common.ImUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MeshowConversationListAdapter extends IMRecyclerAdapter {

    private final String tag = MeshowConversationListAdapter.class.getSimpleName();
    /**
     * Zero or less turns off the selected-user rule in the comparator.
     */
    private long selectedUserId;

    public MeshowConversationListAdapter(Context mContext) {
        super(mContext);
    }

    public void setSelectedUserId(long selectedUserId) {
        this.selectedUserId = selectedUserId;
    }

    @Override
    public synchronized void sortSheets(@Nullable ArrayList<MsgImSheet> list) {
        if (list != null) {
            Collections.sort(list, comparator);
        }
    }


    @Override
    public synchronized void sortConversations() {
        // Sorts the adapter's own sheet list in place.
        Collections.sort(getSheets(), comparator);
    }


    Comparator<MsgImSheet> comparator = new Comparator<MsgImSheet>() {
        @Override
        public int compare(MsgImSheet left, MsgImSheet right) {
            // The right side is tested first, so when both sides are the selected user the result
            // is 1.
            if (selectedUserId > 0) {
                if (selectedUserId == ImUtil.parseBangId(right.identify)) {
                    return 1;
                }

                if (selectedUserId == ImUtil.parseBangId(left.identify)) {
                    return -1;
                }
            }

            boolean t1 = left.isTop;
            boolean t2 = right.isTop;
            if (t1 && !t2) {
                return -1;
            } else if (!t1 && t2) {
                return 1;
            } else {
                long t3 = left.mTime;
                long t4 = right.mTime;
                if (t3 != t4) {
                    // Newer first: left time 200 against right 100 returns -1, placing left ahead.
                    return t3 >= t4 ? -1 : 1;
                } else {
                    // Equal times fall back to reverse string order of identify.
                    return right.identify.compareTo(left.identify);
                }
            }
        }
    };
}

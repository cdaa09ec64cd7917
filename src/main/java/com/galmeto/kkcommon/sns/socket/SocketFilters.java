/*
 * Keeps a list of ISocketMsgFilter objects and exposes one SocketFilters object process-wide
 * through a weak reference. forEachFilter therefore reaches the filters only while whoever called
 * setInstance keeps that object strongly reachable.
 */
package com.galmeto.kkcommon.sns.socket;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.TCallback1;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SocketFilters {
    static WeakReference<SocketFilters> instance;

    public static void setInstance(SocketFilters socketFilters) {
        instance = new WeakReference<>(socketFilters);
    }

    /**
     * 在弱引用有效期间执行操作
     */
    public static void forEachFilter(TCallback1<Boolean, ISocketMsgFilter> callback) {
        // Filters run in the order they were added; a callback returning true stops the loop, so
        // later filters never see that message.
        KKNullCheck.callIfAlive(instance, filterObject -> {
            if (filterObject.filters == null) return;
            for (int i = 0; i < filterObject.filters.size(); i++) {
                if (callback.invoke(filterObject.filters.get(i))) {
                    return;
                }
            }
        });
    }

    List<ISocketMsgFilter> filters;

    public void addFilter(ISocketMsgFilter filter) {
        if (filters == null) {
            filters = new ArrayList<>();
        }
        // A filter equal to one already present is ignored rather than added twice.
        if (filters.contains(filter)) return;
        filters.add(filter);
    }

    public void removeFilter(ISocketMsgFilter filter) {
        if (filters == null) return;
        filters.remove(filter);
    }

    public void clearFilters() {
        if (filters == null) return;
        filters.clear();
    }
}

/*
 * Conversation filter that delegates the id check to ImGlobal.isAvailable and returns its result
 * unchanged.
 */
package com.galmeto.bangim.app.bang.filter;

import com.galmeto.bangim.ImGlobal;
import com.galmeto.bangim.app.common.filter.IConversationFilter;

public class BangConversationFilter implements IConversationFilter {
    @Override
    public boolean shouldFilter(String id) {
        return ImGlobal.isAvailable(id);
    }
}

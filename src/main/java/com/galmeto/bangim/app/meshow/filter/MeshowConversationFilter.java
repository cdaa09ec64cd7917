/*
 * Implements the conversation filter by returning ImGlobal.isAvailable for the given user id, with
 * no other logic.
 */
package com.galmeto.bangim.app.meshow.filter;

import com.galmeto.bangim.ImGlobal;
import com.galmeto.bangim.app.common.filter.IConversationFilter;

public class MeshowConversationFilter implements IConversationFilter {

    @Override
    public boolean shouldFilter(String userId) {
        return ImGlobal.isAvailable(userId);
    }
}

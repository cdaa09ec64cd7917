/*
 * Single-method contract that answers, for one user ID, whether that user's conversation is
 * filtered.
 */
package com.galmeto.bangim.app.common.filter;

public interface IConversationFilter {
    /**
     * 是否应该过滤这个会话
     */
    boolean shouldFilter(String userId);
}

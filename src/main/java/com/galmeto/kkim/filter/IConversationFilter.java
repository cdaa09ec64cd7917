/*
 * Decides from a user ID whether a conversation passes the filter.
 */
package com.galmeto.kkim.filter;

public interface IConversationFilter {
    boolean accepts(String userId);
}

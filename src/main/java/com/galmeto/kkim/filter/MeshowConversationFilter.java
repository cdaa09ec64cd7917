/*
 * Accepts a conversation only when KKImKit.isSpecialIdentify reports the user ID as special.
 */
package com.galmeto.kkim.filter;

import com.galmeto.kkim.util.KKImKit;

public class MeshowConversationFilter implements IConversationFilter {
    @Override
    public boolean accepts(String userId) {
        return KKImKit.isSpecialIdentify(userId);
    }
}

/*
 * Adapts MessageExperienceOfficer.handleUserClick to a Kotlin Function1 taking a user id; its
 * sibling ExperienceUserCallback routes to handleLinkClick instead.
 */
package com.galmeto.meshow.room.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ExperienceLevelCallback implements Function1<Long, Unit> {
    public final MessageExperienceOfficer officer;

    public ExperienceLevelCallback(MessageExperienceOfficer officer) {
        this.officer = officer;
    }

    @Override public Unit invoke(Long userId) {
        officer.handleUserClick(userId);
        return null;
    }
}

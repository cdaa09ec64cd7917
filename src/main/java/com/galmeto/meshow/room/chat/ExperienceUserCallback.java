/*
 * Adapts MessageExperienceOfficer.handleLinkClick to a Kotlin Function1 taking a user id; its
 * sibling ExperienceLevelCallback routes to handleUserClick instead.
 */
package com.galmeto.meshow.room.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ExperienceUserCallback implements Function1<Long, Unit> {
    public final MessageExperienceOfficer officer;

    public ExperienceUserCallback(MessageExperienceOfficer officer) {
        this.officer = officer;
    }

    @Override public Unit invoke(Long userId) {
        officer.handleLinkClick(userId);
        return null;
    }
}

/*
 * Callback for clicks on a user's name. NameClickBuilder turns a UserProfile click into
 * onNameClick by reading the nickname, user id and isMys from the profile and passing the profile
 * along as well.
 */
package com.galmeto.kkcommon.room.flyway;

import com.galmeto.kkcommon.struct.UserProfile;

public interface NameClickListener {
    void onNameClick(String nickName, long userId, boolean isMys, UserProfile profile);

    class NameClickBuilder {
        NameClickListener listener;

        public NameClickBuilder(NameClickListener listener) {
            this.listener = listener;
        }

        public void onProfileClick(UserProfile profile) {
            // With a null listener the click is dropped and the profile is never read.
            if (listener != null) {
                listener.onNameClick(profile.getNickName(), profile.getUserId(), profile.isMys(), profile);
            }

        }

    }
}

/*
 * Plain holder for the CircleImageView avatar and the WearAvatarView of a chat row.
 */
package com.galmeto.kkcommon.room.chat;

import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.WearAvatarView;

public class BaseViewHolder {
    public CircleImageView avatarView;
    public WearAvatarView wearAvatarView;
}

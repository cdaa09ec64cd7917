/*
 * Defines the chat message contract (content, extra key-value pairs, data binding and teardown)
 * plus small click-capability interfaces rooted at the empty ChatClickAble marker and split into
 * MultiAble and SingleAble branches. Shared colours, an avatar binder, a width-based text
 * shortener and the click listener types sit here so message types and holders can reuse them.
 * ChatClickChainListener forwards every callback to the listener given at construction, so a
 * subclass overrides only the clicks it wants to intercept.
 */
package com.galmeto.kkcommon.room.chat;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;

import java.util.HashMap;

public interface IChatMessage<T> {
    String getContent();

    HashMap<String,String> getExtras();

    void setData(T data);

    void destroy();

    interface MultiClickAble extends MultiAble {
        void setClickListener(ChatClickListener listener);
    }

    interface UrlClickAble extends SingleAble {
        String getUrl();

        int getType();
    }

    interface SingleJump2Toom extends SingleAble {
        Jump2RoomInfo getJumpInfo();
    }

    class Jump2RoomInfo {
        public UserProfile fromUser;
        public UserProfile toUser;
    }

    interface ShareClickAble extends SingleAble {
    }

    interface FollowClickAble extends SingleAble {
    }

    interface SingleClickAble extends SingleAble {
        UserProfile getUser();
    }

    interface MultiAble extends ChatClickAble {
    }

    interface SingleAble extends ChatClickAble {
    }

    interface ChatClickAble {
    }

    int COLOR_CYAN = Color.parseColor("#64f6ff");
    int COLOR_ORANGE = Color.parseColor("#ff5317");
    int COLOR_YELLOW = Color.parseColor("#ffdd73");
    int COLOR_PINK = Color.parseColor("#fe2275");
    int COLOR_LIGHT_YELLOW = Color.parseColor("#ffe889");
    /** Colour of the room's system messages (the same cyan as MessageSystem). */
    int COLOR_SYSTEM = COLOR_CYAN;

    class ViewHoldeBuilder {
        UserProfile profile;

        public ViewHoldeBuilder(UserProfile data) {
            profile = data;
        }

        /**
         * Mystery users get the super-mystery or stealth head drawable looked up by name, and
         * others get the gender icon for their sex; profile must be non-null.
         */
        public void bindHeadImage(ImageView headImg) {
            int avatarId;
            if (profile.isMys()) {
                //隐身
                avatarId = profile.isSuperMys() ? ResourceUtil.getDrawableIdByName("kk_super_mystery_head") : ResourceUtil.getDrawableIdByName("kk_room_stealth_head");
            } else {
                avatarId = ResourceUtil.getGenderIconId(profile.getSex());
            }
            headImg.setImageResource(avatarId);
        }
    }

    class MessageFormat {

        /**
         * Counts a half-width char as 0.5 and any other char, or a surrogate pair, as 1, stopping
         * at the first char that pushes the running width above len. For len 2 and five half-width
         * chars the widths run 0.5, 1, 1.5, 2, 2.5; the fifth exceeds 2, so the result is the
         * first four chars plus "...". A string that fits, including an empty one, is returned
         * unchanged, so a shortened result is up to three chars longer than len.
         */
        @NonNull
        public static String ellipsize(String cacheSelectRoomContent, int len) {
            int maxWidth = len;
            StringBuilder sb = new StringBuilder();
            double width = 0;
            int halfCount = 0, fullWidthCount = 0;
            boolean toolong = false;
            for (int i = 0, strLen = cacheSelectRoomContent.length(); i < strLen; i++) {
                char c = cacheSelectRoomContent.charAt(i);
                // '\00' means no second char; a non-zero cn is appended right after c, so a
                // surrogate pair is never split.
                char cn = '\00';
                //半角字符算半个宽度, 成对的代理字符一起算一个宽度
                if (Util.isHalfWidthChar(c)) {
                    halfCount++;
                } else {
                    if (Util.isSurrogateChar(c)) {
                        fullWidthCount++;
                        i++;
                        if (i < strLen) {
                            cn = cacheSelectRoomContent.charAt(i);
                            if (!Util.isSurrogateChar(cn)) {
                                cn = '\00';
                                // The next char is not a surrogate, so step back and let the loop
                                // read it on its own.
                                i--;
                            }
                        }
                    } else {
                        fullWidthCount++;
                    }
                }
                width = halfCount * 1D / 2 + fullWidthCount;
                if (width > maxWidth) {
                    toolong = true;
                    break;
                }
                sb.append(c);
                if (cn != 0) sb.append(cn);
            }
            String msg = cacheSelectRoomContent;
            if (toolong) {
                msg = sb.append("...").toString();
            }
            return msg;
        }
    }

    interface ChatClickListener {

        void onUserIdClick(long user);

        void onProfileClick(UserProfile user);

        void onRoomClick(long roomId);

        void onMessageClick(IChatMessage message);
    }

    abstract class ChatClickChainListener implements IChatMessage.ChatClickListener {
        private final IChatMessage.ChatClickListener next;

        public ChatClickChainListener(IChatMessage.ChatClickListener next) {
            super();
            this.next = next;
        }


        @Override
        public void onUserIdClick(long userId) {
            next.onUserIdClick(userId);
        }

        @Override
        public void onProfileClick(UserProfile user) {
            next.onProfileClick(user);
        }

        @Override
        public void onRoomClick(long roomId) {
            next.onRoomClick(roomId);
        }

        @Override
        public void onMessageClick(IChatMessage message) {
            next.onMessageClick(message);
        }
    }

    interface ChatListener {
        void onStatusChange(int msgType);
    }
}

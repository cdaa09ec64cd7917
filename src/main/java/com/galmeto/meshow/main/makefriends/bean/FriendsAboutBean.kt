package com.galmeto.meshow.main.makefriends.bean

import androidx.annotation.Keep

/**
 * Answer of /friend/sendNewUserChatCard (FriendsSendCardsReq). No caller reads a field of it yet,
 * so it declares none.
 */
@Keep
class FriendsAboutBean

/*
 * A chat message showing an auction result: the winner's nickname, cut to 6 characters with an
 * ellipsis, and the price. The price is converted from fen to yuan and shown with a ¥ sign.
 */
package com.galmeto.meshow.room.chat;

import com.galmeto.kkcommon.room.chat.AuctionHolder;
import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.sns.bean.AuctionResult;

public class MessageAuction extends BaseChatMessage<AuctionHolder> implements IChatMessage.SingleClickAble {
    private final AuctionResult result;

    public MessageAuction(AuctionResult result) {
        super();
        this.result = result;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public UserProfile getUser() {
        UserProfile userProfile = new UserProfile();
        userProfile.setUserId(this.result.userId);
        return userProfile;
    }

    @Override
    public void setData(AuctionHolder holder) {
        holder.secondTextView.setText(Util.truncateWithEllipsis(this.result.nickname, 6));
        holder.firstTextView.setText("¥" + Util.formatFenToYuanWithUnits(this.result.price, false));
    }

    @Override
    public void destroy() {

    }


}

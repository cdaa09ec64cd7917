/*
 * Abstract base for chat messages bound to a ButtonHolder; subclasses fill the button view.
 */
package com.galmeto.meshow.room.chat;

import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.ButtonHolder;

public abstract class MessageButton extends BaseChatMessage<ButtonHolder> {

    @Override
    public abstract void setData(ButtonHolder holder);
}

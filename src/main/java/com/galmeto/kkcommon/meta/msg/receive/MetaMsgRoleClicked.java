/*
 * Payload for a role-click event, holding the clicked user's id and a message.
 */
package com.galmeto.kkcommon.meta.msg.receive;

import androidx.annotation.Keep;

@Keep
public class MetaMsgRoleClicked {
    public String who; //点击角色userId
    public String message;
}

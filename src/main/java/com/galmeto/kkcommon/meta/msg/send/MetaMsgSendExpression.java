/*
 * Expression payload holding a result id, the sender's user id and the expression id.
 */
package com.galmeto.kkcommon.meta.msg.send;

import androidx.annotation.Keep;

@Keep
public class MetaMsgSendExpression {
    public int resultId;
    public String who; //表情发起方userId
    public String emoPref; //表情id
}

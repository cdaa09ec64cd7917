package com.galmeto.kkcommon.sns.socket;

import org.json.JSONObject;

/**
 * A room socket message filter, registered through SocketManager.addFilter. MessageInThread offers
 * every message to the filters first; returning true marks the message as handled, so the
 * remaining filters and the normal dispatch are skipped.
 */
public interface ISocketMsgFilter {
    boolean filter(int msgTag, JSONObject json);
}

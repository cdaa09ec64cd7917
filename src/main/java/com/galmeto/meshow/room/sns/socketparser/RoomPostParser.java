/*
 * A parser created with a null JSON object through a protected constructor, so it has no message.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;

public class RoomPostParser extends SocketBaseParser {
	protected RoomPostParser() {
		super(null);
	}
}

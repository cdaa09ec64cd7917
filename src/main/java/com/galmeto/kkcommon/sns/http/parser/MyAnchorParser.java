/*
 * Extends the room parse with a recommended-room total and list. The tag code from the base parse
 * is returned unchanged, whether or not a list is present.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.struct.RoomNode;

import java.util.ArrayList;

public class MyAnchorParser extends RoomParser {

	private final String listKey = "recommendRoomList";
	private final String totalKey = "recommendRoomTotal";
	private int recommendTotal;
	private ArrayList<RoomNode> rooms = new ArrayList<RoomNode>();
	
	public MyAnchorParser(){
		super();
	}

	@Override
	public long parseBody(String jsonString) {
		long tagCode = super.parseBody(jsonString);
		
		// getInt2 and getString read the shared json field, so this must run after
		// super.parseBody; a missing key gives 0 or an empty string.
		recommendTotal = getInt2(totalKey);
		
		String listJson = getString(listKey);
		if(!TextUtils.isEmpty(listJson)){
			// Rooms are appended, so a second parse on the same instance adds to the first result.
			rooms.addAll(HtmlParser.parseRoomNodes(listJson, pathPrefix));
		}
		return tagCode;
	}

}

/*
 * A `RoomNode` with an added `rankScore` value used for ranking.
 */
package com.galmeto.kkcommon.struct;

import com.galmeto.kkbasiclib.struct.RoomNode;

public class AnchorRankInfo extends RoomNode {
	public long rankScore;

	public AnchorRankInfo() {
	}
}

package com.galmeto.meshow.main.myfollow;

import android.view.View;

import com.galmeto.kkbasiclib.struct.RoomNode;

/**
 * Forwards a click on node with -1 in place of a position; nothing happens without a room click
 * listener.
 */
class FollowTwoLineAdapter$1 implements View.OnClickListener {
  RoomNode node;
  FollowTwoLineAdapter adapter;

  @Override
  public void onClick(View v) {
    if (this.adapter.roomClickListener != null) {
      this.adapter.roomClickListener.onRoomClick(this.node, -1);
    }
  }

}

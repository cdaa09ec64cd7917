/*
 * Forwards a name card tap's user id to the layout's room listener as a rank user click.
 */
package com.galmeto.meshow.room.rank;

class RoomRankNameCardClick
        implements RoomRankAdapter.NameCardClick
{

    RoomRankLayout layout;

    @Override
    public void onNameCardClick(long userId)
    {
        layout.roomRankListener.onRankUserClick(userId);
    }
}

package com.galmeto.meshow.room.rank;

/**
 * Applies a score update to the artist list. It is skipped while artistAdapter is null.
 */
class GuestRoomRankPop$9 implements Runnable {
    GuestRoomRankPop pop;
    long userId;
    long score;

    @Override
    public void run() {
        if (pop.artistAdapter != null) {
            pop.artistAdapter.updateScore(userId, score);
        }
    }
}

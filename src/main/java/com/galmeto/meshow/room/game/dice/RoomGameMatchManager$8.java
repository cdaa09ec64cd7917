package com.galmeto.meshow.room.game.dice;

class RoomGameMatchManager$8 implements Runnable {
    RoomGameMatchManager manager;
    @Override
    public void run() {
        // Hides the status text, then cancels the match; both go through runOnUi.
        manager.hideStatusTextSafely();
        manager.cancelMatch();
    }
}

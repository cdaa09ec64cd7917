package com.galmeto.meshow.room.breakingnews;

/**
 * View that shows one breaking-news message: bindMsg sets the message and show starts showing it,
 * so a caller writes view.bindMsg(msg).show().
 */
public interface IBreakingNewsView {

    IBreakingNewsView bindMsg(BreakingNewsMsg msg);

    void show();
}

/*
 * Tracks which card page a horizontal RecyclerView is on by summing scroll deltas. It turns a
 * whole-page change of that offset into a new current position and reports it through
 * PageCallbackListener.
 */
package com.galmeto.meshow.room.richlevel;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.util.Locale;

public class CardPageHelper {
  private static final String TAG = "CardPageHelper";
  private int onePageWidth = Util.dpToPx2(314); // item width
  private PageCallbackListener mCb;
  private RecyclerView mRecyclerView;
  private int mCurrentItemPos = 0; // current item number
  private int mScrolledX; // accumulated horizontal scroll offset

  public interface PageCallbackListener {

    void onPageChanged(int currentPos, int itemCount);

  }

  public void removeCallback() {
    mCb = null;
  }

  public CardPageHelper(PageCallbackListener cb) {
    this.mCb = cb;
  }

  /**
   * Example with page width W: from position 0, an offset of 1.2W gives a difference of 1.2W, so
   * the position becomes 1; returning to 0 needs the difference to reach W again. A jump past the
   * last item is clamped to itemCount - 1.
   */
  private void checkPosChanged() {
    if (onePageWidth <= 0) {
      return;
    }
    int pageSize = mScrolledX - mCurrentItemPos * onePageWidth;
    if (Math.abs(pageSize) >= onePageWidth) {
      int tempPos = mCurrentItemPos;
      mCurrentItemPos = mScrolledX / onePageWidth;
      if (mCurrentItemPos >= mRecyclerView.getAdapter().getItemCount()) {
        mCurrentItemPos = mRecyclerView.getAdapter().getItemCount() - 1;
      }
      Log.logDoTaskMsgIn(TAG, String.format(Locale.US,
                                            "=======onCurrentItemPos Changed======= tempPos=%s, mCurrentItemPos=%s",
                                            tempPos, mCurrentItemPos + ", mOnePageWidth = " + onePageWidth));
      if (mCb != null) {
        mCb.onPageChanged(mCurrentItemPos, mRecyclerView.getAdapter().getItemCount());
      }

    }
  }

  public int getCurrentPos() {
    return mCurrentItemPos;
  }

  /**
   * Must be called before any scrolling, since checkPosChanged reads mRecyclerView's adapter; the
   * offset starts at 0 and assumes the list starts at its first item.
   */
  public void attachToRecyclerView(RecyclerView pagerRecyclerView) {
    this.mRecyclerView = pagerRecyclerView;
    pagerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        mScrolledX += dx;
        checkPosChanged();
      }
    });
  }
}

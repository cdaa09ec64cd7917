/*
 * Shows the platform bonus list in a recycler view inside a full-width popup, loaded over HTTP.
 * loadBonusList submits a GetPlatformBonusList request. On success its callback shows the list and
 * hands the entries and server time to the adapter; on failure it hides the list and shows a retry
 * view. PlatformListener links adapter events back to the popup: an item click dismisses the
 * window and a change reloads the list. release also clears the adapter's data.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPlatformBonusList;
import com.galmeto.kkcommon.struct.PlatformBonusBean;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.redpackage.adapter.PlatformBonusAdapter;

public class RoomPlatformBonusPop extends RoomPopableWithWindow {
    private AnimProgressBar progressBar;
    private Context context;
    private View rootView;
    private PlatformBonusAdapter adapter;
    private IRecyclerView recyclerView;

    /**
     * Can be called again to refresh; each call submits a new request, and the callback applies
     * its result.
     */
    final void loadBonusList() {
        HttpTaskManager.getInstance().submit(
                new GetPlatformBonusList(context, parser-> {
                    handleBonusResult(parser);
                })
        );
    }

    /**
     * On success the list is made visible and the progress bar hidden; the parsed
     * PlatformBonusBean supplies both the list and the systemTime passed to the adapter.
     */
    private void handleBonusResult(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.hideAll();
            adapter.setData(((PlatformBonusBean) parser.getValue()).list, ((PlatformBonusBean) parser.getValue()).systemTime);
        } else {
            recyclerView.setVisibility(View.GONE);
            progressBar.setRetryView(R.string.load_failed_retry);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getAnimStyle() {
        return R.style.room_pop_anim;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    /**
     * Full screen width with content-wrapped height.
     */
    @Override
    public int getWidth() {
        return Global.screenWidth;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void release() {
        super.release();
        if (adapter != null) {
            adapter.clearData();
        }
    }

    /**
     * Relays adapter callbacks to the pop it holds; dismiss is guarded because the popup window
     * may be null.
     */
    static class PlatformListener implements PlatformBonusAdapter.OnPlatformListener {
        RoomPlatformBonusPop pop;

        @Override
        public void onItemClicked() {
            if (pop.getPopWindow() != null) {
                pop.getPopWindow().dismiss();
            }
        }

        @Override
        public void onChange() {
            pop.loadBonusList();
        }
    }
}

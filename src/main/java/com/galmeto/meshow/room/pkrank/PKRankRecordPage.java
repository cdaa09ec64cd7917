/*
 * Pairs PKRankRecordModel with PKRankRecordUi: the model fetches the ladder record for userId, and
 * the UI shows it above two tabs of rank lists. createModel and createUi each build their part
 * once and wire it up, so a loaded record goes to ui.bindMyRank and a tapped row reaches the page
 * listener as a user id. refresh starts both the record request and the current tab's load.
 * setUserId should be called first, because userId stays 0 until it is set. onPageStop clears
 * loaded and releases both sides.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.room.pkrank.BasePKRankPage;
import com.galmeto.kkcommon.struct.UserRankMatchInfo;
import com.galmeto.meshow.goldtask.PageWrapper;
import com.galmeto.meshow.room.R;

public class PKRankRecordPage extends PageWrapper<PKRankRecordModel, PKRankRecordUi> {
    private Context context;

    private IPKRankRecordPageListen pageListener;
    private long userId;

    public PKRankRecordPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected PKRankRecordUi createUi(View root) {
        // The inherited ui field is reused, so repeated calls return the same UI. The nickname
        // passed by the row listener is dropped, and only the id is forwarded.
        if (ui == null) {
            ui = new PKRankRecordUi(context, root, new BasePKRankPage.IBasePKRankPageListener() {
                @Override
                public void onItemSelected(long userId, String nickname) {
                    if (pageListener != null) {
                        pageListener.onUserSelected(userId);
                    }
                }
            });
        }
        return ui;
    }

    @Override
    protected PKRankRecordModel createModel() {
        // Built only once. The callback is attached here, so every record the model delivers goes
        // on to the UI.
        if (model == null) {
            model = new PKRankRecordModel(context);
            model.setCallback(new PKRankRecordModel.IPKRankRecordModelCallback() {
                @Override
                public void onRecordLoaded(UserRankMatchInfo record) {
                    // A record that arrives before the pop's pager made the page (its first
                    // layout comes after this page's refresh sent the request) makes the page's
                    // view and UI first: it was dropped, and the record stayed empty.
                    getView();
                    ui.bindMyRank(record);
                }
            });
        }
        return model;
    }

    @Override
    public void refresh() {
        // Nothing is requested while the model has not been created, but the UI still reloads its
        // current tab if it exists. loaded is only raised here and only lowered in onPageStop.
        if (model != null) {
            model.loadRecords(userId);
            if (!loaded) {
                loaded = true;
            }
        }
        if (ui != null) {
            ui.refreshCurrentPage();
        }
    }

    public void setListener(IPKRankRecordPageListen listen) {
        this.pageListener = listen;
    }

    @Override
    public void onPageStop() {
        super.onPageStop();
        // Lowering loaded lets the next refresh mark the page loaded again. ui.onRelease also puts
        // the my-rank header back to its empty state.
        loaded = false;
        if (model != null) {
            model.onRelease();
        }
        if (ui != null) {
            ui.onRelease();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.pk_rank_record_page, null);
        return root;
    }

    public interface IPKRankRecordPageListen {
        void onUserSelected(long userId);
    }
}

/*
 * Builds a fragment whose content is run by DynamicFragUI and which reacts to HTTP results
 * delivered through HttpMessageDump. onCreateView inflates the layout once and hands back the
 * cached view on later calls. onActivityCreated then builds the UI, registers this fragment as a
 * result callback and, for non-visitors, submits a GetDynAndMatchCountReq. Lifecycle events are
 * forwarded to the UI, the page index is saved across recreation, and onDestroy tears down the UI
 * and unregisters the callback.
 */
package com.galmeto.meshow.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetDynAndMatchCountReq;
import com.galmeto.kkcommon.struct.DiscoverNumInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.R;

public class DynamicFragment extends Fragment implements IHttpCallback {

    private View rootView;
    private DynamicFragUI ui;
    /**
     * Set once the cached root view is handed back again; nothing in this class clears it, so
     * every later onActivityCreated skips setup.
     */
    private boolean viewReattached;
    /**
     * Key returned by the HttpMessageDump registration and needed to unregister; null while not
     * registered.
     */
    private String httpDumpId;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A reused view already has the UI and the callback registration made on the first pass,
        // so they are not created a second time.
        if (viewReattached) return;

        int index = 0;
        if(savedInstanceState != null){
            index = savedInstanceState.getInt("position", 0);
        }

        // Only a positive saved position counts: a saved 2 gives true, while 0 or no saved state
        // gives false.
        boolean hasIndex = index > 0;

        ui = new DynamicFragUI(getActivity(), rootView, hasIndex);
        httpDumpId = HttpMessageDump.getInstance()
                .addCallbackWithAlias(this, "DynamicFragment");

        if (!CommonSetting.getInstance().isVisitor()) {
            HttpTaskManager.getInstance().submit(new GetDynAndMatchCountReq());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuse the cached view, detaching it from its previous parent first
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            // Tells onActivityCreated that setup already happened for this view.
            viewReattached = true;
            return rootView;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.kk_dynamic_fragment, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        com.galmeto.bangim.frame.util.Log.debug("hsw", "dynamicFrag destroy");
        super.onDestroy();
        if(ui != null) {
            ui.onActivityDestroyed();
        }
        // Clearing the id after unregistering keeps a later pass from unregistering it again.
        if (httpDumpId != null) {
            HttpMessageDump.getInstance().unregister(httpDumpId);
            httpDumpId = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(ui != null){
            ui.setAllPagesVisible(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(ui != null){
            ui.onActivityPaused();
        }
    }

    @Override
    public void onResume() {
        com.galmeto.bangim.frame.util.Log.debug("hsw", "dynamicFrag resume");
        super.onResume();
        MeshowUtilActionEvent.insertNormalPage(getActivity(), "80", "99");
        if(ui != null){
            ui.onActivityResumed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // ui is null until onActivityCreated has run; then no position is saved and the next
        // creation starts at index 0.
        if(ui != null) {
            outState.putInt("position", ui.getCurrentPageIndex());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResult(Parser p) {
        switch (p.getMode()) {
            // The parser for this mode is an ObjectValueParser holding a DiscoverNumInfo; a
            // positive newsRemindCnt shows the unread flag, while a null value, a zero count or a
            // failed request hides it.
            case 10002046:
                if(p.isSuccess()) {
                    DiscoverNumInfo info = (DiscoverNumInfo) ((ObjectValueParser) p).getValue();
                    if ((info != null ? info.newsRemindCnt : 0) > 0) {
                        ui.showUnreadFlag();
                    } else {
                        ui.hideUnreadFlag();
                    }
                }else {
                    ui.hideUnreadFlag();
                }
                break;
            case 3010:
                if (ui != null) {
                    ui.refreshCurrentPage();
                }
                break;
            // Resets the hot page's last refresh time to 0 and refreshes it, then marks and
            // selects the hot page and updates the publishing icon.
            case -65517: {
                if (ui != null) {
                    if (ui.getHotPage() != null) {
                        ui.getHotPage().setLastRefreshTime(0L);
                        ui.getHotPage().refresh();
                    }

                    ui.markHotSelect();
                    ui.selectHotPage();
                    ui.updatePublishingIcon();
                }
            }
            break;
            // Like the case above, but the hot page is neither refreshed nor selected.
            case -65516:
            {
                if (ui != null) {
                    if (ui.getHotPage() != null) {
                        ui.getHotPage().setLastRefreshTime(0L);
                    }

                    ui.markHotSelect();
                    ui.updatePublishingIcon();
                }
            }
            break;
            case -65501:
            {
                // Acts only when the result code is 0.
                if (ui != null && p.getResultCode() == 0L) {
                    if (ui.getHotPage() != null) {
                        ui.getHotPage().setLastRefreshTime(0L);
                    }

                    ui.markHotSelect();
                    ui.updatePublishingIcon();
                }
            }
            break;
        }
    }
}

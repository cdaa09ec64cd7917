/*
 * Manages the room's sticker overlay. It builds sticker items from DownloadAndZipManager's sticker
 * list, using each sticker's .png path and optional .json transform in the sticker directory, and
 * hands them to a RoomTietuLayout inflated from a ViewStub. Views are set up in the constructor
 * when the app is on the main page, or else on the first onRoomInfoChanged. Until then, socket
 * messages are cached and onSizeChanged work waits in pendingTasks, which onReady runs. The host
 * picks a sticker in a RoomTietuPop shown through a RoomPoper, and the saved selection id is sent
 * through the ICommonAction as a tietu socket message.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetEmoticonListReq;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.sns.socket.SocketMessageCache;
import com.galmeto.kkcommon.sns.socket.parser.GetEmoticonListParser;
import com.galmeto.kkcommon.sns.socket.parser.StockTietuParser;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomTietuDataItem;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomTietuPop;
import com.galmeto.meshow.room.widget.RoomTietuLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贴纸Mgr
 */
public class MeshowPasterManager extends BaseMeshowVertManager implements IMeshowVertMgr.IGameState {

    public static final String TAG = MeshowPasterManager.class.getSimpleName();

    /**
     * 贴纸选择监听
     */
    public interface MeshowPasterManagerListener {
        /**
         * Called from selectListener when a sticker is picked in the pop.
         */
        void onPasterSelected(AnimationsListDownloadInfo animationData);
    }

    /**
     * Receives sticker picks. It may be null, in which case picks are dropped.
     */
    private MeshowPasterManagerListener listener;

    public interface OnNotifyNewPasterListener {
        void onNewPaster();
    }

    /**
     * Notified after the host's emoticon list request succeeds, but only when
     * DownloadAndZipManager reports its animations as outdated.
     */
    private OnNotifyNewPasterListener newPasterListener;

    /**
     * The single list instance that setupViews hands to the layout. loadPasterItems refills it in
     * place, and sendSelectedPaster searches it by tietuId.
     */
    private ArrayList<RoomTietuDataItem> pasterItems;

    /**
     * 表情数据
     */
    private ArrayList<AnimationsListDownloadInfo> downloadInfos;

    /**
     * Window host for the pop. It is created in setupViews, so showPopup does nothing before the
     * views are set up.
     */
    private RoomPoper poper;

    private RoomTietuPop pop;

    private RoomTietuLayout layout;

    private Context context;

    /**
     * panelHidden holds the last value given to setPanelHidden and is passed to the pop each time
     * it is shown. showOnEnter gates layout scaling in setupViews and onSizeChanged.
     */
    private boolean isHost, panelHidden, showOnEnter;

    /**
     * Becomes true at the end of setupViews. It keeps setupViews from running twice and decides
     * whether onSizeChanged work runs now or waits in pendingTasks.
     */
    private volatile boolean isReady;

    private final View rootView;
    private ICommonAction action;

    public MeshowPasterManager(Context context, View rootView, boolean isHost) {
        this.context = context;
        this.isHost = isHost;
        this.rootView = rootView;
        isReady = false;
        // Outside the main page the views wait for room info. Socket messages are cached under the
        // class's simple name, and onReady ends the cache under the same key.
        if (KKCommonApplication.getInstance().isInMainPage()) {
            setupViews(isHost);
        } else {
            SocketMessageCache.startCache(this.getClass().getSimpleName());
        }
    }

    /**
     * Only the host calls this, from setupViews. The result replaces downloadInfos, which
     * showPopup passes to a newly created pop.
     */
    private void requestEmoticonList(){
        HttpTaskManager.getInstance()
                .submit(new GetEmoticonListReq(new IHttpCallback<GetEmoticonListParser>() {
                    @Override
                    public void onResult(GetEmoticonListParser result) throws Exception {
                        // On failure nothing changes, so downloadInfos keeps its previous value,
                        // which may be null.
                        if (result.isSuccess()) {
                            DownloadAndZipManager.getInstance().setEmoticonList(result.getEmoticons());
                            downloadInfos = (ArrayList<AnimationsListDownloadInfo>) DownloadAndZipManager.
                                    getInstance().getEmoticonListData();
                            if (newPasterListener != null && DownloadAndZipManager.
                                    getInstance().isAnimationsOutdated()) {
                                newPasterListener.onNewPaster();
                            }
                        }
                    }
                }));
    }

    /**
     * Ends the socket cache, then runs each queued task once. Removing each task through the
     * iterator empties pendingTasks, so later onSizeChanged calls run immediately instead.
     */
    private void onReady() {
        isReady = true;
        SocketMessageCache.endCache(this.getClass().getSimpleName());
        Iterator<Runnable> it = pendingTasks.iterator();
        while (it.hasNext()) {
            it.next().run();
            it.remove();
        }
    }

    /**
     * Clears and refills the same list instance instead of making a new one, because the layout
     * was handed this list in setupViews. The items are built on a pool thread and put into the
     * list on the main thread.
     */
    private void loadPasterItems() {
        // The sticker list is read on the calling thread before the pool task starts.
        final List<AnimationsListDownloadInfo> stickerList = DownloadAndZipManager.getInstance().getStickerList();
        if (pasterItems == null) {
            pasterItems = new ArrayList<>();
        }
        // The shared list is emptied right away, so the layout shows no items until the
        // main-thread refill below.
        pasterItems.clear();
        KKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final StringBuffer compositionBuffer = new StringBuffer();
                final ArrayList<RoomTietuDataItem> loadedItems = new ArrayList<>();
                for (int i = 0; i < stickerList.size(); i++) {
                    AnimationsListDownloadInfo animationsListDownloadInfo = stickerList.get(i);
                    RoomTietuDataItem item = new RoomTietuDataItem();
                    // One buffer is reused for every sticker, so it is emptied at the start of
                    // each item.
                    compositionBuffer.delete(0, compositionBuffer.length());
                    int animationsListItemId = -1;
                    try {
                        // The pre-zip name must parse as an integer. If it doesn't, the id stays
                        // -1 and the paths become <stickerDir>-1/-1.png. For the name "123" the
                        // image path is <stickerDir>123/123.png.
                        animationsListItemId = Integer.parseInt(animationsListDownloadInfo.getAnimationPreZipName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    item.tietuId = animationsListItemId;
                    compositionBuffer.append(DownloadAndZipManager.getInstance().getStickerDir())
                            .append(animationsListItemId).append("/").append(animationsListItemId).append(".png");
                    item.tietuUrl = compositionBuffer.toString();
                    // Cuts the trailing ".png" (4 characters) and appends ".json", so 123/123.png
                    // becomes 123/123.json for the transform file.
                    String transformPath = compositionBuffer.delete(compositionBuffer.length() - 4, compositionBuffer.length())
                            .append(".json").toString();
                    StringBuffer transformBuf = new StringBuffer();
                    File transformFile = new File(transformPath);
                    // Without a transform file the item keeps its default rotation, scale,
                    // duration and posX.
                    if (transformFile.isFile()) {
                        try {
                            InputStream is = new FileInputStream(transformFile);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                transformBuf.append(line);
                            }
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // If reading failed and left the text empty, parsing throws JSONException,
                        // which is caught below, so the item keeps its defaults.
                        try {
                            JSONObject jsonObject = new JSONObject(transformBuf.toString());
                            // Each field is copied only when its key is present: marginX_a sets
                            // rotation, marginY_a sets scale, alignmentX sets duration and
                            // alignmentY sets posX.
                            if (jsonObject.has("marginX_a")) {
                                item.rotation = (float) jsonObject.optDouble("marginX_a");
                            }
                            if (jsonObject.has("marginY_a")) {
                                item.scale = (float) jsonObject.optDouble("marginY_a");
                            }
                            if (jsonObject.has("alignmentX")) {
                                item.duration = jsonObject.optInt("alignmentX");
                            }
                            if (jsonObject.has("alignmentY")) {
                                item.posX = jsonObject.optInt("alignmentY");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    loadedItems.add(item);
                }
                // The list is filled on the main thread. Clearing it again first means that when
                // loads overlap, the last one to post decides the contents, without duplicates.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        pasterItems.clear();
                        pasterItems.addAll(loadedItems);
                        // An open pop is told to reload so it reflects the refilled items.
                        if (pop != null) {
                            pop.loadTietuData();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs at most once: the isReady check makes later calls return, and onReady at the end sets
     * the flag.
     */
    private void setupViews(boolean isHost) {
        if (isReady) {
            return;
        }

        // If the stub is missing or already inflated, the exception is swallowed and layout stays
        // null. Every later layout call is guarded by a null check.
        try {
            layout = (RoomTietuLayout) ((ViewStub) rootView.findViewById(R.id.tietu_stub)).inflate()
                    .findViewById(R.id.tietu_layout);
        } catch (Exception e) {
        }

        if (isHost) {
            requestEmoticonList();
        }

        loadPasterItems();
        // Once all sticker zips are released, the items are rebuilt on the handler thread, so
        // newly unpacked stickers appear.
        DownloadAndZipManager.getInstance().setReleaseZipListen(new DownloadAndZipManager.OnReleaseZipListen() {
            @Override
            public void onReleaseSuccess(AnimationsListDownloadInfo animationInfo) {
            }

            @Override
            public void onReleaseFailed(AnimationsListDownloadInfo animationInfo) {
            }

            @Override
            public void onAllReleased(List<AnimationsListDownloadInfo> list) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadPasterItems();
                    }
                });
            }
        });

        // The layout receives the shared pasterItems instance, which is why loadPasterItems never
        // replaces the list.
        if (layout != null) {
            layout.setTietuData(pasterItems, isHost);
            layout.setScaleEnabled(showOnEnter);
        }
        poper = new RoomPoper(rootView);
        // Called last, so queued tasks find layout and poper already set.
        onReady();
    }

    // Tasks deferred until the views have been set up
    List<Runnable> pendingTasks = new ArrayList<>();

    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        // On the main thread the first call sets up the views. In the foreground a non-host clears
        // the layout and the host sends its saved selection again.
        runOnMain(new Runnable() {

            @Override
            public void run() {
                setupViews(isHost);
                if (!isForeground()) {
                    return;
                }
                if (!isHost) {
                    resetLayoutSelection();
                } else {
                    sendSelectedPaster();
                }
            }
        });
    }

    public void setPasterManagerListener(MeshowPasterManagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (action != null) {
            action = null;
        }
        if (pasterItems != null) {
            pasterItems.clear();

        }

        if (layout != null) {
            layout.clear();
            layout = null;
        }
        if (poper != null) {
            poper.release();
            poper = null;
        }
        if (pop != null) {
            pop.release();
            pop = null;
        }
        DownloadAndZipManager.getInstance().clearReleaseListeners();
        context = null;
        SocketMessageCache.endDestroy();
    }

    /**
     * Passes sticker picks to the outer listener. A reset or an emoticon pick re-applies the saved
     * selection to the layout.
     */
    private RoomTietuPop.RoomTietuSelectListener selectListener = new RoomTietuPop.RoomTietuSelectListener() {


        @Override
        public void onTietuSelected(AnimationsListDownloadInfo animationData) {
            if (listener != null) {
                listener.onPasterSelected(animationData);
            }
        }

        @Override
        public void onTietuReset(AnimationsListDownloadInfo animationData) {
            refreshLayoutSelection();
        }

        @Override
        public void onEmotionSelected(AnimationsListDownloadInfo animationData) {
            refreshLayoutSelection();
        }
    };

    /** The stock of stickers changed (10010xxx stock tietu): the sticker selection is laid out again. */
    public void updatePaster(com.galmeto.kkcommon.sns.socket.parser.StockTietuParser parser) {
        refreshLayoutSelection();
    }

    /**
     * Looks up the saved tietu id in pasterItems and sends a message with the first match, or an
     * empty list when there is no match. After pause stores -1, for example, no item has that id,
     * so an empty sticker list is sent. The message is dropped when no action is set.
     */
    public void sendSelectedPaster() {
        int selectTietuId = MeshowSetting.getInstance().getShareCurrentSelectTietuId();
        RoomTietuDataItem resultItem = null;
        ArrayList<RoomTietuDataItem> message = new ArrayList<>();
        if (pasterItems != null) {
            int tietuSize = pasterItems.size();
            for (int i = 0; i < tietuSize; i++) {
                if (selectTietuId == pasterItems.get(i).tietuId) {
                    resultItem = pasterItems.get(i);
                    break;
                }
            }

            if (resultItem != null) {
                message.add(resultItem);
            }
        }
        String jsonString = SocketMessagFormer.formTietuMessage(message);
        if (action != null) {
            action.onTitleChanged(jsonString);
        }
    }

    /**
     * A saved id of 0 or more shows that item. A negative id clears the layout. The layout is
     * checked again inside each runnable because destroy may set it to null before the runnable
     * runs.
     */
    public void refreshLayoutSelection() {
        if (layout == null) return;

        final int selectTietuId = MeshowSetting.getInstance().getShareCurrentSelectTietuId();
        if (selectTietuId >= 0) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (layout != null) {
                        layout.showTietuItem(selectTietuId);
                    }
                }
            });
        } else {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (layout != null) {
                        layout.clear();
                    }
                }
            });
        }
    }


    public void setAction(ICommonAction action) {
        this.action = action;
    }


    /**
     * The pop is created once and reused until pause or destroy releases it. Only the host's pop
     * shows the last saved sticker. Closing the window sends the selection.
     */
    public void showPopup() {

        if (poper == null || context == null) return;

        // An open window is closed before the pop is attached and shown again.
        if (poper.isShowing())
            poper.dismissWindow();

        if (pop == null) {
            RoomTietuPop pop = new RoomTietuPop(context, selectListener);
            this.pop = pop;
            if (isHost) {
                pop.setShowLastSaved(true);
            }
            pop.setExpressionData(downloadInfos);
        }
        poper.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sendSelectedPaster();
            }
        });
        poper.attach(pop);
        poper.showWithGravityX(Gravity.BOTTOM);
        // Applies the current panel-hidden state to the pop on each show.
        pop.setTietuSelected(panelHidden);
    }

    /**
     * Clears the layout on the main thread. onRoomInfoChanged uses it for non-hosts in the
     * foreground.
     */
    public void resetLayoutSelection() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (layout != null) {
                    layout.clear();
                }
            }
        });
    }

    @Override
    public void onSizeChanged(int hideTop, int hideBottom) {
        super.onSizeChanged(hideTop, hideBottom);

        // Rescales the layout only when showOnEnter is set. Before the views are ready the work is
        // queued, so the new size is applied after setup.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (layout != null && showOnEnter) layout.refreshLayoutScale();
            }
        };
        if (isReady) {
            r.run();
        } else {
            pendingTasks.add(r);
        }
    }

    public void setNewPasterListener(OnNotifyNewPasterListener listener) {
        this.newPasterListener = listener;
    }

    /**
     * The host stores -1 as the saved selection and sends it, which yields an empty sticker
     * message. The pop is released so the next showPopup builds a new one with the current
     * downloadInfos.
     */
    @Override
    public void pause() {
        if (isHost) {
            MeshowSetting.getInstance().setShareCurrentSelectTietuId(-1);
            sendSelectedPaster();
        }

        if (pop != null) {
            pop.release();
            pop = null;
        }
    }

    /**
     * Hiding closes an open pop window and hides the layout. Showing only shows the layout again.
     */
    public void setPanelHidden(boolean hidden) {
        this.panelHidden = hidden;
        if (pop != null) {
            pop.setTietuSelected(hidden);
        }

        if (this.panelHidden) {
            if (poper != null && poper.isShowing()) {
                poper.dismissWindow();
            }

            if (layout != null) {
                layout.hide();
            }
        } else {
            if (layout != null) {
                layout.show();
            }
        }
    }

    /**
     * Only the first item of the stock data is shown. An empty or null item list clears the
     * layout, and a null first item changes nothing.
     */
    public void handleStockTietu(StockTietuParser p) {
        if (p == null) return;
        ArrayList<RoomTietuDataItem> items = p.getItems();
        if (items != null && items.size() > 0) {
            final RoomTietuDataItem first = items.get(0);
            if (first != null) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (layout != null) {
                            layout.showTietuItem(first.tietuId);
                        }
                    }
                });
            }
        } else {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (layout != null) {
                        layout.clear();
                    }
                }
            });
        }
    }
}

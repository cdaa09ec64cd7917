/*
 * Manages the emoji panel of the room screen. The panel's view stub is inflated either at
 * construction, when the app reports being on the main page, or on the first room info change.
 * Until then, socket messages are cached under this class's simple name, and inflating ends that
 * cache. Each room info change requests the emoji list over HTTP, and a successful reply fills the
 * MucEmoManager and downloads missing thumbnails. The show, hide, reset and height methods forward
 * to the MucEmoManager and do nothing before it exists.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.filetrans.NewDownloadManager;
import com.galmeto.kkcommon.sns.filetrans.NewDownloadTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.socket.SocketMessageCache;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.httpparser.RoomEmoInfoParser;
import com.galmeto.meshow.room.sns.req.GetConfActivityEmotionReq;

import java.io.File;
import java.util.ArrayList;

/**
 * 表情栏 的显示与管理
 *
 */
public class VertMucEmoManager extends BaseMeshowVertManager {

    private Context context;
    /**
     * Set once the stub has been handled, whether or not emo_layout was found, so initEmoView runs
     * its body at most once.
     */
    boolean inflated = false;
    private LinearLayout emoLayout;  // 显示表情模块
    private MucEmoManager emoManager;
    private Handler handler = new Handler();
    private final View rootView;
    private RoomListener.EmoClickListener emoClickListener;

    public VertMucEmoManager(Context context, View rootView, RoomListener.EmoClickListener emoClickListener) {
        this.context = context;
        this.rootView = rootView;
        this.emoClickListener = emoClickListener;
        // With no root view, nothing is inflated and no socket cache is started.
        if (rootView == null) {
            return;
        }
        inflated = false;
        if (KKCommonApplication.getInstance().isInMainPage()) {
            initEmoView();
        } else {
            SocketMessageCache.startCache(this.getClass().getSimpleName());
        }
    }

    public void refreshEmo() {
        if (handler != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (emoManager != null) {
                        emoManager.reset();
                    }
                }
            });
        }
    }

    /**
     * 房间信息更新
     * @param roomInfo 房间信息
     */
    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                initEmoView();
                // When no room emoji list is stored yet, the click listener is notified before the
                // request is sent.
                if ((CommonSetting.getInstance().getRoomEmoList() == null
                        || CommonSetting.getInstance().getRoomEmoList().size() == 0)
                        && emoClickListener != null) {
                    emoClickListener.onEmoClick();
                }
                requestEmoList();
                if (emoManager != null) {
                    emoManager.reset();
                }
            }
        });
    }

    /**
     * 获取表情列表回报 存入
     */
    public void downloadEmoList(ArrayList<RoomEmoInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                String url = list.get(i).getThumbUrl();
                String fileName = list.get(i).getEmoName();
                // The emoji name is used both as the path checked here and as the download's local
                // path, so a file already present at that path is not downloaded again.
                if (!(new File(fileName)).exists()) {
                    downloadEmo(url, fileName);
                }
            }
        }
    }

    /**
     * 下载表情缩略图
     */
    private void downloadEmo(String url, String localPath) {
        NewDownloadTask task = new NewDownloadTask(url, localPath);
        NewDownloadManager manager = NewDownloadManager.getInstance();
        manager.startDownload(task);
    }

    /**
     * 获取表情的回调
     */
    private void onEmoListLoaded(RoomEmoInfoParser parser) throws Exception {
        // Non-zero result codes are ignored, and data that arrives before emoManager exists is
        // dropped along with its thumbnails.
        if (parser.getResultCode() == 0) {
            if (emoManager != null) {
                emoManager.setEmoData(parser.getEmoInfos(),
                        parser.confInfo);
                downloadEmoList(parser.getEmoInfos());
            }
        }
    }

    /**
     * 请求表情列表
     */
    private void requestEmoList() {
        // 请求表情
        HttpTaskManager.getInstance().submit(new GetConfActivityEmotionReq(context,
                1, 20, parser -> onEmoListLoaded(parser)));
    }

    private void initEmoView() {
        if (inflated || rootView == null) {
            return;
        }

        try {
            ViewStub viewStub = rootView.findViewById(R.id.emo_view_stub);
            // A ViewStub inflates only once, and findViewById returns null after the stub is
            // replaced; either failure is swallowed, and the emo_layout lookup below decides
            // whether a manager is built.
            viewStub.inflate();
        } catch (Exception e) {

        }

        emoLayout = rootView.findViewById(R.id.emo_layout);
        if (emoLayout != null) {
            emoManager = createEmoManager(context, emoLayout);
            if (emoClickListener != null) {
                emoManager.setEmoClickListener(emoClickListener);
            }
        }

        inflated = true;
        // This runs on every first inflation, including the constructor path that never started a
        // cache.
        SocketMessageCache.endCache(this.getClass().getSimpleName());
    }

    @Override
    public void onActivityResult2(long requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Only this request code refreshes VIP visibility; any other code is ignored.
        if (requestCode == 0x01) {
            if (emoManager != null) {
                emoManager.refreshVipVisibility();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (emoManager != null) {
            emoManager.release();
        }
        SocketMessageCache.endDestroy();
    }

    /**
     * 隐藏 布局
     */
    public void dismissEmo() {
        if (emoManager != null) {
            emoManager.hideEmoPanel();
        }
    }

    public void toggleEmo() {
        if (emoManager != null) {
            emoManager.refreshVipVisibility();
        }
    }

    /**
     * Factory hook that subclasses can override to supply a different MucEmoManager; initEmoView
     * calls it at most once.
     */
    protected MucEmoManager createEmoManager(Context context, View emoView) {
        return new MucEmoManager(context, emoView, false);
    }

    public void resetEmo() {
        if (emoManager != null) {
            emoManager.showEmoPanel();
        }
    }

    /**
     * @param height 表情距应的高度参数
     */
    public void setEmoIndex(int height) {
        // The height goes unchanged to setEmoHeight; it is lost if the panel has not been inflated
        // yet.
        if (emoManager != null) {
            emoManager.setEmoHeight(height);
        }
    }

}

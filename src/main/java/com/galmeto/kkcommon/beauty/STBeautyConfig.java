/*
 * Holds the app-wide beauty configuration and keeps it in step with the server. loadConfig first
 * reads the last saved config from disk, finding it through the version number kept in shared
 * preferences, and then submits three requests. A successful main-config reply that is newer than
 * the stored version, or that arrives when nothing was cached, carries the old filter strengths
 * over by id, replaces the files on disk and records its version. Every successful main-config
 * reply then starts downloads of its license and model files into a folder named after its
 * version. Skin and makeup replies go straight to BeautySetting, and the adapters read senseConfig
 * directly, which stays null until loadConfig has run.
 */
package com.galmeto.kkcommon.beauty;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galmeto.basic.util.KKCollection;
import com.galmeto.downloader.WeakCallback;
import com.galmeto.downloader.WeakDownloadManager;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetSTConfigReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetSTMakeupConfigReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetSTSkinConfigReq;
import com.galmeto.kkcommon.struct.SenseBean;
import com.galmeto.kkcommon.util.FileUtils;
import com.galmeto.kkcommon.util.Util;

import java.io.File;

public class STBeautyConfig {

    /**
     * Eager singleton, created when the class loads, so getInstance never returns null.
     */
    static STBeautyConfig sInstance = new STBeautyConfig();
    /**
     * The active config; onConfigParsed replaces it and the list adapters read its fields
     * directly.
     */
    public SenseBean senseConfig;

    public static STBeautyConfig getInstance() {
        return sInstance;
    }

    boolean initialized = false;


    /**
     * The file name is "config" plus the version (version 5 gives "config5"), the same name
     * loadConfig rebuilds from the stored version on the next start.
     */
    public void saveConfig(SenseBean bean){
        Util.writeObjectToFile(bean, Global.stConfigDir, "config" + bean.version);
    }


    private void setConfig(SenseBean senseBean) {
        try {
            senseConfig = senseBean;

        } catch (Exception ignore) {

        }
    }

    /**
     * Runs the callback right away on the calling thread with the current model's id and strength.
     */
    public void getCurrentFilterInfo(Callback2<Integer, Integer> callback2) {
        callback2.accept(BeautySetting.getInstance().getCurrentModel().id, BeautySetting.getInstance().getCurrentModel().strength);
    }

    /**
     * oldVersion is the version read from preferences when loadConfig started, not
     * senseConfig.version.
     */
    private void onConfigParsed(int oldVersion, STBeanParser parser) throws Exception {
        if (parser.isSuccess()) {
            SenseBean b = parser.bean;
            // Worked cases: cached version 3 and remote 4 means replace; remote 3 with a cache
            // present keeps the cached config but still downloads; with no cached config any
            // remote version is taken.
            if (b.version > oldVersion || senseConfig == null) {
                //从远端拉取的配置即将覆盖原本的美颜滤镜配置，先把原本各滤镜的强度带到新配置中
                SenseBean oricfg = senseConfig;
                if (oricfg != null) {
                    // For each old filter, the first new filter with the same id takes its
                    // strength. New filters without a match keep their parsed strength, and old
                    // ones missing from the new list are dropped. An exception, such as a null new
                    // list, skips the carry-over for that old filter only.
                    KKCollection.forEach(oricfg.sensetime_model_filter, oldModelBean -> {
                        try {
                            for (int i = 0; i < b.sensetime_model_filter.size(); i++) {
                                var newModelBean = b.sensetime_model_filter.get(i);
                                if (oldModelBean.id == newModelBean.id) {
                                    b.sensetime_model_filter.get(i).strength = oldModelBean.strength;
                                    break;
                                }
                            }
                        } catch (Exception ignore) {

                        }
                    });
                }
                // The directory is cleared before saveConfig writes, so the new file is not
                // removed along with the old ones.
                Util.clearDirectory(new File(Global.stConfigDir));
                setConfig(b);
                saveConfig(b);
                // 记录此时的配置版本
                KKSpUtil.getSp().putInt("st_cfg_version_key", b.version);
            }
            // Runs for every successful reply, even when the cached config is kept, so its files
            // are requested again.
            downloadModels(b);
        }
    }

    private void downloadModels(SenseBean b) {
        // Target folder is stConfigDir plus the version plus a separator, for example ".../4/".
        // Each file is fetched from preUrl plus its relative path and is stored under the file
        // name taken from that path.
        String v = Global.stConfigDir + b.version + File.separator;
        var dir = new File(v);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Each download needs both a non-empty preUrl and a non-empty path. The callbacks are
        // empty, so the results are not observed.
        if (!TextUtils.isEmpty(b.sensetime_license_android) && !TextUtils.isEmpty(b.preUrl)) {
            WeakDownloadManager.getInstance().download(b.preUrl + b.sensetime_license_android, v + FileUtils.getFileName(b.sensetime_license_android), new WeakCallback(task -> {
            }, () -> {
            }));
        }

        if (b.sensetime_model_sub_android != null && b.sensetime_model_sub_android.length > 0)
            for (int i = 0; i < b.sensetime_model_sub_android.length; i++) {
                var path = b.sensetime_model_sub_android[i];
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(b.preUrl)) {
                    WeakDownloadManager.getInstance().download(b.preUrl + path, v + FileUtils.getFileName(path), new WeakCallback(task -> {
                    }, () -> {
                    }));
                }
            }
        if (!TextUtils.isEmpty(b.sensetime_model_facevideo_android) && !TextUtils.isEmpty(b.preUrl)) {
            WeakDownloadManager.getInstance().download(b.preUrl + b.sensetime_model_facevideo_android, v + FileUtils.getFileName(b.sensetime_model_facevideo_android), new WeakCallback(task -> {
            }, () -> {
            }));
        }
        if (b.sensetime_model_filter != null)
        for (SenseBean.ModelBean md : b.sensetime_model_filter) {
            if (!TextUtils.isEmpty(md.url) && !TextUtils.isEmpty(b.preUrl)) {
                WeakDownloadManager.getInstance().download(b.preUrl + md.url, v + FileUtils.getFileName(md.url), new WeakCallback(task -> {
                }, () -> {
                }));
            }
        }
        // Makeup files sit one level down, in each makeup entry's makeupList.
        if (b.sensetime_model_makeup_filter != null)
        for (SenseBean.MakeupBean md : b.sensetime_model_makeup_filter) {
            var mks = md.makeupList;
            if (mks!=null && mks.size()>0)
            {
                for (var mkmd : mks) {
                    if (!TextUtils.isEmpty(mkmd.url) && !TextUtils.isEmpty(b.preUrl))
                        WeakDownloadManager.getInstance().download(b.preUrl + mkmd.url, v + FileUtils.getFileName(mkmd.url), new WeakCallback(task -> {
                        }, () -> {
                        }));
                }
            }

        }
    }

    /**
     * parseBody returns 0 after a successful Gson parse and -1 on an empty or malformed body,
     * while isSuccess looks only at the result code from the Parser base.
     */
    public static class STBeanParser extends Parser {
        public SenseBean bean;

        @Override
        public boolean isSuccess() {
            return getResultCode() == 0;
        }

        @Override
        public long parseBody(String jsonString) {
            if (TextUtils.isEmpty(jsonString)) return -1;
            try {
                Gson gson = new Gson();
                bean = gson.fromJson(jsonString, SenseBean.class);
                return 0;
            } catch (Exception e) {
                return -1;
            }
        }
    }

    /**
     * The cached config is loaded on the calling thread before any request is submitted, and
     * cfgVersion is captured so the reply is compared with the version stored at load time.
     */
    public void loadConfig() {
        var cfgVersion = KKSpUtil.getSp().getInt("st_cfg_version_key", 0);
        senseConfig = (SenseBean) Util.readSerializable(Global.stConfigDir, "config" + cfgVersion);
        HttpTaskManager.getInstance().submit(
                new GetSTConfigReq(parser -> {
                    onConfigParsed(cfgVersion, parser);
                }));
        // The skin and makeup replies are applied only when the request succeeded and the parsed
        // body is non-null.
        HttpTaskManager.getInstance().submit(
                new GetSTSkinConfigReq(parser -> {
                    if (parser.isSuccess()) {
                        var bean = parser.skin;
                        if (bean != null) {
                            BeautySetting.getInstance().loadSkinBeans(bean);
                        }
                    }
                }));
        HttpTaskManager.getInstance().submit(
                new GetSTMakeupConfigReq(parser -> {
                    if (parser.isSuccess()) {
                        var bean = parser.makeup;
                        if (bean != null) {
                            BeautySetting.getInstance().loadMakeupBean(bean);
                        }
                    }
                }));

    }


}

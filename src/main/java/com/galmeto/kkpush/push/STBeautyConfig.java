/*
 * Holds the process-wide beauty-model config in a singleton created in a static block. loadConfig
 * first restores the config saved for the stored version number, then requests the server copy.
 * applyConfig adopts the server copy when its version is newer or nothing was restored, carries
 * over the user's per-filter strengths, saves it under its version and records that version. Each
 * successful response also calls downloadResources, which fetches the license and model files into
 * a per-version directory; configLoaded turns later loadConfig calls into no-ops after one
 * success.
 */
package com.galmeto.kkpush.push;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galmeto.basic.util.KKCollection;
import com.galmeto.downloader.WeakCallback;
import com.galmeto.downloader.WeakDownloadManager;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.beauty.BeautySetting;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.SenseBean;
import com.galmeto.kkcommon.util.FileUtils;
import com.galmeto.kkcommon.util.Util;

import java.io.File;

public class STBeautyConfig {
    static STBeautyConfig INSTANCE;

    public SenseBean currentConfig;

    /**
     * Set only after a successful server response, so a failed fetch lets loadConfig try again.
     */
    boolean configLoaded = false;

    private void downloadResources(SenseBean senseBean) {
        String licenceDir = Global.SENSETIME_DIR + senseBean.version + File.separator;
        File file = new File(licenceDir);
        // Skips downloading when the directory already holds at least as many entries as there are
        // filter models; with 5 filters, 5 or more files counts as done.
        if (file.exists() && file.listFiles().length > senseBean.sensetime_model_filter.size() - 1) {
            return;
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        // Each file downloads only when both its path and preUrl are non-empty; the download
        // callbacks are empty, so nothing here reacts to completion or failure.
        if (!TextUtils.isEmpty(senseBean.sensetime_license_android) && !TextUtils.isEmpty(senseBean.preUrl)) {
            WeakDownloadManager.getInstance().download(senseBean.preUrl + senseBean.sensetime_license_android,
                    licenceDir + FileUtils.getFileName(senseBean.sensetime_license_android),
                    new WeakCallback(s -> {
                    }, () -> {
                    }));
        }

        if (!TextUtils.isEmpty(senseBean.sensetime_model_facevideo_android) && !TextUtils.isEmpty(senseBean.preUrl)) {
            WeakDownloadManager.getInstance().download(senseBean.preUrl + senseBean.sensetime_model_facevideo_android,
                    licenceDir + FileUtils.getFileName(senseBean.sensetime_model_facevideo_android),
                    new WeakCallback(s -> {
                    }, () -> {
                    }));
        }
        for (SenseBean.ModelBean item : senseBean.sensetime_model_filter) {
            if (!TextUtils.isEmpty(item.url) && !TextUtils.isEmpty(senseBean.preUrl)) {

                WeakDownloadManager.getInstance().download(senseBean.preUrl + item.url,
                        licenceDir + FileUtils.getFileName(item.url),
                        new WeakCallback(s -> {
                        }, () -> {
                        }));
            }
        }

    }

    /**
     * version is the one read from preferences in loadConfig, not the restored config's own field.
     */
    private void applyConfig(int version, STBeanParser parser) throws Exception {

        if (parser.isSuccess()) {
            if (parser.bean.version > version || currentConfig == null) {
                //版本号更高，使用配置文件，腾挪一下之前调好的参数
                if (currentConfig != null) {
                    // Strengths are copied by filter name, so a filter renamed or dropped in the
                    // new config loses its tuned value; an exception is swallowed per old filter.
                    KKCollection.forEach(currentConfig.sensetime_model_filter, f -> {
                        try {
                            for (int i = 0; i < parser.bean.sensetime_model_filter.size(); i++) {
                                if (f.name.equals(parser.bean.sensetime_model_filter.get(i).name)) {
                                    parser.bean.sensetime_model_filter.get(i).strength = f.strength;
                                    break;
                                }
                            }
                        } catch (Exception e) {

                        }
                    });
                }
                setCurrentConfig(parser.bean);
                saveConfig(parser.bean);
                KKSpUtil.getSp().putInt("st_cfg_version_key", parser.bean.version);
            }
            // Resources are checked even when the server version is not newer, so missing files
            // are fetched again.
            downloadResources(parser.bean);
            configLoaded = true;
        }
    }

    static public STBeautyConfig getInstance() {
        return INSTANCE;
    }

    private void setCurrentConfig(SenseBean bean) {
        try {
            currentConfig = bean;
            // Index 1 of the filter list becomes the current model; with fewer than two filters
            // this throws and is swallowed, leaving currentConfig set but the model unchanged.
            BeautySetting.getInstance().setCurrentModel(bean.sensetime_model_filter.get(1));

        } catch (Exception e) {

        }
    }

    public void loadConfig() {
        if (configLoaded) {
            return;
        }
        int version = KKSpUtil.getSp().getInt("st_cfg_version_key", 0);

        // If this yields null, applyConfig adopts the server copy whatever its version.
        currentConfig = (SenseBean) Util.readObject(Global.SENSETIME_DIR, "config" + version);
        // The lambda captures the version read from preferences, so applyConfig compares against
        // the value stored when the request was made.
        HttpTaskManager.getInstance().addTask(new GetSTConfigReq(p -> applyConfig(version, p)));

    }

    public void saveConfig(SenseBean senseBean) {
        // The name is config plus the version, e.g. config3, which loadConfig reads back when the
        // stored version is 3.
        Util.writeObject(senseBean, Global.SENSETIME_DIR, "config" + senseBean.version);
    }

    public void fetchCurrentState(Callback2<Integer, Integer> callback) {
        // Reads from BeautySetting's current model, not from currentConfig.
        callback.accept(BeautySetting.getInstance().getCurrentModel().id, BeautySetting.getInstance().getCurrentModel().strength);
    }

    static {
        INSTANCE = new STBeautyConfig();
    }

    public static class STBeanParser extends Parser {
        public SenseBean bean;

        @Override
        public boolean isSuccess() {
            return getRc() == 0;
        }

        @Override
        public long parse(String paramString) {
            // Empty or malformed JSON returns -1 and leaves bean unchanged, null on a fresh
            // parser.
            if (TextUtils.isEmpty(paramString)) {
                return -1;
            }
            try {
                bean = new Gson().fromJson(paramString, SenseBean.class);
                return 0L;
            } catch (Exception e) {
                return -1L;
            }
        }
    }
}

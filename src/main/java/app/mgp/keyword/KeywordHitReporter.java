/*
 * Connects keyword recognition to the game app. prepareSession builds an AsrSessionManager from
 * the global settings, and HitListenerImpl turns each HitResult into JSON that it sends to the app
 * as a state change. The app is held weakly, so results are dropped once it has been collected.
 * After a hit, AsrSessionManager reads gameHost and autoPlay back to decide whether to stop the
 * session or destroy its client.
 */
package app.mgp.keyword;

import android.content.Context;

import app.mgp.core.asr.api.AsrSession;
import app.mgp.core.asr.api.HitListener;
import app.mgp.core.asr.api.HitResult;
import app.asr.client.AsrSessionManager;
import app.sud.config.model.PackageConfig;
import app.game.core.logging.LogUtil;
import app.sud.settings.GlobalSettings;
import app.mgp.core.util.SdkUtils;
import lib.os.thread.ThreadHelper;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import tech.renlefen.mgp.core.ISudFSTAPP;

public class KeywordHitReporter implements HitReporter {
    public final HitListener hitListener = new HitListenerImpl(this);
    public final Context context;
    /**
     * Held weakly so that the reporter does not keep the app alive.
     */
    public final WeakReference<ISudFSTAPP> fstappRef;
    // After a hit: destroy the ASR client when set, otherwise only stop the session
    public boolean autoPlay;
    public AsrSession gameHost;

    public KeywordHitReporter(Context context, ISudFSTAPP fstap) {
        String tag = "SudMGP " + KeywordHitReporter.class.getSimpleName();
        this.context = context;
        this.fstappRef = new WeakReference<>(fstap);
    }

    /**
     * Returns without touching gameHost when there are no settings; otherwise each call replaces
     * gameHost with a new, unstarted manager.
     */
    public final void prepareSession() {
        PackageConfig.FileList cfg = GlobalSettings.getSettings();
        if (cfg == null) {
            return;
        }

        gameHost = new AsrSessionManager();
        // trim() throws on a null field, and isConfigValid is the check that rejects null or empty
        // fields.
        String organization = cfg.organization.trim();
        String accessKey = cfg.accessKey.trim();
        String token = GlobalSettings.token;
        String wsUrl = cfg.wsUrl.trim();
        String httpUrl = cfg.httpUrl.trim();
        Context context = this.context;
        AsrSessionManager manager = (AsrSessionManager) gameHost;
        if (!ThreadHelper.Checker.isMainThread()) {
            LogUtil.error(AsrSessionManager.TAG, "Please call on UI or Main thread");
        }
        manager.organization = organization;
        manager.accessKey = accessKey;
        // The app id is built from the global token, not from a settings entry.
        manager.appId = SdkUtils.buildAppId("SudMGP_" + token);
        manager.wsUrl = wsUrl;
        manager.httpUrl = httpUrl;
        // Stores the application context rather than the context that was passed in.
        manager.context = context.getApplicationContext();
    }

    /**
     * Checks the raw values before trimming, so a field made only of spaces passes here but
     * becomes empty after prepareSession trims it.
     */
    public final boolean isConfigValid() {
        PackageConfig.FileList cfg = GlobalSettings.getSettings();
        return cfg != null
                && (cfg.organization != null && !cfg.organization.isEmpty())
                && (cfg.accessKey != null && !cfg.accessKey.isEmpty())
                && (cfg.wsUrl != null && !cfg.wsUrl.isEmpty())
                && (cfg.httpUrl != null && !cfg.httpUrl.isEmpty());
    }

    /**
     * Needs an exact match, and null or empty entries are skipped, so an empty word never matches.
     * Any exception, including a null array, is logged and gives false.
     */
    public final boolean containsKeyword(JSONArray arr, String word) {
        try {
            int size = arr.length();
            for (int i = 0; i < size; i++) {
                String item = arr.getString(i);
                if (item != null && !item.isEmpty() && item.equals(word)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static class HitListenerImpl implements HitListener {
        public final KeywordHitReporter reporter;

        public HitListenerImpl(KeywordHitReporter reporter) {
            this.reporter = reporter;
        }

        @Override
        public void onHitResult(HitResult result) {
            try {
                // Produces JSON such as {"isHit":true,"keyWord":"apple","text":"apple
                // pie","wordType":"text","keyWordList":["apple"]}; keyWordList and numberList
                // appear only when they are non-empty.
                JSONObject json = new JSONObject();
                json.put("isHit", result.isHit);
                json.put("keyWord", result.keyWord);
                json.put("text", result.text);
                json.put("wordType", result.wordType);

                if (result.keyWordList.size() > 0) {
                    JSONArray list = new JSONArray();
                    for (String kw : result.keyWordList) {
                        list.put(kw);
                    }
                    json.put("keyWordList", list);
                }

                if (result.numberList.size() > 0) {
                    JSONArray list = new JSONArray();
                    for (Integer num : result.numberList) {
                        list.put(num);
                    }
                    json.put("numberList", list);
                }

                String jsStr = json.toString();
                // Nothing is sent if the app has been collected, and any exception while building
                // or sending is swallowed.
                ISudFSTAPP fstap = reporter.fstappRef.get();
                if (fstap != null) {
                    fstap.notifyStateChange("app_common_self_text_hit", jsStr, null);
                }
            } catch (Exception ignored) {
            }
        }
    }
}

/*
 * Holds process-wide mutable SDK state: the debug flag, language, identifiers, credentials and the
 * loaded package config. Its getters walk config, then gameManifest, then files or resources. When
 * any link in that chain is missing they return null or a fallback, so callers must handle absent
 * config.
 */
package app.sud.settings;

import android.os.Looper;

import app.sud.config.model.PackageConfig;

import app.game.core.util.CommonUtils;
import app.game.core.callback.GameCallback;
import app.game.core.callback.DefaultGameCallback;

import java.util.UUID;

import org.json.JSONArray;

public class GlobalSettings {
    static {
        String tag = "SudMGP " + GlobalSettings.class.getSimpleName();
    }

    public static final GameCallback callback = new DefaultGameCallback();

    public static boolean debugMode = false;
    public static String language = "zh-CN";

    /**
     * Right-to-left is decided from the first two characters of language: "ar-SA" yields "ar" and
     * returns true, while null or one-character values return false.
     */
    public static boolean isRtl() {
        if (language != null && language.length() >= 2) {
            String lang = language.substring(0, 2);
            if (lang.equals("ar") || lang.equals("fa")) {
                return true;
            }
        }
        return false;
    }

    public static PackageConfig config = new PackageConfig();
    public static int configVersion = 1;

    public static String token = "";
    public static String region = "";

    public static String appKey = "";
    /**
     * Both identifiers come from a new random UUID passed through CommonUtils.hash each time the
     * class loads.
     */
    public static String deviceId = CommonUtils.hash(UUID.randomUUID().toString());
    public static String sessionId = CommonUtils.hash(UUID.randomUUID().toString());

    public static PackageConfig.FileList getSettings() {
        if (config != null) {
            PackageConfig.GameManifest gameManifest = config.gameManifest;
            if (gameManifest != null) {
                return gameManifest.files;
            }
        }
        return null;
    }

    /**
     * Returns the manifest's language list when every link is present. Otherwise it returns a
     * one-element array holding "zh-CN", and an empty array only if building that array throws.
     */
    public static JSONArray getLanguageList() {
        if (config != null) {
            PackageConfig.GameManifest gameManifest = config.gameManifest;
            if (gameManifest != null) {
                PackageConfig.FileList fileList = gameManifest.files;
                if (fileList != null) {
                    JSONArray languageList = fileList.languageList;
                    if (languageList != null) {
                        return languageList;
                    }
                }
            }
        }
        try {
            return new JSONArray("[\"zh-CN\"]");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    /**
     * Same fallback chain as getLanguageList, but it reads languageOptions.
     */
    public static JSONArray getLanguageOptions() {
        if (config != null) {
            PackageConfig.GameManifest gameManifest = config.gameManifest;
            if (gameManifest != null) {
                PackageConfig.FileList fileList = gameManifest.files;
                if (fileList != null) {
                    JSONArray languageOptions = fileList.languageOptions;
                    if (languageOptions != null) {
                        return languageOptions;
                    }
                }
            }
        }

        try {
            return new JSONArray("[\"zh-CN\"]");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    public static PackageConfig.ResourceUrls getProfile() {
        if (config != null) {
            PackageConfig.GameManifest gameManifest = config.gameManifest;
            if (gameManifest != null) {
                return gameManifest.resources;
            }
        }
        return null;
    }

    /**
     * Compares this thread's Looper with the main Looper; a thread without a Looper gets null and
     * so returns false.
     */
    public static boolean isMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        return Looper.myLooper() == mainLooper;
    }
}

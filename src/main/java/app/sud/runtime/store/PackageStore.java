package app.sud.runtime.store;

import android.content.Context;
import android.content.SharedPreferences;

import app.sud.runtime.download.DownloadProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one record per downloaded game package (keyed by game id) in SharedPreferences; the core
 * installer keeps its own entries in the same preferences.
 */
public class PackageStore {
    private static final String KEY_PREFIX = "sudrt_pkg_";

    public final SharedPreferences preferences;

    public PackageStore(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences("sud_mgp_package_store", Context.MODE_PRIVATE);
    }

    /** The record of a game, or null when none is kept. */
    public DownloadProgress find(String gameId) {
        return fromJson(preferences.getString(KEY_PREFIX + gameId, null));
    }

    /** Stores or replaces the record of the package's game. */
    public void save(DownloadProgress info) {
        JSONObject o = new JSONObject();
        try {
            o.put("gameId", info.gameId);
            o.put("packageName", info.packageName);
            o.put("version", info.version);
            o.put("dirName", info.dirName);
            o.put("fileName", info.fileName);
            o.put("totalSize", info.totalSize);
            o.put("lastUsedTime", info.lastUsedTime);
            o.put("url", info.url);
            o.put("name", info.name);
            o.put("path", info.path);
        } catch (JSONException e) {
            return;
        }
        preferences.edit().putString(KEY_PREFIX + info.gameId, o.toString()).apply();
    }

    public void delete(long gameId) {
        preferences.edit().remove(KEY_PREFIX + gameId).apply();
    }

    /** Every record, least recently used first. */
    public List<DownloadProgress> all() {
        List<DownloadProgress> list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getKey().startsWith(KEY_PREFIX) && entry.getValue() instanceof String) {
                DownloadProgress info = fromJson((String) entry.getValue());
                if (info != null) {
                    list.add(info);
                }
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(a.lastUsedTime, b.lastUsedTime));
        return list;
    }

    private static DownloadProgress fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            DownloadProgress info = new DownloadProgress();
            info.gameId = o.optLong("gameId");
            info.packageName = o.optString("packageName");
            info.version = o.optString("version");
            info.dirName = o.optString("dirName");
            info.fileName = o.optString("fileName");
            info.totalSize = o.optLong("totalSize");
            info.lastUsedTime = o.optLong("lastUsedTime");
            info.url = o.optString("url");
            info.name = o.optString("name");
            info.path = o.optString("path");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}

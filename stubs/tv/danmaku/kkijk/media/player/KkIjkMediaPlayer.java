// Stand-in for the kkijk player library (tv.danmaku.kkijk), written from the project's calls.
// The native ijk engine is not part of this build. This player keeps the options it is given and
// plays through the platform player (KkAndroidMediaPlayer); the native-only calls (log level,
// library loading, profiling) have nothing to act on and do nothing.
package tv.danmaku.kkijk.media.player;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class KkIjkMediaPlayer extends KkAndroidMediaPlayer {
    /** Options by category (1 format, 2 codec, 3 sws, 4 player), then by name. */
    private final Map<Integer, Map<String, String>> options = new HashMap<>();

    public KkIjkMediaPlayer(Context context, String appId, String userId, int flags) {
        super();
    }

    public void setOption(int category, String name, String value) {
        Map<String, String> map = options.get(category);
        if (map == null) {
            map = new HashMap<>();
            options.put(category, map);
        }
        map.put(name, value);
    }

    public void setOption(int category, String name, long value) {
        setOption(category, name, String.valueOf(value));
    }

    public static void native_setLogLevel(int level) {
    }

    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }
}

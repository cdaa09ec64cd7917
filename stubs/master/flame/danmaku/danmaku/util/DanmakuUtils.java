// Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the project's calls.
package master.flame.danmaku.danmaku.util;

import android.text.TextUtils;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuUtils {
    private DanmakuUtils() {
    }

    /** Whether two danmakus are duplicates: the same object, or the same text at the same time. */
    public static boolean isDuplicate(BaseDanmaku a, BaseDanmaku b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.getTime() == b.getTime() && TextUtils.equals(a.text, b.text);
    }

    /** Orders by start time, then priority, then type, then text; distinct objects never compare equal. */
    public static int compare(BaseDanmaku a, BaseDanmaku b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        int r = Long.compare(a.getTime(), b.getTime());
        if (r != 0) {
            return r;
        }
        r = Byte.compare(a.priority, b.priority);
        if (r != 0) {
            return r;
        }
        r = Integer.compare(a.getType(), b.getType());
        if (r != 0) {
            return r;
        }
        String ta = a.text == null ? "" : a.text.toString();
        String tb = b.text == null ? "" : b.text.toString();
        r = ta.compareTo(tb);
        if (r != 0) {
            return r;
        }
        return Integer.compare(System.identityHashCode(a), System.identityHashCode(b));
    }
}

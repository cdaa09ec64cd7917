// Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the project's calls; the
// names follow the renamed ones that the project (and the in-tree IDanmakus) uses.
package master.flame.danmaku.danmaku.util;

import android.text.TextUtils;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuUtils {
    private DanmakuUtils() {
    }

    /** Whether two danmakus are duplicates: the same object, or the same text at the same time. */
    public static boolean 〇O(BaseDanmaku a, BaseDanmaku b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.getTime() == b.getTime() && TextUtils.equals(a.〇O8, b.〇O8);
    }

    /** Orders by start time, then priority, then type, then text; distinct objects never compare equal. */
    public static int 〇o0〇o0(BaseDanmaku a, BaseDanmaku b) {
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
        r = Byte.compare(a.o0o8〇, b.o0o8〇);
        if (r != 0) {
            return r;
        }
        r = Integer.compare(a.getType(), b.getType());
        if (r != 0) {
            return r;
        }
        String ta = a.〇O8 == null ? "" : a.〇O8.toString();
        String tb = b.〇O8 == null ? "" : b.〇O8.toString();
        r = ta.compareTo(tb);
        if (r != 0) {
            return r;
        }
        return Integer.compare(System.identityHashCode(a), System.identityHashCode(b));
    }
}

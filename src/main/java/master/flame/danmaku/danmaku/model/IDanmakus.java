package master.flame.danmaku.danmaku.model;

import java.util.Comparator;

import master.flame.danmaku.danmaku.util.DanmakuUtils;

public interface IDanmakus {

    boolean Oo0(BaseDanmaku danmaku);

    void clear();

    void O8〇oO8〇88(Consumer<? super BaseDanmaku, ?> consumer);

    void 〇oO(Consumer<? super BaseDanmaku, ?> consumer);

    BaseDanmaku first();

    boolean isEmpty();

    BaseDanmaku last();

    boolean 〇O(BaseDanmaku danmaku);

    boolean 〇o0〇o0(BaseDanmaku danmaku);

    int size();

    IDanmakus 〇O8(long start, long end);

    IDanmakus 〇Ooo(long start, long end);

    /**
     * When the flag is set and DanmakuUtils.〇O holds for the pair, they compare equal before any
     * ordering. In a sorted set or map, that makes the second element count as a duplicate.
     */
    class BaseComparator implements Comparator<BaseDanmaku> {
        protected boolean 〇00oOOo;

        public BaseComparator(boolean enabled) {
            this.〇Ooo(enabled);
        }

        @Override
        public int compare(BaseDanmaku o1, BaseDanmaku o2) {
            if (this.〇00oOOo && DanmakuUtils.〇O(o1, o2)) {
                return 0;
            } else {
                return DanmakuUtils.〇o0〇o0(o1, o2);
            }
        }


        /**
         * Changing the flag while elements sit in a sorted collection changes their ordering under
         * that collection.
         */
        public void 〇Ooo(boolean enabled) {
            this.〇00oOOo = enabled;
        }
    }

    /**
     * Keeps the base ordering unchanged.
     */
    class TimeComparator extends BaseComparator {
        public TimeComparator(boolean enabled) {
            super(enabled);
        }
    }

    class YPosComparator extends BaseComparator {
        public YPosComparator(boolean enabled) {
            super(enabled);
        }

        @Override
        public int compare(BaseDanmaku o1, BaseDanmaku o2) {
            if (this.〇00oOOo && DanmakuUtils.〇O(o1, o2)) {
                return 0;
            }
            // Ascending by oo0〇OO〇O8. Float.compare puts NaN last and -0.0 before 0.0, e.g.
            // compare(-0.0f, 0.0f) is -1.
            return Float.compare(o1.oo0〇OO〇O8(), o2.oo0〇OO〇O8());
        }
    }

    class YPosDescComparator extends BaseComparator {
        public YPosDescComparator(boolean enabled) {
            super(enabled);
        }

        @Override
        public int compare(BaseDanmaku o1, BaseDanmaku o2) {
            if (this.〇00oOOo && DanmakuUtils.〇O(o1, o2)) {
                return 0;
            }
            // Arguments are swapped to sort descending.
            return Float.compare(o2.oo0〇OO〇O8(), o1.oo0〇OO〇O8());
        }
    }

    /**
     * Only O8〇oO8〇88 must be implemented; the other methods do nothing and 〇o0〇o0 returns null
     * unless overridden.
     */
    abstract class Consumer<Progress, Result> {

        public void 〇O8() {
        }

        public abstract int O8〇oO8〇88(Progress progress);

        public void 〇Ooo() {
        }

        public Result 〇o0〇o0() {
            return null;
        }

    }

    /**
     * Result is fixed to Void, so 〇o0〇o0 gives null.
     */
    abstract class DefaultConsumer<Progress> extends Consumer<Progress, Void> {
    }
}

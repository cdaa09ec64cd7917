package master.flame.danmaku.danmaku.model;

import java.util.Comparator;

import master.flame.danmaku.danmaku.util.DanmakuUtils;

public interface IDanmakus {

    boolean addItem(BaseDanmaku danmaku);

    void clear();

    void forEachSync(Consumer<? super BaseDanmaku, ?> consumer);

    void forEach(Consumer<? super BaseDanmaku, ?> consumer);

    BaseDanmaku first();

    boolean isEmpty();

    BaseDanmaku last();

    boolean removeItem(BaseDanmaku danmaku);

    boolean contains(BaseDanmaku danmaku);

    int size();

    IDanmakus subnew(long start, long end);

    IDanmakus sub(long start, long end);

    /**
     * When the flag is set and DanmakuUtils.isDuplicate holds for the pair, they compare equal
     * before any ordering. In a sorted set or map, that makes the second element count as a
     * duplicate.
     */
    class BaseComparator implements Comparator<BaseDanmaku> {
        protected boolean mDuplicateMergingEnable;

        public BaseComparator(boolean enabled) {
            this.setDuplicateMergingEnabled(enabled);
        }

        @Override
        public int compare(BaseDanmaku o1, BaseDanmaku o2) {
            if (this.mDuplicateMergingEnable && DanmakuUtils.isDuplicate(o1, o2)) {
                return 0;
            } else {
                return DanmakuUtils.compare(o1, o2);
            }
        }


        /**
         * Changing the flag while elements sit in a sorted collection changes their ordering under
         * that collection.
         */
        public void setDuplicateMergingEnabled(boolean enabled) {
            this.mDuplicateMergingEnable = enabled;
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
            if (this.mDuplicateMergingEnable && DanmakuUtils.isDuplicate(o1, o2)) {
                return 0;
            }
            // Ascending by getTop(). Float.compare puts NaN last and -0.0 before 0.0, e.g.
            // compare(-0.0f, 0.0f) is -1.
            return Float.compare(o1.getTop(), o2.getTop());
        }
    }

    class YPosDescComparator extends BaseComparator {
        public YPosDescComparator(boolean enabled) {
            super(enabled);
        }

        @Override
        public int compare(BaseDanmaku o1, BaseDanmaku o2) {
            if (this.mDuplicateMergingEnable && DanmakuUtils.isDuplicate(o1, o2)) {
                return 0;
            }
            // Arguments are swapped to sort descending.
            return Float.compare(o2.getTop(), o1.getTop());
        }
    }

    /**
     * Only accept must be implemented; the other methods do nothing and result returns null
     * unless overridden.
     */
    abstract class Consumer<Progress, Result> {

        public void before() {
        }

        public abstract int accept(Progress progress);

        public void after() {
        }

        public Result result() {
            return null;
        }

    }

    /**
     * Result is fixed to Void, so result gives null.
     */
    abstract class DefaultConsumer<Progress> extends Consumer<Progress, Void> {
    }
}

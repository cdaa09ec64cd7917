// Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the project's calls.
package master.flame.danmaku.danmaku.model.android;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

/** A time-ordered set of danmakus; safe to use from several threads. */
public class Danmakus implements IDanmakus {
    /** Consumer answers: go on, stop, remove the item, remove it and stop. */
    private static final int ACTION_CONTINUE = 0;
    private static final int ACTION_BREAK = 1;
    private static final int ACTION_REMOVE = 2;
    private static final int ACTION_REMOVE_AND_BREAK = 3;

    private final TreeSet<BaseDanmaku> items;

    public Danmakus() {
        this(new TreeSet<>(new TimeComparator(false)));
    }

    private Danmakus(TreeSet<BaseDanmaku> items) {
        this.items = items;
    }

    /** Adds a danmaku; false if it was already present. */
    @Override
    public synchronized boolean addItem(BaseDanmaku danmaku) {
        return danmaku != null && items.add(danmaku);
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }

    /** Runs the consumer over every item while holding the lock. */
    @Override
    public synchronized void forEachSync(Consumer<? super BaseDanmaku, ?> consumer) {
        run(consumer);
    }

    /** Runs the consumer over every item. */
    @Override
    public void forEach(Consumer<? super BaseDanmaku, ?> consumer) {
        synchronized (this) {
            run(consumer);
        }
    }

    private void run(Consumer<? super BaseDanmaku, ?> consumer) {
        consumer.before();
        Iterator<BaseDanmaku> it = items.iterator();
        while (it.hasNext()) {
            int action = consumer.accept(it.next());
            if (action == ACTION_REMOVE || action == ACTION_REMOVE_AND_BREAK) {
                it.remove();
            }
            if (action == ACTION_BREAK || action == ACTION_REMOVE_AND_BREAK) {
                break;
            }
        }
        consumer.after();
    }

    @Override
    public synchronized BaseDanmaku first() {
        return items.isEmpty() ? null : items.first();
    }

    @Override
    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public synchronized BaseDanmaku last() {
        return items.isEmpty() ? null : items.last();
    }

    /** Removes a danmaku; false if it was not present. */
    @Override
    public synchronized boolean removeItem(BaseDanmaku danmaku) {
        return danmaku != null && items.remove(danmaku);
    }

    /** Whether the danmaku is present. */
    @Override
    public synchronized boolean contains(BaseDanmaku danmaku) {
        return danmaku != null && items.contains(danmaku);
    }

    @Override
    public synchronized int size() {
        return items.size();
    }

    /** A new collection holding the items whose start time is in [start, end). */
    @Override
    public synchronized IDanmakus subnew(long start, long end) {
        TreeSet<BaseDanmaku> copy = new TreeSet<>(items.comparator());
        copy.addAll(range(start, end));
        return new Danmakus(copy);
    }

    /** The items whose start time is in [start, end), as a copy taken now. */
    @Override
    public synchronized IDanmakus sub(long start, long end) {
        return subnew(start, end);
    }

    private SortedSet<BaseDanmaku> range(long start, long end) {
        TreeSet<BaseDanmaku> result = new TreeSet<>(items.comparator());
        for (BaseDanmaku d : items) {
            if (d.getTime() >= end) {
                break;
            }
            if (d.getTime() >= start) {
                result.add(d);
            }
        }
        return result;
    }
}

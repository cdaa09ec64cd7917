package base.os.thread;

import android.os.Looper;

/**
 * Thread checks used by the game logger.
 */
public class ThreadHelper {

    public static class Threads {

        /** Whether the calling thread is the main (UI) thread. */
        public static boolean isMainThread() {
            return Looper.myLooper() == Looper.getMainLooper();
        }
    }
}

package lib.os.thread;

import android.os.Looper;

/**
 * Thread checks used by the SDK's main-thread-only calls.
 */
public class ThreadHelper {

    public static class Checker {

        /** Whether the calling thread is the main (UI) thread. */
        public static boolean isMainThread() {
            return Looper.myLooper() == Looper.getMainLooper();
        }
    }
}

/*
 * Shares one single-threaded executor, so submitted download work runs one task at a time in
 * submission order.
 */
package app.sud.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DownloadExecutor - 单线程执行器
 */
public class DownloadExecutor {

    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
}

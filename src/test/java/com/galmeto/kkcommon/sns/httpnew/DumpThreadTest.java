package com.galmeto.kkcommon.sns.httpnew;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The message dump's thread runs every task that is queued, whichever thread queues it: a room's
 * registration comes from the main thread while its socket's messages (the room info among them) are
 * queued from the socket's thread, and a lost task leaves the room without its info.
 */
public class DumpThreadTest {

    @Test
    public void everyTaskQueuedFromSeveralThreadsRuns() throws Exception {
        HttpMessageDump.DumpThread dump = new HttpMessageDump.DumpThread();
        dump.start();
        int threads = 4, each = 20000;
        CountDownLatch ran = new CountDownLatch(threads * each);
        for (int t = 0; t < threads; t++) {
            new Thread(() -> {
                for (int i = 0; i < each; i++) {
                    dump.enqueue(ran::countDown);
                    if (i % 100 == 0) Thread.yield();
                }
            }).start();
        }
        assertTrue(ran.getCount() + " tasks were lost", ran.await(60, TimeUnit.SECONDS));
        dump.quit();
    }
}

/*
 * Sends the app's follow request through HttpTaskManager to the local server twice and checks both
 * the parsed FollowParser and the server's follow set. The follow helper puts each call's token
 * into CommonSetting before queuing the task. With the fan's own token the follow is stored; with
 * a stale token it is answered with an error code and nothing changes.
 */
package com.galmeto.kkcommon.sns.httpnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;

import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galmeto.meshow.main.ProgramRun;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * A FuncTag request of the app (follow, 10003001) goes through HttpTaskManager to the local
 * stand-in server that the kk.server setting names, and its answer comes back through the parser;
 * a stale token is answered with "login invalid" and changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FuncTagRequestTest {

    /**
     * Blocks until the request's callback has stored its parser; the AtomicReference carries the
     * result across threads.
     */
    private FollowParser follow(String token, long target) throws InterruptedException {
        CommonSetting.getInstance().setToken(token);
        AtomicReference<FollowParser> result = new AtomicReference<>();
        HttpTaskManager.getInstance().addTask(
                new FollowReq(RuntimeEnvironment.getApplication(), target, 0, result::set));
        // waitFor polls for the result; if it times out, this message fails the test.
        assertTrue("no answer from the stand-in server", ProgramRun.waitFor(() -> result.get() != null));
        return result.get();
    }

    @Test
    public void aFollowIsSentWithItsParametersAndParsedAndAStaleTokenChangesNothing() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User fan = server.store().addUser("fan", "secret", "Fan");
            Store.User star = server.store().addUser("star", "secret", "Star");
            Store.User idol = server.store().addUser("idol", "secret", "Idol");
            // The login comes first, as it is in the program's normal run.
            ProgramRun.startAs(server, "fan", "secret");

            // Sent with the fan's valid token, the request succeeds and star is added to
            // fan.follows.
            FollowParser parser = follow(fan.token, star.userId);
            assertTrue(parser.isSuccess());
            assertTrue(fan.follows.contains(star.userId));

            // Sent with a stale token, the answer carries result code 30001005 and idol is not
            // added.
            parser = follow("stale-token", idol.userId);
            assertEquals(30001005L, parser.getResultCode());
            assertFalse(fan.follows.contains(idol.userId));
        } finally {
            server.stop();
        }
    }
}

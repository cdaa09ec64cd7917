package com.galmeto.kkcommon.sns.httpnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.galmeto.kkcommon.KKCommon;
import com.galmeto.kkcommon.KKCommonApplication;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * A FuncTag request of the app (follow, 10003001) goes through HttpTaskManager to the local
 * stand-in server that the kk.server setting names, and its answer comes back through the parser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class FuncTagRequestTest {

    /** What the Application does at the program's start (app id 10) and once agreed (device info). */
    @Before
    public void initCommon() {
        KKCommon.initNoNeedPermissions(RuntimeEnvironment.getApplication(), 10, false);
        DeviceInfo.getInstance().init();
    }

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer(0, 0);
        server.start();
        System.setProperty("kk.server", "http://127.0.0.1:" + server.httpPort());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("kk.server");
        server.stop();
    }

    private FollowParser follow(long userId, String token, long target) throws InterruptedException {
        CommonSetting.getInstance().setUserId(userId);
        CommonSetting.getInstance().setToken(token);
        AtomicReference<FollowParser> result = new AtomicReference<>();
        HttpTaskManager.getInstance().addTask(
                new FollowReq(RuntimeEnvironment.getApplication(), target, 0, result::set));
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer from the stand-in server", result.get());
        return result.get();
    }

    @Test
    public void aFollowIsSentWithItsParametersAndParsed() throws Exception {
        Store.User fan = server.store().addUser("fan", "secret", "Fan");
        Store.User star = server.store().addUser("star", "secret", "Star");
        String token = server.store().issueToken(fan);

        FollowParser parser = follow(fan.userId, token, star.userId);

        assertTrue(parser.isSuccess());
        assertTrue(fan.follows.contains(star.userId));
    }

    @Test
    public void aStaleTokenIsAnsweredWithLoginInvalid() throws Exception {
        Store.User fan = server.store().addUser("late", "secret", "Late");
        Store.User star = server.store().addUser("idol", "secret", "Idol");
        server.store().issueToken(fan);

        FollowParser parser = follow(fan.userId, "stale-token", star.userId);

        assertEquals(30001005L, parser.getResultCode());
        assertFalse(fan.follows.contains(star.userId));
    }
}

package com.galmeto.meshow.main;

import static org.junit.Assert.assertTrue;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import standin.server.Store;

/** A saved password that the server no longer takes: the program goes on, logged out. */
@RunWith(RobolectricTestRunner.class)
public class WrongSavedPasswordTest {

    @Test
    public void aRefusedSavedLoginLeavesNoToken() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User fan = server.store().addUser("changed", "new-secret", "Changed");
            KKSpUtil.getSp().putInt("userAgreeResult_3.1.3", 1);
            CommonSetting.getInstance().setUserId(fan.userId);
            CommonSetting.getInstance().setToken("old-token");
            CommonSetting.getInstance().setUP(Util.buildEncryptedCredentials("changed", "old-secret"));
            CommonSetting.getInstance().setLoginType(-2);

            ProgramRun.launch();
            ProgramRun.mainActivity();
            ProgramRun.idle(1000);
            assertTrue("no token is kept after the server refused the login", CommonSetting.getInstance().isVisitor());
        } finally {
            server.stop();
        }
    }
}

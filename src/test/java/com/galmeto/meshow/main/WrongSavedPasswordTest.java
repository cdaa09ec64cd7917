/*
 * Saves an account whose password the server does not accept, starts the program and checks that
 * it reaches the main activity as a visitor.
 */
package com.galmeto.meshow.main;

import static org.junit.Assert.assertTrue;

import com.galmeto.kkcommon.CommonSetting;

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
            // The saved password differs from the one the server stores, so the login at start is
            // refused.
            ProgramRun.saveAccount(fan.userId, "old-token", "changed", "old-secret");

            ProgramRun.launch();
            ProgramRun.mainActivity();
            // Gives the refused login time to come back before the state is read.
            ProgramRun.idle(1000);
            // isVisitor holding means the saved token was not kept.
            assertTrue("no token is kept after the server refused the login", CommonSetting.getInstance().isVisitor());
        } finally {
            server.stop();
        }
    }
}

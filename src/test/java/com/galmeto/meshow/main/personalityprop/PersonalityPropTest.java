package com.galmeto.meshow.main.personalityprop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ProfileApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * From the Me tab's props entry a user sees the lucky ids it owns, picks one and wears it;
 * the stand-in records it worn and the app keeps it as the user's lucky id. On the Cars page it
 * takes off the car it uses.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalityPropTest {

    @Test
    public void aUserWearsALuckyIdFromTheMeTab() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User alice = server.store().addUser("alice", "secret", "Alice");
            ProfileApi.LuckyId lucky = ProfileApi.of(server.store()).giveLuckyId(alice.userId, 888888, 1);
            ProfileApi.of(server.store()).giveLuckyId(alice.userId, 666666, 1);
            ProfileApi.Prop car = ProfileApi.of(server.store()).giveProp(alice.userId, "car", 31, "Red roadster");
            car.inUse = true; // the mall gives it worn
            ProfileApi.Prop frame = ProfileApi.of(server.store()).giveProp(alice.userId, "headBox", 7, "Gold frame");
            ProfileApi.Prop card = ProfileApi.of(server.store()).giveProp(alice.userId, "card", 9, "Blue card");
            ProfileApi.Prop bubble = ProfileApi.of(server.store()).giveProp(alice.userId, "bubble", 5, "Pink bubble");
            MainActivity main = ProgramRun.startAs(server, "alice", "secret");
            ProgramRun.click(main.getWindow().getDecorView(), main.getString(R.string.kk_navigation_tab_me));
            ProgramRun.idle(1500);
            ProgramRun.click(main.getWindow().getDecorView(), "Props");
            PersonalityPropActivity props = ProgramRun.next(PersonalityPropActivity.class);
            ProgramRun.waitFor(() -> ProgramRun.find(props.getWindow().getDecorView(), "888888") != null);
            String text = ProgramRun.screen(props.getWindow().getDecorView(), "props");
            assertTrue(text, text.contains("888888") && text.contains("666666"));

            ProgramRun.click(props.getWindow().getDecorView(), "888888");
            ProgramRun.click(props.getWindow().getDecorView(), props.getString(R.string.kk_set_up));
            assertTrue("the stand-in records the lucky id worn", ProgramRun.waitFor(() -> lucky.inUse));
            ProgramRun.idle(500);
            assertEquals(888888, CommonSetting.getInstance().getLuckId());
            assertTrue(ProgramRun.find(props.getWindow().getDecorView(), props.getString(R.string.kk_lucky_id_cancel)) != null);

            // the Cars page chooses the car the user owns and uses; the user takes it off
            ProgramRun.click(props.getWindow().getDecorView(), props.getString(R.string.personality_prop_tab_title_car));
            assertTrue("the car in use is chosen", ProgramRun.waitFor(() -> ProgramRun.find(props.getWindow().getDecorView(), props.getString(R.string.remove_car), true) != null
                    && ProgramRun.onItsPage(ProgramRun.find(props.getWindow().getDecorView(), props.getString(R.string.remove_car), true))));
            ProgramRun.click(props.getWindow().getDecorView(), props.getString(R.string.remove_car));
            assertTrue("the stand-in records the car taken off", ProgramRun.waitFor(() -> !car.inUse));
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(props.getWindow().getDecorView(), props.getString(R.string.use_car)) != null));

            // the Avatar frames page lists the frame she owns; she picks it and wears it
            ProgramRun.click(props.getWindow().getDecorView(), props.getString(R.string.personality_prop_tab_title_head_box));
            assertTrue(ProgramRun.waitFor(() -> shownOnItsPage(props, "Gold frame")));
            android.view.View framePage = pageOf(ProgramRun.find(props.getWindow().getDecorView(), "Gold frame", true));
            ProgramRun.click(framePage, "Gold frame");
            ProgramRun.click(framePage, props.getString(R.string.use_car));
            assertTrue("the stand-in records the frame worn", ProgramRun.waitFor(() -> frame.inUse));
            assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(framePage, props.getString(R.string.remove_car), true) != null));

            // on the Name cards and Chat bubbles pages she picks her decoration and her bubble and wears each
            wears(props, R.string.personality_prop_tab_title_name_card, "Blue card", R.string.kk_decoration_use, R.string.kk_decoration_cancel, card);
            wears(props, R.string.personality_prop_tab_title_bubble, "Pink bubble", R.string.kk_configuration, R.string.kk_given_up, bubble);
        } finally {
            server.stop();
        }
    }

    /** Opens a tab, taps the prop there and the page's Use button; the stand-in records it worn, the page shows it in use. */
    private static void wears(PersonalityPropActivity props, int tab, String name, int use, int takeOff, ProfileApi.Prop prop) throws Exception {
        ProgramRun.click(props.getWindow().getDecorView(), props.getString(tab));
        assertTrue(ProgramRun.waitFor(() -> shownOnItsPage(props, name)));
        android.view.View page = pageOf(ProgramRun.find(props.getWindow().getDecorView(), name, true));
        ProgramRun.click(page, name);
        ProgramRun.click(page, props.getString(use));
        assertTrue("the stand-in records " + name + " worn", ProgramRun.waitFor(() -> prop.inUse));
        assertTrue(ProgramRun.waitFor(() -> ProgramRun.find(page, props.getString(takeOff), true) != null
                && ProgramRun.find(page, props.getString(R.string.in_use), true) != null));
    }

    private static boolean shownOnItsPage(PersonalityPropActivity props, String text) {
        android.view.View v = ProgramRun.find(props.getWindow().getDecorView(), text, true);
        return v != null && ProgramRun.onItsPage(v);
    }

    /** The pager's page that shows v. */
    private static android.view.View pageOf(android.view.View v) {
        while (!(v.getParent() instanceof androidx.viewpager.widget.ViewPager)) v = (android.view.View) v.getParent();
        return v;
    }
}

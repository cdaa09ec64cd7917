/*
 * Checks a family member's Rank list and the buying of the family medal. Gifts are seeded in three
 * rooms: Lena gets 2, Mia 5 and Olga, who is outside the family, 9. The list must put Mia above
 * Lena and leave Olga out. Medal offers are 1 period for 1000 and 3 for 2700, and the viewer holds
 * 3000 coins. Buying 3 periods leaves 300, so the renewal that follows must be refused and the
 * balance must stay at 300.
 */
package com.galmeto.meshow.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.rank.FamilyRankList;
import com.galmeto.meshow.room.UI.vert.RoomEntry;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.MoneyApi;
import standin.server.ProfileApi;
import standin.server.SocialApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A family's member opens her family's page by the anchor's medal; its Rank row lists the
 * family's anchors by the gifts they got today, most first. Back on the page she buys the family's
 * medal (its Buy: a period, Buy), paid from her coins; the page then shows its validity, and with the
 * coins left the next purchase is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyRankTest {

    @Test
    public void aMemberSeesHerFamilysAnchorsRankedByTheGiftsTheyGot() throws Exception {
        StandInServer server = ProgramRun.startServer();
        try {
            RoomEntry roomEntry = new RoomEntry(server, "lena", "Lena leads", "alice", "Alice", "Lena's room", 1);
            Store store = server.store();
            ProfileApi.Family family = ProfileApi.of(store).addFamily("Heron House", roomEntry.anchor.userId);
            Store.User mia = store.addUser("mia", "secret", "Mia sings");
            // A state of 3 is what marks a member here, as against the 1 of a pending application.
            family.states.put(mia.userId, 3); // the family's members: Lena, Mia and Alice
            family.states.put(roomEntry.viewer.userId, 3);
            Store.Room miasRoom = store.addRoom(mia.userId, "Mia's room", 1);
            Store.User outsider = store.addUser("olga", "secret", "Olga outside");
            Store.Room olgasRoom = store.addRoom(outsider.userId, "Olga's room", 1);
            gift(store.rooms.get(roomEntry.anchor.userId), roomEntry.viewer, 2);
            gift(miasRoom, roomEntry.viewer, 5);
            // Olga got the most gifts, so her absence proves the list is limited to members.
            gift(olgasRoom, roomEntry.viewer, 9); // not of the family: not ranked
            SocialApi social = SocialApi.of(store);
            social.offerMedal(family, 1, 1000);
            social.offerMedal(family, 3, 2700);
            // 3000 covers the 2700 offer once, and the 300 left is below both prices.
            MoneyApi.of(store).credit(roomEntry.viewer.userId, 3000);

            FamilyInfoActivity info = FamilyInfoTest.byMedal(roomEntry, roomEntry.enter(1000), "Heron House");
            View page = info.getWindow().getDecorView();
            // The Rank row must exist and be shown; the test treats this as what a member's page
            // offers.
            assertTrue("a member's page has the Rank row", ProgramRun.waitFor(() -> info.findViewById(R.id.family_rank) != null && info.findViewById(R.id.family_rank).isShown()));
            ProgramRun.tap(info.findViewById(R.id.family_rank));
            FamilyRankList rank = ProgramRun.next(FamilyRankList.class);
            View list = rank.getWindow().getDecorView();
            assertTrue("the family's anchors are listed", ProgramRun.waitFor(() -> ProgramRun.find(list, " Lena leads", true) != null));
            String text = ProgramRun.screen(list, "family-rank");
            // Mia must be present, and her text must come before Lena's in the captured text.
            assertTrue("most gifts first: " + text, text.indexOf(" Mia sings") >= 0 && text.indexOf(" Mia sings") < text.indexOf(" Lena leads"));
            assertTrue("only members: " + text, !text.contains("Olga outside"));

            ProgramRun.back(rank);
            assertTrue("the medal row offers the medal", ProgramRun.waitFor(() -> ProgramRun.find(page, info.getString(R.string.kk_buy), true) != null));
            ProgramRun.click(page, info.getString(R.string.kk_buy));
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // The 3-period option is chosen by its label: "3" followed by the month string.
            ProgramRun.click(dialog, "3" + info.getString(R.string.kk_buy_vip_month));
            String offer = ProgramRun.screen(dialog, "family-medal-buy");
            // The captured text must start with the family name, then the 1-period option, then
            // the 3-period option. It must also contain the price 2700 in its formatted form.
            assertTrue(offer, offer.startsWith("[Heron House][1" + info.getString(R.string.kk_buy_vip_month) + "][3")
                    && offer.contains("[" + info.getString(R.string.kk_prop_price, Util.formatNumber2(2700L)) + "]"));
            ProgramRun.click(dialog, info.getString(R.string.kk_family_medal_dialog_buy));
            assertTrue("the medal is bought", ProgramRun.waitFor(() -> ProgramRun.find(page, info.getString(R.string.kk_family_medal_renew), true) != null));
            // 3000 - 2700 = 300.
            assertEquals(300, MoneyApi.of(store).balance(roomEntry.viewer.userId));
            String bought = ProgramRun.screen(page, "family-medal-bought");
            // A range of 89 to 92 days is accepted rather than one exact count.
            assertTrue(bought, bought.matches(".*\\[Valid for (89|90|91|92) more days\\].*"));

            ProgramRun.click(page, info.getString(R.string.kk_family_medal_renew));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(R.string.kk_family_medal_dialog_buy));
            // The same dialog must now show the not-enough-money text.
            assertTrue("short of coins", ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(R.string.kk_not_enough_money), true) != null);
            // The refused purchase leaves the balance untouched.
            assertEquals(300, MoneyApi.of(store).balance(roomEntry.viewer.userId));
        } finally {
            server.stop();
        }
    }

    /**
     * Builds one gift message carrying the room id, the sender's id, the count and the current
     * time, and appends it to the room's messages.
     */
    private static void gift(Store.Room room, Store.User from, int count) {
        JsonObject m = new JsonObject();
        m.addProperty("MsgTag", 10010208);
        m.addProperty("giftId", 40001);
        m.addProperty("giftCount", count);
        m.addProperty("sUserId", from.userId);
        m.addProperty("roomId", room.roomId);
        m.addProperty("time", System.currentTimeMillis());
        room.messages.add(m);
    }
}

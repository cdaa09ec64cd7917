package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.room.FragmentManager;
import com.galmeto.meshow.FragmentFactory;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomSocketGuest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import standin.server.DateSongApi;
import standin.server.MoneyApi;
import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * In a date song room (room source 29: FragmentFactory builds DateSongVertFragment) a
 * listener applies for a guest seat with the bottom bar's mic button. The emotional-song server
 * queues them (userRequireToBeGuest) and tells everyone in the room, the host's side included, on
 * the room socket (10030003, the applicant list); the listener's bar then shows their place in the
 * queue. The room's seats come with the room (10030000): eight seats, each shown. Tapping the mic
 * again opens the queue (its place in words and the listener's row); a gift another listener sends
 * in the room reaches the charm rank (10030005, 10030013) without opening the gift panel, and the
 * runway's hour rank entry, outside the rank before, shows the room first in the hour's party rank
 * (/rankingstats/getPartyRoomRank); Leave the queue takes the listener off it. Seated by the host,
 * the listener (an anchor too) opens the date rank pop from that entry: its charm page's Total has
 * the week's charm in the room (50001032), its new users page the listener (roomNewUserList).
 * First the bar's Pia opens the pia identity pop with the room's seats, where the listener's Save is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DateSongSeatApplyTest {


    @Test
    public void aListenerAppliesForASeatAndSeesTheQueue() throws Exception {
        // A phone-sized screen: on the small default one the date layout counts as full screen, where
        // applying for a seat is not offered.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp-xxhdpi");
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User anchor = server.store().addUser("anchor", "secret", "Anchor");
            Store.Room room = server.store().addRoom(anchor.userId, "Love songs", 29);
            room.live = true;
            Store.User fan = server.store().addUser("fan", "secret", "Fan");
            server.store().addRoom(fan.userId, "Fan's songs", 29); // the listener is an anchor too
            MainActivity main = ProgramRun.startAs(server, "fan", "secret");
            // The listener allows the microphone, which applying for a seat asks for.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

            View home = main.getWindow().getDecorView();
            assertTrue("the date song room is listed", ProgramRun.waitFor(() -> ProgramRun.find(home, "Anchor") != null));
            ProgramRun.click(home, "Anchor");
            KKRoomActivity screen = ProgramRun.next(KKRoomActivity.class);
            assertTrue("the factory builds the date song room",
                    FragmentManager.getInstance().getCurrentFragment() instanceof FragmentFactory.DateSongVert);
            assertTrue("the room's info comes from the socket", ProgramRun.waitFor(() -> screen.getRoomInfo() != null));

            View root = screen.getWindow().getDecorView();
            // the bottom line's Pia opens the pia identity pop: the room's eight seats (getRoleConfig); the stand-in
            // holds no role, and it refuses a listener's Save (setRoleConfig), so the pop stays open
            ProgramRun.tap(root.findViewById(R.id.date_song_pia));
            PopupWindow pia = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue("the pop lists the eight seats", ProgramRun.waitFor(() -> ProgramRun.find(pia.getContentView(), "8", true) != null));
            ProgramRun.screen(pia.getContentView(), "date-song-pia");
            ProgramRun.click(pia.getContentView(), screen.getString(R.string.role_save));
            assertTrue("the save is refused", ProgramRun.waitFor(() -> "not the room's host".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue("the pop stays open", pia.isShowing());
            ProgramRun.back(pia.getContentView().getRootView());
            assertTrue(ProgramRun.waitFor(() -> !pia.isShowing()));
            ProgramRun.tap(root.findViewById(R.id.date_song_mic_layout));
            RoomApi songs = server.store().part(RoomApi.class);
            assertTrue("the server queues the listener", ProgramRun.waitFor(() ->
                    songs.seatApplicants.getOrDefault(room.roomId, Collections.emptyList()).contains(fan.userId)));
            assertEquals(1, songs.seatApplicants.get(room.roomId).size());

            ImageView micImage = root.findViewById(R.id.date_song_mic_image);
            assertTrue("the mic button turns to the queue state", ProgramRun.waitFor(micImage::isSelected));
            TextView micText = root.findViewById(R.id.date_song_mic_text);
            assertTrue("it shows place 1", micText.getText().toString().contains("1"));
            ProgramRun.screen(root, "date-song-queue");
            // the top's owner id and hour rank entry each have their own place
            String outside = screen.getString(R.string.hour_rank_outside);
            assertTrue("the hour rank entry shows", ProgramRun.waitFor(() -> ProgramRun.find(root, outside, true) != null));
            Rect id = new Rect(), rank = new Rect();
            ProgramRun.find(root, String.valueOf(anchor.userId), true).getGlobalVisibleRect(id);
            ProgramRun.find(root, outside, true).getGlobalVisibleRect(rank);
            assertTrue("the owner's id " + id + " is clear of the hour rank " + rank, !Rect.intersects(id, rank));

            // the seat grid: eight seats, each shown with its word, numbered 1..8
            String vacant = screen.getString(R.string.〇〇〇080〇O0);
            assertTrue("eight seats show", ProgramRun.waitFor(() -> shown(root, vacant) == 8));
            assertTrue("the eighth seat is numbered", ProgramRun.find(root, "8", true) != null);

            ProgramRun.tap(root.findViewById(R.id.date_song_mic_layout));
            PopupWindow queue = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View pop = queue.getContentView();
            String place = screen.getString(R.string.date_song_apply_place, "1");
            assertTrue("the queue shows the listener's place", ProgramRun.waitFor(() -> ProgramRun.find(pop, place, true) != null));
            assertTrue("and its row", ProgramRun.waitFor(() -> ProgramRun.find(pop, "Fan", true) != null));
            String shown = ProgramRun.screen(pop, "date-song-queue-pop");
            assertTrue("no generated name: " + shown, !shown.contains("〇") && !shown.contains("O8"));

            // another listener sends the anchor a gift: the room's charm rank has the anchor, no gift panel opens
            RoomApi.of(server.store()).addGift(1, "Hot", 1001, "Red rose", 100);
            Store.User admirer = server.store().addUser("admirer", "secret", "Admirer");
            MoneyApi.of(server.store()).credit(admirer.userId, 100);
            try (RoomSocketGuest other = new RoomSocketGuest(server, admirer, room.roomId)) {
                assertTrue(ProgramRun.waitFor(() -> room.members.contains(admirer.userId)));
                other.sendGift(1001, 1, anchor.userId);
                assertTrue("the rank reaches the room", ProgramRun.waitFor(() -> other.heard.stream().anyMatch(f ->
                        f.get("MsgTag").getAsInt() == 10030005 && f.getAsJsonArray("charmRankDTOList").size() == 1
                                && f.getAsJsonArray("charmRankDTOList").get(0).getAsJsonObject().get("charmValue").getAsLong() == 100)));
                ProgramRun.idle(500);
                assertTrue("the queue is still on top, no gift panel", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == queue && queue.isShowing());
            }
            // the gift puts the room first in this hour's party rank: the runway's hour rank entry shows it at its next ask
            String first = screen.getString(R.string.hour_rank_position, "1");
            assertTrue("the hour rank entry shows place 1", ProgramRun.waitFor(() -> ProgramRun.find(root, first, true) != null));

            ProgramRun.click(pop, screen.getString(R.string.date_song_apply_leave));
            assertTrue("Leave the queue takes the listener off it", ProgramRun.waitFor(() -> songs.seatApplicants.get(room.roomId).isEmpty()));

            // the host takes the listener onto the first seat its pick pop offers (position 0, which the grid numbers 1)
            DateSongApi.of(server.store()).rest("/kk-sc-emotional-song-server/emotional/song/doUserUpOrDown", Map.of("roomId", String.valueOf(room.roomId),
                    "guestId", String.valueOf(fan.userId), "type", "1", "position", "0"), anchor);
            assertTrue("the singer shows on seat 1", ProgramRun.waitFor(() -> "1".equals(seatNumber(root, "Fan"))));

            // Seated, the listener (an anchor too) opens the room's rank from the runway's hour rank entry, once the
            // seat's tip and the queue are closed and the room's swipe guide is tapped away: the date rank pop's charm
            // page lists the week's charm in the room (its Total: 50001032, the anchor with the admirer's 100), and
            // its new users page the room's members registered within a day (roomNewUserList): the listener.
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.date_seat_on_cancel));
            ProgramRun.back(pop.getRootView());
            assertTrue(ProgramRun.waitFor(() -> !queue.isShowing()));
            ProgramRun.tap((View) screen.findViewById(R.id.room_exit_guide_svga).getParent());
            ProgramRun.tap(ProgramRun.find(root, first, true));
            View ranks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ProgramRun.click(ranks, screen.getString(R.string.date_charm_rank_tab));
            View charmTitle = ProgramRun.find(ranks, screen.getString(R.string.date_charm_rank_title), true), charm = (View) charmTitle.getParent().getParent();
            assertTrue("the charm page shows", ProgramRun.waitFor(() -> ProgramRun.onItsPage(charmTitle)));
            ProgramRun.click(charm, screen.getString(R.string.rank_tab_total));
            View total = ((ViewGroup) charm.findViewById(R.id.rankViewPager)).getChildAt(1); // Today's list, then Total's
            assertTrue("the week's charm lists the anchor", ProgramRun.waitFor(() -> ProgramRun.find(total, "Anchor", true) != null && ProgramRun.onItsPage(total)));
            ProgramRun.screen(ranks, "date-rank-charm");
            ProgramRun.click(ranks, screen.getString(R.string.date_audience_tab));
            assertTrue("the new users page lists the listener", ProgramRun.waitFor(() -> ProgramRun.find(ranks, "Fan", true) != null && ProgramRun.onItsPage(ProgramRun.find(ranks, "Fan", true))));
            ProgramRun.screen(ranks, "date-rank-new-users");
        } finally {
            server.stop();
        }
    }

    /** The number shown on the seat grid's cell whose name reads the text, or null. */
    private static String seatNumber(View v, String name) {
        if (v.getId() == R.id.oO〇0o〇o8〇 && v.isShown() && name.contentEquals(((TextView) v).getText())) {
            for (android.view.ViewParent cell = v.getParent(); cell instanceof View; cell = cell.getParent()) {
                TextView number = ((View) cell).findViewById(R.id.oo888o);
                if (number != null) return number.getText().toString();
            }
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                String n = seatNumber(((android.view.ViewGroup) v).getChildAt(i), name);
                if (n != null) return n;
            }
        }
        return null;
    }

    /** How many views read the text, each shown whole (not cut off by its panel). */
    private static int shown(View v, String text) {
        android.graphics.Rect r = new android.graphics.Rect();
        int n = v.isShown() && v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getGlobalVisibleRect(r)
                && r.height() == v.getHeight() && r.width() == v.getWidth() && v.getHeight() > 0 ? 1 : 0;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) n += shown(((android.view.ViewGroup) v).getChildAt(i), text);
        }
        return n;
    }
}

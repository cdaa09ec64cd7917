package com.galmeto.meshow.room.UI.vert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.FragmentManager;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.main.myfollow.MyLoveActivity;
import com.galmeto.meshow.room.R;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * A viewer entering an anchor's live room from the live tab, as the room tests do: the stand-in gets
 * the anchor, the viewer and the anchor's live room; {@link #enter(long)} starts the program as the
 * viewer, clicks the anchor's name on the live tab and follows to the room screen until the viewer
 * is seated. Set-up the room's job needs goes in between.
 */
public class RoomEntry {

    /** The password of the anchor and the viewer added here. */
    public static final String PASSWORD = "secret";

    public final StandInServer server;
    public final Store.User anchor;
    public final Store.User viewer;
    public final Store.Room room;
    /** The main screen the program started with (set by enter). */
    public MainActivity main;
    /** The room screen entered (set by enter). */
    public KKRoomActivity screen;

    /** Adds the anchor, the viewer and the anchor's room (live) to the stand-in's store. */
    public RoomEntry(StandInServer server, String anchorUsername, String anchorNickname, String viewerUsername,
                     String viewerNickname, String roomTitle, int roomSource) {
        this.server = server;
        anchor = server.store().addUser(anchorUsername, PASSWORD, anchorNickname);
        viewer = server.store().addUser(viewerUsername, PASSWORD, viewerNickname);
        room = server.store().addRoom(anchor.userId, roomTitle, roomSource);
        room.live = true;
    }

    /**
     * Starts the program as the viewer, taps the anchor's name on the live tab, follows to the room
     * screen, waits until the viewer is seated, lets the room run for the given time and taps away
     * the swipe guide that the first room shows over it, as a person does.
     */
    public KKRoomActivity enter(long idleMillis) throws InterruptedException {
        enterShowingGuide(idleMillis);
        // the first room shows its swipe guide over the room 3 s after its room info comes (its top line's refresh): a tap puts it away
        if (ProgramRun.waitFor(() -> screen.getRoomInfo() != null) && ProgramRun.waitFor(() -> screen.findViewById(R.id.room_exit_guide_svga) != null)) {
            ProgramRun.tap((View) screen.findViewById(R.id.room_exit_guide_svga).getParent());
        }
        return screen;
    }

    /** As {@link #enter}, leaving the first room's swipe guide over the room. */
    public KKRoomActivity enterShowingGuide(long idleMillis) throws InterruptedException {
        main = ProgramRun.startAs(server, viewer.username, PASSWORD);
        View home = main.getWindow().getDecorView();
        assertTrue("the live room is listed", ProgramRun.waitFor(() -> ProgramRun.find(home, anchor.nickname) != null));
        ProgramRun.click(home, anchor.nickname);
        screen = ProgramRun.next(KKRoomActivity.class);
        assertTrue("the viewer is seated", ProgramRun.waitFor(() -> room.members.contains(viewer.userId)));
        ProgramRun.idle(idleMillis);
        return screen;
    }

    /** The room's current fragment (com.galmeto.kkcommon.room.FragmentManager's). */
    @SuppressWarnings("unchecked")
    public <T extends BaseKKFragment<?, ?>> T fragment() {
        return (T) FragmentManager.getInstance().getCurrentFragment();
    }

    /**
     * Out of the room, the viewer's Me tab > Guards and room managers > the tab: waits for its one room,
     * the anchor's, and returns its row, which offers More (the viewed rooms' rows do not).
     */
    public View myLoveRow(String tab) throws InterruptedException {
        View home = main.getWindow().getDecorView();
        ProgramRun.click(home, main.getString(R.string.kk_navigation_tab_me));
        ProgramRun.idle(1000);
        ProgramRun.click(home, "Guards and room managers");
        MyLoveActivity love = ProgramRun.next(MyLoveActivity.class);
        View root = love.getWindow().getDecorView();
        ProgramRun.click(root, tab);
        String more = love.getString(R.string.more);
        assertTrue(tab + " lists one room", ProgramRun.waitFor(() -> ProgramRun.find(root, more, true) != null && ProgramRun.onItsPage(ProgramRun.find(root, more, true))));
        View row = ProgramRun.find(root, more, true);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        assertEquals("the anchor's", room.roomId, ((RoomNode) ((ListView) row.getParent()).getAdapter().getItem(0)).roomId);
        return row;
    }
}

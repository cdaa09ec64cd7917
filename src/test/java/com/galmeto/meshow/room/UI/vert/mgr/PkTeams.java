package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.room.UI.vert.RoomEntry;

import standin.server.MoneyApi;
import standin.server.RoomApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Set-up shared by the PK tests: five more live anchors for two teams of three rooms (amy and ann on
 * the room's side, bea, ben and bo on the rivals'), the 100-coin rose they score with, 250 coins for
 * the viewer and 100 for bob, who gifts in a rival's room; and the text of a view.
 */
final class PkTeams {

    final Store.User amy, ann, bea, ben, bo, bob;
    final MoneyApi money;

    PkTeams(StandInServer server, RoomEntry entry) {
        amy = liveAnchor(server, "amy", "Amy");
        ann = liveAnchor(server, "ann", "Ann");
        bea = liveAnchor(server, "bea", "Bea");
        ben = liveAnchor(server, "ben", "Ben");
        bo = liveAnchor(server, "bo", "Bo");
        bob = server.store().addUser("bob", RoomEntry.PASSWORD, "Bob");
        RoomApi.of(server.store()).addGift(1, "Hot", 1001, "Red rose", 100);
        money = MoneyApi.of(server.store());
        money.credit(entry.viewer.userId, 250);
        money.credit(bob.userId, 100);
    }

    private static Store.User liveAnchor(StandInServer server, String name, String nick) {
        Store.User u = server.store().addUser(name, RoomEntry.PASSWORD, nick);
        server.store().addRoom(u.userId, nick + "'s room", 1).live = true;
        return u;
    }

    static String text(View root, int id) {
        TextView t = root.findViewById(id);
        return t == null ? null : t.getText().toString();
    }
}

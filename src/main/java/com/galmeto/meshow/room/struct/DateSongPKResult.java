/*
 * Result of a song PK round as seen by the current user: a state, a finished flag and the user's
 * and other team's results. The team queries all return false when state is 1 or the relevant team
 * is null, and otherwise defer to that team's result code or member list.
 */
package com.galmeto.meshow.room.struct;

public class DateSongPKResult {
    public int finished;
    public DateSongPKResultTeam myTeam;
    public DateSongPKResultTeam otherTeam;
    public int state;

    public boolean isSettled() {
        return this.state == 1;
    }

    public boolean isInMyTeam() {
        // While state is 1, membership is reported as false whatever the member lists hold.
        if (this.state == 1) {
            return false;
        }
        DateSongPKResultTeam dateSongPKResultTeam = this.myTeam;
        if (dateSongPKResultTeam == null) {
            return false;
        }
        return dateSongPKResultTeam.containsCurrentUser();
    }

    public boolean isMyTeamWinner() {
        if (this.state == 1) {
            return false;
        }
        DateSongPKResultTeam dateSongPKResultTeam = this.myTeam;
        if (dateSongPKResultTeam == null) {
            return false;
        }
        // Result 1 counts as a win here and 2 as a loss in isMyTeamLoser; any other value, such as
        // 0, makes both return false.
        return dateSongPKResultTeam.result == 1;
    }

    /**
     * Reads the finished field, independent of state, so a round can be finished without being
     * settled and the reverse.
     */
    public boolean isFinished() {
        return this.finished == 1;
    }

    public boolean isMyTeamLoser() {
        if (this.state == 1) {
            return false;
        }
        DateSongPKResultTeam dateSongPKResultTeam = this.myTeam;
        if (dateSongPKResultTeam == null) {
            return false;
        }
        return dateSongPKResultTeam.result == 2;
    }

    public boolean isInOtherTeam() {
        if (this.state == 1) {
            return false;
        }
        DateSongPKResultTeam dateSongPKResultTeam = this.otherTeam;
        if (dateSongPKResultTeam == null) {
            return false;
        }
        return dateSongPKResultTeam.containsCurrentUser();
    }
}

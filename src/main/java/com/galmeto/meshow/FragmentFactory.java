/*
 * Chooses the room fragment to show for a room's source type, through one method for landscape and
 * one for portrait, and defines the fragment subclasses it returns. The room passed to the
 * constructor goes into a static field, which every nested fragment except MetaDateVert returns
 * from getCommonRoom. A new factory therefore changes the room for fragments already created, and
 * release clears it for all of them. newVertFragment clears the static
 * SocketMessageCache.extraIgnoredIds before choosing, and the MetaDateVert and DateSongVert
 * constructors fill it again.
 */
package com.galmeto.meshow;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.IFragmentFactory;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.sns.socket.SocketMessageCache;
import com.galmeto.meshow.room.UI.hori.GuestHoriFragment;
import com.galmeto.meshow.room.UI.hori.MeshowHorizontalFragment;
import com.galmeto.meshow.room.UI.hori.MeshowProgramHoriFragment;
import com.galmeto.meshow.room.UI.vert.AudioVertFragment;
import com.galmeto.meshow.room.UI.vert.DateSongVertFragment;
import com.galmeto.meshow.room.UI.vert.GuestVertFragment;
import com.galmeto.meshow.room.UI.vert.LiveBuyFragment;
import com.galmeto.meshow.room.UI.vert.MeshowProgramFragment;
import com.galmeto.meshow.room.UI.vert.MeshowVertFragment;
import com.galmeto.meshow.room.UI.vert.MetaDateVertFragment;
import com.galmeto.meshow.room.UI.vert.MicVertFragment;

public class FragmentFactory implements IFragmentFactory {

    /**
     * Because the field is static, every factory instance shares it, and nested fragments read it
     * each time they are called rather than keeping their own copy.
     */
    static BaseKKRoom mParent = null;

    public FragmentFactory(BaseKKRoom room) {
        super();
        mParent = room;
    }

    /**
     * Sets bit 0 when the two types are equal and ORs in oldType. For example, old 4 and new 4
     * give 5, while old 4 and new 2 give 4. If oldType already has bit 0 set, the result no longer
     * shows whether the types were equal.
     */
    public static int getLastOrientationType(int oldType, int newType) {
        int ret = 0;
        if (newType == oldType) {
            ret = 1;
        }
        return ret | oldType;
    }

    @Override
    public BaseKKFragment newHoriFragment(int oldRoomFlag, int newRoomFlag) {
        BaseKKFragment f = null;
        // Devices at level 2 or below get no landscape fragment at all.
        if (Global.getDeviceLevel() <= 2) {
            return null;
        }

        // Only the masked source type of the old flag drives the choice; newRoomFlag is consulted
        // only in the first branch.
        int roomSourceMaskType = KKType.RoomSourceType.maskSourceType(oldRoomFlag);

        if (roomSourceMaskType == 1
                || roomSourceMaskType == 2
                || roomSourceMaskType == 9
                || roomSourceMaskType == 32
                || roomSourceMaskType == 34) {
            // For these source types, a newRoomFlag of 2 yields null and any other value yields a
            // MeshowHori.
            if (newRoomFlag != 2) {
                f = new MeshowHori();
            }
        } else if (roomSourceMaskType == 7) {
            f = new GuestHori();
        } else if (roomSourceMaskType == 8) {
            f = new ProgramHori();
        } else {

            // Both of these groups leave f null, so these source types have no landscape view. Any
            // type not listed anywhere falls back to MeshowHori.
            if (roomSourceMaskType == 14
                    || roomSourceMaskType == 17
                    || roomSourceMaskType == 20
                    || roomSourceMaskType == 29) {
                f = null;

            } else if (roomSourceMaskType == 40
                    || roomSourceMaskType == 25
                    || roomSourceMaskType == 26
            ) {

                f = null;
            } else {
                f = new MeshowHori();
            }
        }

        return f;
    }

    public static class MetaDateVert extends MetaDateVertFragment {

        private BaseKKRoom room;

        /**
         * Calls the no-arg constructor first, so the ignored-id list is set before the room is
         * stored.
         */
        public MetaDateVert(BaseKKRoom room) {
            this();
            this.room = room;
        }

        @Override
        public int getRoomFlags() {

            return KKType.FragmentType.encodeType1(40);
        }

        /**
         * Returns the room given to its constructor rather than the static mParent, so later
         * factories and release do not affect it. An instance built through the no-arg constructor
         * returns null here.
         */
        @Override
        public BaseKKRoom getCommonRoom() {
            return room;
        }

        public MetaDateVert() {
            // Replaces the shared ignored-id array each time one of these fragments is
            // constructed. newVertFragment sets the array to null before choosing, so only
            // MetaDateVert and DateSongVert leave a list in place.
            SocketMessageCache.extraIgnoredIds = new int[]{
                    10025000, 10025001, 10025002, 10025003, 10025005, 10025006, 10025007,

                    10030004, 10030005, 10030012, 10030013,

                    10025010, 10025011, 10025012, 10025013, 10025014, 10025015,
                    10025016, 10025017, 10025018, 10025019, 10025020, 10025021, 10025022
            };
        }

        @Override
        public int getMaskedRoomFlags(int newRoomFlag) {
            // Ignores newRoomFlag and always returns 1, as DateSongVert, LiveBuy, GuestVert,
            // NewMeshowVert and MeshowProgram also do.
            return 1;
        }
    }

    public static class DateSongVert extends DateSongVertFragment {

        public DateSongVert() {
            // Assigns a fresh array with the same ids as in MetaDateVert.
            SocketMessageCache.extraIgnoredIds = new int[]{
                    10025000, 10025001, 10025002, 10025003, 10025005, 10025006, 10025007,

                    10030004, 10030005, 10030012, 10030013,

                    10025010, 10025011, 10025012, 10025013, 10025014, 10025015,
                    10025016, 10025017, 10025018, 10025019, 10025020, 10025021, 10025022
            };
        }

        @Override
        public int getRoomFlags() {

            return KKType.FragmentType.encodeType1(29);
        }

        @Override
        public BaseKKRoom getCommonRoom() {
            return mParent;
        }

        @Override
        public int getMaskedRoomFlags(int newRoomFlag) {
            return 1;
        }
    }

    public static class MicVert extends MicVertFragment {

        @Override
        public int getRoomFlags() {
            return KKType.FragmentType.encodeType1(11);
        }

        @Override
        public BaseKKRoom getCommonRoom() {
            return mParent;
        }

        @Override
        protected int getTopMargin() {
            return super.getTopMargin();
        }
    }

    public static class LiveBuy extends LiveBuyFragment {

        @Override
        public int getRoomFlags() {

            return KKType.FragmentType.encodeType1(20);
        }

        @Override
        public BaseKKRoom getCommonRoom() {
            return mParent;
        }

        @Override
        public int getMaskedRoomFlags(int newRoomFlag) {
            return 1;
        }
    }

    public static class GuestHori extends GuestHoriFragment {

        @Override
        public BaseKKRoom getCommonRoom() {
            return mParent;
        }

        @Override
        public int getMaskedRoomFlags(int newRoomFlag) {

            // Only forwards to the superclass, as ProgramHori and MeshowHori also do.
            return super.getMaskedRoomFlags(newRoomFlag);
        }

    }

    public static class GuestVert extends GuestVertFragment {
        @Override
        public BaseKKRoom getCommonRoom() {
            return mParent;
        }

        @Override
        public int getRoomFlags() {

            return KKType.FragmentType.encodeType1(7);
        }

        @Override
        public int getMaskedRoomFlags(int newRoomFlag) {
            return 1;
        }
    }

    public static class ProgramHori extends MeshowProgramHoriFragment {
        @Override
        public int getMaskedRoomFlags(int newRoomFlag) {
            return super.getMaskedRoomFlags(newRoomFlag);
        }

        @Override
        public BaseKKRoom getCommonRoom() {
            return mParent;
        }
    }

    public static class MeshowHori extends MeshowHorizontalFragment {
        @Override
        public BaseKKRoom getCommonRoom() {
            return mParent;
        }

        @Override
        public int getMaskedRoomFlags(int newRoomFlag) {
            return super.getMaskedRoomFlags(newRoomFlag);
        }
    }

    public static class NewMeshowVert extends MeshowVertFragment {
        @Override
        public BaseKKRoom getCommonRoom() {
            return mParent;
        }

        @Override
        public int getRoomFlags() {
            return KKType.FragmentType.encodeType1(1);
        }

        @Override
        public int getMaskedRoomFlags(int newRoomFlag) {
            return 1;
        }
    }

    public static class AudioVert extends AudioVertFragment {
        @Override
        public int getRoomFlags() {
            return KKType.FragmentType.encodeType1(17);
        }

        @Override
        public BaseKKRoom getCommonRoom() {
            return mParent;
        }
    }

    public static class MeshowProgram extends MeshowProgramFragment {
        @Override
        public BaseKKRoom getCommonRoom() {
            return mParent;
        }

        @Override
        public int getMaskedRoomFlags(int newRoomFlag) {
            return 1;
        }
    }

    @Override
    public BaseKKFragment newVertFragment(int oldRoomFlag, int newRoomFlag) {
        BaseKKFragment f;

        // Cleared before choosing, so a previous room's list does not carry over to a fragment
        // that sets none of its own.
        SocketMessageCache.extraIgnoredIds = null;

        int roomSourceMaskType = KKType.RoomSourceType.maskSourceType(oldRoomFlag);


        // The checks run in order and the first match wins. Matching uses
        // KKType.FragmentType.sameType, whereas newHoriFragment compares with ==.
        if (KKType.FragmentType.sameType(roomSourceMaskType, 1)) {
            f = new FragmentFactory.MicVert();
        } else if (KKType.FragmentType.sameType(roomSourceMaskType, 8)) {
            f = new MeshowProgram();
        } else if (KKType.FragmentType.sameType(roomSourceMaskType, 7)) {
            f = new FragmentFactory.GuestVert();
        } else if (KKType.FragmentType.sameType(roomSourceMaskType, 29)) {
            f = new DateSongVert();
        } else if (KKType.FragmentType.sameType(roomSourceMaskType, 17)) {
            f = new AudioVert();
        } else if (KKType.FragmentType.sameType(roomSourceMaskType, 20)) {
            f = new LiveBuy();
        } else if (KKType.FragmentType.sameType(roomSourceMaskType, 40)) {
            f = new MetaDateVert(mParent);
        } else {
            // Any unmatched type gets NewMeshowVert, and every branch creates a fragment, so this
            // method never returns null.
            f = new NewMeshowVert();
        }

        return f;
    }

    @Override
    public void release() {
        // Clears the static room for every fragment that reads it, not only for those this
        // instance created.
        if (mParent != null) {
            mParent = null;
        }
    }
}

/*
 * Groups app constants and small integer helpers in static nested classes, many of them empty
 * placeholders. Most helpers read bit fields: push modes keep a mode in the low three bits plus a
 * separate bit 3, screen types keep adaptation flags in the low two bits, and FragmentType packs a
 * source group above two flag bits. RoomSourceType classifies source numbers as basic, special,
 * allowed or multi-mic, masking some checks to the low six bits, and FragmentType's lookup table
 * groups the same numbers.
 */
package com.galmeto.kkbasiclib;

import android.util.SparseArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class KKType {

    public static class CataId {

    }

    public static class PMKey {

    }

    public static class SPKey {

    }

    public static class TeamPKResult {

    }

    public static class TeamPKStage {

    }

    public static class PKStage {

    }

    public static class PKType {

    }

    public static class SchemeJumpType {

    }

    public static class NobilityLevel {
        /**
         * Each level field starts equal to its number; the fields are not final, so any code can
         * reassign them.
         */
        public static int level1 = 1;
        public static int level2 = 2;
        public static int level3 = 3;
        public static int level4 = 4;
        public static int level5 = 5;
        public static int level6 = 6;
        public static int level7 = 7;
        public static int level8 = 8;
    }

    public static class OtherNobilityLevel {
        /**
         * Same numbering as NobilityLevel but stopping at 5.
         */
        public static int level1 = 1;
        public static int level2 = 2;
        public static int level3 = 3;
        public static int level4 = 4;
        public static int level5 = 5;
    }

    //一般参数
    public static class AppParamType {

        //是否是审核版本
        public static String isExamineVersion = "is_examine_version";
        //美颜功能开关
        public static String beautyFlag = "beauty_flag";
        // app启动的时候自动进直播房
        public static String autoInRoom = "auto_in_room";
        /**
         * Keys are matched as exact strings and mix case styles, so "HALL_AUTO_PLAY" and
         * "IMNUDays" must be written as shown.
         */
        public static String launcherInroom = "launcher_inroom";
        public static String launcherImdetail = "launcher_imdetail";
        public static String launcherRouter = "launcher_router";
        public static String launcherPush = "launcher_push";
        public static String autoJumpWeb = "auto_jump_web";
        public static String launcherWebview = "launcher_webview";
        public static String lastRoomInfo = "last_room_info";
        public static String roomPerm = "room_perm";
        public static String hallAutoPlay = "HALL_AUTO_PLAY";
        public static String serviceChannel = "service_channel";
        public static String danceSaveVideo = "dance_save_video";
        public static String insertWithAutoParamTime = "insertWithAutoParam_time";
        public static String imnuDays = "IMNUDays";
        //是否显示房间保护baby弹窗
        public static String showRoomProtectBabyDialog = "show_room_protect_baby_dialog";
        //是否显示送礼pop
        public static String showGiftPop = "show_gift_pop";
        //新注册用户进入的房间列表
        public static String newUserChatRooms = "New_User_Chat_Rooms";
        //送礼时是否挑选商品
        public static String liveBuyGiftPickUpProduct = "live_buy_gift_pick_up_product";
        public static String newUserChatTime = "New_User_Chat_Time";
        //关注数
        public static String FOLLOW_COUNT = "follow_count";
    }

    public static class WebView {


    }

    public static class Pomelo {

    }

    public static class EventType {

    }

    public static class RoomFromType {

    }

    public static class MemberIdentity {

    }

    /**
     * 房间推流模式
     */
    public static class PushRoomMode {

        /**
         * The low three bits (mask 0x07) hold a mode from 0 to 7 and each isModeN compares only
         * them, so higher bits are ignored: 0x0A gives mode 2.
         */
        public static boolean isMode1(int nPushMode) {
            return (nPushMode & 0x07) == 1;
        }

        public static boolean isMode2(int nPushMode) {
            return (nPushMode & 0x07) == 2;
        }

        public static boolean isMode3(int nPushMode) {
            return (nPushMode & 0x07) == 3;
        }

        /**
         * Tests bit 3 on its own, so it can be set alongside any mode; for 0x0A both isMode2 and
         * hasFlag8 are true.
         */
        public static boolean hasFlag8(int nPushMode) {
            return (nPushMode & 0x08) == 0x08;
        }
    }

    /**
     * 房间连麦模式
     */
    public static class RoomMicMode {

    }

    /**
     * 房间模式
     */
    public static class RoomMode {

    }

    public static class RoomModeType {

    }

    public static class HttpType {

    }

    public static class AppMessageType {
    }

    public static class DecodeLevel {
        @Retention(RetentionPolicy.SOURCE)
        public @interface DecodeLevelRef {
        }
    }

    public static class VideoLevel {
        @Retention(RetentionPolicy.SOURCE)
        public @interface VideoLevelRef {
        }
    }

    public static class GenderType {

    }

    public static class RoomType {

    }

    public static class AnswerRoomMsg {

    }

    public static class SocketMessageType {
    }

    /**
     * 房间数据来源
     */
    public static class RoomSourceType {
        @Retention(RetentionPolicy.SOURCE)
        public @interface RoomSourceDef {
        }

        /**
         * Compares the raw value without masking, so 65, whose low six bits are 1, is not basic
         * here.
         */
        public static boolean isBasicSource(int nSource) {
            return nSource == 1
                    || nSource == 2
                    || nSource == 9
                    || nSource == 11;
        }

        /**
         * True unless nSource is one of the listed sources or in exclude; e.g. 3 with null gives
         * true, 3 with {3} gives false, and 6856 gives false because its low six bits are 8.
         */
        public static boolean isAllowedSource(int nSource, int[] exclude) {
            boolean isSource = true;
            if (nSource == 1
                    || nSource == 2
                    || isSource8(nSource)
                    || nSource == 9
                    || nSource == 7
                    || nSource == 11
                    || nSource == 14
                    || nSource == 17
                    || nSource == 20
                    || nSource == 25
                    || nSource == 26
                    || nSource == 28
                    || nSource == 29
                    || nSource == 32
                    || nSource == 34
                    || nSource == 40) {
                isSource = false;
            }
            // A null or empty exclude array adds no exclusions; a match returns false at once.
            if (exclude != null && exclude.length > 0) {
                for (int i = 0; i < exclude.length; i++) {
                    if (nSource == exclude[i]) {
                        return false;
                    }
                }
            }
            return isSource;
        }

        /**
         * Masks first, so every value whose low six bits are 8 counts, e.g. 8, 72 and 6856 (6856 =
         * 107 × 64 + 8).
         */
        public static boolean isSource8(int nSource) {
            return maskSourceType(nSource) == 8;
        }

        public static boolean isBasicOrTypeEight(int nSource) {
            return isBasicSource(nSource) || isSource8(nSource);
        }

        /**
         * Only the test for 8 masks; 1, 2, 7, 9 and 34 must match exactly.
         */
        public static boolean isSpecialSource(int nSource) {
            return nSource == 9 || nSource == 1 ||
                    nSource == 2 || nSource == 7
                    || nSource == 34 || isSource8(nSource);
        }

        /**
         * apptype is not read; the result equals isBasicOrTypeEight(nSource).
         */
        public static boolean isExcludedSource(int nSource, int apptype) {
            return isBasicOrTypeEight(nSource);
        }

        //截取真正的房间来源
        public static int maskSourceType(int nSource) {
            // 0x3f keeps the low six bits, giving 0 to 63; 6856 masks to 8.
            return nSource & 0x0000003f;
        }

        public static boolean isSource34(int nSource) {
            return nSource == 34;
        }

        public static boolean isSource29(int nSource) {
            return nSource == 29;
        }

        /** Rooms whose audience sits on mic seats: the voice room (17), dating-song (29) and meta dating (40) rooms. */
        public static boolean isMultiMic(int nSource) {
            // Masks before comparing, so 81, whose low six bits are 17, counts here.
            int source = maskSourceType(nSource);
            return source == 17 || source == 29 || source == 40;
        }

        /**
         * Compares raw values, so 81 fails here although isMultiMic(81) is true.
         */
        public static boolean isSource17Or29(int nSource) {
            return nSource == 17 || nSource == 29;
        }

        public static boolean isLiveSource29(int nSource) {
            return nSource == 29;
        }

        // 未知来源按1处理
        public static int normalizeSource(int intExtra) {
            // Values in this list, including 8 and 6856, are returned unchanged; 34 and 72 are not
            // listed, so both become 1.
            if (intExtra != 1 && intExtra != 2 && intExtra != 7 && intExtra != 8 && intExtra != 9
                    && intExtra != 11 && intExtra != 14 && intExtra != 17 && intExtra != 20 && intExtra != 40
                    && intExtra != 6856 && intExtra != 25 && intExtra != 26 && intExtra != 28 && intExtra != 29) {
                return 1;
            }
            return intExtra;
        }
    }

    /**
     * 用户权限
     */
    public static class UserPermissionType {

    }

    /**
     * 推流画质信息
     */
    public static class StreamType {
        @Retention(RetentionPolicy.SOURCE)
        public @interface StreamTypeDef {
        }

        /**
         * Only 2 survives; every other value, including 0 and negatives, becomes 1.
         */
        public static int normalizeStreamType(int streamType) {
            if (streamType != 2) {
                return 1;
            }
            return 2;
        }
    }

    /**
     * 直播间屏幕方向属性
     */
    public static class LiveScreenType {
        public final static int screenType6;
        public final static int screenType10;
        public final static int screenType14;
        public final static int screenType5;
        public final static int screenType4;
        /** No live screen type set yet. */
        public final static int NONE = 0;

        static {
            // Each value sets bits whose sum equals the number in its name: 2|4 = 6, 2|8 = 10,
            // 2|4|8 = 14, 1|4 = 5 and 4 = 4.
            screenType6 = (1 << 1) | (1 << 2);
            screenType10 = (1 << 1) | (1 << 3);
            screenType14 = (1 << 1) | (1 << 2) | (1 << 3);
            screenType5 = (1 << 0) | (1 << 2);
            screenType4 = (0 << 0) | (1 << 2);
        }

        //屏幕适配 二进制值最后两位
        private static int mask = 0b0011;
        private static int flagEmpty = 0b00;
        private static int flagOne = 0b01;
        private static int flagTwo = 0b10;

        /**
         * Keeps the low two bits, so of the constants above screenType5 gives flagOne,
         * screenType6, screenType10 and screenType14 give flagTwo, and screenType4 gives
         * flagEmpty.
         */
        public static int maskedFlags(int screenType) {
            return screenType & mask;
        }

        public static boolean matchesFlagEmpty(int screenType) {
            return maskedFlags(screenType) == flagEmpty;
        }

        public static boolean hasFlagOne(int screenType) {
            return maskedFlags(screenType) == flagOne;
        }

        /**
         * Needs the masked value to be exactly 2, so 3, with both low bits set, fails all three
         * flag tests.
         */
        public static boolean hasFlagTwo(int screenType) {
            return maskedFlags(screenType) == flagTwo;
        }

        /**
         * Exact comparison with 10, so values with extra bits such as 26 do not match.
         */
        public static boolean isScreenType10(int screenType) {
            return screenType10 == screenType;
        }
    }

    public static class FragmentType {

        /**
         * Puts the source's group from typeMap above two flag bits; e.g. source 7 is group 2,
         * giving (2 << 2) | 1 = 9. A source missing from typeMap makes get return null, and
         * unboxing it throws NullPointerException.
         */
        public static int encodeType1(int type) {
            return (typeMap.get(type) << 2) | 0 | 1;
        }

        /**
         * Same packing with flag value 2: source 29 is group 9, giving (9 << 2) | 2 = 38.
         */
        public static int encodeType2(int type) {
            return (typeMap.get(type) << 2) | 0 | 2;
        }

        /**
         * Tests bit 1 only, so it is true for encodeType2 results and false for encodeType1
         * results; unlike LiveScreenType.hasFlagTwo, 3 passes.
         */
        public static boolean hasFlagTwo(int type) {
            return (type & 2) == 2;
        }

        /**
         * Takes raw source values, not encoded ones; e.g. 1 and 34 share group 1, and 8 and 6856
         * share group 3.
         */
        public static boolean sameType(int type1, int type2) {
            return typeMap.get(type1) == typeMap.get(type2);
        }

        /**
         * Maps a source value to a group number from 1 to 10; it is filled by the static block
         * below when the class initialises, before any method above can run.
         */
        static SparseArray<Integer> typeMap = new SparseArray<>();
        static {
            typeMap.put(1, 1);
            typeMap.put(2, 1);
            typeMap.put(11, 1);
            typeMap.put(9, 1);
            typeMap.put(28, 1);
            typeMap.put(34, 1);

            typeMap.put(7, 2);

            typeMap.put(8, 3);
            typeMap.put(6856, 3);

            typeMap.put(14, 4);
            typeMap.put(17, 5);
            typeMap.put(20, 6);
            typeMap.put(25, 7);
            typeMap.put(26, 8);
            typeMap.put(29, 9);
            typeMap.put(40, 10);
        }

    }

    public static class Group {
        @Retention(RetentionPolicy.SOURCE)
        public @interface GroupDef {
        }
    }

    public static class Where {
        @Retention(RetentionPolicy.SOURCE)
        public @interface WhereDef {
        }
    }

    public static class DownloadStatus {

    }

    public static class PushVideoType {

    }

    public static class PlaySurfaceType {

    }

    public static class RoomID {

    }

    public static class APPID {

    }

}

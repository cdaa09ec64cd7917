/*
 * Chooses where a swipeable room list comes from, based on an enter-from path, and loads it page
 * by page over HTTP, reporting results to an OnLostGot callback. fromEnterFrom matches the path
 * against known prefixes, picks a constant and stores enterFrom, channelId or subType on it; load
 * on that constant then submits the matching request. Because enum constants are single shared
 * instances, these fields keep their values between calls, and the static loadedCount is shared by
 * every constant. Each response passes through deliverWithKey, which drops rooms with playState 0
 * and calls onGotListFirst. When fewer than 15 rooms remain, it tops the list up from a fallback
 * list and calls onGotListSecond.
 */
package com.galmeto.meshow.room.roomdata;

import android.text.TextUtils;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.sns.req.ColumnCityReq;
import com.galmeto.meshow.room.sns.req.ColumnDataReq;
import com.galmeto.meshow.room.sns.req.GetDailyRankListReq;
import com.galmeto.meshow.room.sns.req.GetFamilyRoomsReq;
import com.galmeto.meshow.room.sns.req.GetFollowRecommandsReq;
import com.galmeto.meshow.room.sns.req.GetKKHotRoomListV2Req;
import com.galmeto.meshow.room.sns.req.GetMyFollowsReq;
import com.galmeto.meshow.room.sns.req.GetMyManageReq;
import com.galmeto.meshow.room.sns.req.GetProvinceRoomsReq;
import com.galmeto.meshow.room.sns.req.GetRankListReq;
import com.galmeto.meshow.room.sns.req.GetRecommendV3Req;
import com.galmeto.meshow.room.sns.req.GetSpecifyRoomListReq;
import com.galmeto.meshow.room.sns.req.GetUserRelativeRoomsReq;
import com.galmeto.meshow.room.sns.req.GetUserViewedRoomsReq;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.ArrayList;
import java.util.Iterator;

public enum RoomDataCollection {

    //频道的数据集合
    CHANNEL {
        @Override
        public void load(OnLostGot got) {
            // Pages hold 20 rooms and are 1-based here: loadedCount 0 gives page 1, and
            // loadedCount 40 gives page 3.
            int page = loadedCount / 20 + 1;
            int start, end;
            // Channel 42 loads rooms by region. It prefers the application's city info, then the
            // area saved in settings, and otherwise sends no region at all.
            if (channelId == 42) {
                start = 0;
                end = 0;
                if (KKCommonApplication.getInstance().cityInfo != null) {
                    // end carries the city and start the province, matching
                    // loadProvinceRooms(province, city, ...).
                    end = KKCommonApplication.getInstance().cityInfo.getCityId();
                    start = KKCommonApplication.getInstance().cityInfo.getProvinceId();
                    loadProvinceRooms(start, end, got, page);
                } else if (MeshowSetting.getInstance().isAreaSelected()) {
                    start = MeshowSetting.getInstance().getAreaId();
                    loadProvinceRooms(start, 0, got, page);
                } else {
                    loadProvinceRooms(0, 0, got, page);
                }
                return;

            } else if (channelId == 16) {
                // Channel 16 sends no channel request and goes straight to the fallback list with
                // no base list. onGotListFirst therefore receives the fallback rooms as they are.
                fillRoomsSimple(got, null);
                return;
            } else {
                // The page becomes 0-based so that page * 20 is the offset: loadedCount 20 gives
                // page 2, then 1, then offset 20.
                page--;
                // An enterFrom containing "official" requests the API state, and anything else,
                // including null, requests CDN_HAVE.
                HttpTaskManager.getInstance().submit(new ColumnDataReq(p -> deliver(p, got), (int) channelId, (null != enterFrom && enterFrom.contains("official")) ? ColumnItem.cdnState.API : ColumnItem.cdnState.CDN_HAVE, page * 20, 20));
            }
        }
    },

    //热门的数据集合
    HOT {
        @Override
        public void load(OnLostGot got) {
            int page = loadedCount / 20 + 1;
            HttpTaskManager.getInstance().submit(new GetKKHotRoomListV2Req(p -> deliver(p, got), 20 * (page - 1), 20, 0));
        }
    },

    //推荐的数据集合
    RECOMEND {
        @Override
        public void load(OnLostGot got) {
            int page = loadedCount / 20 + 1;
            // enterFrom must be set before this call, because startsWith is called on it directly.
            // Rank-star entries skip the recommend request and use only the fallback list.
            if (enterFrom.startsWith(EnterFromManager.FromItem.Home_Rank_Star.buildName()) || enterFrom.startsWith(EnterFromManager.FromItem.Home_Audio_Rank_Star.buildName())) {
                fillRoomsSimple(got, null);
                return;
            }
            loadRecommend(got, page);
        }
    },

    //首页悬浮入口的数据集合
    HOME {
        @Override
        public void load(OnLostGot got) {
            int page = loadedCount / 20 + 1;
            // Only a Home_Floating entry sends a request; any other enterFrom leaves the callback
            // uncalled.
            if (enterFrom.startsWith(EnterFromManager.FromItem.Home_Floating.buildName())) {
                HttpTaskManager.getInstance().submit(new GetUserRelativeRoomsReq(p -> deliver(p, got), 20 * (page - 1), 20));
            }
        }
    },

    //我的数据
    ME {
        @Override
        public void load(OnLostGot got) {
            int page = loadedCount / 20 + 1;
            if (enterFrom.startsWith(EnterFromManager.FromItem.File_Follow.buildName())) {
                // Visitors get no follows request, so nothing is delivered for them.
                if (!MeshowSetting.getInstance().isVisitor()) {
                    loadMyFollows(MeshowSetting.getInstance().getUserId(), page, got);
                }
            } else if (enterFrom.startsWith(Util.getHomeChannelFrom(null, "My.RecFollow"))) {
                HttpTaskManager.getInstance().submit(new GetFollowRecommandsReq(20, new IHttpCallback<RoomParser>() {
                    @Override
                    public void onResult(RoomParser p) throws Exception {
                        deliver(p, got);
                    }
                }));
            } else if (enterFrom.startsWith(EnterFromManager.FromItem.My_Manager.buildName())) {
                HttpTaskManager.getInstance().submit(new GetMyManageReq(page, new IHttpCallback<RoomParser>() {
                    @Override
                    public void onResult(RoomParser p) throws Exception {
                        deliver(p, got);
                    }
                }));
            } else if (enterFrom.startsWith(EnterFromManager.FromItem.My_History.buildName())) {
                // The stored history is a comma-separated string, and a request is sent only when
                // it holds at least one entry. The whole string is passed to the request, not the
                // split array.
                int count = 0;
                String historyStr = MeshowSetting.getInstance().getUserRoomHistory();
                if (!TextUtils.isEmpty(historyStr)) {
                    String[] history = historyStr.split(",");
                    if (null != history) {
                        count = history.length;
                    }
                }
                if (count > 0) {
                    HttpTaskManager.getInstance().submit(new GetUserViewedRoomsReq(historyStr, p -> deliver(p, got)));
                }
            }
        }

        // The follows request takes the 1-based page number itself rather than an offset.
        protected void loadMyFollows(long uid, int page, OnLostGot got) {
            HttpTaskManager.getInstance().submit(new GetMyFollowsReq(uid, page, p -> deliver(p, got)));
        }
    },

    FAMILY{
        @Override
        public void load(OnLostGot got) {
            int page = loadedCount / 20 + 1;
            // Uses a 0-based page times 20 as the offset, like CHANNEL's column request.
            page--;
            HttpTaskManager.getInstance().submit(new GetFamilyRoomsReq(null, (int) channelId, page * 20, 20, p -> deliver(p, got)));
        }
    },

    //玩啥板块的数据集合
    PLAYTOGETHER {
        @Override
        public void load(OnLostGot got) {
            int page = loadedCount / 20 + 1;
            page--;
            HttpTaskManager.getInstance().submit(new ColumnDataReq(p -> deliver(p, got), (int) channelId, ColumnItem.cdnState.API, page * 20, 20));
        }
    },

    //用户指定
    SPECIFY {
        @Override
        public void load(OnLostGot got) {
            // Always asks for the first 20 rooms, whatever loadedCount holds, for the channelId
            // and subType parsed by fromEnterFrom.
            HttpTaskManager.getInstance().submit(new GetSpecifyRoomListReq(p -> deliver(p, got), (int) channelId, subType, false, 0, 20));
        }
    },

    //小时榜
    HOUR_RANK {
        @Override
        public void load(OnLostGot got) {
            // subType is 0 or -1, as chosen by fromEnterFrom from whether the path contains
            // "Last".
            HttpTaskManager.getInstance().submit(new GetRankListReq(12, subType, 20, false, p -> deliver(p, got)));
        }
    },

    //语音主播小时榜
    AUDIO_HOUR_RANK {
        @Override
        public void load(OnLostGot got) {
            // fromEnterFrom does not set subType for this constant, so it holds whatever was last
            // assigned to it, 0 by default.
            HttpTaskManager.getInstance().submit(new GetDailyRankListReq(17, subType, 20, false, p -> deliver(p, got)));
        }
    },

    FRIEND_CATEGORY_ROOM {
        @Override
        public void load(OnLostGot got) {
            int page = loadedCount / 20 + 1;
            page--;
            // Delivers through deliverWithKey with enterFrom as the key, so that a short list is
            // filled from column 2102.
            HttpTaskManager.getInstance().submit(new ColumnDataReq(p -> deliverFriendCategory(got, p), (int) channelId, ColumnItem.cdnState.API, page * 20, 20));
        }

        // Passes the full enterFrom path, which fillRooms checks for the Friend_Main prefix.
        private void deliverFriendCategory(OnLostGot got, RoomParser parser) throws Exception {
            deliverWithKey(parser, got, enterFrom);
        }
    },

    DEFAULT {
        @Override
        public void load(OnLostGot got) {
            // Marks the shared count as -1 before asking for the fallback list, which is delivered
            // without a base list.
            loadedCount = -1;
            fillRoomsSimple(got, null);
        }
    };
    /**
     * Set per constant by fromEnterFrom and read by load to choose a sub-source.
     */
    public String enterFrom;
    /**
     * Shared by every constant and never changed here except by DEFAULT. The page arithmetic in
     * each load method reads it.
     */
    public static int loadedCount;
    /**
     * Source of the next room entry; 0 when it is not set by a list.
     */
    public static int enterSource;
    public long channelId;
    public int subType;
    /**
     * Threshold below which a delivered list is topped up: 14 or fewer playable rooms trigger a
     * fill.
     */
    private static int minPageSize = 15;

    /**
     * Works asynchronously through the submitted request. Depending on the branch, got may be
     * called not at all, only through onGotListFirst, or through onGotListFirst and then
     * onGotListSecond.
     */
    public abstract void load(OnLostGot got);

    /**
     * Prefixes are tested in order and the first match wins, so a path that fits several prefixes
     * gets the earliest constant. Every branch that returns mutates and returns a shared constant
     * rather than a new object.
     */
    public static RoomDataCollection fromEnterFrom(String path) {
        RoomDataCollection dataCollection;
        Log.debug("hsw", "RoomDataCollection from " + path);
        if (path.startsWith(Util.getHomeChannelFrom("Specify", null))) {
            try {
                // The +1 skips the separator after the prefix. A remainder of "12.3" gives
                // channelId 12 and subType 3, and "12" gives channelId 12 with subType unchanged.
                int startIndex = Util.getHomeChannelFrom("Specify", null).length() + 1;
                path = path.substring(startIndex);
                dataCollection = SPECIFY;
                int endIndex = path.indexOf(".");
                if (endIndex >= 0) {
                    dataCollection.channelId = Long.parseLong(path.substring(0, endIndex));
                    path = path.substring(endIndex + 1);
                    dataCollection.subType = Integer.parseInt(path);
                } else {
                    dataCollection.channelId = Long.parseLong(path);
                }
                return dataCollection;
            } catch (Exception e) {
                // A parse failure is only logged, and control falls through to the DEFAULT
                // assignment at the end.
                Log.debug("hsw", "not valid specify type=" + path);
            }
        } else if (path.startsWith(EnterFromManager.FromItem.Home_Channel.withCallback(s -> s.replace("$channel", "")).buildName())) {
            String channelText = path.substring(EnterFromManager.FromItem.Home_Channel.withCallback(s -> s.replace("$channel", "")).buildName().length());
            int dot = channelText.indexOf(".");
            if (dot >= 0) {
                channelText = channelText.substring(0, dot);
            }
            int channel = Integer.parseInt(channelText);
            // -1 selects HOT, 16 selects RECOMEND and any other number selects CHANNEL. In every
            // case enterFrom is only the channel number text, not the full path.
            if (channel == -1) {
                dataCollection = HOT;
                dataCollection.subType = 1;
                dataCollection.enterFrom = channelText;
                return dataCollection;
            } else if (channel == 16) {
                dataCollection = RECOMEND;
                dataCollection.subType = 1;
                dataCollection.enterFrom = channelText;
                return dataCollection;
            } else {
                dataCollection = CHANNEL;
                dataCollection.enterFrom = channelText;
                dataCollection.channelId = channel;
                return dataCollection;
            }
        } else if (path.startsWith(Util.getHomeChannelFrom(null, "My"))) {
            dataCollection = ME;
            // ME receives the full path because ME.load tests it against further prefixes such as
            // My_History.
            dataCollection.enterFrom = path;
            return dataCollection;
        } else if (path.equals(EnterFromManager.FromItem.File_Follow.buildName())) {
            dataCollection = ME;// "File_Follow"  兼容我的关注不带参数情况
            dataCollection.enterFrom = path;
            return dataCollection;
        } else if (path.startsWith(Util.getHomeChannelFrom(null, "Family.FamilyHome"))) {
            dataCollection = FAMILY;
            dataCollection.enterFrom = path;
            return dataCollection;
        } else if (path.startsWith(Util.getBaseUrl() + "play_together")) {
            // The remainder after the base URL plus "play_together" must be the numeric channel id
            // alone, or Long.parseLong throws.
            PLAYTOGETHER.enterFrom = Util.getBaseUrl() + "play_together";
            String channelIdStr = path.substring(PLAYTOGETHER.enterFrom.length());
            dataCollection = PLAYTOGETHER;
            dataCollection.channelId = Long.parseLong(channelIdStr);
            return dataCollection;
        } else if (path.startsWith(EnterFromManager.FromItem.Home_Rank_Hour.buildName())) {
            dataCollection = HOUR_RANK;
            dataCollection.enterFrom = path;
            String subTypeStr = path.substring(EnterFromManager.FromItem.Home_Rank_Hour.buildName().length());
            // The search for the dot starts at index 1, so a dot directly after the prefix is kept
            // and the segment after it is what gets tested for "Last".
            int dot = subTypeStr.indexOf(".", 1);
            if (dot >= 0) {
                subTypeStr = subTypeStr.substring(0, dot);
            }
            if (subTypeStr.contains("Last")) {
                dataCollection.subType = -1;
            } else {
                dataCollection.subType = 0;
            }
            return dataCollection;
        } else if (path.startsWith(EnterFromManager.FromItem.Home_Audio_Rank_Hour.buildName())) {
            dataCollection = AUDIO_HOUR_RANK;
            dataCollection.enterFrom = path;
            return dataCollection;
        } else if (path.startsWith(EnterFromManager.FromItem.Friend_Main.buildName())) {
            dataCollection = FRIEND_CATEGORY_ROOM;
            dataCollection.enterFrom = path;
            return dataCollection;
        }

        // Any path no branch matched, including a failed Specify parse, ends up here.
        dataCollection = DEFAULT;
        dataCollection.enterFrom = path;
        return dataCollection;
    }

    /**
     * Filters the list in place, removing every node whose playState is 0.
     */
    protected static void removeUnplayable(ArrayList<RoomNode> nodes) {
        Iterator<RoomNode> iterator = nodes.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().playState == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * A plain delivery with no key, so a short list is filled from the default tab channel or the
     * specify list.
     */
    protected static void deliver(RoomParser parser, OnLostGot got) {
        deliverWithKey(parser, got, null);
    }

    protected static void deliverWithKey(RoomParser parser, OnLostGot got, String enterFromKey) {
        // A failed response or a null got delivers nothing and triggers no fill.
        if (null != got && parser.isSuccess()) {
            ArrayList<RoomNode> nodes = parser.getRoomNodes();
            removeUnplayable(nodes);
            // The same list object is handed out first and later extended by fillRooms. The
            // receiver of onGotListSecond therefore gets the list it already holds, with rooms
            // appended. For example, 8 playable rooms are delivered first and then filled up to
            // 20.
            got.onGotListFirst(nodes);
            // 数量不足时再补充房间
            if (nodes.size() < minPageSize) {
                fillRooms(got, nodes, enterFromKey);
            }
        }
    }

    /**
     * With nodes null, the fallback rooms are passed to onGotListFirst unfiltered. Otherwise
     * playable rooms that are not already present (by equals) are appended until the list reaches
     * 20.
     */
    private static void fillRooms(final OnLostGot got, final ArrayList<RoomNode> nodes, String enterFromKey) {
        IHttpCallback<RoomParser> callback = p -> {
            ArrayList<RoomNode> sourceNodes = p.getRoomNodes();
            Iterator<RoomNode> iterator = sourceNodes.iterator();

            if (null == nodes) {
                got.onGotListFirst(sourceNodes);
                return;
            }

            while (iterator.hasNext()) {
                RoomNode node = iterator.next();
                if (node.playState == 0) {
                    continue;
                }
                if (nodes.contains(node)) {
                    continue;
                }
                nodes.add(node);
                if (nodes.size() >= 20) {
                    break;
                }
            }

            got.onGotListSecond(nodes);
        };

        // Picks the fallback source: column 2102 for Friend_Main keys, then the configured default
        // tab channel when it is positive, then an unfiltered specify list.
        if (!TextUtils.isEmpty(enterFromKey) && enterFromKey.startsWith(EnterFromManager.FromItem.Friend_Main.buildName())) {
            HttpTaskManager.getInstance().submit(new ColumnDataReq(callback, 2102, ColumnItem.cdnState.API, 0, 20));
        } else if (AppConfig.getInstance().getConfig().getDefaultTabChannel() > 0) {
            HttpTaskManager.getInstance().submit(new ColumnDataReq(callback, AppConfig.getInstance().getConfig().getDefaultTabChannel(), ColumnItem.cdnState.CDN_HAVE, 0, 20));
        } else {
            HttpTaskManager.getInstance().submit(new GetSpecifyRoomListReq(callback, 0, 0, false, 0, 20));
        }
    }

    private static void fillRoomsSimple(final OnLostGot got, final ArrayList<RoomNode> nodes) {
        fillRooms(got, nodes, null);
    }

    private static void loadProvinceRooms(int province, int city, OnLostGot got, int page) {
        // A positive province asks for province rooms with the city id, which may be 0. Otherwise
        // the city column request is sent with an empty argument.
        if (province > 0) {
            HttpTaskManager.getInstance().submit(new GetProvinceRoomsReq(province, city, 20 * (page - 1), 20, p -> deliver(p, got)));
        } else {
            HttpTaskManager.getInstance().submit(new ColumnCityReq(p -> deliver(p, got), "", ColumnItem.cdnState.API, 20 * (page - 1), 20));
        }
    }

    private static void loadRecommend(OnLostGot got, int page) {
        // Uses a 0-based offset of 20 per page, like HOT.
        HttpTaskManager.getInstance().submit(new GetRecommendV3Req(p -> deliver(p, got), 20 * (page - 1), 20, 0));
    }

    /**
     * onGotListFirst receives the primary list. onGotListSecond receives that same list after
     * fillRooms has appended fallback rooms.
     */
    public interface OnLostGot {
        void onGotListFirst(ArrayList<RoomNode> nodes);

        void onGotListSecond(ArrayList<RoomNode> filledNodes);

    }
}

/*
 * Reads a full seat snapshot from one socket message: host, guest and applicant seats, team PK
 * state, a gift CP pairing, CP play seats, pia data and room war data. parseDetailList fills the
 * public fields in that order. The status values it stamps (2 host, 0 guest, 3 applicant) match
 * those set by DateSongHostParser, DateSongGuestListParser and DateSongApplyListParser. Pia data
 * is not kept on the parser but pushed into the DateSongPiaSeatManager singleton, so parsing also
 * changes shared state.
 */
package com.galmeto.meshow.room.sns.socketparser;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.CpPlaySeat;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.GiftCpInfo;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongPiaSeatManager;
import com.galmeto.meshow.room.struct.DateSongPKInfo;
import com.galmeto.meshow.room.struct.PiaDataInfo;
import com.galmeto.meshow.room.struct.RoomWarData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 解析麦位详情
 */
public class DateSongDetailListParser extends SocketBaseParser {

    private final String tag = "DateSongDetailListParser";

    /**
     * 主播
     */
    public DateSeat compere;
    /**
     * 嘉宾位
     */
    public ArrayList<DateSeat> guests;
    /**
     * 申请位
     */
    public ArrayList<DateSeat> applyUsers;
    /**
     * 是否正在PK
     */
    public boolean beInTeamPk;
    /**
     * PK信息
     */
    public DateSongPKInfo pkInfo;

    /**
     * 礼物CP
     */
    public GiftCpInfo giftCp;

    /**
     * 是否正在CP玩法
     */
    public boolean inCpPlay;
    /**
     * Starts empty and is replaced by Gson's list only when inCpPlay is true and cpPlayInfos is
     * present.
     */
    public ArrayList<CpPlaySeat> cpPlaySeats;

    /**
     * Stays null unless the message carries roomWarInfo.
     */
    public RoomWarData warData;

    public DateSongDetailListParser(JSONObject jo) {
        super(jo);
        guests = new ArrayList<DateSeat>();
        applyUsers = new ArrayList<DateSeat>();
        cpPlaySeats = new ArrayList<CpPlaySeat>();
    }

    /**
     * All sections share one try. A JSONException from a non-object guest or applicant entry, or
     * from a malformed giftCp text, skips every later section, while fields set before it remain.
     * A missing section leaves its field null, false or empty.
     */
    public void parseDetailList() {
        try {
            JSONObject host = jo.optJSONObject("compereDTO");
            if (host != null) {
                compere = DateParseUtil.parseSeat(host);
                compere.status = 2;
            }

            JSONArray guestList = jo.optJSONArray("guestInfoDTOList");
            if (guestList != null) {
                for (int i = 0; i < guestList.length(); i++) {
                    JSONObject guest = guestList.getJSONObject(i);
                    if (guest != null) {
                        DateSeat seat = DateParseUtil.parseSeat(guest);
                        if (seat != null) {
                            seat.status = 0;
                            guests.add(seat);
                        }
                    }
                }
            }

            JSONArray applyUserList = jo.optJSONArray("applyUserInfoDTOList");
            if (applyUserList != null) {
                for (int i = 0; i < applyUserList.length(); i++) {
                    JSONObject user = applyUserList.getJSONObject(i);
                    if (user != null) {
                        DateSeat seat = DateParseUtil.parseSeat(user);
                        if (seat != null) {
                            seat.status = 3;
                            seat.visible = false;
                            applyUsers.add(seat);
                        }
                    }
                }
            }

            // pkInfo is read only while a team PK is running; otherwise it keeps its previous
            // value, which is null on a fresh parser.
            beInTeamPk = jo.optBoolean("beInTeamPk");
            if (beInTeamPk) {
                pkInfo = DateParseUtil.parsePkInfo(jo.optJSONObject("teamPkRecord"),
                        jo.optJSONArray("pkData"));
            }

            // giftCp holds a JSON object as text, so it is parsed again here. An empty or missing
            // value leaves giftCp null.
            String cpJsonString = jo.optString("giftCp");
            if (!TextUtils.isEmpty(cpJsonString)) {
                JSONObject obj = new JSONObject(cpJsonString);
                GiftCpInfo cpInfo = new GiftCpInfo();
                cpInfo.fromPicture = obj.optString("fromPicture");
                cpInfo.fromSex = obj.optInt("fromSex");

                cpInfo.toPicture = obj.optString("toPicture");
                cpInfo.toSex = obj.optInt("toSex");
                cpInfo.seat = obj.optInt("seat");
                cpInfo.giftId = obj.optInt("giftId");

                giftCp = cpInfo;
            }

            inCpPlay = jo.optBoolean("inCpPlay");
            if (inCpPlay) {
                JSONArray cpPlayInfos = jo.optJSONArray("cpPlayInfos");
                if (cpPlayInfos != null)
                    cpPlaySeats = GsonUtil.fromJson(cpPlayInfos.toString(),
                            new TypeToken<ArrayList<CpPlaySeat>>() {
                            }.getType());
            }

            // The parsed pia info goes to the manager singleton rather than to a field, and
            // replaces what the manager held. When roomPiaInfo is absent, the manager is left
            // untouched.
            JSONObject roomPia = jo.optJSONObject("roomPiaInfo");
            if (roomPia != null) {
                PiaDataInfo piaInfo = GsonUtil.fromJson(roomPia.toString(),
                        new TypeToken<PiaDataInfo>() {
                        }.getType());
                DateSongPiaSeatManager.Companion.getInstance().setPiaDataInfo(piaInfo);
            }
            JSONObject roomWar = jo.optJSONObject("roomWarInfo");
            if (roomWar != null) {
                warData = GsonUtil.fromJson(roomWar.toString(),
                        new TypeToken<RoomWarData>() {
                        }.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

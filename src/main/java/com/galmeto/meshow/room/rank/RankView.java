/*
 * Shows the top three entries of a rank list, hands the full list to showRankList or an
 * HourRankAdapter, and can run a per-second countdown. setupViews finds the views first, and
 * setRuler or setMode then picks the RankRuler. requestRank submits either a hot-room request or
 * the ruler's request, and the callback passes through handleRankResult to applyRankData. A click
 * on a top slot reads the RoomNode tagged on its name view and then opens a user page or enters a
 * room, logging an event chosen from the mode and rank type.
 */
package com.galmeto.meshow.room.rank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.FamilyInfo;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.KKTypefaceSpan;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.sns.req.GetKKHotRoomListReq;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜UI基类，可被其它模块继承或者使用
 */
public class RankView implements View.OnClickListener {
    /**
     * setupViews builds each per-slot list in first, second, third order, so indexes 0 to 2 match
     * the rank position used by bindRankItem and onClick.
     */
    protected List<TextView> nameViews;
    protected List<TextView> amountViews;
    protected List<View> badgeViews;
    protected List<ImageView> rankIconViews;
    /**
     * Index 0 holds null because the first slot has no extra view, and bindRankItem checks each
     * entry for null before using it.
     */
    protected List<View> secondaryViews;
    protected HourRankAdapter adapter;
    protected RankRuler ruler;
    /**
     * When true, requests go to the hot-room list and the countdown is turned off.
     */
    protected boolean useHotRoomList;

    /**
     * When set, onClick passes it the user id instead of opening a page or room.
     */
    private RoomListener.RoomRankListener rankListener;
    private CustomProgressDialog loadingDialog;
    protected Context context;
    private Callback0 finishCallback;

    protected View listHeader;
    protected View emptyView;
    protected View containerView;
    private TextView countdownText;
    private boolean isCompact;
    /**
     * Milliseconds left on the countdown. It is set from the response's timeLeft and lowered by
     * one second on each tick.
     */
    private long remainMillis;
    private BaseMeshowVertManager.KKHandlerNullCheck handler;
    /**
     * Each run removes one second, clamps the value at zero and shows it. While time remains it
     * reposts itself through handler one second later. At zero it calls finishCallback and stops
     * reposting.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            remainMillis -= 1000;
            if (remainMillis < 0) {
                remainMillis = 0;
            }
            countdownText.setText(Util.formatDurationMillis(remainMillis, false));
            if (remainMillis > 0) {
                KKNullCheck.ifNotEmpty(handler, this::postCountdown);
            } else {
                if (finishCallback != null) {
                    finishCallback.invoke();
                }
            }
        }

        private void postCountdown(BaseMeshowVertManager.KKHandlerNullCheck sub) {
            sub.postDelayed(countdownTask, 1000);
        }
    };

    public RankView(Context ctx) {
        this.context = ctx;
    }

    /**
     * Removing any pending tick first keeps repeated calls from running two chains at once, which
     * would make the value drop two seconds each second.
     */
    private void startCountdown(BaseMeshowVertManager.KKHandlerNullCheck handler) {
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 1000);
    }

    @SuppressLint("NewApi")
    public void setupViews(View v, View emptyView, View container, HourRankAdapter adapter, boolean simple, BaseMeshowVertManager.KKHandlerNullCheck kkHandler) {
        this.isCompact = simple;
        containerView = container;
        this.handler = kkHandler;
        this.emptyView = emptyView;
        if (container != null) {
            listHeader = container.findViewById(R.id.rank_header);

            container.findViewById(R.id.rank_first_layout).setOnClickListener(this);
            container.findViewById(R.id.rank_second_layout).setOnClickListener(this);
            container.findViewById(R.id.rank_third_layout).setOnClickListener(this);

            rankIconViews = new ArrayList<>();
            rankIconViews.add((ImageView) container.findViewById(R.id.rank_first_icon));
            rankIconViews.add((ImageView) container.findViewById(R.id.rank_second_icon));
            rankIconViews.add((ImageView) container.findViewById(R.id.rank_third_icon));

            nameViews = new ArrayList<>();
            nameViews.add((TextView) container.findViewById(R.id.rank_first_name));
            nameViews.add((TextView) container.findViewById(R.id.rank_second_name));
            nameViews.add((TextView) container.findViewById(R.id.rank_third_name));

            amountViews = new ArrayList<>();
            amountViews.add((TextView) container.findViewById(R.id.rank_first_amount));
            amountViews.add((TextView) container.findViewById(R.id.rank_second_amount));
            amountViews.add((TextView) container.findViewById(R.id.rank_third_amount));

            secondaryViews = new ArrayList<>();
            // The first slot has no extra view.
            secondaryViews.add(null);
            secondaryViews.add(container.findViewById(R.id.rank_second_extra));
            secondaryViews.add(container.findViewById(R.id.rank_third_extra));

            badgeViews = new ArrayList<>();
            badgeViews.add(container.findViewById(R.id.rank_first_playing));
            badgeViews.add(container.findViewById(R.id.rank_second_playing));
            badgeViews.add(container.findViewById(R.id.rank_third_playing));
        }

        this.countdownText = v.findViewById(R.id.rank_countdown);

        this.adapter = adapter;

        hideHeader();
    }

    /**
     * Uses the same conditions as isSpecialRank plus rankType 13, and is always false in hot-room
     * mode.
     */
    protected boolean shouldShowCountdown() {
        return !useHotRoomList && (ruler.isHourRank() || ruler.rankType == -2 && ruler.rankSubType == 3
                || ruler.rankType == 13
                || ruler.rankType == 16 && (ruler.rankSubType == 0 || ruler.rankSubType == 1));
    }

    public void setRuler(RankRuler ruler) {
        this.ruler = ruler;
        hideHeader();
    }

    /**
     * Sets the mode flag before setRuler so that both are in place when the header is hidden and
     * when the next request runs.
     */
    public void setMode(boolean hotMode, RankRuler ruler) {
        this.useHotRoomList = hotMode;
        setRuler(ruler);
    }

    /**
     * Selects the ranks whose amounts applyRankData turns into gaps to the entry above, and whose
     * top slots show an amount and a playing badge.
     */
    protected boolean isSpecialRank() {
        return ruler.isHourRank() || ruler.rankType == -2 && ruler.rankSubType == 3
                || ruler.rankType == 16 && (ruler.rankSubType == 0 || ruler.rankSubType == 1);
    }

    /**
     * 绑定排行榜条目UI
     *
     * @param position 第几名 (0-2)
     * @param roomNode    排行榜条目数据
     */
    protected void bindRankItem(int position, RoomNode roomNode, FamilyInfo familyInfo) {
        // For any other rank type, bindRankItem leaves the slot untouched.
        if (isSpecialRank()) {
            // A missing entry hides the amount and the extra view, so an empty slot shows no old
            // value.
            if (roomNode == null) {
                amountViews.get(position).setVisibility(View.GONE);
                if (secondaryViews.get(position) != null) {
                    secondaryViews.get(position).setVisibility(View.GONE);
                }
            } else {
                amountViews.get(position).setVisibility(View.VISIBLE);
                if (secondaryViews.get(position) != null) {
                    secondaryViews.get(position).setVisibility(View.VISIBLE);
                }
                // In the full layout, the amount gets a background colour and no padding.
                if (!this.isCompact) {
                    amountViews.get(position).setPadding(0,0,0,0);
                    amountViews.get(position).setBackgroundColor(context.getResources().getColor(R.color.rank_amount_background));
                }
                // Slot 0 gets a fixed label instead of a number, and only in the full layout.
                if (position != 0) {
                    String amountStr = Util.formatNumberWithRounding(roomNode.amount);
                    int len = amountStr.length();
                    // A trailing 万 or 亿 unit character is styled apart from the digits.
                    boolean isUnit = amountStr.endsWith("万") || amountStr.endsWith("亿");
                    if (this.isCompact) {
                        // In the compact layout, a string such as 1.2万 (length 4) gets 14dp on
                        // indexes 0 to 3 and 10dp on the unit at 3 to 4. Without a unit, the whole
                        // string gets 14dp.
                        SpannableString spannableString = new SpannableString(amountStr);
                        AbsoluteSizeSpan numberSpan = new AbsoluteSizeSpan(14, true);
                        spannableString.setSpan(numberSpan, 0, len - (isUnit ? 1 : 0), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        if (isUnit) {
                            AbsoluteSizeSpan unitSpan = new AbsoluteSizeSpan(10, true);
                            spannableString.setSpan(unitSpan, len - 1, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        amountViews.get(position).setText(spannableString);
                    } else {
                        // In the full layout, the amount is placed into a format resource. The
                        // spans treat the first two characters as a label, the digits as starting
                        // at index 2, and the rest up to len + 5 as a trailing label. With len 4
                        // and a unit, the digits cover 2 to 5 and the trailing label covers 5 to
                        // 9.
                        SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.rank_amount_format, amountStr));
                        TextAppearanceSpan unitSpan = new TextAppearanceSpan(context, R.style.RankAmountLabel);
                        spannableString.setSpan(unitSpan, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        TextAppearanceSpan numberSpan = new TextAppearanceSpan(context, R.style.RankAmountNumber);
                        spannableString.setSpan(numberSpan, 2, len - (isUnit ? 1 : 0) + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        // The digits use a condensed bold font that is loaded from the app assets
                        // on every bind.
                        KKTypefaceSpan typefaceSpan = new KKTypefaceSpan(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
                        spannableString.setSpan(typefaceSpan, 2, len - (isUnit ? 1 : 0) + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        TextAppearanceSpan unitSpan2 = new TextAppearanceSpan(context, R.style.RankAmountLabel);
                        spannableString.setSpan(unitSpan2, len - (isUnit ? 1 : 0) + 2, len + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        amountViews.get(position).setText(spannableString);
                    }
                } else {
                    if (!this.isCompact) {
                        amountViews.get(position).setTextSize(14.0f);
                        amountViews.get(position).setText(R.string.rank_first_label);
                    }
                }
            }

            // The playing badge shows only for a present entry whose playState is above zero.
            badgeViews.get(position).setVisibility(roomNode != null && roomNode.playState > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * After detach, context is null, so a late response touches neither the dialog nor the views.
     */
    private void handleRankResult(boolean isRefresh, RoomParser resp) throws Exception {
        if (context == null) return;
        dismissLoading();
        applyRankData(resp, isRefresh);
    }

    /**
     * The countdown is shown and started only in the compact layout, for the hour rank with
     * sub-type 0. In every other case only remainMillis is stored.
     */
    private void updateCountdown(long timeLeft) {
        remainMillis = timeLeft;
        if (isCompact) {
            if (ruler.isHourRank() && ruler.rankSubType == 0) {
                countdownText.setText(Util.formatDurationMillis(remainMillis, false));
                // startCountdown runs with the stored handler, so ticks begin one second after the
                // first value is shown.
                KKNullCheck.ifNotEmpty(handler, this::startCountdown);
            }
        }
    }

    /**
     * onFinish runs when the countdown reaches zero.
     */
    public void setListeners(RoomListener.RoomRankListener rankListener, Callback0 onFinish) {
        this.rankListener = rankListener;
        this.finishCallback = onFinish;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rank_first_layout || v.getId() == R.id.rank_second_layout || v.getId() == R.id.rank_third_layout) {
            // In rank mode with rankType 13, clicks on the top slots are ignored.
            if (useHotRoomList || ruler.rankType != 13) {
                int position = 0;
                if (v.getId() == R.id.rank_second_layout) {
                    position = 1;
                } else if (v.getId() == R.id.rank_third_layout) {
                    position = 2;
                }
                // The entry is read from the name view's tag, so a slot with no tagged RoomNode
                // does nothing.
                RoomNode roomNode = (RoomNode) nameViews.get(position).getTag();
                if (roomNode == null) return;
                if (rankListener != null) {
                    rankListener.onRankUserClick(roomNode.userId);
                } else {
                    // The user page opens only for an entry that is not playing, is not flagged as
                    // a playback actor, and is not on rank type -2. Any other entry enters its
                    // room.
                    if (roomNode.playState == 0 && roomNode.isPlaybackActor != 1 && ruler.rankType != -2) {
                        Util.showUserPage(context, roomNode.userId, false, false, roomNode.avatar, roomNode.isActor());
                        // The logged event code depends first on hot mode, then on rank type 1 or
                        // -3, then on the hour rank and its sub-type. The same order is used for
                        // room entries below.
                        if (useHotRoomList) {
                            MeshowUtilActionEvent.insertProfileRemark(context, "51", "5140", roomNode.userId);
                        } else if (ruler.rankType == 1 || ruler.rankType == -3) {
                            MeshowUtilActionEvent.insertProfileRemark(context, "51", "5131", roomNode.userId);
                        } else if (ruler.isHourRank()) {
                            MeshowUtilActionEvent.insertProfileRemark(context, "51", (ruler.rankSubType == 0 ? "5125" : "5126"), roomNode.userId);
                        } else {
                            MeshowUtilActionEvent.insertProfileRemark(context, "51", "5130", roomNode.userId);
                        }
                    } else {
                        // The global source and the node's enterFrom are set before Util.enterRoom
                        // receives the node.
                        Global.roomEnterSource = 10;
                        setEnterFrom(roomNode, useHotRoomList, ruler.rankType, ruler.rankSubType);
                        Util.enterRoom(context, roomNode);

                        if (useHotRoomList) {
                            // The slot index (0 to 2) is logged as a string.
                            MeshowUtilActionEvent.insertRoomCateRemark(context, "51", "5141", roomNode.roomId, null, position + "");
                        } else if (ruler.rankType == 1 || ruler.rankType == -3) {
                            MeshowUtilActionEvent.insertRoomCateRemark(context, "51", "5139", roomNode.roomId, null, position + "");
                        } else if (ruler.isHourRank()) {
                            MeshowUtilActionEvent.insertRoomCateRemark(context, "51", (ruler.rankSubType == 0 ? "5132" : "5133"), roomNode.roomId, null, position + "");
                        } else {
                            MeshowUtilActionEvent.insertRoomCateRemark(context, "51", "5138", roomNode.roomId, null, position + "");
                        }
                    }
                }
            }
        }

    }

    /**
     * Chooses enterFrom by hot mode, then rank type, then sub-type. Any combination that matches
     * no branch leaves enterFrom as it was.
     */
    private void setEnterFrom(RoomNode roomNode, boolean useHotRoomList, int rankType, int rankSubType) {
        if (useHotRoomList) {
            roomNode.enterFrom = EnterFromManager.FromItem.Home_Rank_Hot.buildName();
        } else {
            if (rankType == 1 || this.ruler.rankType == -3) {
                 if (rankSubType == 0) {
                    // 富豪榜（日榜）
                    roomNode.enterFrom = EnterFromManager.FromItem.Home_Rank_Rich.withDay().buildName();
                } else if (rankSubType == 1) {
                    // 富豪榜（周榜）
                    roomNode.enterFrom = EnterFromManager.FromItem.Home_Rank_Rich.withWeek().buildName();
                } else if (rankSubType == 2) {
                    // 富豪榜（月榜）
                    roomNode.enterFrom = EnterFromManager.FromItem.Home_Rank_Rich.withMonth().buildName();
                }
            } else {
                if (rankType == -2) {
                    // 语音团：首页->排行榜（当天榜）
                    if (rankSubType == 0) {
                        roomNode.enterFrom = EnterFromManager.FromItem.Home_Party_Rank_Hour.withDay().buildName();
                    } else if (rankSubType == 1) {
                        // 语音团：首页->排行榜（周榜）
                        roomNode.enterFrom = EnterFromManager.FromItem.Home_Party_Rank_Hour.withWeek().buildName();
                    } else if (rankSubType == 3) {
                        // 语音团：首页->排行榜（时榜）
                        roomNode.enterFrom = EnterFromManager.FromItem.Home_Party_Rank_Hour.withThis().buildName();
                    }
                } else {
                    // Within the star branch, rankType 0 selects the Home_Rank_Star names and any
                    // other type selects the Home_Audio_Rank_Star names.
                    if (this.ruler.isStarRank()) {
                        if (rankSubType == 0) {
                            if (rankType == 0) {
                                // 星光榜（当天榜）
                                roomNode.enterFrom = EnterFromManager.FromItem.Home_Rank_Star.withDay().buildName();
                            } else {
                                roomNode.enterFrom = EnterFromManager.FromItem.Home_Audio_Rank_Star.withDay().buildName();
                            }
                        } else if (rankSubType == 1) {
                            // 星光榜（周榜）
                            if (rankType == 0) {
                                roomNode.enterFrom = EnterFromManager.FromItem.Home_Rank_Star.withWeek().buildName();
                            } else {
                                roomNode.enterFrom = EnterFromManager.FromItem.Home_Audio_Rank_Star.withWeek().buildName();
                            }
                        } else if (rankSubType == 2) {
                            // 星光榜（月榜）
                            if (rankType == 0) {
                                roomNode.enterFrom = EnterFromManager.FromItem.Home_Rank_Star.withMonth().buildName();
                            } else {
                                roomNode.enterFrom = EnterFromManager.FromItem.Home_Audio_Rank_Star.withMonth().buildName();
                            }
                        }
                    } else if (this.ruler.isHourRank()) {
                        // Sub-type 0 picks a current-hour name by rankType. Any other sub-type
                        // uses the last-hour name.
                        if (rankSubType == 0) {
                            // 时榜（当前小时）
                            if (rankType == 0) {
                                roomNode.enterFrom = EnterFromManager.FromItem.Home_Rank_Hour.withThis().buildName();
                            } else if (rankType == -2){
                                // 语音团：首页->排行榜（时榜）
                                roomNode.enterFrom = EnterFromManager.FromItem.Home_Party_Rank_Hour.withThis().buildName();
                            } else {
                                roomNode.enterFrom = EnterFromManager.FromItem.Home_Audio_Rank_Hour.withThis().buildName();
                            }
                        } else {
                            // 时榜（上一小时）
                            roomNode.enterFrom = EnterFromManager.FromItem.Home_Rank_Hour.withLast().buildName();
                        }
                    } else {
                        if (rankType == 15) {
                            // 新人榜
                            roomNode.enterFrom = EnterFromManager.FromItem.Home_Rank_Newer.buildName();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets up the full layout with no empty view and no handler. Because compact is false,
     * applyRankData never touches the null empty view and updateCountdown never starts ticks.
     */
    public void setupSimple(View v, View container, HourRankAdapter adapter) {
        setupViews(v, null,container, adapter, false, null);
    }

    /**
     * Clears context so that handleRankResult and applyRankData return early for any response that
     * arrives afterwards.
     */
    public void detach() {
        context = null;
    }

    /**
     * The dialog is created once and reused. The back action can cancel it, but a touch outside
     * cannot.
     */
    protected void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new CustomProgressDialog(context);
            loadingDialog.setMessage(context.getString(R.string.rank_loading));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
        }

        loadingDialog.show();
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Empty here. applyRankData calls it when a non-refresh hour-rank load fails while the adapter
     * has no items.
     */
    protected void onRankLoadFailed(long resultCode) {

    }

    /**
     * Empty here. applyRankData passes the list, a total (-1 on refresh, the server total in hot
     * mode, otherwise the list size) and whether this is the first page.
     */
    protected void showRankList(List<RoomNode> roomNodeList, int total, boolean isFirstPage) {

    }

    protected void hideHeader() {
        if (listHeader == null) return;
        listHeader.setVisibility(View.GONE);
    }

    /**
     * A refresh skips the loading dialog.
     */
    protected void requestRank(int position, boolean isRefresh) {
        if (!isRefresh) {
            showLoading();
        }
        IHttpCallback<RoomParser> callback = (RoomParser resp) -> {
            handleRankResult(isRefresh, resp);
        };

        if (useHotRoomList) {
            // The hot-room page size is 20, but a page never reaches past 99, so position 90 asks
            // for 9 entries.
            HttpTaskManager.getInstance().submit(
                    new GetKKHotRoomListReq(context, callback, 1, ColumnItem.cdnState.CDN_HAVE, position,
                            (position + 20 > 99) ? (99 - position) : 20));

        } else {
            ruler.requestRankList(context, callback);
        }
    }

    /**
     * Runs after handleRankResult has dismissed the loading dialog. The context check repeats the
     * one there.
     */
    void applyRankData(RoomParser resp, boolean isRefresh) {
        if (context == null) return;
        ArrayList<RoomNode> roomNodeList = resp.getRoomNodes();

        if (this.isCompact) {
            // In the compact layout, the empty view follows the list size, so emptyView must be
            // non-null there.
            emptyView.setVisibility(roomNodeList.isEmpty() ? View.VISIBLE : View.GONE);
            if (ruler.isHourRank() && ruler.rankSubType == 0) {
                updateCountdown(resp.timeLeft);
            }
        }

        // The compact layout processes the list even when the response did not succeed.
        if (this.isCompact || resp.isSuccess()) {
            if (isSpecialRank()) {
                // 将数值换算为与上一名的差值
                if (roomNodeList.size() > 1) {
                    long previous = -1;
                    for (RoomNode r : roomNodeList) {
                        if (previous < 0) {
                            // 第1个不处理
                            previous = r.amount;
                        } else {
                            long last = r.amount;
                            r.amount = previous - last;
                            previous -= r.amount;
                        }
                    }
                }
            }

            // A refresh is shown as a first page with total -1. Otherwise, hot mode passes the
            // server total, hour and -2 ranks go straight to the adapter, and the rest use the
            // list size.
            if (isRefresh) {
                showRankList(roomNodeList, -1, true);
            } else {
                if (useHotRoomList) {
                    showRankList(roomNodeList, resp.getRoomTotal(), false);
                } else {
                    if (ruler.isHourRank() || ruler.rankType == -2) {
                        adapter.setData(roomNodeList);
                    } else {
                        showRankList(roomNodeList, roomNodeList.size(), false);
                    }
                }
            }
        } else {
            // A failure is reported only for non-refresh hour ranks in rank mode while the adapter
            // is still empty, so rows already shown are not replaced.
            if (!isRefresh) {
                if (!useHotRoomList && ruler.isHourRank()) {
                    if (adapter.getCount() == 0) {
                        onRankLoadFailed(resp.getResultCode());
                    }
                }
            }
        }
    }

}

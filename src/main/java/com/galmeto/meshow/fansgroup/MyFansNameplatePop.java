/*
 * Shows a pop-up where the user sees their fan-club nameplate and picks how it is worn: default
 * (0), off (-1), or in a chosen room (1). A checked radio button goes through applyWearOption to
 * updateWearNameplate, which sends UpdateWearFanNameplateReq unless the setting is unchanged. A
 * successful reply is written into nameplateInfo. The room option opens FansNameplateSelectPop,
 * and the club picked there comes back through onFanClubSelected into the same request path.
 * getView inflates the layout once and caches it, and refreshView returns early until that has
 * happened.
 */
package com.galmeto.meshow.fansgroup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.UpdateWearFanNameplateReq;
import com.galmeto.meshow.room.struct.FansClubInfo;
import com.galmeto.meshow.room.struct.NameplateInfo;

/**
 * 我的粉丝铭牌
 */
public class MyFansNameplatePop extends RoomPopableWithWindow implements View.OnClickListener {
    private Context context;
    private RoomPopStack popStack;
    private View rootView;
    private View emptyView;
    private View clearButton;
    private NameplateInfo nameplateInfo;

    private RadioGroup wearRadioGroup;
    private TextView nameplateView;
    private View roomOptionView;

    private FansNameplateSelectPop selectPop;
    /**
     * Together with a non-null nameplateInfo, this decides whether refreshView shows the nameplate
     * controls or the empty state.
     */
    private boolean canShowNameplate;
    private Callback0 clearCallback;
    /**
     * The clear button is only shown in the empty state, and only when this is true.
     */
    private boolean showRemoveButton;

    public MyFansNameplatePop(Context context, RoomPopStack popStack) {
        this.context = context;
        this.popStack = popStack;
    }

    @Override
    public int getAnimStyle() {
        return R.style.NameplatePopAnim;
    }

    @Override
    public Drawable getBackground() {
        // A transparent window background lets the layout's own background show through.
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getHeight() {
        return Util.dp2px(321);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public View getView() {
        // The view is built once and then reused, so listeners are attached only on the first
        // call.
        if (rootView != null)
            return rootView;

        rootView = LayoutInflater.from(context).inflate(R.layout.pop_my_fans_nameplate_layout, null);
        emptyView = rootView.findViewById(R.id.nameplate_empty_view);
        clearButton = rootView.findViewById(R.id.nameplate_clear_btn);
        clearButton.setOnClickListener(this);
        roomOptionView = rootView.findViewById(R.id.wear_room_option);
        nameplateView = rootView.findViewById(R.id.nameplate_preview);
        roomOptionView.setOnClickListener(this);
        wearRadioGroup = rootView.findViewById(R.id.wear_radio_group);
        wearRadioGroup.setOnCheckedChangeListener((g, id) -> onWearRadioChecked(g, id));

        refreshView();
        return rootView;
    }

    private void onWearRadioChecked(RadioGroup group, int id) {
        applyWearOption(id);
    }

    @Override
    public int getWidth() {
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so the window spans the full
        // width.
        return -1;
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wear_room_option) { // 修改粉丝团选择
            if (selectPop == null)
                selectPop = new FansNameplateSelectPop(context, popStack, this::onFanClubSelected);
            // Passes the currently worn room id, or 0 when no nameplate info is loaded.
            selectPop.setUserId(nameplateInfo == null ? 0 : nameplateInfo.wearRoomId);

            popStack.setStackOptions(true, false).show(selectPop).showAtGravity(Gravity.BOTTOM);
        } else if (id == R.id.nameplate_clear_btn) {
            // Clearing is left to the caller; without a callback the button does nothing.
            if (clearCallback != null)
                clearCallback.invoke();
        }
    }

    private void onFanClubSelected(FansClubInfo fansClubInfo) {
        // The club's actorId is used as the room id, with wear type 1 (in room).
        if (fansClubInfo != null)
            updateWearNameplate(fansClubInfo.actorId, 1, fansClubInfo);
    }

    private void updateWearNameplate(long roomId, int wearType, FansClubInfo fansClubInfo) {
        // nothing to send when the wear setting is unchanged
        if (nameplateInfo != null && nameplateInfo.wearType == wearType) {
            // For off (-1) or default (0), an equal type is enough to skip the request. For room
            // (1), the room id must also match; for example, switching from room 5 to room 8 still
            // sends.
            if (1 != wearType || nameplateInfo.wearRoomId == roomId)
                return;
        }

        // The reply lambda captures the values that were sent, so onWearUpdated records exactly
        // what the server accepted.
        HttpTaskManager.getInstance().submit(new UpdateWearFanNameplateReq(context, roomId, wearType,
                (result) -> this.onWearUpdated(roomId, wearType, fansClubInfo, result)));
    }

    private void onWearUpdated(long roomId, int wearType, FansClubInfo fansClubInfo, SingleValueParser result) throws Exception {
        // Local state changes only on success and only when info is loaded.
        if (result.isSuccess() && nameplateInfo != null) {
            nameplateInfo.wearRoomId = roomId;
            nameplateInfo.wearType = wearType;

            // The preview is redrawn only for a club picked from the select list. Other changes
            // update the fields without calling refreshView.
            if (1 == wearType && fansClubInfo != null) {
                nameplateInfo.fanClubName = fansClubInfo.fanClubName;
                nameplateInfo.nameplateAppURL = fansClubInfo.nameplateAppURL;
                nameplateInfo.pathPrefix = fansClubInfo.pathPrefix;

                refreshView();
            }
        }
    }

    private void applyWearOption(int id) {
        if (roomOptionView != null)
            roomOptionView.setVisibility(R.id.wear_type_room == id ? View.VISIBLE : View.GONE);

        if (nameplateInfo == null)
            return;

        // Any id other than the room and off buttons, including the default button, maps to 0.
        int wearType = 0;
        if (id == R.id.wear_type_room) { //房间内
            wearType = 1;
        } else if (id == R.id.wear_type_off) {
            wearType = -1;
        }

        if (1 == wearType) {
            // If no room was worn before, no request is sent. The preview is hidden and the user
            // has to pick a club through the room option.
            if (nameplateInfo.wearRoomId > 0)
                updateWearNameplate(nameplateInfo.wearRoomId, wearType, null);
            else
                nameplateView.setVisibility(View.GONE);

        } else {
            // Off and default send room id 0.
            updateWearNameplate(0, wearType, null);
        }
    }

    private void refreshView() {
        if (rootView == null)
            return;

        if (canShowNameplate && nameplateInfo != null) {
            emptyView.setVisibility(View.GONE);
            wearRadioGroup.setVisibility(View.VISIBLE);

            // Without this, string concatenation below would produce a URL starting with "null".
            if (nameplateInfo.pathPrefix == null)
                nameplateInfo.pathPrefix = "";

            // The preview is made visible and given a background only when a URL exists; otherwise
            // its visibility is left as it was.
            if (!TextUtils.isEmpty(nameplateInfo.nameplateAppURL)) {
                nameplateView.setVisibility(View.VISIBLE);
                GlideUtil.setBackgroundUrl(nameplateView, nameplateInfo.pathPrefix + nameplateInfo.nameplateAppURL);
            }

            // Color.parseColor throws IllegalArgumentException if the returned string is not a
            // valid colour.
            nameplateView.setTextColor(Color.parseColor(FansGroupUtil.getNameplateColor(nameplateInfo.nameplateAppURL)));
            nameplateView.setText(nameplateInfo.fanClubName);
            roomOptionView.setVisibility(1 == nameplateInfo.wearType ? View.VISIBLE : View.GONE);

            // The listener is detached so that the programmatic check() below does not run
            // applyWearOption and send a request. It is re-attached afterwards.
            wearRadioGroup.setOnCheckedChangeListener(null);
            // Maps the stored wear type back to a button: 1 to room, -1 to off, any other value to
            // default.
            switch (nameplateInfo.wearType) {
                case 1:
                    wearRadioGroup.check(R.id.wear_type_room);
                    break;
                case -1:
                    wearRadioGroup.check(R.id.wear_type_off);
                    break;
                default:
                    wearRadioGroup.check(R.id.wear_type_default);
                    break;
            }
            wearRadioGroup.setOnCheckedChangeListener((g, id) -> onWearTypeChecked(g, id));

        } else {
            emptyView.setVisibility(View.VISIBLE);
            wearRadioGroup.setVisibility(View.GONE);
            clearButton.setVisibility(showRemoveButton ? View.VISIBLE : View.GONE);
        }
    }

    private void onWearTypeChecked(RadioGroup group, int id) {
        applyWearOption(id);
    }
}

/*
 * Builds a half-screen popup listing an actor's guards, with the first three in fixed slots and
 * the rest in a list adapter, plus a bottom panel that shows the current user's own guard status
 * or an offer to become one. show() stores the actor, listener and orientation, re-inflates the
 * layout when the orientation changed, then submits a request whose parsed result goes through
 * setGuardList into refreshView. guardList, ownGuardInfo and maxCount are shared state that
 * setGuardList replaces together before each redraw. Clicks on slots, list rows and panel buttons
 * go to the RoomGuardListener given to show(); until one is set they do nothing.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.poplayout.adapter.GuardShowAdapter;
import com.galmeto.meshow.room.sns.httpparser.ActorGuardInfosParser;
import com.galmeto.meshow.room.sns.req.GetActorGuardListReq;
import com.galmeto.meshow.struct.UserGuardInfo;

import java.util.ArrayList;
import java.util.List;

public class GuardShowHalfPop implements RoomPopable {
    private final String tag = "GuardShowPop";
    private Context context;
    private View rootView;
    private long actorId;
    private TextView countText;
    private ListView guardListView;
    private GuardShowAdapter adapter;

    private LinearLayout guardListLayout;
    private CircleImageView firstGuardAvatar;
    private CircleImageView secondGuardAvatar;
    private CircleImageView thirdGuardAvatar;
    private ImageView firstGuardPhoneIcon, secondGuardPhoneIcon, thirdGuardPhoneIcon;
    private CircleImageView firstGuardBadge;
    private TextView firstGuardName;
    private TextView firstGuardValue;
    private CircleImageView secondGuardBadge;
    private TextView secondGuardName;
    private TextView secondGuardValue;
    private CircleImageView thirdGuardBadge;
    private TextView thirdGuardName;
    private TextView thirdGuardValue;
    private LinearLayout emptyListLayout;
    private LinearLayout panelLayout;
    private TextView firstGuardTime, secondGuardTime, thirdGuardTime;

    private RelativeLayout ownPanel;
    private LinearLayout ownEmptyLayout;
    private TextView guardCountText;
    private Button actionButton;
    private LinearLayout ownGuardLayout;
    private CircleImageView ownAvatar;
    private TextView ownName;
    private TextView ownLeftTimeText;
    private TextView renewText;
    private TextView guardActionText;

    /**
     * Entry in guardList whose user id matches the logged-in user, or null when the user is not in
     * the list; it decides which bottom-panel layout is shown and which action the upgrade text
     * sends.
     */
    private UserGuardInfo ownGuardInfo;
    private ArrayList<UserGuardInfo> guardList = new ArrayList<>();
    private boolean isHorizontal;
    /**
     * Limit from the last response, compared with the list size to choose the action button text
     * and the flag passed with each action.
     */
    private int maxCount;
    private RoomListener.RoomGuardListener guardListener;

    public GuardShowHalfPop(Context context) {
        this.context = context;
        initView();
    }

    private int getGuardCount() {
        return guardList == null ? 0 : guardList.size();
    }

    /**
     * Runs from the constructor, while the flag is still false, and again from show() when the
     * orientation differs from the inflated layout.
     */
    private void initView() {
        if (isHorizontal) {
            rootView = LayoutInflater.from(context).inflate(R.layout.o8〇00o808, null);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.ooo0o〇oo, null);
        }
        countText = rootView.findViewById(R.id.O0o0oO〇O8);
        guardListView = rootView.findViewById(R.id.o0o0);
        guardListLayout = rootView.findViewById(R.id.〇8〇0o8O);
        firstGuardBadge = rootView.findViewById(R.id.〇o0O);
        secondGuardBadge = rootView.findViewById(R.id.O08O〇O8);
        thirdGuardBadge = rootView.findViewById(R.id.OO0OO808);
        // Badges and phone icons start hidden; bindGuardSlot shows them only for a filled slot
        // that qualifies.
        firstGuardBadge.setVisibility(View.GONE);
        secondGuardBadge.setVisibility(View.GONE);
        thirdGuardBadge.setVisibility(View.GONE);

        firstGuardPhoneIcon = rootView.findViewById(R.id.〇ooO〇);
        secondGuardPhoneIcon = rootView.findViewById(R.id.oO〇〇8o0O);
        thirdGuardPhoneIcon = rootView.findViewById(R.id.oOo);
        firstGuardPhoneIcon.setVisibility(View.GONE);
        secondGuardPhoneIcon.setVisibility(View.GONE);
        thirdGuardPhoneIcon.setVisibility(View.GONE);

        firstGuardAvatar = rootView.findViewById(R.id.oO〇〇O〇o);
        firstGuardName = rootView.findViewById(R.id.oo〇O〇〇);
        firstGuardValue = rootView.findViewById(R.id.〇O880〇8);
        secondGuardAvatar = rootView.findViewById(R.id.〇〇〇o);
        secondGuardName = rootView.findViewById(R.id.OO8O080O);
        secondGuardValue = rootView.findViewById(R.id.oO0808O〇〇);
        thirdGuardAvatar = rootView.findViewById(R.id.oOOO80o);
        thirdGuardName = rootView.findViewById(R.id.Oo〇8〇o〇);
        thirdGuardValue = rootView.findViewById(R.id.〇oO〇OO8);
        emptyListLayout = rootView.findViewById(R.id.o0o00〇);
        panelLayout = rootView.findViewById(R.id.O0O〇0);
        firstGuardTime = rootView.findViewById(R.id.O〇Oo0〇〇o);
        secondGuardTime = rootView.findViewById(R.id.o0〇O80);
        thirdGuardTime = rootView.findViewById(R.id.oOO〇8);

        // The count starts at zero until a response arrives and refreshView rewrites it.
        countText.setText(context.getString(R.string.〇O8〇0o, 0));
        adapter = new GuardShowAdapter(context);
        // List rows use the same selection path as the slot avatars, so both report through
        // notifyGuardSelected.
        adapter.setOnShowListener(this::onListItemClick);
        guardListView.setAdapter(adapter);
        ownPanel = rootView.findViewById(R.id.OOO〇0);
        ownEmptyLayout = rootView.findViewById(R.id.O8O8oo);
        guardCountText = rootView.findViewById(R.id.〇o088);
        actionButton = rootView.findViewById(R.id.〇08);
        ownGuardLayout = rootView.findViewById(R.id.〇〇O〇);
        ownAvatar = rootView.findViewById(R.id.Oo88o);
        ownName = rootView.findViewById(R.id.O〇〇8O);
        ownLeftTimeText = rootView.findViewById(R.id.Oo〇0O〇0〇〇);
        renewText = rootView.findViewById(R.id.O080o);
        guardActionText = rootView.findViewById(R.id.o80o8O0);

        // Both own-status layouts stay hidden until refreshView picks one of them.
        ownEmptyLayout.setVisibility(View.GONE);
        ownGuardLayout.setVisibility(View.GONE);
        actionButton.setOnClickListener(this::onActionClick);
        guardActionText.setOnClickListener(this::onUpgradeClick);
        renewText.setOnClickListener(this::onRenewClick);

    }

    /**
     * The main button always sends action 0, whether or not the list is full; the listener gets
     * the fullness through the flag that sendAction adds.
     */
    private void onActionClick(View view) {
        sendAction(0);
    }

    /**
     * Only reacts once the user is a guard, sending 2 at guard level 1 and 3 at any other level.
     */
    private void onUpgradeClick(View view) {
        if (ownGuardInfo != null) {
            if (ownGuardInfo.getGuardInfo().getGuardLevel() == 1) {
                sendAction(2);
            } else {
                sendAction(3);
            }
        }
    }

    private void onRenewClick(View view) {
        sendAction(1);
    }

    /**
     * Forwards the chosen guard's id and nickname and records a page event; without a listener the
     * click is dropped and nothing is recorded.
     */
    private void notifyGuardSelected(UserGuardInfo guardInfo) {
        if (guardListener != null) {
            guardListener.onGuardNotice(guardInfo.getUserId(), guardInfo.getNickname());
            MeshowUtilActionEvent.insertNormalPage(context, "304", "30402");
        }
    }

    private void onListItemClick(UserGuardInfo guardInfo) {
        notifyGuardSelected(guardInfo);
    }

    private void onSlotAvatarClick(UserGuardInfo guardInfo, View view) {
        notifyGuardSelected(guardInfo);
    }

    /**
     * Nothing is sent when no listener is set or when isGuardEnabled reports true. The flag is
     * true when a place is left or the user already guards; for example with maxCount 10 and 10
     * guards it is false for a non-guard and true for an existing guard.
     */
    private void sendAction(int action) {
        if (guardListener != null) {
            if (guardListener.isGuardEnabled()) return;
            MeshowUtilActionEvent.insertNormalPage(context, "304", "30401");
            guardListener.onGuardChanged(action, getGuardCount() < maxCount || ownGuardInfo != null);
        }

    }

    /**
     * Redraws from guardList, ownGuardInfo and maxCount, so callers must update those first, as
     * setGuardList does.
     */
    private void refreshView(boolean isListChanged) {
        if (rootView == null) {
            return;
        }
        int guardCount = getGuardCount();
        countText.setText(context.getString(R.string.〇O8〇0o, guardCount));

        // When false, only the count text and the own panel are refreshed; the slots, the adapter
        // and the panel height keep their earlier content.
        if (isListChanged) {
            adapter.clear();
            if (guardCount > 0) {
                if (!isHorizontal) {
                    // In the vertical layout a non-empty list gets a fixed 420dp panel height,
                    // against 260dp when empty.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            Util.dpToPx2(420f));
                    panelLayout.setLayoutParams(layoutParams);
                }
                guardListLayout.setVisibility(View.VISIBLE);
                emptyListLayout.setVisibility(View.GONE);
                /* set top 3*/
                bindGuardSlot(guardList.get(0), firstGuardAvatar, firstGuardName, firstGuardValue, firstGuardTime, firstGuardBadge, firstGuardPhoneIcon);
                // Slots two and three are first reset to placeholders, then overwritten below when
                // the list has enough entries.
                bindGuardSlot(null, secondGuardAvatar, secondGuardName, secondGuardValue, secondGuardTime, secondGuardBadge, secondGuardPhoneIcon);
                bindGuardSlot(null, thirdGuardAvatar, thirdGuardName, thirdGuardValue, thirdGuardTime, thirdGuardBadge, thirdGuardPhoneIcon);
                if (guardCount == 2) {
                    bindGuardSlot(guardList.get(1), secondGuardAvatar, secondGuardName, secondGuardValue, secondGuardTime, secondGuardBadge, secondGuardPhoneIcon);
                    bindGuardSlot(null, thirdGuardAvatar, thirdGuardName, thirdGuardValue, thirdGuardTime, thirdGuardBadge, thirdGuardPhoneIcon);
                } else if (guardCount >= 3) {
                    bindGuardSlot(guardList.get(1), secondGuardAvatar, secondGuardName, secondGuardValue, secondGuardTime, secondGuardBadge, secondGuardPhoneIcon);
                    bindGuardSlot(guardList.get(2), thirdGuardAvatar, thirdGuardName, thirdGuardValue, thirdGuardTime, thirdGuardBadge, thirdGuardPhoneIcon);

                    // Entries from index 3 onward go to the adapter; with 5 guards, indices 0 to 2
                    // fill the slots and indices 3 and 4 become list rows.
                    if (guardCount > 3) {
                        adapter.addGuards(guardList.subList(3, guardList.size()));
                    }
                }
            } else {
                guardListLayout.setVisibility(View.GONE);
                emptyListLayout.setVisibility(View.VISIBLE);
                if (!isHorizontal) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            Util.dpToPx2(260f));
                    panelLayout.setLayoutParams(layoutParams);
                }
            }
        }

        /* set own panel*/
        if (actorId == CommonSetting.getInstance().getUserId()) {
            // A viewer who is the actor sees no own-status panel at all.
            ownPanel.setVisibility(View.GONE);
        } else {
            ownPanel.setVisibility(View.VISIBLE);
            // is guard, show self panel
            if (ownGuardInfo != null) {
                ownGuardLayout.setVisibility(View.VISIBLE);
                ownEmptyLayout.setVisibility(View.GONE);
                // The icon chosen from the user level serves both as the image when no avatar is
                // set and as the placeholder while Glide loads one.
                int resId = ResourceUtil.getGenderIconId(ownGuardInfo.getLevel());
                if (TextUtils.isEmpty(ownGuardInfo.getAvatar())) {
                    ownAvatar.setImageResource(resId);
                } else {
                    Glide.with(context.getApplicationContext()).asBitmap()
                            .load(ownGuardInfo.getAvatar())
                            .placeholder(resId).into(ownAvatar);
                }
                ownName.setText(ownGuardInfo.getGuardInfo().getGuardName());
                ownLeftTimeText.setText(ResourceUtil.getStringFormatted(R.string.O〇80〇o,
                        Util.ceilDays(ownGuardInfo.getGuardInfo().getGuardLeftTime())));

                // The renew text appears only at guard level 1 or below.
                if (ownGuardInfo.getGuardInfo().getGuardLevel() > 1) {
                    renewText.setVisibility(View.GONE);
                } else {
                    renewText.setVisibility(View.VISIBLE);
                }

            } else {
                ownGuardLayout.setVisibility(View.GONE);
                ownEmptyLayout.setVisibility(View.VISIBLE);
                if (guardCount > 0) {
                    guardCountText.setText(Util.getStringWithArgs(R.string.oO000〇, guardCount));
                } else {
                    guardCountText.setText(R.string.〇88〇〇);
                }
                // The button text switches once the list holds maxCount or more entries, the same
                // threshold sendAction uses.
                if (guardList.size() >= maxCount) {
                    actionButton.setText(R.string.o0o0);
                } else {
                    actionButton.setText(R.string.o〇Oo〇8〇OO);
                }

            }
        }

    }

    /**
     * A null guard turns the slot into a placeholder with default name and image, hidden extras
     * and no click listener; a real guard fills every view from its data.
     */
    private void bindGuardSlot(UserGuardInfo guardInfo, CircleImageView avatar, TextView nameText, TextView valueText, TextView timeText, CircleImageView badge, ImageView phoneIcon) {
        if (guardInfo == null) {
            timeText.setVisibility(View.GONE);
            nameText.setText(R.string.o〇o80O8);
            avatar.setImageResource(R.drawable.O8〇0oO〇oo);
            valueText.setVisibility(View.GONE);
            phoneIcon.setVisibility(View.GONE);
            badge.setVisibility(View.GONE);
            avatar.setOnClickListener(null);
        } else {
            int resId = ResourceUtil.getGenderIconId(guardInfo.getLevel());

            if (TextUtils.isEmpty(guardInfo.getAvatar())) {
                avatar.setImageResource(resId);
            } else {
                Glide.with(context.getApplicationContext()).asBitmap()
                        .load(guardInfo.getAvatar())
                        .placeholder(resId).into(avatar);
            }
            // An empty nickname leaves the name text as it already was.
            if (!TextUtils.isEmpty(guardInfo.getNickname())) {
                nameText.setText(Util.truncateWithEllipsis(guardInfo.getNickname(), 6));
            }

            // The badge is shown only for guards that are not VIP.
            if (guardInfo.isVip()) {
                badge.setVisibility(View.GONE);
            } else {
                badge.setVisibility(View.VISIBLE);
            }
            // The click listener is set only for a real guard; a placeholder slot has none.
            avatar.setOnClickListener(view -> {
                onSlotAvatarClick(guardInfo, view);
            });
            // The remaining time is shown only below 30 days after rounding up: 29 is shown, 30
            // hides it.
            if (Util.ceilDays(guardInfo.getGuardInfo().getGuardLeftTime()) < 30) {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(ResourceUtil.getStringFormatted(R.string.〇〇o〇,
                        Util.ceilDays(guardInfo.getGuardInfo().getGuardLeftTime())));
            } else {
                timeText.setVisibility(View.GONE);
            }

            valueText.setVisibility(View.VISIBLE);
            // A contribution of zero or less is shown as "--" rather than a formatted number.
            if (guardInfo.getContribution() > 0) {
                valueText.setText(Util.formatNumber(guardInfo.getContribution()));
            } else {
                valueText.setText("--");
            }

            if (TextUtils.isEmpty(guardInfo.getGuardInfo().getGuardPhoneIcon())) {
                phoneIcon.setVisibility(View.GONE);
            } else {
                phoneIcon.setVisibility(View.VISIBLE);
                GlideUtil.loadImageWithSize(context, Util.dpToPx2(14f), Util.dpToPx2(16f),
                        guardInfo.getGuardInfo().getGuardPhoneIcon(), phoneIcon);
            }

        }
    }

    /**
     * Compares each entry against the logged-in user id and skips null entries; the loop does not
     * stop early, so with duplicate ids the last match is kept.
     */
    private void findOwnGuard() {
        if (guardList == null) {
            return;
        }
        for (UserGuardInfo guardInfo : guardList) {
            long myId = MeshowSetting.getInstance().getUserId();
            if (guardInfo != null && myId == guardInfo.getUserId()) {
                ownGuardInfo = guardInfo;
            }
        }
    }

    private void onGuardListParsed(ActorGuardInfosParser response) throws Exception {
        // Only a result code of 0 replaces the list; any other code leaves the current list and
        // views unchanged.
        if (response.getResultCode() == 0) {
            setGuardList(response.guardInfos, response.maxCount, true);
        }
    }

    public void requestGuardList(long actorId) {
        HttpTaskManager.getInstance().submit(
                new GetActorGuardListReq(context, actorId,
                        this::onGuardListParsed));
    }

    /**
     * The first show() needs no re-inflation for a vertical popup because the constructor inflated
     * that layout while the flag was false. The view updates only later, when the request answers.
     */
    public void show(long actorId, View parenView, RoomListener.RoomGuardListener guardListener, boolean isHorizontal) {
        this.actorId = actorId;
        this.guardListener = guardListener;
        boolean orientationChanged = this.isHorizontal != isHorizontal;
        this.isHorizontal = isHorizontal;
        if (orientationChanged) {
            initView();
        }
        requestGuardList(actorId);
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getHeight() {
        // Horizontal takes the full screen height with wrapped width; vertical takes the full
        // screen width with wrapped height.
        return isHorizontal ? Global.screenHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getWidth() {
        return isHorizontal ? ViewGroup.LayoutParams.WRAP_CONTENT : Global.screenWidth;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    /**
     * Empties the data and the adapter and resets the vertical panel to the 260dp empty height;
     * the slots keep their views until the next refresh.
     */
    @Override
    public void release() {
        guardList.clear();
        adapter.clear();
        if (!isHorizontal) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    Util.dpToPx2(260f));
            panelLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getAnimStyle() {
        return R.style.O〇o8ooOo〇;
    }

    /**
     * Clears the previous list and own guard before copying, so a null or empty input leaves an
     * empty list, no own guard and the empty-state layout.
     */
    public void setGuardList(List<UserGuardInfo> guards, int maxCount, boolean isListChanged) {
        guardList.clear();
        ownGuardInfo = null;
        this.maxCount = maxCount;
        if (guards != null && !guards.isEmpty()) {
            guardList.addAll(guards);
            findOwnGuard();
        }
        refreshView(isListChanged);
    }

    @Override
    public String getTag() {
        return "304";
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public int getPriority() {
        return 0;
    }
}

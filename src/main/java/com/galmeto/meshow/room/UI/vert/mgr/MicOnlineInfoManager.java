/*
 * Places one info overlay per mic user inside mic_info_container. Each overlay is sized from a
 * template region given as percentages of the size passed to setScreenSize. Each overlay is an
 * InfoView holding the user id, a display state and its child views, stored in infoViews under the
 * user id. addInfoView inflates the item, lays it out, picks its background from the border state,
 * wires kick and follow clicks to the MultiMicListener, and fills the nickname once an
 * asynchronous member query answers. removeUserInfo and clear drop views and map entries; release
 * detaches views and cancels pending nickname posts.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonRoom;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.SocketGetRoomInfoManager;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.onmic.MicTemplateManager;

import java.util.HashMap;

public class MicOnlineInfoManager {

    /**
     * Bound to the main looper of the root's context, so nickname updates posted from the member
     * query callback run on the UI thread.
     */
    private final Handler handler;
    private final RelativeLayout container;

    /**
     * Per-user overlay; setupView must run after rootView is assigned and before the other
     * methods, because it looks up every child view.
     */
    static class InfoView {
        int position;

        View rootView;
        long userId;
        int state; // 全 1 简 2 其他隐藏

        TextView fullNameText;
        View fullInfoView;

        TextView simpleNameText;
        View simpleInfoView;

        View kickButton;
        View followButton;
        private View followedView;

        /**
         * Positions 0 to 5 go clockwise from top-left: top-left, top-centre, top-right,
         * bottom-right, bottom-centre, bottom-left, with 5 dp edge margins. Any other value leaves
         * plain wrap-content params with no rules. The same params object is set on both the full
         * and simple views.
         */
        private void applyPosition(int position) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (position == 0) {
                param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                param.topMargin = Util.dp2px(5.0F);
                param.leftMargin = Util.dp2px(5.0F);
            } else if (position == 1) {
                param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                param.topMargin = Util.dp2px(5.0F);
            } else if (position == 2) {
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.topMargin = Util.dp2px(5.0F);
                param.rightMargin = Util.dp2px(5.0F);
            } else if (position == 3) {
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                param.bottomMargin = Util.dp2px(5.0F);
                param.rightMargin = Util.dp2px(5.0F);
            } else if (position == 4) {
                param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                param.bottomMargin = Util.dp2px(5.0F);
            } else if (position == 5) {
                param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                param.bottomMargin = Util.dp2px(5.0F);
                param.leftMargin = Util.dp2px(5.0F);
            }
            fullInfoView.setLayoutParams(param);
            simpleInfoView.setLayoutParams(param);
        }

        public void hideInfoViews() {
            fullInfoView.setVisibility(View.GONE);
            simpleInfoView.setVisibility(View.GONE);
        }

        public void showKickButton() {
            kickButton.setVisibility(View.VISIBLE);
        }

        /**
         * Only state 1 has follow controls; in other states this does nothing.
         */
        public void showFollowButton() {
            if (state == 1) {
                followedView.setVisibility(View.GONE);
                followButton.setVisibility(View.VISIBLE);
            }
        }

        public void setupView(long userId, int state, int pos) {
            this.state = state;
            this.userId = userId;
            fullInfoView = rootView.findViewById(R.id.mic_full_info);
            simpleInfoView = rootView.findViewById(R.id.mic_simple_info);

            fullNameText = rootView.findViewById(R.id.mic_full_name);
            simpleNameText = rootView.findViewById(R.id.mic_simple_name);

            kickButton = rootView.findViewById(R.id.mic_kick_btn);
            followButton = rootView.findViewById(R.id.mic_follow_btn);
            followedView = rootView.findViewById(R.id.mic_followed_view);

            // State 1 shows the follow button unless the user is already followed. The followed
            // marker is set later by addInfoView through hideFollowButton.
            if (state == 1) {
                simpleInfoView.setVisibility(View.GONE);
                fullInfoView.setVisibility(View.VISIBLE);

                if (CommonSetting.getInstance().hasInFollows(userId)) {
                    followButton.setVisibility(View.GONE);
                } else {
                    followButton.setVisibility(View.VISIBLE);
                }

                applyPosition(pos);
            } else if (state == 2) {
                simpleInfoView.setVisibility(View.VISIBLE);
                fullInfoView.setVisibility(View.GONE);

                applyPosition(pos);
            } else {
                // 不显示头像信息
                hideInfoViews();
            }
        }

        public void hideFollowButton() {
            if (state == 1) {
                followedView.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);
            }
        }

        /**
         * Full state passes a limit of 5 to cutString and simple state a limit of 6. In any other
         * state no text view is updated.
         */
        public void setNickname(String nickname) {
            String showName = nickname;
            if (this.state == 1) {
                showName = Util.cutString(nickname, 5);
                fullNameText.setText(showName);
            } else if (this.state == 2) {
                showName = Util.cutString(nickname, 6);
                simpleNameText.setText(showName);
            }
        }
    }

    HashMap<Long, InfoView> infoViews = new HashMap<>();
    /**
     * Set only by the three-argument constructor; it enables the kick button on every overlay.
     */
    private boolean clickEnabled = false;
    private int micCount;

    public MicOnlineInfoManager(View root, CommonRoom<?> room) {
        handler = new Handler(root.getContext().getMainLooper());
        // The container is looked up through the room, not through root.
        container = room.findViewById(R.id.mic_info_container);
    }

    /**
     * Unlike release, this also empties infoViews, so isEmpty becomes true.
     */
    public void clear() {
        if (container != null) {
            container.removeAllViews();
        }
        infoViews.clear();
    }

    public boolean isEmpty() {
        return infoViews.size() == 0;
    }

    /**
     * The map entry is removed even when the container is null or the user has no overlay.
     */
    public void removeUserInfo(long userId) {
        if (container != null) {
            InfoView info = infoViews.get(userId);
            if (info != null) {
                container.removeView(info.rootView);
            }
        }
        infoViews.remove(userId);
    }

    /**
     * Shown means followed: the followed marker replaces the follow button. Users without an
     * overlay, or with a state other than 1, are ignored.
     */
    public void setInfoShown(boolean shown, long userId) {
        InfoView infoView = infoViews.get(userId);
        if (infoView != null) {
            if (infoView.state != 1) {
                return;
            }
            if (shown) {
                infoView.hideFollowButton();
            } else {
                infoView.showFollowButton();
            }
        }
    }

    /**
     * Bit flags: BORDERED 1, PLAIN 2, NONE 0, ALL 3. The mask helpers isolate one bit. addInfoView
     * compares with ==, so ALL (3) matches none of its three branches and leaves the default
     * background and info views.
     */
    static public class BorderState {
        public static int STATE_BORDERED = 1;
        public static int STATE_PLAIN = 1 << 1;
        public static int STATE_NONE = 0;
        public static int STATE_ALL = STATE_BORDERED | STATE_PLAIN;

        public static int getPlainMask(int i) {
            return i & STATE_PLAIN;
        }

        public static int getBorderedMask(int i) {
            return i & STATE_BORDERED;
        }
    }

    private RoomListener.MultiMicListener multiMicListener;
    private boolean forceVisible;

    public void setMultiMicListener(RoomListener.MultiMicListener micListener) {
        this.multiMicListener = micListener;
    }

    public void setMicCount(int count) {
        micCount = count;
    }

    public MicOnlineInfoManager(View root, CommonRoom<?> room, boolean clickEnabled) {
        this(root, room);
        this.clickEnabled = clickEnabled;
    }

    private int screenWidth;
    private int screenHeight;


    /**
     * The kick button's tag holds the user id set in addInfoView. Only the positive button reports
     * a kick; the neutral button just closes the dialog.
     */
    private void showKickDialog(View view) {
        new KKDialog.Builder(container.getContext())
                .setMessage(R.string.mic_kick_tip)
                .setNeutralButton(ResourceUtil.getStringById(R.string.mic_kick_cancel))
                .setPositiveButton(ResourceUtil.getStringById(R.string.mic_kick_confirm), dialog -> onKickConfirmed(view, dialog)).create2()
                .show();
    }

    private void onKickConfirmed(View view, KKDialog dialog) {
        if (multiMicListener != null) {
            multiMicListener.onMicUserKick((Long) view.getTag());
        }
    }

    /**
     * A follow button click reports the overlay's user id to onUserClick.
     */
    private void onInfoClick(InfoView info, View view) {
        if (multiMicListener != null) {
            multiMicListener.onUserClick(info.userId);
        }
    }

    /**
     * Region values are percentages with integer division; for example, y = 10 on a 1920 px height
     * gives a 192 px top margin. Before setScreenSize is called, every value comes out as 0.
     */
    private void applyRegionLayout(MicTemplateManager.Region region,
                                   RelativeLayout.LayoutParams layoutParams) {
        layoutParams.topMargin = region.y * screenHeight / 100;
        layoutParams.height = region.h * screenHeight / 100;
        layoutParams.leftMargin = region.x * screenWidth / 100;
        layoutParams.width = region.w * screenWidth / 100;
    }

    private void showNickname(InfoView view, RoomMember result) {
        handler.post(() -> view.setNickname(result.getNickName()));
    }

    public void setContainerLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        container.setLayoutParams(layoutParams);
    }

    /**
     * Pending nickname posts are cancelled so they cannot touch views that have been removed;
     * infoViews is kept.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (container != null) {
            container.removeAllViews();
        }
    }

    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    public void addInfoView(Long userId, MicTemplateManager.Region region,
                            int borderState, boolean forceVisible) {
        // A user who already has an attached overlay has that view removed before a new one is
        // built. The map entry is overwritten by the put further down.
        InfoView existsOne = infoViews.get(userId);
        if (existsOne != null && existsOne.rootView != null) {
            int childIdx = container.indexOfChild(existsOne.rootView);
            if (childIdx >= 0) {
                infoViews.remove(existsOne);
                container.removeView(existsOne.rootView);
            }
        }

        // Shared by all overlays, so the last call's value wins.
        this.forceVisible = forceVisible;
        InfoView infoView = new InfoView();

        // Inflating against the container without attaching yields RelativeLayout params, which
        // the cast on the next line relies on.
        View userInfoView = LayoutInflater.from(container.getContext()).inflate(R.layout.mic_online_info_item, container, false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userInfoView.getLayoutParams();
        applyRegionLayout(region, layoutParams);
        container.addView(userInfoView);

        infoView.position = region.pos;
        infoView.rootView = userInfoView;
        // The region's showInfoState picks full, simple or hidden, and infoPosition picks the
        // corner used by applyPosition.
        infoView.setupView(userId, region.showInfoState, region.infoPosition);
        // 需单独设置背景
        if (BorderState.STATE_BORDERED == borderState)
        {
            // Bordered: the info views are hidden and only the border frame is drawn.
            infoView.hideInfoViews();
            infoView.rootView.setBackgroundResource(R.drawable.mic_info_border);
        }
        if (BorderState.STATE_PLAIN == borderState)
        {
            infoView.rootView.setBackgroundResource(0);
        }
        if (BorderState.STATE_NONE == borderState) {

            // NONE: no background and no info views.
            infoView.rootView.setBackgroundResource(0);
            infoView.hideInfoViews();
        }

        // Outside the special template every background is cleared, so a border shows only in the
        // special template.
        if (!MicTemplateManager.getInstance().isCurrentSpecialId()) {
            infoView.rootView.setBackgroundResource(0);
        }

        if (clickEnabled) {
            infoView.showKickButton();
            infoView.kickButton.setTag(userId);
            infoView.kickButton.setOnClickListener(this::showKickDialog);
        }

        // The follow click is wired even when the follow button is hidden, in states other than 1.
        infoView.followButton.setOnClickListener(view -> onInfoClick(infoView, view));

        infoViews.put(userId, infoView);
        // Already-followed users show the followed marker instead of the follow button.
        if (CommonSetting.getInstance().hasInFollows(userId)) {
            infoView.hideFollowButton();
        }

        // The nickname fills in later, when the member query answers; until then the name texts
        // keep the layout's defaults.
        SocketGetRoomInfoManager.getRoomMember(new SocketGetRoomInfoManager.QueryUser(userId), result -> showNickname(infoView, result));
    }
}

/*
 * Base for the panels that close a live show or open a box. The constructor wires a shared header,
 * user info and three buttons from parentView, inflates two ViewStubs whose ids a subclass
 * supplies, then calls initViews. The left button runs onLeftClick, while the right and confirm
 * buttons both run onSecondaryClick. release clears the context, listener and pop stack, so
 * showBoxPop does nothing afterwards.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.BaseLiveFinishAndOpenBoxInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;

public abstract class BaseLiveFinishAndOpenBoxManager implements View.OnClickListener {
    protected Context context;

    protected RoomPopStack popStack;

    protected View headerView, contentView, footerView;
    // 头像和昵称
    protected View userInfoView;
    protected CircleImageView avatarView;
    protected TextView nameText;
    protected Button leftButton, rightButton, confirmButton;

    protected BaseLiveFinishAndOpenBoxListener listener;

    public BaseLiveFinishAndOpenBoxManager(Context context, View parentView, RoomPopStack popStack, BaseLiveFinishAndOpenBoxListener listener) {
        this.context = context;
        this.popStack = popStack;
        this.listener = listener;

        headerView = parentView.findViewById(R.id.header_view);
        // getFirstStubId, getSecondStubId and initViews run inside this constructor, before any
        // subclass field initialisers, so they must not depend on subclass fields.
        ViewStub contentViewStub = parentView.findViewById(getFirstStubId());
        ViewStub footerViewStub = parentView.findViewById(getSecondStubId());
        // A ViewStub replaces itself in the layout when inflated, so a second manager built on the
        // same parentView would find no stubs.
        contentView = contentViewStub.inflate();
        footerView = footerViewStub.inflate();

        userInfoView = parentView.findViewById(R.id.user_info_view);
        avatarView = userInfoView.findViewById(R.id.user_avatar);
        nameText = userInfoView.findViewById(R.id.user_name);

        leftButton = parentView.findViewById(R.id.left_btn);
        leftButton.setOnClickListener(this);
        rightButton = parentView.findViewById(R.id.right_btn);
        rightButton.setOnClickListener(this);
        confirmButton = parentView.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);

        initViews();
    }

    protected abstract int getFirstStubId();

    protected abstract int getSecondStubId();

    protected abstract void initViews();

    public abstract void showBox();
    public void onShown() {}
    public void onHidden() {}

    /**
     * Dismisses the current pop only if one is showing; later calls to showBoxPop return early.
     */
    public void release() {
        context = null;

        listener = null;

        if (popStack != null && popStack.isCurrentShowing())
            popStack.dismissCurrent();

        popStack = null;
    }

    public abstract void dismiss();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            onLeftClick();
        } else if (id == R.id.right_btn || id == R.id.confirm_btn) {
            onSecondaryClick();
        }
    }

    protected abstract void onLeftClick();

    protected abstract void onSecondaryClick();

    public abstract void setBoxInfo(BaseLiveFinishAndOpenBoxInfo info);

    protected void showBoxPop(String shareTitle, String shareDesc, String shareIcon, String sharePageRef) {
        // Guards calls that arrive after release has cleared the context.
        if (context == null)
            return;

        Util.showSharePop(context, popStack, shareTitle, shareDesc, shareIcon, sharePageRef, 13);
    }

    public abstract void onRefresh();

    public interface BaseLiveFinishAndOpenBoxListener {
        void onAction();
    }
}

/*
 * A full-screen room popup that shows one bonus. The public constructor inflates the layout, hands
 * the root view to a BonusOpenControl and wires the close button. addBonus stores the id, turns
 * auto dismissal back on and submits a GetBonusInfoReq, and only a successful result is bound into
 * the control. Closing with the button clears the auto-dismiss flag before dismissing, so
 * canAutoDismiss then reports false until the next addBonus. release releases the base popup and
 * then the control.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galmeto.kkcommon.pop.IPopAutoDissmissParent;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.poplayout.control.BonusOpenControl;
import com.galmeto.meshow.room.sns.req.GetBonusInfoReq;
import com.galmeto.meshow.room.struct.BonusInfoBean;

public class JoinBonusPop extends RoomPopableWithWindow implements IPopAutoDissmissParent {
    private View mRootView;
    private ImageView mCloseBtn;
    private Context context;
    private BonusOpenControl openControl;
    private String bonusId;
    /**
     * Returned by canAutoDismiss; the close button sets it to false and each addBonus sets it back
     * to true.
     */
    private boolean autoDismiss = true;
    private boolean darkBg = false;

    public JoinBonusPop(Context context, boolean darkBackground) {
        // Delegates to the private constructor, which stores the inflated view in mRootView before
        // the lines below read it.
        this(LayoutInflater.from(context).inflate(R.layout.join_bonus_pop,null));
        this.context = context;
        this.darkBg = darkBackground;
        // The control gets the same root view the popup shows, so the data it binds appears inside
        // this popup.
        openControl = new BonusOpenControl(context,mRootView);
        mCloseBtn = mRootView.findViewById(R.id.join_bonus_close);
        mCloseBtn.setOnClickListener(this::onCloseClick);
    }

    private void requestBonusInfo(String bonusId) {
        HttpTaskManager.getInstance().submit(new GetBonusInfoReq(context, bonusId, this::onBonusInfoParsed));
    }

    private void onCloseClick(View v) {
        autoDismiss = false;
        if (getPopWindow() != null) {
            getPopWindow().dismiss();
        }
    }

    /**
     * A failed result is ignored, so the control keeps whatever data it last bound.
     */
    private void onBonusInfoParsed(ObjectValueParser<BonusInfoBean> parser) throws Exception {
        if (parser.isSuccess()) {
            // Runs only after addBonus, which is the only caller of the request, has sent a
            // request.
            openControl.bindData(parser.getValue());
        }
    }
    
    public void setRedPacketListener(RoomListener.RoomRedPacketListener redPacketListener) { openControl.setRedPacketListener(redPacketListener); }
    
    public void addBonus(String id) {
        Log.logDoTaskMsgIn("JoinBonusPop", "add Bonus red id =" + id );
        bonusId = id;
        autoDismiss = true;
        requestBonusInfo(bonusId);
    }


    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isShowing2() {
        // Returns false whatever the window's real state is.
        return false;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public Drawable getBackground() {
        // darkBg comes from the constructor's darkBackground argument and picks which color
        // resource backs the window.
        if (darkBg) {
            return context.getResources().getDrawable(R.color.join_bonus_bg_dark);
        } else {
            return context.getResources().getDrawable(R.color.join_bonus_bg);
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    private JoinBonusPop(View view) {
        // Lets the root view take focus while the device is in touch mode.
        view.setFocusableInTouchMode(true);
        mRootView = view;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void release() {
        super.release();
        // Releases the base popup first, then the control built in the public constructor.
        if (openControl != null) {
            openControl.release();
        }
    }

    public String getBonusId() {
        return bonusId;
    }

    @Override
    public boolean canAutoDismiss() {
        return autoDismiss;
    }

    @Override
    public int getAnimStyle() {
        return R.style.JoinBonusPopAnim;
    }
}

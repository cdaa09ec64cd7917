/*
 * Builds a RoomPopable popup that offers to unbind a QQ, phone or WeChat account, or, for QQ and
 * WeChat, to authorize it. The constructor fixes the account type and the mode. The owner sets the
 * listeners afterwards: unbindClickListener before the first getView, the others before the user
 * can click. getView inflates the layout once, wires the handlers and caches the view until
 * release clears it. Each action click runs its own listener and then forwards the view to
 * unbindClickListener, which the second row receives on its own.
 */
package com.galmeto.meshow.main.more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkcommon.Global;
import com.galmeto.meshow.R;

/**
 *解除绑定
 */

public class DisBindView implements RoomPopable {
    private QqDisBindListener qqListener;
    private WeixinDisBindListener weixinListener;
    private PhoneDisBindListener phoneListener;
    private View.OnClickListener unbindClickListener;
    private AuthListener authListener;
    /**
     * When true the hint text is shown and the authorize button hidden, when false the reverse;
     * the phone type ignores this flag.
     */
    private boolean authMode = false; //是否是授权状态

    private Context context;

    private View popView;

    private TextView rootTopText;

    private TextView disbindButton;

    private FrameLayout rootFirst;
    private TextView authButton;

    /**
     * Only 1, -4 and 20 are handled; any other value leaves the first row without a listener or
     * texts, while the second row is still wired.
     */
    private int bindType;

    /**
     * bindType is the account to unbind: QQ (1), phone (-4) or WeChat (20).
     */
    public DisBindView(Context context, int bindType, boolean authMode) {
        this.context = context;
        this.bindType = bindType;
        this.authMode = authMode;
    }

    public void setUnbindClickListener(View.OnClickListener unbindClickListener) {
        this.unbindClickListener = unbindClickListener;
    }

    public void setQqListener(QqDisBindListener qqListener) {
        this.qqListener = qqListener;
    }

    public void setWeixinListener(WeixinDisBindListener weixinListener) {
        this.weixinListener = weixinListener;
    }

    public void setPhoneListener(PhoneDisBindListener phoneListener) {
        this.phoneListener = phoneListener;
    }

    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    /**
     * Only the QQ and WeChat branches call this. Both texts are set in either mode, so the hint is
     * filled even while it is hidden.
     */
    private void showBindState(String topText, String btnText) {
        if(!authMode) {
            rootTopText.setVisibility(View.GONE);
            authButton.setVisibility(View.VISIBLE);
            authButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both listeners are read at click time, so they must be set before the user
                    // can press the authorize button.
                    authListener.onAuthorize();
                    unbindClickListener.onClick(view);
                }
            });
        } else {
            authButton.setVisibility(View.GONE);
            rootTopText.setVisibility(View.VISIBLE);
        }
        rootTopText.setText(topText);
        disbindButton.setText(btnText);
    }

    @Override
    public int getPriority() {
        // Screen width minus the popup's width scaled by density; e.g. screenWidth 1080, width 360
        // and density 2 give 1080 - 720 = 360. popView must already be inflated because it is
        // dereferenced here.
        return (int) (Global.screenWidth - popView.getWidth() * Global.density);
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.drawable.kk_news_popbg);
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        // Returns the cached view so repeated calls do not re-inflate or rewire the listeners.
        if (popView != null) {
            return popView;
        }
        popView = LayoutInflater.from(context).inflate(R.layout.kk_disbind_pop_layout, null);
        rootTopText = popView.findViewById(R.id.root_top_text);
        disbindButton = popView.findViewById(R.id.disbind_btn);
        rootFirst = popView.findViewById(R.id.rootfirst);
        authButton = popView.findViewById(R.id.auth_btn);
        // This passes the listener's current value, so setUnbindClickListener must run before the
        // first getView.
        popView.findViewById(R.id.rootsecond).setOnClickListener(unbindClickListener);
        // QQ: the first row calls qqListener and then unbindClickListener, and showBindState
        // applies authMode.
        if(bindType == 1){
            String rootTopTextTmp = context.getString(R.string.more_count_qq_un_bind_hint);
            String disbindButtonTmp = context.getString(R.string.more_count_qq_un_bind);
            rootFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    qqListener.onQqUnbind();
                    unbindClickListener.onClick(view);
                }
            });
            showBindState(rootTopTextTmp, disbindButtonTmp);
        } else if(bindType == -4){
            String rootTopTextTmp = context.getString(R.string.more_count_phone_un_bind_hint);
            String disbindButtonTmp = context.getString(R.string.more_count_phone_un_bind);
            rootFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    phoneListener.onPhoneUnbind();
                    unbindClickListener.onClick(view);
                }
            });
            // The phone type has no authorize option: the auth button is hidden and the texts are
            // set directly, so the hint keeps the visibility given by the layout.
            authButton.setVisibility(View.GONE);
            disbindButton.setText(disbindButtonTmp);
            rootTopText.setText(rootTopTextTmp);
        } else if(bindType == 20){
            String rootTopTextTmp = context.getString(R.string.more_count_weixin_un_bind_hint);
            String disbindButtonTmp = context.getString(R.string.more_count_weixin_un_bind);
            rootFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    weixinListener.onWeixinUnbind();
                    unbindClickListener.onClick(view);
                }
            });
            showBindState(rootTopTextTmp, disbindButtonTmp);
        }
        return popView;
    }

    @Override
    public void release() {
        // Dropping popView makes the next getView inflate and wire again; unbindClickListener is
        // cleared too, so it must be set again before that call.
        popView = null;
        disbindButton = null;
        rootFirst = null;
        rootTopText = null;
        unbindClickListener = null;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getAnimStyle() {
        return R.style.KKRoomPopupShareAnimation;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    /**
     * Callbacks for the first row's action, one per account type; only the one matching bindType
     * is ever invoked.
     */
    public interface QqDisBindListener {
        void onQqUnbind();
    }

    public interface WeixinDisBindListener {
        void onWeixinUnbind();
    }

    public interface PhoneDisBindListener {
        void onPhoneUnbind();
    }

    public interface AuthListener {
        void onAuthorize();
    }
}

/*
 * Builds a sign-in page on the PageWrapper base: it inflates sign_in_page, creates a SignInModel,
 * and wraps the view in a subclass-supplied BaseSignInUi. Model and UI are each created once and
 * reused on later calls. When the UI reports a sign-in, the page notifies its optional callback
 * and posts an analytics event. The lifecycle overrides only delegate to the base class, and
 * refresh and onShow do nothing.
 */
package com.galmeto.meshow.goldtask;

import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.GoldTaskInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.room.R;

import java.util.List;

public abstract class BaseSignInPage extends PageWrapper<SignInModel, BaseSignInUi>{
    /**
     * Handed to the UI only once, when initUi first creates it.
     */
    private CheckInInfo checkInInfo;
    private List<GoldTaskInfo> taskList;
    private ISignInPageCallback callback;

    /**
     * 创建不同ui风格的签到页
     */
    public abstract BaseSignInUi createUi(View root);

    public interface ISignInPageCallback {
        void onSignedIn(long amount, int days);
    }

    @Override
    public void onActivityResumed() {
        super.onActivityResumed();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        // Inflated without a parent, so attributes on the layout's root are not applied until a
        // container adds the view.
        return inflater.inflate(R.layout.sign_in_page, null);
    }

    @Override
    protected SignInModel createModel() {
        // Returns the existing model if there is one, so repeated calls share a single instance.
        if (model == null) {
            model = new SignInModel();
        }
        return model;
    }

    @Override
    protected BaseSignInUi initUi(View view) {
        // The listener and initial data are applied only when the UI is first created; later calls
        // return the same instance unchanged.
        if (ui == null) {
            ui = createUi(view);
            ui.setSignInListener(new BaseSignInUi.ISignInUiListener() {
                @Override
                public void onSignIn(long userId, int day, String amount, int entry) {
                    // The page callback is notified only when one is set.
                    if (callback != null) {
                        callback.onSignedIn(userId, day);
                    }
                    // The event carries the entry, the day, the reward amount and the user id as
                    // text, in that order.
                    MeshowUtilActionEvent.postParamList("632", "63201", entry + "", day + "", amount, userId + "");
                }
            });
            ui.updateCheckInInfo(checkInInfo);
            ui.setGoldTasks(taskList);
        }
        return ui;
    }

    protected BaseSignInPage() {
        super(null);
    }

    public void setSignInPageCallback(ISignInPageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onActivityPaused() {
        super.onActivityPaused();
    }

    public void onShow() {
    }

    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
    }
}

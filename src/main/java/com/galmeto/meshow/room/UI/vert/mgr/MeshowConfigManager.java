/*
 * Room configuration manager layered on BaseMeshowVertConfigManager that, when room info changes
 * while in the foreground, may show a visitor login dialog and schedules a delayed web page load
 * from an app-level extra. The web view is inflated from a ViewStub on first load and torn down in
 * destroy. While verticalGameActive is true, size changes scale and reposition valueText, and
 * full-screen changes from the base class are suppressed. A toggle view is looked up on demand and
 * hidden on pause and release2, and the room mode is stored for callers.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.galmeto.kkbasiclib.KKDefine;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.play.PlaySurfaceType;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.WebViewTools;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

import java.util.Calendar;

public class MeshowConfigManager extends BaseMeshowVertConfigManager implements IMeshowVertMgr.IGameState{
    private View rootView;
    private Context context;
    WebView webView;
    private View toggleView;
    private boolean verticalGameActive;
    /**
     * Recomputed as 50dp in pixels on every layoutGameView call.
     */
    private int marginTopPx;

    public MeshowConfigManager(Context context, View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.context = context;
    }

    private void loadWebPage(String url) {
        // Any exception from inflating or loading is caught and ignored, so in that case no event
        // is posted.
        try {
            // A ViewStub can be inflated only once, so later loads reuse the stored webView.
            if (webView == null) {
                ViewStub gameWebStub = rootView.findViewById(R.id.game_web_stub);
                View gameWebStubLayout = gameWebStub.inflate();
                webView = gameWebStubLayout.findViewById(R.id.game_web_view);
                webView.getSettings().setDomStorageEnabled(true);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                });
                WebViewTools.secureSettings(webView);
            }
            webView.loadUrl(url);
            // The event value joins year, 1-based month and day of month without padding, so
            // single-digit months and days give a shorter string.
            MeshowUtilActionEvent.postParamList("300", "30071", "724111_" + Calendar.getInstance().get(Calendar.YEAR) + (Calendar.getInstance().get(Calendar.MONTH) + 1) + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
        }
    }

    private void loadAppParamPage(Object url) {
        // The cast runs before loadWebPage's try block, so a non-String extra throws here rather
        // than being caught.
        loadWebPage((String)url);
    }

    private void showConfigDialog(String config, RoomInfo place) {
        // The dialog title is the visitor name; the positive button starts login with the room's
        // user id and logs an event, while the neutral button only logs.
        new KKDialog.Builder(context)
                .setTitle(config)
                .setMessage(R.string.visitor_login_message)
                .setPositiveButton(R.string.visitor_login_confirm, dialog -> onCopyUserIdClick(place, dialog))
                .setNeutralButton(R.string.visitor_login_cancel, dialog -> onCancelClick(dialog))
                .create2().show();
    }

    private void onCopyUserIdClick(RoomInfo place, KKDialog dialog) {
        Util.startLoginWithRoom(context, place.getUserId());
        MeshowUtilActionEvent.insertNormalPage(context, "300", "228");
    }

    private void onCancelClick(KKDialog dialog) {
        MeshowUtilActionEvent.insertNormalPage(context, "300", "229");
    }

    private void layoutGameView() {
        // Nothing is laid out until valueText exists or while PlaySurfaceType.layoutDirty is set.
        if (valueText ==null) {
            return;
        }

        if (PlaySurfaceType.layoutDirty) {
            return;
        }
        if (valueText.getVisibility() != View.VISIBLE) {
            valueText.setVisibility(View.VISIBLE);
        }

        marginTopPx = Util.dpToPx2(50.0F);
        int marginRightPx = Util.dpToPx2(10.0F);

        float scale = Util.getScaleRatio();
        valueText.setScaleX(scale);
        valueText.setScaleY(scale);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) valueText.getLayoutParams();
        // Scaling happens about the view's centre, so each edge moves inward by size*(1-scale)/2;
        // subtracting that places the visible edge at the intended spot. Example: scale 0.8 and
        // height 100px subtract 10px.
        params.topMargin = (int) (Util.get75dpInPixels() + marginTopPx * scale
                - valueText.getHeight() * (1f - scale) / 2f);
        params.rightMargin = (int) (Util.getTenDp() + marginRightPx * scale
                - valueText.getWidth() * (1f - scale) / 2f);
        valueText.setLayoutParams(params);
    }

    @Override
    public void onRoomInfoChanged(final RoomInfo place) {
        super.onRoomInfoChanged(place);
        // Both the visitor dialog and the delayed web load only run in the foreground, and both
        // are skipped while the login black screen is showing.
        if (isForeground()) {
            if (Util.isLoginBlackShowing()) {
                return;
            }
            if (MeshowSetting.getInstance().isVisitor()) {
                final String canShowVisitor = ConfigMapDatabase.getInstance().getString(KKDefine.ConfigKey.canShowVisitorKey);
                // The flag is set to "false" right after the check, whether or not a visitor name
                // exists, so one "true" value gives at most one dialog.
                if (!TextUtils.isEmpty(canShowVisitor) && canShowVisitor.equals("true")) {
                    String visitorName = KKSpUtil.getSp().getString(KKDefine.ConfigKey.visitorNameKey, null);
                    if (!TextUtils.isEmpty(visitorName)) {
                        // The dialog is built through runOnMain.
                        runOnMain(() -> showConfigDialog(visitorName, place));
                    }
                    ConfigMapDatabase.getInstance().putValue(KKDefine.ConfigKey.canShowVisitorKey, "false");
                }
            }

            Object param = KKCommonApplication.getInstance().removeExtra(KKType.AppParamType.autoJumpWeb);
            if (param != null) {
                // The page is loaded 10 seconds (10000 ms) later on handlerCheck.
                handlerCheck.postDelayed(() -> loadAppParamPage(param), 10000L);
            }
        }
    }

    public void setToggleVisible(boolean visible) {
        // The view is looked up only when it is first made visible; hiding it before that is a
        // no-op.
        if (toggleView == null && visible) {
            toggleView = rootView.findViewById(R.id.toggle_view);
        }
        if (toggleView != null) {
            toggleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Loading is stopped before destroy, and the field is cleared so later calls see no web
        // view.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        super.onKeyboardShown(keyboardHeight);
    }

    @Override
    public void onSizeChanged(int l, int t) {
        super.onSizeChanged(l, t);

        // valueText is repositioned on size changes only while a vertical game is active.
        if (verticalGameActive) {
            layoutGameView();
        }
    }

    public void onGameStateChanged(int gameState) {
    }

    private int roomMode;

    /** The room switched its mode (BaseKKRoom.getRoomMode). */
    public void updateRoomMode(int roomMode) {
        this.roomMode = roomMode;
    }

    public int getRoomMode() {
        return roomMode;
    }
    @Override
    protected void setFullScreen(boolean fullScreen) {
        // While a vertical game is active, the base class's full-screen handling is skipped
        // entirely.
        if (!verticalGameActive) {
            super.setFullScreen(fullScreen);
        }
    }

    @Override
    public void release2() {
        super.release2();
        // After the base release, the toggle view is hidden if it was ever looked up.
        setToggleVisible(false);
    }

    @Override
    public void pause() {
        super.pause();
        // Pausing also hides the toggle view.
        setToggleVisible(false);
    }
}

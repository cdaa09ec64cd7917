/*
 * Screen for adding or updating a commodity, with the mode chosen by an intent extra. In update
 * mode the presenter gets the mode and the commodity passed in the intent before the layout is
 * set. A form manager is then built over the form layout and, in update mode, prefilled. The
 * presenter drives the screen through the CommodityEditView callbacks, each of which forwards to
 * the form manager once it exists. The back button and the back key both go through goFinish,
 * which asks the presenter about unsaved changes and shows a confirm dialog instead of finishing
 * when there are any.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.CommodityEditInfo;

@Mvp
public class CommodityEditActivity extends BaseMvpActivity<CommodityEditView, CommodityEditPresenter> implements CommodityEditView {

    /**
     * Stays false unless the intent carries a true "is_commodity_updte_type" extra; it selects the
     * title string and is handed to the form manager.
     */
    private boolean updateMode = false;
    private Dialog confirmDialog;
    private CommodityEditInfo editInfo;
    private CommodityEditFormManager formManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateMode = getIntent().getBooleanExtra("is_commodity_updte_type", false);
        // The presenter is configured here, before initViews creates the form manager with it; in
        // add mode these setters are never called.
        if (updateMode) {
            editInfo = (CommodityEditInfo) getIntent().getSerializableExtra("commodity_edit_info");
            presenter.setEditMode(updateMode);
            presenter.setEditInfo(editInfo);
        }
        setContentView(R.layout.activity_commodity_edit);
        initViews();
        fillEditInfo();
    }

    private void initViews() {
        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(view -> goFinish());
        ((TextView) findViewById(R.id.title_text)).setText(Util.getStringRes(updateMode ? R.string.commodity_edit_title : R.string.commodity_add_title));
        // Until this line formManager is null, which is why the view callbacks and onDestroy check
        // it before use.
        formManager = new CommodityEditFormManager(this, presenter, findViewById(R.id.edit_form_layout), updateMode);
    }

    // In update mode, prefill the form with the commodity being edited.
    private void fillEditInfo() {
        // If update mode was requested but the extra held no commodity, the form is left empty.
        if (!updateMode || editInfo == null) {
            return;
        }
        formManager.fillForm(editInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (formManager != null) {
            formManager.release();
        }
    }

    @Override
    public void onBackPressed() {
        goFinish();
    }

    // Asks for confirmation before leaving when there are unsaved changes.
    private void goFinish() {
        if (presenter.hasUnsavedChanges()) {
            showExitConfirm();
            return;
        }
        finish();
    }

    private void showExitConfirm() {
        // Built once and reused on later back presses; only a positive button is set, so
        // confirming is the only action wired here.
        if (confirmDialog == null) {
            confirmDialog = new KKDialog.Builder(this)
                    .setMessage(R.string.commodity_edit_exit_message)
                    .setPositiveButton(R.string.commodity_edit_exit_confirm, dialog -> exitOnConfirm(dialog))
                    .create2();
        }
        // Repeated back presses while the dialog is open do not show it again.
        if (confirmDialog.isShowing()) {
            return;
        }
        confirmDialog.show();
    }

    private void exitOnConfirm(KKDialog dialog) {
        finish();
    }

    @Override
    public void showUploading() {
        if (null != formManager) {
            formManager.showLoading();
        }
    }

    @Override
    public void enableSubmit(){
        if (null != formManager) {
            formManager.setButtonsEnabled(true);
        }
    }

    @Override
    public void disableSubmit(){
        if (null != formManager) {
            formManager.setButtonsEnabled(false);
        }
    }

    @Override
    public void hideUploading() {
        if (null != formManager) {
            formManager.postOperationSuccess();
        }
    }

    @Override
    public void onSaveSuccess() {
        if (null != formManager) {
            formManager.postSaveSuccess();
        }
        // RESULT_OK tells the launching screen that a save happened before this one closes.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSaveFailed() {
        if (null != formManager) {
            formManager.postPublishSuccess();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (formManager != null) {
            // Request codes are interpreted by the form manager, not here.
            formManager.handleActivityResult(requestCode, resultCode, data);
        }
    }
}

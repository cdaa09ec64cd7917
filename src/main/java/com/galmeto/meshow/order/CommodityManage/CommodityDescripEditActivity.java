/*
 * Edits a description made of text and pictures and returns the result to the caller. onCreate
 * reads the starting words, picture URLs, picture paths and a mode from the intent, and initViews
 * wires the views before fillData loads that content into them. Each text change and each picture
 * add or remove runs updateConfirmState, and the confirm button's enabled state doubles as the
 * sign that content exists: leaving while it is enabled asks first, through a dialog built once
 * and reused. Confirming sends the text and both picture lists back with RESULT_OK.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.IActivityCallback;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.dynamic.DynamicFatherActivityCallback;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.PicGridView;

import java.util.ArrayList;
import java.util.List;

public class CommodityDescripEditActivity extends BaseActivity {

    private EditText descEdit;
    private PicGridView picGrid;

    private TextView confirmView;
    private Dialog confirmDialog;
    private TextView countView;
    private String words;
    private List<String> picUrls;
    private List<String> picPaths;
    /**
     * 1 switches the title and hint to the rejection wording; any other value uses the normal edit
     * title.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        words = getIntent().getStringExtra("DESC_WORDS");
        picUrls = getIntent().getStringArrayListExtra("DESC_PIC_URLS");
        picPaths = getIntent().getStringArrayListExtra("DESC_PICS_PATHS");
        type = getIntent().getIntExtra("DESC_TYPE", 0);
        setContentView(R.layout.activity_descrip_edit);
        initViews();
        fillData();
    }

    private void initViews(){
        ImageView backView = findViewById(R.id.back_btn);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFinish();
            }
        });

        TextView pageTitle = findViewById(R.id.title_text);
        confirmView = findViewById(R.id.confirm_text);
        confirmView.setTextColor(getResources().getColorStateList(R.color.confirm_text_color));
        confirmView.setText(Util.getStringRes(R.string.desc_confirm));
        confirmView.setOnClickListener(this::onConfirmClick);

        descEdit = findViewById(R.id.desc_edit);
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmState();
            }
        });
        picGrid = findViewById(R.id.pic_grid);
        picGrid.setListener(new PicGridView.PicGridListener() {
            @Override
            public void onPicRemoved() {
                updateConfirmState();
            }

            @Override
            public void onPicAdded() {
                updateConfirmState();
            }
        });
        // countView must be found before the updateConfirmState call below, which writes to it.
        countView = findViewById(R.id.word_count);
        if(type==1){
            pageTitle.setText(R.string.desc_reject_title);
            descEdit.setHint(R.string.desc_reject_hint);
        }
        else{
            pageTitle.setText(getString(R.string.desc_edit_title));
        }
        updateConfirmState();
    }

    /**
     * Runs after initViews because it fills those views; setText fires the TextWatcher, so
     * preloaded text enables confirm and shows the count.
     */
    private void fillData(){
        if(!TextUtils.isEmpty(words)){
            descEdit.setText(words);
        }
        if(picUrls!=null && picUrls.size()>0){
            picGrid.addPicUrls(picUrls);
        }
        if(picPaths!=null && picPaths.size()>0){
            picGrid.addPicPaths(picPaths);
        }
    }

    private void onConfirmClick(View v){
        submitResult();
    }

    private void showExitDialog(){
        // Built on first use and kept for later exits; the isShowing check stops it being shown
        // twice.
        if(confirmDialog==null){
            confirmDialog=new KKDialog.Builder(this)
                    .setMessage(R.string.desc_exit_message)
                    .setPositiveButton(R.string.desc_exit_confirm, kkDialog -> onExitConfirm(kkDialog))
                    .setNeutralButton(R.string.desc_exit_cancel)
                    .create2();
        }
        if(!confirmDialog.isShowing()){
            confirmDialog.show();
        }
    }

    @Override
    public IActivityCallback initCallback() {
        return createCallback();
    }

    @Override
    public BaseActivityCallback createCallback() {
        return new DynamicFatherActivityCallback(this);
    }


    private void goFinish(){
        // An enabled confirm means text or pictures are present, so leaving asks first; with
        // nothing entered the screen closes at once. onBackPressed uses the same rule for the
        // system back key.
        if(confirmView!=null && confirmView.isEnabled()){
            showExitDialog();
        }else {
            finish();
        }
    }

    private void onExitConfirm(KKDialog dialog){
        confirmDialog.dismiss();
        finish();
    }

    private void updateConfirmState(){
        // Both flags start true, and confirm is enabled when at least one of text or pictures is
        // present.
        boolean descNull = true;
        boolean imgNull = true;
        if(descEdit!=null){
            if(!TextUtils.isEmpty(descEdit.getText())){
                descNull = false;
                // Shows the characters left out of 500, so 120 typed characters show 380; with no
                // text the counter is hidden but keeps its space (INVISIBLE).
                countView.setText(String.valueOf(500-descEdit.getText().length()));
                countView.setVisibility(View.VISIBLE);
            }else {
                countView.setVisibility(View.INVISIBLE);
            }
        }

        if(picGrid!=null && picGrid.getPicSize()>0){
            imgNull = false;
        }
        confirmView.setEnabled(!(descNull && imgNull));
    }

    private void submitResult(){
        String desc = descEdit.getText().toString();
        List<String> outUrls = picGrid.getPicUrls();
        List<String> newPics = picGrid.getPicPaths();
        Intent intent = new Intent();
        // Empty text is left out of the result instead of being sent as an empty string. The lists
        // are copied into ArrayList because putStringArrayListExtra accepts only that type.
        if(!TextUtils.isEmpty(desc)){
            intent.putExtra("DESC_RESULT_WORDS", desc);
        }
        if(outUrls!=null){
            intent.putStringArrayListExtra("DESC_RESULT_PICS_URLS",new ArrayList<>(outUrls));
        }
        if(newPics!=null){
            intent.putStringArrayListExtra("DESC_RESULT_PICS_PATHS", new ArrayList<>(newPics));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if(confirmView!=null && confirmView.isEnabled()){
            showExitDialog();
        }else{
            super.onBackPressed();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still on screen when the activity is destroyed is dismissed, and the picture
        // grid is then released.
        if(confirmDialog!=null && confirmDialog.isShowing()){
            confirmDialog.dismiss();
        }
        if(picGrid!=null){
            picGrid.release();
        }
    }
}

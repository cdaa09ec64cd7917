/*
 * An Android screen for viewing and submitting a user's "big event" text, which a server reviews.
 * onCreate binds the views and requests the current detail, whose callback stores it in
 * bigEventDetail and has refreshViews pick a layout from rightsState and state. A submit click
 * either returns an entry in state 2 or 3 to an empty editable form locally, or checks the typed
 * text and sends it. A successful send requests the detail again, so the screen then shows the new
 * review state. The input filter and the text watcher both read bigEventDetail, so their behaviour
 * depends on whether the detail has arrived yet.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.req.ChangeBigEventContentReq;
import com.galmeto.meshow.room.sns.req.GetUserBigEventDetailReq;
import com.galmeto.meshow.room.struct.BigEventDetailInfo;

public class RoomBigEventSet extends BaseActivity {

    private TextView stateText;
    private RelativeLayout reviewingBigEventLayout;
    private TextView bigEventContentText;
    private TextView reviewingTimesText;
    private RelativeLayout lastBigEventLayout;
    private TextView lastBigEventContentText;
    private RelativeLayout setBigEventLayout;
    private TextView unlockText;
    private EditText bigEventContentEdit;
    private TextView submitText;
    private TextView timesText;
    /**
     * Stays null until the first successful detail response. Until then submit clicks do nothing,
     * the text watcher keeps submit disabled, and the input filter still applies its length limit.
     */
    private BigEventDetailInfo bigEventDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_setting_room_big_event);
        // Views are bound before the request so that refreshViews, reached from the response
        // callback, finds every field already set.
        initViews();
        loadBigEventDetail();
    }

    //获取大事件详情
    private void loadBigEventDetail(){
        // The parsed response goes to onDetailLoaded. This runs from onCreate and again after each
        // successful submit.
        HttpTaskManager.getInstance().execute(new GetUserBigEventDetailReq(RoomBigEventSet.this, this::onDetailLoaded));
    }

    //提交大事件
    private void submitBigEventContent(String content){
        // onSubmitClick already rejects empty text, so this is a second guard against sending an
        // empty request.
        if(TextUtils.isEmpty(content)){
            return;
        }
        // The server's answer is handled by onSubmitResult.
        HttpTaskManager.getInstance().execute(new ChangeBigEventContentReq(RoomBigEventSet.this, content, this::onSubmitResult));
    }

    //点击提交
    private void onSubmitClick(View view){
        // Clicks are ignored until the detail is loaded and rightsState is 1.
        if(bigEventDetail!=null&&bigEventDetail.rightsState==1) {
            // In states 2 and 3 the button reads "modify", so a click sends nothing. It sets state
            // to 0 locally and shows the same empty form as a fresh entry, with the approved text
            // above it when there is any. The next click then goes through the checks below.
            if (bigEventDetail.state == 2 || bigEventDetail.state == 3) {
                bigEventDetail.state = 0;
                stateText.setVisibility(View.GONE);
                reviewingBigEventLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(bigEventDetail.validContent)) {
                    lastBigEventLayout.setVisibility(View.VISIBLE);
                    lastBigEventContentText.setText(bigEventDetail.validContent);
                } else {
                    lastBigEventLayout.setVisibility(View.GONE);
                }
                setBigEventLayout.setVisibility(View.VISIBLE);
                bigEventContentEdit.setFocusable(true);
                bigEventContentEdit.setFocusableInTouchMode(true);
                // Clearing the text fires afterTextChanged with length 0, which disables submit;
                // the following lines set the same disabled look explicitly.
                bigEventContentEdit.setText("");
                bigEventContentEdit.setHint(getString(R.string.kk_enter_word_more_10));
                submitText.setBackgroundResource(R.drawable.kk_circle_c5c5c5_2);
                submitText.setEnabled(false);
                submitText.setText(getString(R.string.kk_submit));
                timesText.setText(getString(R.string.kk_today_submit_review, String.valueOf(bigEventDetail.daySubmit), String.valueOf(bigEventDetail.total)));

                MeshowUtilActionEvent.postSimple("697", "69705");
                return;
            }

            // This check runs on the client before any request. For example, with daySubmit 3 and
            // total 3 it shows a toast and sends nothing. The server's code 5114010803 covers the
            // same case.
            if (bigEventDetail.daySubmit >= bigEventDetail.total) {
                Util.showToast(R.string.kk_today_review_no_time);
                MeshowUtilActionEvent.postSimple("697", "69704");
                return;
            }
            String content  = bigEventContentEdit.getText().toString();
            if(TextUtils.isEmpty(content)){
                return;
            }
            // Text equal to the current approved content is refused locally, matching the server's
            // code 5114010804.
            if(content.equals(bigEventDetail.validContent)){
                Util.showToast(R.string.kk_do_not_submit_same_content);
                return;
            }
            submitBigEventContent(content);
        }
    }

    private void initViews(){
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.more_setting_big_event);
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(this::onBackClick);
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        stateText = findViewById(R.id.state_tv);
        reviewingBigEventLayout = findViewById(R.id.reviewing_big_event_rl);
        bigEventContentText = findViewById(R.id.big_event_content_tv);
        reviewingTimesText = findViewById(R.id.reviewing_times_tv);
        lastBigEventLayout = findViewById(R.id.last_big_event_rl);
        lastBigEventContentText = findViewById(R.id.last_big_event_content_tv);
        setBigEventLayout = findViewById(R.id.set_big_event_rl);
        unlockText = findViewById(R.id.text_unlock);
        bigEventContentEdit = findViewById(R.id.big_event_content_et);
        bigEventContentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the field only posts an analytics event; editing is not affected.
                MeshowUtilActionEvent.postSimple("697", "69701");
            }
        });
        submitText = findViewById(R.id.set_tv);
        timesText = findViewById(R.id.times_tv);

        // The filter is an inner class because it reads bigEventDetail on every edit.
        bigEventContentEdit.setFilters(new InputFilter[]{new MaxTextLengthFilter()});
        bigEventContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only when there is text and the user has rights. This is why
                // the no-rights notice placed in the field by refreshViews never enables the
                // button.
                if(s.length()>0&&bigEventDetail!=null&&bigEventDetail.rightsState==1){
                    submitText.setBackgroundResource(R.drawable.kk_circle_ffd630_selector);
                    submitText.setEnabled(true);
                }else{
                    submitText.setBackgroundResource(R.drawable.kk_circle_c5c5c5_2);
                    submitText.setEnabled(false);
                }
            }
        });
        submitText.setOnClickListener(this::onSubmitClick);
    }

    private void refreshViews(){
        // Nothing to render until onDetailLoaded has stored a detail.
        if(bigEventDetail==null){
            return;
        }
        if(bigEventDetail.rightsState==1){
            unlockText.setVisibility(View.GONE);
            // Neither approved nor pending text exists, so an empty editable form is shown.
            if(TextUtils.isEmpty(bigEventDetail.validContent)&&TextUtils.isEmpty(bigEventDetail.checkContent)){
                stateText.setVisibility(View.GONE);
                reviewingBigEventLayout.setVisibility(View.GONE);
                lastBigEventLayout.setVisibility(View.GONE);
                setBigEventLayout.setVisibility(View.VISIBLE);
                bigEventContentEdit.setFocusable(true);
                bigEventContentEdit.setFocusableInTouchMode(true);
                bigEventContentEdit.setText("");
                bigEventContentEdit.setHint(getString(R.string.kk_enter_word_more_10));
                submitText.setBackgroundResource(R.drawable.kk_circle_c5c5c5_2);
                submitText.setEnabled(false);
                submitText.setText(getString(R.string.kk_submit));
                timesText.setText(getString(R.string.kk_today_submit_review, String.valueOf(bigEventDetail.daySubmit), String.valueOf(bigEventDetail.total)));
            }else{
                // State 1 shows the pending checkContent in the reviewing area and hides the entry
                // form, so nothing can be submitted while this layout is shown.
                if(bigEventDetail.state==1){
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText(getString(R.string.kk_poster_unchecked));
                    stateText.setBackgroundColor(ContextCompat.getColor(this, R.color.kk_fe3824));
                    reviewingBigEventLayout.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(bigEventDetail.checkContent)){
                        bigEventContentText.setText(bigEventDetail.checkContent);
                    }
                    reviewingTimesText.setText(getString(R.string.kk_today_submit_review, String.valueOf(bigEventDetail.daySubmit), String.valueOf(bigEventDetail.total)));
                    if(!TextUtils.isEmpty(bigEventDetail.validContent)){
                        lastBigEventLayout.setVisibility(View.VISIBLE);
                        lastBigEventContentText.setText(bigEventDetail.validContent);
                    }else{
                        lastBigEventLayout.setVisibility(View.GONE);
                    }
                    setBigEventLayout.setVisibility(View.GONE);
                }else if(bigEventDetail.state==2){
                    // State 2 shows the approved text in a field that cannot take focus, with the
                    // button turned into "modify"; onSubmitClick handles that click.
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText(getString(R.string.kk_review_success_choose_word));
                    stateText.setBackgroundColor(ContextCompat.getColor(this, R.color.kk_ffb300));
                    reviewingBigEventLayout.setVisibility(View.GONE);
                    lastBigEventLayout.setVisibility(View.GONE);
                    setBigEventLayout.setVisibility(View.VISIBLE);
                    // With focus disabled the field cannot be edited, so the shown text cannot be
                    // sent as it stands.
                    bigEventContentEdit.setFocusable(false);
                    bigEventContentEdit.setFocusableInTouchMode(false);
                    if(!TextUtils.isEmpty(bigEventDetail.validContent)){
                        bigEventContentEdit.setText(bigEventDetail.validContent);
                    }
                    // setText above already fires the watcher. Enabling here again keeps the
                    // button usable even when validContent is empty and the field stays blank.
                    submitText.setBackgroundResource(R.drawable.kk_circle_ffd630_selector);
                    submitText.setEnabled(true);
                    submitText.setText(getString(R.string.kk_modify));
                    timesText.setText(getString(R.string.kk_today_submit_review, String.valueOf(bigEventDetail.daySubmit), String.valueOf(bigEventDetail.total)));
                }else if(bigEventDetail.state==3){
                    // State 3 shows the rejected checkContent rather than the approved text, again
                    // read-only with a "modify" button.
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText(getString(R.string.kk_review_fail_choose_word));
                    stateText.setBackgroundColor(ContextCompat.getColor(this, R.color.kk_fe3824));
                    reviewingBigEventLayout.setVisibility(View.GONE);
                    lastBigEventLayout.setVisibility(View.GONE);
                    setBigEventLayout.setVisibility(View.VISIBLE);
                    bigEventContentEdit.setFocusable(false);
                    bigEventContentEdit.setFocusableInTouchMode(false);
                    if(!TextUtils.isEmpty(bigEventDetail.checkContent)){
                        bigEventContentEdit.setText(bigEventDetail.checkContent);
                    }
                    submitText.setBackgroundResource(R.drawable.kk_circle_ffd630_selector);
                    submitText.setEnabled(true);
                    submitText.setText(getString(R.string.kk_modify));
                    timesText.setText(getString(R.string.kk_today_submit_review, String.valueOf(bigEventDetail.daySubmit), String.valueOf(bigEventDetail.total)));
                }
            }
        }else{
            // Without rights the notice goes in as the field's text, not as its hint. The filter
            // passes it through unchanged because rightsState is 0, and the watcher keeps submit
            // disabled.
            unlockText.setVisibility(View.VISIBLE);
            stateText.setVisibility(View.GONE);
            reviewingBigEventLayout.setVisibility(View.GONE);
            lastBigEventLayout.setVisibility(View.GONE);
            setBigEventLayout.setVisibility(View.VISIBLE);
            bigEventContentEdit.setFocusable(false);
            bigEventContentEdit.setFocusableInTouchMode(false);
            bigEventContentEdit.setText(getString(R.string.kk_have_no_unlock_permission));
            submitText.setBackgroundResource(R.drawable.kk_circle_c5c5c5_2);
            submitText.setEnabled(false);
            submitText.setText(getString(R.string.kk_submit));
            // The daily counts are shown even without rights.
            timesText.setText(getString(R.string.kk_today_submit_review, String.valueOf(bigEventDetail.daySubmit), String.valueOf(bigEventDetail.total)));
        }
    }

    private void onSubmitResult(RcParser rcParser) throws Exception{
        // After a successful send the detail is requested again so the layout follows the new
        // review state, and the keyboard is hidden.
        if(rcParser.isSuccess()){
            Util.showToast(R.string.kk_submitted_for_review);
            loadBigEventDetail();
            Util.hideSoftInput(RoomBigEventSet.this);
            MeshowUtilActionEvent.postSimple("697", "69703");
            return;
        }
        // Each known error code maps to its own toast. Any other failure code shows nothing.
        if(rcParser.getErrorCode() == 5114010801L){
            Util.showToast(R.string.kk_big_event_content_not_norm);
            return;
        }
        if(rcParser.getErrorCode() == 5114010803L){
            Util.showToast(R.string.kk_today_review_no_time);
            return;
        }
        if(rcParser.getErrorCode() == 5114010804L){
            Util.showToast(R.string.kk_do_not_submit_same_content);
        }
    }

    //获取大事件详情回调
    private void onDetailLoaded(ObjectValueParser rcParser)throws Exception{
        if(rcParser.isSuccess()){
            // On a failed response the previous detail and layout are left as they were.
            bigEventDetail = (BigEventDetailInfo) rcParser.getValue();
            refreshViews();
        }
    }

    private void onBackClick(View view){
        // finish() does not stop this method, so the analytics event below is still posted.
        finish();
        MeshowUtilActionEvent.postSimple("697", "69702");
    }

    // Rejects input once the combined length of old and new text exceeds 20, unless the user has no rights
    public class MaxTextLengthFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only rightsState 0 skips the limit. A null detail, before loading, still counts
            // against 20.
            if(bigEventDetail!=null&&bigEventDetail.rightsState==0){
                return source;
            }
            int destCount = 0;
            int sourceCount = 0;
            try {
                // For example, if the kept text counts 15 and the inserted text counts 6, the
                // total of 21 exceeds 20 and nothing is inserted; with a count of 5 for the
                // insertion, the total of exactly 20 is allowed.
                sourceCount = source == null ? 0 : 1 * Util.getCharCount(source.toString());
                // Slices before dstart and after dend are joined, so replacing a selection does
                // not count the selected text being removed.
                destCount = dest == null ? 0 : 1 * Util.getCharCount(dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString());
                // Over the limit, the whole insertion is dropped rather than shortened. The count
                // adds only the existing text outside the range being replaced. If
                // counting throws, the input is accepted unchanged.
                if (sourceCount + destCount > 20) {
                    return "";
                }
            } catch (Exception e) {
            }
            return source;
        }
    }
}

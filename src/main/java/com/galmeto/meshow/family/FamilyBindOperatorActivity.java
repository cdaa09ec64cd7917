/*
 * Lets the user bind a family operator by entering a numeric operator id and a mobile number. The
 * phone field reformats itself into groups of 3, 4 and 4 digits while the user types. After each
 * edit of either field, the code re-checks whether the bind button may be enabled. A tap strips
 * the spaces, passes the phone through Util.resolvePhoneOrCard and sends a BindFamilyOperatorReq;
 * on success it opens FamilyBindInfoAct with the id and closes this screen.
 */
package com.galmeto.meshow.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.BindFamilyOperatorReq;

public class FamilyBindOperatorActivity extends BaseActivity{
    private EditInputLayout idInput;
    private EditInputLayout phoneInput;
    private Button bindButton;

    /**
     * Used by the id field only; the phone field has its own watcher, which also calls
     * updateBindButton after formatting.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateBindButton();
        }
    };

    /**
     * Both texts lose their spaces, so "123 4567 8901" becomes "12345678901"; the request is only
     * built inside the resolvePhoneOrCard callback, using the value that callback delivers as the
     * phone.
     */
    private void submitBind(){
        String phone = phoneInput.getText().replace(" " , "");
        String id = idInput.getText().replace(" " , "");
        Util.resolvePhoneOrCard(phone, o -> {
            requestBind(id, o);
        });

    }

    private void onBackClicked(View v) {
       finish();
    }

    /**
     * The button stays disabled while the id is empty, so submitBind never passes an empty string
     * to the number parsing in requestBind and onBindResult.
     */
    private void updateBindButton(){
        String id = idInput.getText();
        String phone = phoneInput.getText();
        // phone text includes the two separating spaces (11 digits + 2)
        bindButton.setEnabled(phone.length() == 13 && !TextUtils.isEmpty(id));
    }

    private void onBindClicked(View v) {
        submitBind();
    }

    /**
     * Success passes the id on as an Integer under "key_operator" and closes this screen; the two
     * listed result codes show a bind-error toast, and any other failure leaves the screen as it
     * is with no message.
     */
    private void onBindResult(String id, RcParser o){
        if (o.isSuccess()) {
            //申请资料提交成功
            Intent intent = new Intent(FamilyBindOperatorActivity.this, FamilyBindInfoAct.class);
            intent.putExtra("key_operator",  Integer.valueOf(id));
            startActivity(intent);
            finish();
        } else if (o.getResultCode() == 51010502L
                || o.getResultCode() == 51010503L){
            Util.showToastById(R.string.kk_bind_error_tip);
        }
    }

    /**
     * Submits the request for the current user id; the lambda captures the id text so onBindResult
     * can forward it.
     */
    private void requestBind(String id,  String phone ){
        BindFamilyOperatorReq req = new BindFamilyOperatorReq(FamilyBindOperatorActivity.this,
                CommonSetting.getInstance().getUserId(),
                Long.valueOf(id), phone, (o -> onBindResult(id, o)));
        HttpTaskManager.getInstance().submit(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 1))
            this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_family_bind);

        TextView title = findViewById(R.id.kk_title_text);
        title.setText(R.string.kk_family_settled);
        findViewById(R.id.left_bt).setOnClickListener(v -> onBackClicked(v));
        idInput = findViewById(R.id.et_id);
        phoneInput = findViewById(R.id.et_phone);

        bindButton = findViewById(R.id.btn_bind);
        bindButton.setOnClickListener(v -> onBindClicked(v));
        idInput.getEditext().setSingleLine();
        idInput.setMaxLength(10);
        idInput.getEditext().setHint(R.string.kk_family_operator_id);
        idInput.getEditext().setInputType(InputType.TYPE_CLASS_NUMBER);
        idInput.getEditext().addTextChangedListener(inputWatcher);

        phoneInput.getEditext().setSingleLine();
        // Matches the length updateBindButton requires, so a complete formatted number fills the
        // field exactly.
        phoneInput.setMaxLength(13);
        phoneInput.getEditext().setHint(R.string.kk_family_operator_phone);
        phoneInput.getEditext().setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.getEditext().addTextChangedListener(new TextWatcher() {

            // formats the phone number as "xxx xxxx xxxx" while typing
            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                if (TextUtils.isEmpty(s)){
                    return;
                }
                // Rebuilds the text: spaces are kept only at indexes 3 and 8 of the incoming text,
                // and a space is inserted before the 4th and 9th kept character when one is
                // missing. Typing "1234" gives "123 4".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        sb.append(s.charAt(i));
                        if ((sb.length()  == 4 || sb.length()  == 9) && sb.charAt(sb.length()  - 1) != ' ') {
                            sb.insert(sb.length()  - 1, ' ');
                        }
                    }
                }

                // Rewrites only when the result differs; setText re-enters this watcher, and an
                // already formatted string rebuilds to itself, which ends the recursion.
                if (!sb.toString().equals(s.toString())) {
                    // Puts the cursor after the edit, stepping over an inserted space: for "1234",
                    // start is 3 and before is 0, and sb has a space at 3, so index goes from 4 to
                    // 5, right after the "4". Deleting one char moves it back one instead.
                    int index = start + 1;
                    if (start < sb.length() && sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }

                    phoneInput.getEditext().setText(sb.toString());
                    phoneInput.getEditext().setSelection(Math.min(index, sb.length()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBindButton();
            }
        });
    }




}

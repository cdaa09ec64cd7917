/*
 * Collects an account appeal: real name, ID number, any number of phone and password rows, and up
 * to 20 charge records picked in AppealChargeHistoryActivity. Rows are inflated into three
 * LinearLayouts, and parallel lists track each row view and its input widget. Every text change or
 * row removal calls updateSubmitState, which enables the next button when any field has content.
 * On submit, the appeal phone, ID number and non-empty phones go to a batch encryption request,
 * and its results, in the same order, replace the plain values before AppealAccountReq is sent.
 */
package com.galmeto.meshow.account.appeal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BatchEncryptPhoneOrIdCardReq;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.AppealAccountReq;
import com.galmeto.meshow.struct.AccountAppealData;
import com.galmeto.meshow.struct.AppealModeConf;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppealProcessActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Enabled only while updateSubmitState finds input in at least one field or row.
	 */
	private Button nextButton;
	private LinearLayout phoneListLayout;
	private LinearLayout passwordListLayout;
	private LinearLayout chargeListLayout;
	private EditInputLayout nameEdit;
	private EditInputLayout cardEdit;
	/**
	 * Shared by the name field and every phone and password row; it only recomputes the button
	 * state.
	 */
	private TextWatcher textWatcher;
	
	/**
	 * Row views per section; delete handlers remove a row from its layout and from both of its
	 * lists, so removed rows never reach submitAppeal or hasInput.
	 */
	private List<View> phoneItemViews = new ArrayList<View>();
	private List<View> passwordItemViews = new ArrayList<View>();
	private List<View> chargeItemViews = new ArrayList<View>();
	/**
	 * The add-charge control; updateChargeAddVisibility hides it once 20 charge rows exist.
	 */
	private View chargeView;
	
	private List<View> phoneEdits = new ArrayList<View>();
	private List<View> passwordEdits = new ArrayList<View>();
	
	/**
	 * Labels of charge rows; a label is non-empty only after onActivityResult has filled it.
	 */
	private List<View> chargeTexts = new ArrayList<View>();

	/**
	 * The charge row last tapped; onActivityResult writes the chosen record into it, so it must be
	 * set before the history screen is started.
	 */
	private View selectedChargeItem;
	
	/**
	 * Created lazily by showProgress and reused for later submissions.
	 */
	private CustomProgressDialog progressDialog;

	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.kk_activity_appeal_process); 
        initViews();
     }
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	private void initViews(){
		
		initTitleBar(getString(R.string.account_appeal_id_title));
		
		nextButton = this.findViewById(R.id.kk_next_btn);
		phoneListLayout = this.findViewById(R.id.phone_list_ly);
		passwordListLayout = this.findViewById(R.id.mima_list_ly);
		chargeListLayout = this.findViewById(R.id.charge_list_ly);
		nameEdit = findViewById(R.id.kk_name_edit);
		cardEdit = findViewById(R.id.kk_card_edit);
		
		findViewById(R.id.kk_rootview).setOnClickListener(this);
		findViewById(R.id.kk_scroll_view).setOnClickListener(this);
		nextButton.setOnClickListener(this);
		nameEdit.getEditext().setTextSize(16);
		nameEdit.getEditext().setSingleLine();
		nameEdit.setMaxLength(20);
		nameEdit.getEditext().setHint(R.string.account_appeal_p_name);
		cardEdit.getEditext().setTextSize(16);
		cardEdit.getEditext().setHint(R.string.account_appeal_p_card);
		cardEdit.getEditext().setSingleLine();
		cardEdit.setMaxLength(18);
		
		textWatcher = new TextWatcher() {
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateSubmitState();
			}
		};
		nameEdit.getEditext().addTextChangedListener(textWatcher);
		// The ID field uses InputTextWatcher instead of the shared watcher; it strips everything
		// but digits and x/X, trims to 18 characters and calls updateSubmitState itself.
		cardEdit.getEditext().addTextChangedListener(new InputTextWatcher(cardEdit.getEditext(), "[^0-9xX]", 18));
	
		findViewById(R.id.phone).setOnClickListener(this);
		findViewById(R.id.mima).setOnClickListener(this);
		chargeView = findViewById(R.id.charge);
		chargeView.setOnClickListener(this);
	}
	
	/**
	 * Example: adding the 20th row makes the count 20 and hides the add control; deleting one
	 * leaves 19 and shows it again.
	 */
	private void updateChargeAddVisibility() {
        if (chargeListLayout == null) {
            return;
        }

        // 最多允许20条充值记录
        if (chargeListLayout.getChildCount() >= 20) {
            chargeView.setVisibility(View.GONE);
        } else {
            chargeView.setVisibility(View.VISIBLE);
        }
	}
	
	@Override
	public void onClick(View v) {
		// Tapping the root or scroll view only dismisses the keyboard, so users can close it by
		// tapping outside a field.
		switch (v.getId()) {
		case R.id.phone:
			Util.hideSoftKeyboard(this);
			addPhoneItem();
			break;
		case R.id.mima:
			Util.hideSoftKeyboard(this);
			addPasswordItem();
			break;
		case R.id.charge:
			Util.hideSoftKeyboard(this);
			addChargeItem();
			break;
		case R.id.kk_rootview:
		case R.id.kk_scroll_view:
			Util.hideSoftKeyboard(this);
			break;
		case R.id.kk_next_btn:
			submitAppeal();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each tap appends a new empty row; phone rows accept only digits and at most 11 characters.
	 */
	private void addPhoneItem() {
		final View itemView = LayoutInflater.from(this).inflate(R.layout.kk_activity_appeal_edit_item, null);
		phoneItemViews.add(itemView);
		final EditInputLayout editLayout = itemView.findViewById(R.id.item_edit);
		phoneEdits.add(editLayout);
		editLayout.getEditext().setTextSize(16);
		editLayout.getEditext().setPadding(0, 0, Util.dpToPx2(15), 0);
		editLayout.getEditext().setHint(R.string.account_appeal_p_phone_i);
		editLayout.getEditext().setInputType(InputType.TYPE_CLASS_NUMBER);
		editLayout.getEditext().setSingleLine();
		editLayout.setMaxLength(11);
		 
		// Attached so typing in the new row can enable the submit button.
		editLayout.getEditext().addTextChangedListener(textWatcher);
		phoneListLayout.addView(itemView);
		
		itemView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneListLayout.removeView(itemView);
				phoneItemViews.remove(itemView);
				phoneEdits.remove(editLayout);
				updateSubmitState();
			}
		});
	}
	
	/**
	 * Same as addPhoneItem, but with at most 16 characters and no input-type restriction.
	 */
	private void addPasswordItem() {
		final View itemView = LayoutInflater.from(this).inflate(R.layout.kk_activity_appeal_edit_item, null);
		passwordItemViews.add(itemView);
		final EditInputLayout editLayout = itemView.findViewById(R.id.item_edit);
		passwordEdits.add(editLayout);
		editLayout.getEditext().setTextSize(16);
		editLayout.getEditext().setPadding(0, 0, Util.dpToPx2(15), 0);
		editLayout.getEditext().setHint(R.string.account_appeal_p_mima_i);
		editLayout.getEditext().setSingleLine();
		editLayout.setMaxLength(16);
		
		editLayout.getEditext().addTextChangedListener(textWatcher);
		passwordListLayout.addView(itemView);
		itemView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				passwordListLayout.removeView(itemView);
				passwordItemViews.remove(itemView);
				passwordEdits.remove(editLayout);
				updateSubmitState();
			}
		});
	}
	
	/**
	 * A new charge row starts with no tag and an empty label, so it counts as neither input nor a
	 * record until a history entry is chosen.
	 */
	private void addChargeItem() {
		final View itemView = LayoutInflater.from(this).inflate(R.layout.kk_activity_appeal_text_item, null);
		chargeItemViews.add(itemView);
		final TextView itemText = itemView.findViewById(R.id.item_text);
		chargeTexts.add(itemText);
		itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The history screen reports back through request code 2; if the row already has a
				// record, only a non-empty time, positive amount and positive payment mode are
				// passed to prefill it.
				selectedChargeItem = v;
				if (v.getTag() != null) {
					ChargeInfo chargeInfo = (ChargeInfo) v.getTag();
					Intent intent = new Intent(AppealProcessActivity.this, AppealChargeHistoryActivity.class);
					if (!TextUtils.isEmpty(chargeInfo.chargeTime)) {
						intent.putExtra("charge_time", chargeInfo.chargeTime);
					}
					if (chargeInfo.amount > 0) {
						intent.putExtra("charge_amount", chargeInfo.amount);
					}
					if (chargeInfo.paymentMode > 0) {
						intent.putExtra("charge_mode", new AppealModeConf(chargeInfo.paymentMode, chargeInfo.paymentName));
					}
					startActivityForResult(intent, 2);
				}
				else {
					startActivityForResult(new Intent(AppealProcessActivity.this, AppealChargeHistoryActivity.class), 2);
				}
			}
		});
		chargeListLayout.addView(itemView);
        // Called after addView so the 20-row limit counts the new row.
        updateChargeAddVisibility();
		itemView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chargeListLayout.removeView(itemView);
				chargeItemViews.remove(itemView);
				chargeTexts.remove(itemText);
                updateChargeAddVisibility();
				updateSubmitState();
			}
		});
	}
	
	private void updateSubmitState() {
		// True if any single field or row has text; all rows may be empty and the button stays
		// enabled as long as one field is filled.
		boolean isActive = !TextUtils.isEmpty(nameEdit.getText()) || !TextUtils.isEmpty(cardEdit.getText())
				 || hasInput(phoneEdits) || hasInput(passwordEdits) || hasInput(chargeTexts);
		nextButton.setEnabled(isActive);
	}

	/**
	 * Empty lists return false; the first element's type decides the cast for every element, which
	 * relies on each list holding only one widget type.
	 */
	private boolean hasInput(List<View> edits) {
		if (edits.isEmpty()) {
			return false;
		}
		else {
			for (View view : edits) {
				if (edits.get(0) instanceof EditInputLayout) {
					if (!TextUtils.isEmpty(((EditInputLayout)view).getText())) {
						return true;
					}
				}
				else {
					if (!TextUtils.isEmpty(((TextView) view).getText())) {
						return true;
					}
				}
			}
			return false;
		}
	}
	
	/**
	 * The progress dialog is shown first and is dismissed on every path: here if validation fails,
	 * or later in sendAppealRequest; a missing user ID extra defaults to 0.
	 */
	private void submitAppeal() {
		showProgress();
		final AccountAppealData accountAppealData = new AccountAppealData();
		accountAppealData.appealPhone = getIntent().getStringExtra("appeal_phone");
		accountAppealData.appealUserId = getIntent().getLongExtra("appeal_userid", 0);
		accountAppealData.realName = nameEdit.getText();
		accountAppealData.realCardNum = cardEdit.getText();
		
		// Joins non-empty phones with commas and drops the trailing one, e.g. rows "a", "", "b"
		// give "a,b," and then "a,b".
		StringBuilder phoneSb = new StringBuilder();
		for (View view : phoneEdits) {
			EditInputLayout editLayout = (EditInputLayout) view;
			if (!TextUtils.isEmpty(editLayout.getText())) {
				phoneSb.append(editLayout.getText());
				phoneSb.append(",");
			}
		}
		if (phoneSb.length() > 0) {
			phoneSb.deleteCharAt(phoneSb.length()-1);
		}
		accountAppealData.realPhoneNums = phoneSb.toString();
		
		StringBuilder pwdSb = new StringBuilder();
		for (View view : passwordEdits) {
			EditInputLayout editLayout = (EditInputLayout) view;
			if (!TextUtils.isEmpty(editLayout.getText())) {
				pwdSb.append(editLayout.getText());
				pwdSb.append(",");
			}
		}
		if (pwdSb.length() > 0) {
			pwdSb.deleteCharAt(pwdSb.length()-1);
		}
		accountAppealData.pwds = pwdSb.toString();
		
		// Only rows with a tag (a chosen record) are serialized; chargeRecord stays unset when
		// none exist.
		JSONArray chargeRecordArray = new JSONArray();
		for (View view : chargeItemViews) {
			if (view.getTag() != null) {
				ChargeInfo chargeInfo = (ChargeInfo) view.getTag();
				try {
					JSONObject chargeRecordItem = new JSONObject();
					chargeRecordItem.put("amount", chargeInfo.amount);
					chargeRecordItem.put("chargeTime", chargeInfo.chargeTime);
					chargeRecordItem.put("paymentMode", chargeInfo.paymentMode);
					chargeRecordArray.put(chargeRecordItem);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (chargeRecordArray.length() > 0) {
			accountAppealData.chargeRecord = chargeRecordArray;
		}
		
		// Without an appeal phone, ID number and at least one filled phone row, the request is
		// skipped and the dialog is dismissed with no message.
		if (!TextUtils.isEmpty(accountAppealData.appealPhone) && !TextUtils.isEmpty(accountAppealData.realCardNum) 
				&& !TextUtils.isEmpty(accountAppealData.realPhoneNums)) {
			// The order matters: index 0 is the appeal phone, index 1 the ID number, and the rest
			// are phones; sendAppealRequest maps results by these positions.
			ArrayList<String> encryptList = new ArrayList<String>();
			encryptList.add(accountAppealData.appealPhone);
			encryptList.add(accountAppealData.realCardNum);
			for (View view : phoneEdits) {
				EditInputLayout editLayout = (EditInputLayout) view;
				if (!TextUtils.isEmpty(editLayout.getText())) {
					encryptList.add(editLayout.getText());
				}
			}
			HttpTaskManager.getInstance().submit(new BatchEncryptPhoneOrIdCardReq(encryptList, new IHttpCallback<DataListParser<String>>() {
				@Override
				public void onResult(DataListParser<String> result) throws Exception {
					sendAppealRequest(accountAppealData, result);
				}
			}));
		} else {
			dismissProgress();
		}
	}

	/**
	 * Maps encrypted values by position, e.g. [p, c, x, y] gives appealPhone p, realCardNum c and
	 * realPhoneNums "x,y"; a two-item list leaves realPhoneNums empty. A failed or empty result
	 * only dismisses the dialog.
	 */
	private void sendAppealRequest(final AccountAppealData accountAppealData, DataListParser<String> parser) throws Exception {
        if (parser.isSuccess()) {
            ArrayList<String> list = (ArrayList<String>) parser.getList();
            if (list != null && list.size() > 0) {
                // 加密结果依次为：申诉手机号、身份证号、其余为手机号
                StringBuilder phoneEncryptSb = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                    	accountAppealData.appealPhone = list.get(i);
					} else if (i == 1) {
                        accountAppealData.realCardNum = list.get(i);
                    } else {
                        phoneEncryptSb.append(list.get(i));
                        if (i != list.size() - 1) {
                            phoneEncryptSb.append(",");
                        }
                    }
                }
                accountAppealData.realPhoneNums = phoneEncryptSb.toString();
				// On success, opens AppealCompleteActivity with the returned value as appeal_code,
				// sets RESULT_OK for the caller and finishes; the listed result codes map to a
				// toast and finish, a dialog or toasts, and any other failure only dismisses the
				// dialog.
				HttpTaskManager.getInstance().submit(new AppealAccountReq(this, accountAppealData, new IHttpCallback<SingleValueParser<String>>() {
					@Override
					public void onResult(SingleValueParser<String> result) throws Exception {
						dismissProgress();
		                if (result.isSuccess()) {
		                	Intent intent = new Intent(AppealProcessActivity.this, AppealCompleteActivity.class);
		                	intent.putExtra("appeal_code", result.getValue());
		                	startActivity(intent);
		                	setResult(RESULT_OK);
		                	finish();
		                }
						else if (result.getResultCode() == 5101010904l) {
	                		Util.showToastById(R.string.account_appeal_overtime);
	                		finish();
		                }
		                else if (result.getResultCode() == 5101010901l) {
		                	showAlreadyDoneDialog();
		                }
		                else if (result.getResultCode() == 5101010902l) {
		                	Util.showToastOnUiThread(getString(R.string.account_appeal_duplicate));
		                }
		                else if (result.getResultCode() == 5101010903l) {
		                	Util.showToastOnUiThread(getString(R.string.account_appeal_id_forbid));
		                }
					}
				
				}));
				// Returns so the trailing dismissProgress does not close the dialog while the
				// appeal request is still running.
				return;
            }
        }
        dismissProgress();
    }
	
	/**
	 * The positive button opens AppealResultQueryActivity; the neutral button and outside taps
	 * just close the dialog.
	 */
	private void showAlreadyDoneDialog() {
		new KKDialog.Builder(AppealProcessActivity.this).
		setMessage(R.string.account_appeal_already_done)
		.setPositiveButton(R.string.account_appeal_query_i, dialog -> {
			Intent intent = new Intent(AppealProcessActivity.this, AppealResultQueryActivity.class);
			startActivity(intent);
		}).
		setNeutralButton(R.string.kk_think)
		.setCanceledOnTouchOutside(true)
		.create2().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only an OK result for request code 2 is handled, so cancelling the history screen leaves
		// the row untouched.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			Bundle bundle = intent.getExtras();
			ChargeInfo chargeInfo = new ChargeInfo();
			chargeInfo.chargeTime = bundle.getString("charge_time");
			AppealModeConf appealModeConf = (AppealModeConf) bundle.getSerializable("charge_mode");
			if (appealModeConf != null) {
				chargeInfo.paymentMode = appealModeConf.paymentMode;
				chargeInfo.paymentName = appealModeConf.paymentName;
			}
			// getLong returns 0 when the extra is absent, and a zero amount is not passed back as
			// a prefill on the next tap.
			chargeInfo.amount = bundle.getLong("charge_amount");
			selectedChargeItem.setTag(chargeInfo);
			((TextView)(selectedChargeItem.findViewById(R.id.item_text))).setText
			(chargeInfo.chargeTime+"   "+chargeInfo.amount+getString(R.string.kk_yuan)+"   "+(TextUtils.isEmpty(chargeInfo.paymentName)? "":chargeInfo.paymentName));
			// Label example: time T, amount 50 and no payment name give "T   50" plus the yuan
			// string and three trailing spaces; filling the label makes hasInput(chargeTexts)
			// true.
			updateSubmitState();
		}
	}
	 
	/**
	 * Filters and length-limits one EditText: onTextChanged removes characters matching the
	 * pattern and moves the cursor to the end, then afterTextChanged deletes anything past
	 * maxLength.
	 */
	class InputTextWatcher implements TextWatcher{
		private Pattern pattern = null;
		private int maxLength = 0;
		private int lastLength = 0;
		private EditText editText;
		public InputTextWatcher(EditText editText, String regex, int maxLength){
			if (!TextUtils.isEmpty(regex)) {
				pattern = Pattern.compile(regex);
			}
			this.maxLength = maxLength;
			this.editText = editText;
		}
		
		/**
		 * With "[^0-9xX]", "12a3X" becomes "123X"; a null or empty regex leaves the input
		 * unchanged.
		 */
		public String filterInput(String input){
			String rs = input;
			if(pattern != null){
				Matcher matcher = pattern.matcher(input);
				rs = matcher.replaceAll("");
			}
			return rs;
			
		}
		int selectionEnd = 0;
		@Override
		public void afterTextChanged(Editable s) {
			// Example: maxLength 18 and 19 characters with the cursor at the end gives delete(18,
			// 19), which drops the last character.
			if(maxLength > 0 && lastLength > maxLength){
				selectionEnd = editText.getSelectionEnd();
				s.delete(maxLength, selectionEnd);
			}
			updateSubmitState();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Overwritten by the current text length when editText is set, so afterTextChanged
			// compares the real length against maxLength.
			lastLength = before + count;
			if(editText != null){
				String e = editText.getText().toString();
				String filterInputText = filterInput(e);
				// setText is called only when filtering changed something; the watcher then runs
				// again on text that is already filtered, so it does not loop.
				if(!e.equals(filterInputText)){
					editText.setText(filterInputText);
				}
				editText.setSelection(editText.length());
				lastLength = editText.length();
			}
			
		}
	}
	
	/**
	 * Stored as the tag of a charge row; a paymentMode of 0 means no mode is chosen, and the mode
	 * is not passed when the history screen is reopened.
	 */
	private class ChargeInfo {
		public String chargeTime;
        public long amount;
        public int paymentMode;
        public String paymentName;
	}

	/**
	 * Not cancelable, so the user cannot dismiss it while the encryption and appeal requests are
	 * running.
	 */
	private void showProgress(){
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
			progressDialog.setMessage(getString(R.string.kk_loading));
			progressDialog.setCanceledOnTouchOutside(false);
 			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	private void dismissProgress() {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
}

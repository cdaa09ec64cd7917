/*
 * Runs an unbind-bank-card screen hosted by BindBankCardActivity. It picks the phone to verify and
 * sends an SMS code request, or, when the argument "is_in_1m" is set, only restarts the wait. It
 * then submits the typed code through UnbindBankCardReq. A daemon Timer decrements countdown once
 * per second and posts messages to MyHandler, which updates codeButton on the thread that created
 * the handler. The handler must exist before startCountdown runs, so both are set up in
 * onActivityCreated, and onDestroy cancels the timer and clears pending messages.
 */
package com.galmeto.meshow.payee.bindBankCard;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.UnbindBankCardReq;
import com.galmeto.meshow.room.sns.req.SendSmsReq;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class UnBindCardFrag extends Fragment implements View.OnClickListener, TextWatcher {
	public static final String TAG = UnBindCardFrag.class.getSimpleName();
	private View rootView;
	private Button unbindButton;
	private Button codeButton;
	private EditInputLayout codeInput;
	private String identifyPhone;
	private String showPhone;
	private Timer timer;
	private TimerTask timerTask;
	private MyHandler handler;
	private boolean isInOneMinute = false;
	/**
	 * Length of each wait in seconds; it is copied into countdown when a wait starts.
	 */
	private int countdownSeconds = 60;

	private String cardNumber;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-empty phone number stored in MeshowSetting wins, otherwise the user profile's
		// value is used; identifyPhone goes to the SMS request, showPhone only into the on-screen
		// tip.
		if (MeshowSetting.getInstance().getPhoneNum().length() > 0) {
			identifyPhone = MeshowSetting.getInstance().getPhoneNum();
		} else {
			identifyPhone = MeshowSetting.getInstance().getUserProfile().getIdentifyPhone();
		}
		if (MeshowSetting.getInstance().getShowPhoneNum().length() > 0) {
			showPhone = MeshowSetting.getInstance().getShowPhoneNum();
		} else {
			showPhone = MeshowSetting.getInstance().getUserProfile().getShowIdentifyPhone();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is kept, so a recreated view reuses it and initViews runs once per
		// fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.kk_frag_payee_unbind_card, container, false);
			initViews();
		}
		return rootView;
	}

	private void onSendSmsResult(final RcParser parser) throws Exception {
		long resultCode = parser.getResultCode();
		// Code 0 starts the wait and confirms the send, 1220014 is ignored with no message, and
		// any other code shows an error dialog whose confirm leaves the screen.
		if (resultCode == 0) {
			startCountdown(countdownSeconds);
			Util.showToastById(R.string.get_verify_code);
		} else if (resultCode != 1220014L) {
			Util.showConfirmDialog(getContext(), getString(R.string.kk_dialog_error_tip), this::onErrorDialogConfirmed);
		}
	}

	private void onErrorDialogConfirmed(KKDialog kkDialog) {
		returnToPrevious();

	}

	private void initViews() {
		String tip = String.format(Locale.US, getString(R.string.kk_payee_unbind_card_tip), showPhone);
		((TextView) rootView.findViewById(R.id.unbind_card_tip)).setText(tip);
		codeInput = rootView.findViewById(R.id.kk_verify_phone_code_in);
		codeInput.setMaxLength(6);
		codeInput.setHint(getString(R.string.kk_verify_phone_hint));
		codeButton = rootView.findViewById(R.id.kk_verify_phone_code_button);
		codeButton.setOnClickListener(this);
		unbindButton = rootView.findViewById(R.id.un_bind_card_btn);
		unbindButton.setOnClickListener(this);
		// Taps on empty space reach onClick, which hides the keyboard when the tapped view's id is
		// un_bind_root.
		rootView.setOnClickListener(this);
		EditText editext = codeInput.getEditext();
		editext.addTextChangedListener(this);
		editext.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	/**
	 * The parameter only seeds countdown; the running value lives in the countdown field shared
	 * with the timer thread.
	 */
	private void startCountdown(int countdownSeconds) {
		countdown = countdownSeconds;
		timer = new Timer(true);
		// The first tick runs at once, so from 60 the button shows 59 and counts down to 1; the
		// 60th tick, about 59 seconds later, reaches 0 and posts message 2.
		timer.schedule(createCountdownTask(), 0, 1000);
	}

	private TimerTask createCountdownTask() {
		// Cancelling the previous task keeps a second wait from also decrementing the shared
		// countdown field.
		if (timerTask != null) {
			timerTask.cancel();
		}
		// Posts 1 with the remaining seconds on each tick, 2 when the countdown ends
		timerTask = new TimerTask() {
			@Override
			public void run() {
				countdown--;
				if (countdown == 0) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = countdown+"";
					handler.sendMessage(msg);
				}
			}
		};
		return timerTask;
	}

	private void sendSmsCode(String identifyPhone) {
		HttpTaskManager.getInstance().submit(new SendSmsReq(getContext(), this::onSendSmsResult, identifyPhone, 38));
	}

	/**
	 * Remaining seconds, set by startCountdown and decremented on the timer thread.
	 */
	private int countdown;

	/**
	 * Hides the keyboard and pops this fragment; the host activity must be a BindBankCardActivity
	 * or the cast fails.
	 */
	private void returnToPrevious() {
		Util.hideSoftKeyboard(getContext());
		((BindBankCardActivity) getActivity()).popFragment();
	}

	private void unbindCard() {
		HttpTaskManager.getInstance().submit(new UnbindBankCardReq(getContext(), cardNumber, new IHttpCallback<RcParser>() {
			@Override
			public void onResult(RcParser parser) throws Exception {
				// Only a successful reply closes the screen; a failed one leaves it open with no
				// message.
				if (parser.isSuccess()) {
					Util.showToastOnUiThread(getString(R.string.kk_payee_unbind_card_success));
					returnToPrevious();
				}
			}
		}));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// cardNumber takes the typed verification-code text (at most 6 digits), which is what
		// unbindCard sends; an empty field disables the button and greys it.
		if (s.length() > 0) {
			unbindButton.setEnabled(true);
			unbindButton.setBackground(getResources().getDrawable(R.drawable.eh_btn_a_selector));
			cardNumber = s.toString();
		} else {
			unbindButton.setEnabled(false);
			unbindButton.setBackground(getResources().getDrawable(R.drawable.basic_solid_c5c5c5_radius_2_btn));
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((BindBankCardActivity) getActivity()).setTitle(getString(R.string.kk_payee_unbind_card));
		// Created here on the main thread, before any startCountdown call, because the timer task
		// posts through it.
		handler = new MyHandler(getContext(), this);
		// True means no new SMS is requested; a toast is shown and only the wait runs.
		isInOneMinute = getArguments().getBoolean("is_in_1m");
		if (isInOneMinute) {
			Util.showToastById(R.string.kk_phone_verify_minute_error);
			startCountdown(countdownSeconds);
		} else {
			requestSmsCode();
		}

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.un_bind_card_btn) {
			unbindCard();
		} else if (view.getId() == R.id.kk_verify_phone_code_button) {
			requestSmsCode();
		} else if (view.getId() == R.id.un_bind_root) {
			Util.hideSoftKeyboard(getContext());
		}
	}

	private void requestSmsCode() {

		// The lambda parameter shadows the field; sendSmsCode gets whatever value
		// resolvePhoneOrCard passes back.
		Util.resolvePhoneOrCard(identifyPhone, identifyPhone -> {
			sendSmsCode(identifyPhone);
		});
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the timer and dropping queued messages keeps ticks from updating the button
		// after the fragment is gone.
		if (timer != null) {
			timer.cancel();
		}
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	public static class MyHandler extends Handler {

		/**
		 * Only the context is held weakly; a null context drops the message before any view is
		 * touched.
		 */
		private WeakReference<Context> contextRef;
		private UnBindCardFrag frag;

		public MyHandler(Context context, UnBindCardFrag frag) {
			contextRef = new WeakReference<>(context);
			this.frag = frag;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 2 carries no obj, so countdownString is null then and is used only for
			// message 1.
			String countdownString = (String) msg.obj;
			Context context = contextRef.get();
			if (context == null) {
				return;
			}
			switch (msg.what) {
				case 1:
					frag.codeButton.setText(countdownString + frag.getString(R.string.verify_code_common));
					frag.codeButton.setEnabled(false);
					break;
				case 2:
					frag.codeButton.setText(R.string.again_verify_code);
					frag.codeButton.setEnabled(true);
					// Cancelling here ends the wait; a later successful send creates a new Timer.
					frag.timer.cancel();
					break;
				default:
					break;
			}
		}
	}
}

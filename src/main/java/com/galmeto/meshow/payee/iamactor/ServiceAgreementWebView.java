/*
 * Shows the service-company agreement page in a WebView as a step of the withdrawal flow, using
 * withdrawal, ID-verification and bank-card data passed as intent extras. The sign button stays
 * hidden and disabled until the page reaches 100% progress with no SSL error; the two WebView
 * clients coordinate this through the shared sslErrorReceived flag. Tapping sign submits
 * GetsignServiceCompanyReq for the withdrawal's service company. A successful signResult leads to
 * the ID verification result screen, or to the cash withdrawal screen, and this activity finishes.
 */
package com.galmeto.meshow.payee.iamactor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.WebViewTools;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetsignServiceCompanyReq;
import com.galmeto.meshow.payee.cash.WithdrawCashActivity;
import com.galmeto.meshow.payee.verifyIdCard.VerifyIdCardResultActivity;
import com.galmeto.meshow.room.struct.UserBindBankCardInfo;
import com.galmeto.meshow.struct.ActorWithdrawInfo;
import com.galmeto.meshow.struct.SignServiceCompany;
import com.galmeto.meshow.struct.UserVerifyInfo;

public class ServiceAgreementWebView extends BaseActivity implements View.OnClickListener {
	private static final String TAG = ServiceAgreementWebView.class.getSimpleName();

	private WebView webView;
	private AnimProgressBar loadingProgress;
	private Button signButton;

	private ActorWithdrawInfo withdrawInfo;
	private UserVerifyInfo verifyInfo;
	private UserBindBankCardInfo bankCardInfo;
	private TextView companyNameText;
	/**
	 * Set by the WebViewClient when an SSL error occurs; the chrome client reads it to keep the
	 * page hidden and the sign button disabled.
	 */
	private boolean sslErrorReceived;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_activity_service_agreement_webview);


		withdrawInfo = (ActorWithdrawInfo) getIntent().getSerializableExtra(ActorWithdrawInfo.class.getSimpleName());
		verifyInfo = (UserVerifyInfo) getIntent().getSerializableExtra(UserVerifyInfo.class.getSimpleName());
		bankCardInfo = (UserBindBankCardInfo) getIntent().getSerializableExtra(UserBindBankCardInfo.class.getSimpleName());
		initViews();
	}

	/**
	 * Initialize the views and load the service agreement page.
	 */
	private void initViews() {
		findViewById(R.id.close_btn).setOnClickListener(this);
		loadingProgress = findViewById(R.id.kk_service_agreement_loading_progress);
		loadingProgress.setVisibility(View.VISIBLE);
		loadingProgress.showLoading();
		companyNameText = findViewById(R.id.kk_service_company_name_text);
		webView = findViewById(R.id.kk_sg_webview);
		WebViewTools.secureSettings(webView);
		signButton = findViewById(R.id.kk_sg_btn);
		signButton.setVisibility(View.GONE);
		signButton.setEnabled(false);
		// Without withdrawal data the page is never loaded, so the sign button stays hidden and
		// onClick never reaches withdrawInfo.
		if(withdrawInfo==null) return;//防止程序闪退
		else if(!TextUtils.isEmpty(withdrawInfo.serviceCompanyName))
			companyNameText.setText(getString(R.string.kk_service_agreement_webview_tip, withdrawInfo.serviceCompanyName));

		// allow mixture use of http and https
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(true);
		WebViewTools.secureSettings(webView);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		// Loading starts only after both clients are attached, so progress and SSL callbacks from
		// the first load are not missed.
		webView.loadUrl(MeshowServerConfig.SERVICE_AGREEMENT.getUrl());
		signButton.setOnClickListener(this);

	}


	/**
	 * Does nothing if either verification or withdrawal data is missing. Any idPicStatus other
	 * than 2 goes to the ID verification result screen with that status; status 2 goes on to
	 * withdrawal with the card, the kBeans total as a long, and the verification info.
	 */
	private void goToNextStep(){
		if(verifyInfo==null||withdrawInfo==null)
			return;
		if(verifyInfo.idPicStatus != 2){
			Intent intent = new Intent(this, VerifyIdCardResultActivity.class);
			intent.putExtra("status", verifyInfo.idPicStatus);
			startActivity(intent);
			finish();
		}else{
			Intent intent = new Intent(ServiceAgreementWebView.this, WithdrawCashActivity.class);
			intent.putExtra("cardinfo", bankCardInfo);
			intent.putExtra("totalcash", (long) withdrawInfo.kBeans);
			intent.putExtra(UserVerifyInfo.class.getSimpleName(), verifyInfo);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.kk_sg_btn){
			// Reached only after a full, error-free load, because that is the only point where the
			// button is enabled. The next step runs only when the reply succeeds and reports
			// signResult as true; otherwise the user stays on this page.
			HttpTaskManager.getInstance()
				.submit(new GetsignServiceCompanyReq(this, withdrawInfo.serviceCompanyId, new IHttpCallback<ObjectValueParser<SignServiceCompany>>() {
					@Override
					public void onResult(ObjectValueParser<SignServiceCompany> result) throws Exception {
						if(result.isSuccess() && result.getValue().signResult)
							goToNextStep();
					}
				}));
		}else if(v.getId() == R.id.close_btn){
			ServiceAgreementWebView.this.finish();
		}
	}

	/**
	 * Define the Client of WebView
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.logDoTaskMsgIn(TAG, "onPageStarted...");

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.logDoTaskMsgIn(TAG, "shouldOverrideUrlLoading... url = " + url);

			// Returning false lets the WebView itself load every navigated URL, so links open
			// inside this page.
			return false;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			Log.logDoTaskMsgIn(TAG, "onReceivedSslError...");

			// Cancelling the handler stops the load. The flag keeps later progress callbacks from
			// showing the view or enabling sign.
			sslErrorReceived = true;
			view.setVisibility(View.GONE);
			handler.cancel();
		}
	}

	/**
	 * Define the ChromeClient of WebView
	 */
	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.logDoTaskMsgIn(TAG, "onProgressChanged... newProgress = " + newProgress);

			// The page appears once progress reaches 74 and stays invisible below that, unless an
			// SSL error has occurred.
			if (sslErrorReceived) {
				view.setVisibility(View.GONE);
			} else if (newProgress >= 74) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.INVISIBLE);
			}
			// At 100 without an SSL error the spinner is removed and signing becomes possible.
			if (newProgress == 100 && !sslErrorReceived) {
				// load success
				loadingProgress.hideAll();
				loadingProgress.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				signButton.setVisibility(View.VISIBLE);
				signButton.setEnabled(true);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

}

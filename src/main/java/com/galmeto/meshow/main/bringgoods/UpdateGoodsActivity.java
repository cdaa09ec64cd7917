/*
 * Lets the user enter a key, look up the goods list tied to it, and commit that key. onCreate
 * calls initViews and then bindListeners. onResume pastes clipboard text into the key field after
 * a delay, and the field's TextWatcher then enables both buttons. Query and commit both strip
 * spaces from the field and submit a request through HttpTaskManager. The results arrive in
 * handleGoodsList, which shows the list or a toast, and in handleCommitResult, which closes the
 * screen or shows a toast. Each button click also posts an action event with fixed codes.
 */
package com.galmeto.meshow.main.bringgoods;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AddBringGoodsListReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBringGoodsListByMkReq;
import com.galmeto.kkcommon.struct.BringGoodsList;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.more.view.UpdateAdapter;

public class UpdateGoodsActivity extends BaseActivity {
	private TextView tipText;
	private IRecyclerView goodsRecyclerView;
	private TextView getGoodsButton;
	private EditText keyInput;
	private TextView commitButton;
	private TextView getKeyButton;
	private UpdateAdapter goodsAdapter;

	private void onGetGoodsClick(View v) {
		// Spaces are removed anywhere in the text, so "ab c" is sent as "abc". This matches the
		// test the TextWatcher uses to enable the button.
		queryGoods(keyInput.getText().toString().replace(" ",""));
		MeshowUtilActionEvent.postParamList("709","70902");
	}

	private void queryGoods(String key) {
		Util.hideKeyboard(this,keyInput);
		// The response is handled in handleGoodsList.
		HttpTaskManager.getInstance().submit(new GetBringGoodsListByMkReq(this, key,
				(ObjectValueParser<BringGoodsList> parser) -> handleGoodsList(parser)));
	}

	private void handleCommitResult(RcParser parser) throws Exception {
		// On success the screen closes. On failure it stays open with the key still in the field,
		// so the user can edit it and retry.
		if (parser.isSuccess()) {
			Util.showToastById(R.string.kk_goods_commit_success);
			finish();
		} else {
			Util.showToastById(R.string.kk_goods_key_failed);
		}
	}

	private void commitGoods(String key) {
		HttpTaskManager.getInstance().submit(
				new AddBringGoodsListReq(this, key, (RcParser parser) -> handleCommitResult(parser)));
	}

	/**
	 * The view argument is ignored, and the keyboard is always hidden for keyInput. Through the
	 * rl_root listener, a tap on the empty layout dismisses the keyboard.
	 */
	private void hideKeyboard4(View view) {
		Util.hideKeyboard(this,keyInput);
	}

	private void onCommitClick(View v) {
		commitGoods(keyInput.getText().toString().replace(" ",""));
		MeshowUtilActionEvent.postParamList("709","70903");
	}

	private void onGetKeyClick(View v) {
		new WebViewBuilder().setContext(this).
				setUrl("https://m.portal.example/question?noticeId=417")
				.setTitle(getString(R.string.kk_goods_get_key)).open();
		MeshowUtilActionEvent.postParamList("709","70901");
	}

	private void onBackClick(View v) {
		finish();
	}

	private void bindListeners() {
		findViewById(R.id.left_bt).setOnClickListener(v -> onBackClick(v));
		commitButton.setOnClickListener(v -> onCommitClick(v));
		getKeyButton.setOnClickListener(v -> onGetKeyClick(v));
		getGoodsButton.setOnClickListener(v -> onGetGoodsClick(v));
		keyInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Both buttons track the field: enabled only while it has text other than spaces. initViews starts
				// them disabled to match the empty field.
				if (commitButton == null || getGoodsButton == null) {
					return;
				}
				if (!TextUtils.isEmpty(charSequence.toString().replace(" ",""))) {
					commitButton.setEnabled(true);
					getGoodsButton.setEnabled(true);
				} else {
					commitButton.setEnabled(false);
					getGoodsButton.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}

		});
		findViewById(R.id.rl_root).setOnClickListener(v -> hideKeyboard4(v));
	}

	private void initViews() {
		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_goods_update);
		// The header's right text button is reused as the link that opens the help page for
		// getting a key.
		getKeyButton = findViewById(R.id.right_bt_text);
		getKeyButton.setText(R.string.kk_goods_get_key);
		keyInput = findViewById(R.id.et_key);
		commitButton = findViewById(R.id.tv_commit);
		goodsRecyclerView = findViewById(R.id.rv_list);
		goodsAdapter = new UpdateAdapter(this);
		goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		goodsRecyclerView.setRefreshEnabled(false);
		goodsRecyclerView.setLoadMoreEnabled(false);
		goodsRecyclerView.setIAdapter(goodsAdapter);
		// The list stays hidden until a query returns at least one item.
		goodsRecyclerView.setVisibility(View.GONE);
		tipText = findViewById(R.id.tv_tip);
		getGoodsButton = findViewById(R.id.tv_get_goods);
		getGoodsButton.setEnabled(false);
		commitButton.setEnabled(false);

	}

	/**
	 * Results are shown only for a successful response whose list is non-null and non-empty. Any
	 * other outcome hides both the tip and the list, so a failed query after a good one removes
	 * the earlier results from view.
	 */
	private void handleGoodsList(ObjectValueParser parser) throws Exception {
		//根据口令获取商品
		if (parser.isSuccess() && ((BringGoodsList) parser.getValue()).list !=null
    		&& ((BringGoodsList) parser.getValue()).list.size() > 0) {
			tipText.setVisibility(View.VISIBLE);
			goodsRecyclerView.setVisibility(View.VISIBLE);
			goodsAdapter.setGoods(((BringGoodsList) parser.getValue()).list);
		} else {
			tipText.setVisibility(View.GONE);
			goodsRecyclerView.setVisibility(View.GONE);
			Util.showToastById(R.string.kk_goods_key_failed);
		}
	}

	private void pasteClipboardKey() {
		Log.logDoTaskMsgIn("UpdateGoodsActivity", "clipboard = " + Util.getClipboardText());
		// If the clipboard is empty, the field is left untouched. Otherwise setText replaces its
		// content and fires the TextWatcher, which enables the buttons unless the text is only
		// spaces.
		if (!TextUtils.isEmpty(Util.getClipboardText())) {
			keyInput.setText(Util.getClipboardText());
			// Puts the cursor after the pasted text, then drops focus.
			keyInput.setSelection(keyInput.getText().length());
			keyInput.clearFocus();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_activity_goods_update);
		// initViews must run first, because bindListeners attaches listeners to the views it
		// assigns.
		initViews();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including a return from the key help page, so clipboard text
		// overwrites whatever the field holds. Posting through keyInput runs the paste on the UI
		// thread 500 ms later.
		keyInput.postDelayed(() -> pasteClipboardKey(),500L);
	}
}

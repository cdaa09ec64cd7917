/*
 * Lets a user add goods by entering a key. On every resume the clipboard text is copied into the
 * input after half a second. The query button fetches and lists the goods for that key, and the
 * commit button submits the key and closes the page on success. Both buttons start disabled and
 * are enabled only while the input is non-empty, and the title-bar button opens a help page in a
 * web view.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.bangim.R;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AddBringGoodsListReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBringGoodsListByMkReq;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.main.more.view.UpdateAdapter;

public class UpdateGoodsActivity extends BaseActivity {

    private TextView getKeyButton;
    private EditText keyInput;
    private TextView commitButton;
    private IRecyclerView recyclerView;
    private UpdateAdapter adapter;
    private TextView tipText;
    private TextView queryButton;

    private void bindListeners() {
        findViewById(R.id.left_bt).setOnClickListener(l -> finish());
        commitButton.setOnClickListener(l -> {
            // All spaces, including inner ones, are removed before the key is sent; the query
            // button does the same.
            addGoodsByKey(keyInput.getText().toString().replace(" ", ""));
            MeshowUtilActionEvent.postSimple("709", "70903");
        });
        getKeyButton.setOnClickListener(l -> {
            new WebViewBuilder().setContext(this).setUrl("http://m.example/question?noticeId=417").setTitle(getString(com.galmeto.kkaudio.R.string.kk_goods_get_key)).open();
            MeshowUtilActionEvent.postSimple("709", "70901");
        });
        queryButton.setOnClickListener(l -> {
            queryGoodsByKey(keyInput.getText().toString().replace(" ", ""));
            MeshowUtilActionEvent.postSimple("709", "70902");
        });

        // Keeps both buttons in step with the input: they are enabled for any non-empty text and
        // disabled when it is cleared.
        keyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (commitButton == null || queryButton == null) return;
                if (!TextUtils.isEmpty(s)) {
                    commitButton.setEnabled(true);
                    queryButton.setEnabled(true);
                } else {
                    commitButton.setEnabled(false);
                    queryButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Tapping the root layout hides the keyboard.
        findViewById(com.galmeto.kkaudio.R.id.rl_root).setOnClickListener(l ->
                Util.hideSoftInput(UpdateGoodsActivity.this, keyInput));
    }

    private void initViews() {
        ((TextView) findViewById(com.galmeto.kkpush.R.id.kk_title_text)).setText(com.galmeto.kkaudio.R.string.kk_goods_update);
        getKeyButton = findViewById(R.id.right_bt_text);
        getKeyButton.setText(com.galmeto.kkaudio.R.string.kk_goods_get_key);
        keyInput = findViewById(com.galmeto.kkaudio.R.id.et_key);
        commitButton = findViewById(com.galmeto.kkaudio.R.id.tv_commit);
        recyclerView = findViewById(com.galmeto.kkaudio.R.id.rv_list);
        adapter = new UpdateAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setIAdapter(adapter);
        recyclerView.setVisibility(View.GONE);
        tipText = findViewById(com.galmeto.kkaudio.R.id.tv_tip);
        queryButton = findViewById(com.galmeto.kkaudio.R.id.tv_get_goods);
        // Both actions stay disabled until the text watcher sees input.
        queryButton.setEnabled(false);
        commitButton.setEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.galmeto.kkaudio.R.layout.kk_activity_goods_update);
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Runs 500 ms after each resume. A non-empty clipboard replaces whatever the input held,
        // puts the caret at the end and drops focus, and the resulting text change enables both
        // buttons.
        keyInput.postDelayed(() ->{
            Log.info("UpdateGoodsActivity", "clipboard = "+Util.getClipboardText());
            if (!TextUtils.isEmpty(Util.getClipboardText())) {
                keyInput.setText(Util.getClipboardText());
                keyInput.setSelection(keyInput.getText().length());
                keyInput.clearFocus();
            }
        }, 500);
    }

    /**
     * Hides the keyboard first. A successful response with at least one item shows the tip and the
     * list; a failure, a missing list or an empty list hides both and shows the key-failed toast.
     */
    private void queryGoodsByKey(String key) {
        Util.hideSoftInput(this, keyInput);
        HttpTaskManager.getInstance().execute(new GetBringGoodsListByMkReq(this, key, parser -> {
            if (parser.isSuccess() && parser.getValue().list != null && parser.getValue().list.size() > 0) {
                tipText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setGoods(parser.getValue().list);
            } else {
                tipText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                Util.showToast(com.galmeto.kkaudio.R.string.kk_goods_key_failed);
            }

        }));
    }

    private void addGoodsByKey(String key) {
        // On success it shows a toast and closes the page; a failure shows the same key-failed
        // message as a failed query.
        HttpTaskManager.getInstance().execute(new AddBringGoodsListReq(this, key, parser -> {
            if (parser.isSuccess()) {
                Util.showToast(com.galmeto.kkaudio.R.string.kk_goods_commit_success);
                finish();
            } else {
                Util.showToast(com.galmeto.kkaudio.R.string.kk_goods_key_failed);
            }
        }));
    }
}

/*
 * Commodity search screen: a text box with search, clear and back buttons above a
 * CommoditySearchUI result list. Pressing Enter or the search button runs doSearch, which hides
 * the keyboard, records the key and passes it to the result list. Both paths skip a key equal to
 * the last one searched. A touch outside the focused text box hides the keyboard, and a text
 * watcher keeps the clear and search buttons in step with the box's contents.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class CommoditySearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText searchInput;
    private ImageView searchButton;
    private CommoditySearchUI searchUI;
    private ImageView clearButton;
    /**
     * The last key sent to searchUI. It is never reset, so clearing the box and searching the same
     * key again does nothing.
     */
    private String lastKeyword;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_search);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Set before super.onResume(), so any code in the base resume path that reads pageId sees
        // this screen's value.
        BaseActivityCallback.pageId = "692";
        super.onResume();
        searchInput.requestFocus();
    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The event action is not checked, so both the down and up events of Enter arrive
            // here. After the first one runs doSearch, lastKeyword equals the key and the second
            // falls through with false. The key is trimmed here, unlike on the button path.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                String key = searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(key) && !key.equals(lastKeyword)) {
                    doSearch(key);
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Returns true only when the focused view is an EditText and the touch is outside its window
     * bounds, with the edges counting as outside; for example, a box at left 0 with width 300
     * treats x 300 as outside. A null or non-EditText focus returns false.
     */
    private boolean isTouchOutsideEditText(View view, MotionEvent motionEvent) {
        if (view != null && (view instanceof EditText)) {
            int[] location = { 0, 0 };
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], right = left + view.getWidth(), bottom = top + view.getHeight();
            if (motionEvent.getX() > left && motionEvent.getX() < right && motionEvent.getY() > top && motionEvent.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard6(IBinder token) {
        Util.hideKeyboard(this, searchInput);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the down event is checked, and the event always goes on to super, so the touch
        // still reaches its target after the keyboard is hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = CommoditySearchActivity.this.getCurrentFocus();
            try {
                if (isTouchOutsideEditText(v, event)) {
                    hideKeyboard6(v.getWindowToken());
                    searchInput.clearFocus();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_btn) {
            // Not trimmed, unlike the Enter path, so "shoe " is searched with its trailing space.
            String key = searchInput.getText().toString();
            if (TextUtils.isEmpty(key) || key.equals(lastKeyword))
                return;
            doSearch(key);
        } else if (id == R.id.search_input_clear) {
            searchInput.setText("");
        } else if (id == R.id.back_btn) {
            ((BaseActivityCallback) callback).backPressed.set(true);
            // Runs after the backPressed flag on the base callback is set, and the activity is
            // finished right after.
            onBackPressed();
            finish();
        }

    }

    public void doSearch(String key) {
        lastKeyword = key;
        Util.hideKeyboard(this, searchInput);
        searchInput.clearFocus();
        // Writes the key back into the box, so an Enter search shows the trimmed text. This also
        // fires the text watcher, which updates the buttons.
        searchInput.setText(key);
        searchUI.setSearchKey(lastKeyword);
        MeshowUtilActionEvent.postParams("692", "69202", "key", lastKeyword);
    }

    protected void initViews() {
        //初始化ui
        searchUI = new CommoditySearchUI(this, findViewById(R.id.container));
        ((RelativeLayout) findViewById(R.id.container)).addView(searchUI.getView());
        searchInput = findViewById(R.id.search_input);
        searchInput.setOnClickListener(this);
        searchInput.setOnKeyListener(keyListener);
        searchButton = findViewById(R.id.search_btn);
        // Both buttons start disabled or hidden to match the empty box; the watcher below switches
        // them.
        searchButton.setEnabled(false);
        searchButton.setOnClickListener(this);
        clearButton = findViewById(R.id.search_input_clear);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                if (searchInput.getText().length() <= 0) {
                    clearButton.setVisibility(View.GONE);
                    searchButton.setEnabled(false);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    searchButton.setEnabled(true);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchInput.getText().length() <= 0) {
                    clearButton.setVisibility(View.GONE);
                    searchButton.setEnabled(false);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    searchButton.setEnabled(true);
                }
            }

        });
    }
}

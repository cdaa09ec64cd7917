/*
 * Search screen: typing a keyword and pressing Enter or the search button runs getInputKeyword,
 * which calls setSearchKeyword to hide the keyboard, hide the history/recommend panel and refresh
 * the result view. SearchPresenter is attached in onCreate and detached in onDestroy, and it
 * supplies history through showSearchHistory. Whether keywords are saved depends on CommonSetting
 * flags, and the very first search asks the user. A TextWatcher enables the clear and search
 * buttons only while text exists and returns to history when the text becomes empty. A touch-down
 * outside the focused field hides the keyboard.
 */
package com.galmeto.meshow.main.search;

import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkannotation.Route;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomGridView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.kkhint.KKHintManager;
import com.galmeto.meshow.main.search.adapter.HotSearchAdapter;
import com.galmeto.meshow.main.search.adapter.SearchRecomondAdapter;
import com.galmeto.meshow.main.search.presenter.SearchPresenter;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;
import com.galmeto.meshow.widget.SearchFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.Nullable;

/**
 * Subclasses change the result list by overriding createResultView, and they can silence history
 * or results by overriding the ISearchView callbacks with empty bodies.
 */
@Route(path = "/searchActivity", desc = "搜索页面")
public class SearchActivity extends BaseActivity implements ISearchView {

    protected LinearLayout recommendLayout;
    protected EditText searchEdit;
    private ImageView searchButton;
    private ImageView clearButton;
    private ImageView backButton;
    private TextView backText;
    private MyListView recommendListView;
    private SearchResultView resultView;
    private SearchFlowLayout historyFlowLayout;
    private LinearLayout historyLayout;
    private ImageView clearHistoryButton;
    private LinearLayout hotLayout;
    private CustomGridView hotGridView;
    private HotSearchAdapter hotSearchAdapter;
    private List<String> historyList;
    private SearchRecomondAdapter recommendAdapter;
    private View searchView;
    /**
     * Keyword last sent to the result view. getInputKeyword skips a search that repeats it while
     * results are still visible.
     */
    private String lastKeyword;

    private Timer timer;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Runs when the user answers yes to the first-search prompt: it turns saving on and stores
        // the keyword that triggered the prompt.
        private void saveSearchKeyword(String keyword, KKDialog dialog) {
            CommonSetting.getInstance().setSaveSearch(true);
            presenter.saveSearchHistory(keyword);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_back:
                case R.id.tv_back:
                    ((BaseActivityCallback) callback).backPressed.set(true);
                    onBackPressed();
                    finish();
                    break;
                case R.id.search_edit:
                    // Tapping the field while results are visible returns to the history panel and
                    // hides the clear button, though the text stays.
                    if (resultView.isShown()) {
                        resultView.hide();
                        searchView.setVisibility(View.VISIBLE);
                        clearButton.setVisibility(View.GONE);
                    }
                    break;
                case R.id.search_clear:
                    // Clearing the text also fires the TextWatcher, whose afterTextChanged reloads
                    // history and hides the results.
                    searchEdit.setText("");
                    if (resultView.isShown()) {
                        resultView.hide();
                        presenter.showSearchHistory();
                        searchView.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.search_btn_clear_history:
                    presenter.clearSearchHistory();
                    historyLayout.setVisibility(View.GONE);
                    //点击上报：45-4505
                    MeshowUtilActionEvent.insertNormalPage(SearchActivity.this, "45", "4505");
                    break;
                case R.id.search_btn:
                    String keyword = getInputKeyword();
                    // Null means the field is empty or the same keyword is already showing
                    // results, so nothing is searched or saved.
                    if (keyword == null) {
                        return;
                    } else if (CommonSetting.getInstance().isFirstSearch()) {
                        CommonSetting.getInstance().setFirstSearch(false);
                        new KKDialog.Builder(SearchActivity.this)
                                .setMessage(ResourceUtil.getStringById(R.string.kk_search_save_history))
                                .setPositiveButton(R.string.kk_yes, (dialog) -> saveSearchKeyword(keyword, dialog))
                                .setNegativeButton(R.string.kk_no, (dialog) -> CommonSetting.getInstance().setSaveSearch(false))
                                .create().show();
                        return;
                    } else if (CommonSetting.getInstance().isSaveSearch()) {
                        presenter.saveSearchHistory(keyword);
                    }
                    break;
            }
        }

    };

    private void hideKeyboard5(IBinder token) {
       Util.hideKeyboard(this, searchEdit);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * bounds. The bounds are strict, so with left 10 and width 100, an x of 10 or 110 counts as
     * outside.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            final int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    protected SearchResultView createResultView(View rootView) {
        return new SearchResultView(this, rootView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only touch-down is checked. A null focus makes isTouchOutsideEditText return false, so
        // the else branch runs, and the event always goes on to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocus = getCurrentFocus();
            try {

                if (isTouchOutsideEditText(currentFocus, event)) {
                    IBinder token = currentFocus.getWindowToken();
                    hideKeyboard5(token);
                    searchEdit.clearFocus();
                    recommendListView.setCanScrol(false);
                } else {
                    recommendListView.setCanScrol(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter produces both a down and an up event, so acting only on the up event runs a
            // single search per press.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

                // Enter searches the same way as the search button, so history follows the save
                // setting and the first-search prompt.
                clickListener.onClick(searchButton);

                // Returning true consumes the key-up event.
                return true;
            }
            return false;
        }
    };

    @Nullable
    private String getInputKeyword() {
        final String keyword = searchEdit.getText().toString();
        //命中提示关键词时直接返回
        if (KKHintManager.getInstance().handleCommand(keyword)) {
            return keyword;
        }

        Log.logDoTaskMsgIn("ActivitySearch", "oldKey == " + lastKeyword + ", newkey == " + keyword);

        // Example: with lastKeyword "abc" and results showing, searching "abc" again returns null.
        // After the results are hidden, the same "abc" searches again.
        if (TextUtils.isEmpty(keyword) ||
                (keyword.equals(lastKeyword) && resultView.isShown())) {
            return null;
        } else {
            setSearchKeyword(keyword);
            return keyword;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_search);

        initViews();

        // initViews runs before the presenter exists, so the listeners it installs may use the
        // presenter only after this point.
        presenter = new SearchPresenter(this);
        presenter.attachView(this);

        // When saving is off, stored history is wiped on every creation of this screen.
        if (!CommonSetting.getInstance().isSaveSearch()) {
            presenter.clearSearchHistory();
            historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hotSearchAdapter != null) {
            hotSearchAdapter.clear();
        }
        if (recommendAdapter != null) {
            recommendAdapter.clearNodes();
        }
        // Releasing the result view lets a subclass view drop its listener references.
        if (resultView != null)
            resultView.release();
        presenter.detachView();
        presenter = null;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        BaseActivityCallback.pageId = "45";
        super.onResume();
        searchEdit.requestFocus();
        // History is reloaded on every resume, so keywords saved elsewhere appear.
        presenter.showSearchHistory();
    }

    SearchPresenter presenter;

    /**
     * Stores the keyword first so the repeat check sees it. setText with a non-empty keyword fires
     * the TextWatcher, which only enables the buttons and leaves the results visible. Keywords
     * longer than 14 characters skip moving the cursor to the end.
     */
    public void setSearchKeyword(String keyword) {
        lastKeyword = keyword;

        Util.hideKeyboard(this, searchEdit);

        resultView.show();
        searchEdit.clearFocus();
        searchView.setVisibility(View.GONE);
        resultView.refresh(keyword);
        searchEdit.setText(keyword);
        if(keyword.length() <= 14) {
            searchEdit.setSelection(keyword.length());
        }
        presenter.showSearchHistory();
    }

    protected void initViews() {
        searchEdit = findViewById(R.id.search_edit);
        searchEdit.setOnClickListener(clickListener);
        searchEdit.setOnKeyListener(keyListener);
        searchButton = findViewById(R.id.search_btn);
        // The search button stays disabled until the TextWatcher sees text.
        searchButton.setEnabled(false);
        clearButton = findViewById(R.id.search_clear);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(clickListener);
        backButton = findViewById(R.id.search_back);
        backButton.setOnClickListener(clickListener);
        backText = findViewById(R.id.tv_back);
        backText.setOnClickListener(clickListener);
        recommendListView = findViewById(R.id.search_recommend_listview);
        historyFlowLayout = findViewById(R.id.search_history_flow_layout);
        historyLayout = findViewById(R.id.search_history_layout);
        recommendLayout = findViewById(R.id.search_recommend_layout);
        clearHistoryButton = findViewById(R.id.search_btn_clear_history);
        hotLayout = findViewById(R.id.ll_hot);
        hotGridView = findViewById(R.id.cg_list);

        hotSearchAdapter = new HotSearchAdapter(this);
        hotGridView.setAdapter(hotSearchAdapter);
        hotLayout.setVisibility(View.GONE);

        clearHistoryButton.setOnClickListener(clickListener);
        historyList = new ArrayList<String>();
        recommendAdapter = new SearchRecomondAdapter(this);
        recommendListView.setAdapter(recommendAdapter);
        recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //点击上报：45-4508
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recommendation items are RoomNode objects, and each one is tagged as entered
                // from search before the jump.
                final RoomNode node = (RoomNode) recommendAdapter.getItem(position);
                node.enterFrom = EnterFromManager.FromItem.Search_Like.buildName();
                Util.jumpToRoom(SearchActivity.this, node);

                MeshowUtilActionEvent.postParamList("45", "4508", node.roomId + "",
                        System.currentTimeMillis() + "");
            }

        });

        searchView = findViewById(R.id.search_view);
        // Hook point: subclasses supply their own result view here, and attach must run before
        // show, hide or refresh are used.
        resultView = createResultView(findViewById(R.id.search_result_view));
        resultView.attach();

        searchButton.setOnClickListener(clickListener);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The watcher sees the text before the change and then after it, and
                // afterTextChanged sets the final state. Example: deleting the last character
                // reads length 1 here (buttons on), then 0 in afterTextChanged (buttons off,
                // history shown, results hidden).
                if (searchEdit.getText().length() <= 0) {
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
                if (searchEdit.getText().length() <= 0) {
                    clearButton.setVisibility(View.GONE);
                    presenter.showSearchHistory();
                    searchView.setVisibility(View.VISIBLE);
                    resultView.hide();
                    searchButton.setEnabled(false);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    searchButton.setEnabled(true);
                }
            }
        });
    }

    //点击上报：45-4502
    @Override
    public void showSearchHistory(List<String> infoList) {
        // A null or empty list leaves the history layout as it was. It is hidden only by the
        // clear-history tap and by onCreate.
        if (infoList != null && infoList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            historyFlowLayout.setComments(infoList, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // A history chip searches directly, skipping the repeat check and the
                    // first-search prompt, and it saves the keyword whatever isSaveSearch says.
                    String keyword = ((TextView) arg0).getText().toString();
                    setSearchKeyword(keyword);
                    presenter.saveSearchHistory(keyword);
                    presenter.showSearchHistory();
                    //点击上报：45-4502
                    MeshowUtilActionEvent.insertNormalPage(SearchActivity.this, BaseActivityCallback.pageId, "4502");
                }
            });
        }
    }

    @Override
    public void showSearchResult(final ArrayList<SearchInterestBean> infoList, String keyWord) {
    }

    /**
     * run reads activity and its presenter, so both must be set when the task fires. Timer tasks
     * run on the Timer's own background thread.
     */
    static class NextPageTimerTask extends TimerTask {
        SearchActivity activity;

        @Override
        public void run() {
            activity.presenter.loadNextPage();
            Log.logHttpReturn("ActivitySearch", "start timer");
        }
    }
}

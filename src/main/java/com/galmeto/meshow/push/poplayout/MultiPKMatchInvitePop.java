/*
 * A popup lets the user pick anchors to invite to a multi-PK match, either from a followed list
 * and a recommended list or from a keyword search. getView inflates the layout once and wires
 * three MultiPKAnchorListAdapter instances whose avatar and action clicks all go to the same
 * listener. show must run after getView, because it touches the inflated views without null
 * checks; it resets the popup to the default lists and reloads their first pages. Keyboard open
 * and close events switch between the default, bare-search and search-result layouts by resizing
 * popLayout. Search paging and a generation counter, shared by the request callbacks, decide which
 * responses are applied.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.KeyboardPopLayout;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.adapter.MultiPKAnchorListAdapter;
import com.galmeto.meshow.push.sns.http.req.MultiPKGetFollowActorsReq;
import com.galmeto.meshow.push.sns.http.req.MultiPKGetRecommendActorsReq;
import com.galmeto.meshow.push.struct.MultiPKActorRoomNodeInfo;
import com.galmeto.meshow.room.sns.req.GetSearchDetailListReq;

import java.util.ArrayList;

/**
 * Pop for inviting anchors to a multi-PK match
 */
public class MultiPKMatchInvitePop extends RoomPopableWithWindow {

    // Views
    private View rootView;
    /**
     * Reports soft keyboard open and close events, which drive every layout switch through
     * onSoftKeyboardShown.
     */
    private KeyboardPopLayout keyboardLayout;
    /**
     * Each mode change sets the height of this layout: full or half height for the default lists,
     * minPopHeight while typing, keyboard height plus minPopHeight for search results.
     */
    private LinearLayout popLayout;

    // Search state views
    private RelativeLayout searchResultLayout;
    /**
     * Swaps with searchResultLayout: show and the back image show this one, a non-empty search
     * with the keyboard closed shows the other, and an open keyboard hides both.
     */
    private LinearLayout defaultLayout;
    private View backButton;
    private ImageView backImage;
    private TextView titleText, clearButton;
    private EditText searchInput;
    private LinearLayout searchContainer;
    /**
     * Pages search results through its load-more footer rather than through an adapter "more" row.
     */
    private IRecyclerView searchList;
    private LinearLayout searchEmptyView;

    // Default state views (with follow and recommend list)
    private RelativeLayout headerLayout; // shown only in fullHeightMode
    private TextView moreButton;
    private TextView recommendTitle;     // recommend list header
    private TextView followTitle;        // follow list header
    private RecyclerView followList;
    private RecyclerView recommendList;
    private RelativeLayout emptyStateLayout;

    // Adapters
    private MultiPKAnchorListAdapter followAdapter;
    private MultiPKAnchorListAdapter recommendAdapter;
    private MultiPKAnchorListAdapter searchAdapter;

    // State
    private Context context;
    private Handler handler;
    private IMultiPKMatchInvitePopListener listener;

    /**
     * Not final because the constructor lowers it to the screen height; being static, a lowered
     * value also holds for every later instance.
     */
    private static int fullPopHeight = Util.dpToPx2(613.0f);
    private static final int halfPopHeight = Util.dpToPx2(470.0f);
    private static final int minPopHeight = Util.dpToPx2(122.0f);

    /**
     * Set before the posted layout update runs, so the back handlers see the new keyboard state at
     * once.
     */
    private boolean keyboardShowing = false;
    /**
     * Copied from show's argument; picks fullPopHeight and the header whenever the default layout
     * is restored.
     */
    private boolean fullHeightMode;

    /**
     * A value of 0 when a response arrives makes that page replace the list instead of appending;
     * otherwise holds the offset the server last returned.
     */
    private int followOffset = 0;
    private int recommendOffset = 0;

    /**
     * Incremented as each request is built, so the first search asks for page 1; searchPageCount
     * is recomputed from each response's record count.
     */
    private int searchPage;
    private int searchPageCount;
    /**
     * Saved when a search starts, so load-more pages reuse it even if the input text changes
     * afterwards.
     */
    private String keyword;
    // Increases on every reset so responses to earlier searches are ignored.
    private int searchGeneration;

    /**
     * Receives clicks from all three lists plus the header's more button.
     */
    public interface IMultiPKMatchInvitePopListener {
        void onActorClick(long actorId);

        void onInviteActor(long actorId);

        void onMoreClick();
    }

    /**
     * new Handler() binds to the Looper of the constructing thread, so the popup must be built on
     * a thread that has one, normally the main thread.
     */
    public MultiPKMatchInvitePop(Context context, IMultiPKMatchInvitePopListener listener) {
        this.context = context;
        this.handler = new Handler();
        this.listener = listener;
        // Keeps the full-height mode from being taller than the screen.
        if (Global.screenHeight < fullPopHeight) {
            fullPopHeight = Global.screenHeight;
        }
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public View getView() {
        // Inflates and wires views only on the first call; later calls return the same tree, so
        // listeners are never added twice.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.multi_pk_match_invite_pop, null);

            keyboardLayout = rootView.findViewById(R.id.keyboard_layout);
            keyboardLayout.setListener(new KeyboardPopLayout.Listener() {
                @Override
                public void onKeyboardVisibilityChanged(boolean isOpen, int keyboardHeight) {
                    MultiPKMatchInvitePop.this.onSoftKeyboardShown(isOpen, keyboardHeight);
                }
            });

            searchResultLayout = rootView.findViewById(R.id.search_result_layout);
            defaultLayout = rootView.findViewById(R.id.default_layout);

            backButton = rootView.findViewById(R.id.back_button);
            backButton.setOnClickListener(v -> MultiPKMatchInvitePop.this.onBackClick(v));
            popLayout = rootView.findViewById(R.id.pop_layout);
            // A tap on the popup body only closes the keyboard and never dismisses.
            popLayout.setOnClickListener(v -> MultiPKMatchInvitePop.this.onHideKeyboardClick(v));

            backImage = rootView.findViewById(R.id.back_image);
            backImage.setOnClickListener(v -> MultiPKMatchInvitePop.this.onBackImageClick(v));
            titleText = rootView.findViewById(R.id.title_text);
            searchInput = rootView.findViewById(R.id.search_input);
            // Shows clearButton only while the input holds text; clearButton is assigned below,
            // before any text change can fire this.
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s != null && s.toString().length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            clearButton = (TextView) rootView.findViewById(R.id.clear_button);
            // Clicking it runs onSearchClick with the current input, and it starts hidden because
            // the input is empty.
            clearButton.setOnClickListener(v -> onSearchClick(v));
            clearButton.setVisibility(View.GONE);

            searchEmptyView = rootView.findViewById(R.id.search_empty_view);
            // Search list
            searchContainer = (LinearLayout) rootView.findViewById(R.id.search_container);
            searchList = rootView.findViewById(R.id.search_list);
            searchList.setLayoutManager(new LinearLayoutManager(context));
            searchList.setItemAnimator(new DefaultItemAnimator());
            searchList.setLoadMoreEnabled(true);
            searchList.setLoadMoreFooterView(R.layout.load_more_footer);
            searchList.setOnLoadMoreListener(() -> onSearchLoadMore());

            searchAdapter = new MultiPKAnchorListAdapter(context);
            // The search adapter's own more control is turned off; further pages come from the
            // list's load-more footer instead.
            searchAdapter.setPkStarted();
            searchAdapter.setMoreEnabled(false);
            searchAdapter.setListener(new MultiPKAnchorListAdapter.IMultiPKAnchorListAdapterListener() {
                @Override
                public void onAvatarClicked(long actorId) {
                    if (listener != null) {
                        listener.onActorClick(actorId);
                    }
                }

                @Override
                public void onActionClicked(long actorId) {
                    if (listener != null) {
                        listener.onInviteActor(actorId);
                    }
                }

                @Override
                public void onMoreClicked() {
                }
            });
            searchList.setIAdapter(searchAdapter);

            // Default state
            headerLayout = (RelativeLayout) rootView.findViewById(R.id.header_layout);

            moreButton = rootView.findViewById(R.id.more_button);
            moreButton.setOnClickListener(v -> onMoreClick(v));
            followTitle = rootView.findViewById(R.id.follow_title);

            followList = rootView.findViewById(R.id.follow_list);
            followList.setLayoutManager(new LinearLayoutManager(context));
            followList.setItemAnimator(new DefaultItemAnimator());

            followAdapter = new MultiPKAnchorListAdapter(context);
                // Its more row fetches the next follow page from followOffset.
                followAdapter.setListener(new MultiPKAnchorListAdapter.IMultiPKAnchorListAdapterListener() {
                    @Override
                    public void onMoreClicked() {
                        loadFollowActors();
                    }

                    @Override
                    public void onAvatarClicked(long actorId) {
                        if (listener != null) {
                            listener.onActorClick(actorId);
                        }
                    }

                    @Override
                    public void onActionClicked(long actorId) {
                        if (listener != null) {
                            listener.onInviteActor(actorId);
                        }
                    }
                });
            followList.setAdapter(followAdapter);

            emptyStateLayout = rootView.findViewById(R.id.empty_state_layout);
            recommendTitle = rootView.findViewById(R.id.recommend_title);
            recommendList = rootView.findViewById(R.id.recommend_list);
            recommendList.setLayoutManager(new LinearLayoutManager(context));
            recommendList.setItemAnimator(new DefaultItemAnimator());

            recommendAdapter = new MultiPKAnchorListAdapter(context);
            // Its more row fetches the next recommend page from recommendOffset.
            recommendAdapter.setListener(new MultiPKAnchorListAdapter.IMultiPKAnchorListAdapterListener() {
                @Override
                public void onMoreClicked() {
                    loadRecommendActors();
                }

                @Override
                public void onAvatarClicked(long actorId) {
                    if (listener != null) {
                        listener.onActorClick(actorId);
                    }
                }

                @Override
                public void onActionClicked(long actorId) {
                    if (listener != null) {
                        listener.onInviteActor(actorId);
                    }
                }
            });
            recommendList.setAdapter(recommendAdapter);
        }
        return rootView;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getHeight() {
        // The popup window fills the screen; popLayout's height sets the visible size.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getAnimStyle() {
        return com.galmeto.meshow.room.R.style.pop_anim_style;
    }

    /**
     * Resets the pop to its default state and loads the follow and recommend lists.
     */
    public void show(boolean isLiveTape) {
        this.fullHeightMode = isLiveTape;
        // Clearing the text also hides clearButton through the text watcher.
        searchInput.setText("");
        searchResultLayout.setVisibility(View.GONE);
        defaultLayout.setVisibility(View.VISIBLE);

        // Bumping the search generation here makes any search response still in flight be ignored.
        resetSearchState();

        // Set title based on mode
        titleText.setText(isLiveTape ? R.string.title_full_mode : R.string.title_half_mode);

        // Set height based on mode
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) popLayout.getLayoutParams();
        // Full mode shows the header and uses fullPopHeight; half mode hides it and uses
        // halfPopHeight.
        if (isLiveTape) {
            headerLayout.setVisibility(View.VISIBLE);
            params.height = fullPopHeight;
        } else {
            headerLayout.setVisibility(View.GONE);
            params.height = halfPopHeight;
        }
        popLayout.setLayoutParams(params);

        // Reset loading state
        followOffset = 0;
        // With both offsets at 0, the next responses replace the lists instead of appending to
        // them.
        recommendOffset = 0;
        // Runs on whatever the adapters still hold; the visibility is recomputed as each response
        // lands.
        updateEmptyState();

        // Load data
        loadFollowActors();
        loadRecommendActors();
    }

    /**
     * With the keyboard open, the first press only closes it; otherwise it dismisses the window
     * when there is one.
     */
    private void onBackClick(View view) {
        if(keyboardShowing){
            Util.hideKeyboard(context, searchInput);
        }else {
            if (getPopWindow() != null) {
                getPopWindow().dismiss();
            }
        }
    }

    private void onMoreClick(View view) {
        if (listener != null) {
            listener.onMoreClick();
        }
    }

    private void onHideKeyboardClick(View view) {
        if (keyboardShowing) {
            Util.hideKeyboard(context, searchInput);
        }
    }

    private void onBackImageClick(View view) {
        // In search mode the input is cleared first; if the keyboard is open, closing it triggers
        // updateSearchLayout, which sees empty text and restores the default layout.
        if (defaultLayout.getVisibility() != View.VISIBLE) {
            searchInput.setText("");
            if (keyboardShowing){
                Util.hideKeyboard(context, searchInput);
            }else{
                // With the keyboard already closed, the default layout is restored here directly
                // and the height is chosen by mode.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) popLayout.getLayoutParams();
                searchResultLayout.setVisibility(View.GONE);
                defaultLayout.setVisibility(View.VISIBLE);
                if (fullHeightMode) {
                    params.height = fullPopHeight;
                } else {
                    params.height = halfPopHeight;
                }
            }
        } else {
            // Already on the default layout, so the back image closes the popup.
            if (getPopWindow() != null) {
                getPopWindow().dismiss();
            }
        }
    }

    private void onSoftKeyboardShown(boolean isOpen, int keyboardHeight) {
        Log.logVerbose("lzy", "MultiPKMatchInvitePop---onSoftKeyboardShown---isShowing = " + isOpen + "  softKeyboardHeight = " + keyboardHeight);
        this.keyboardShowing = isOpen;

        // The layout change is posted to the handler and runs after the current callback returns,
        // while keyboardShowing is updated at once.
        handler.post(()->{
            updateSearchLayout(isOpen, keyboardHeight);
        });
    }

    /**
     * Open keyboard: both content layouts are hidden and only the minPopHeight strip stays. Closed
     * keyboard: empty input restores the default lists at mode height, non-empty input shows
     * results.
     */
    private void updateSearchLayout(boolean isOpen, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) popLayout.getLayoutParams();
        if (isOpen) {
            searchResultLayout.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.GONE);
            params.height = minPopHeight;
        } else {
            if (searchInput.getText() != null){
                if (TextUtils.isEmpty(searchInput.getText().toString())) {
                    searchResultLayout.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.VISIBLE);
                    if (fullHeightMode) {
                        params.height = fullPopHeight;
                    } else {
                        params.height = halfPopHeight;
                    }
                } else {
                    searchResultLayout.setVisibility(View.VISIBLE);
                    defaultLayout.setVisibility(View.GONE);
                    // Adds the reported keyboard height to the search strip; for example 800 px
                    // and a minPopHeight of 366 px give 1166 px, and Math.abs turns a negative
                    // report into the same size.
                    params.height = Math.abs(height) + minPopHeight;
                }
            }
        }
        popLayout.setLayoutParams(params);
    }

    private void loadFollowActors() {
        // Requests 20 followed anchors starting at followOffset; the response is handled by
        // onFollowActorsLoaded.
        MultiPKGetFollowActorsReq req = new MultiPKGetFollowActorsReq(context, followOffset, 20,
                parser -> onFollowActorsLoaded(parser) );
        HttpTaskManager.getInstance().submit(req);
    }

    private void onFollowActorsLoaded(DataValueParser<MultiPKActorRoomNodeInfo> parser) throws Exception {
        if (parser.isSuccess()) {
            MultiPKActorRoomNodeInfo roomNodeInfo = parser.getValue();
            if (roomNodeInfo != null) {
                // Captured before followOffset is overwritten by the server's offset, so the first
                // page replaces the list and later pages append.
                boolean isFirstPage = followOffset == 0;
                followOffset = roomNodeInfo.offset;
                if (roomNodeInfo.actorList != null && followAdapter != null) {
                    // A full page keeps the more row: 20 items enable it, 13 hide it, since a
                    // short page is taken as the end.
                    followAdapter.setMoreEnabled(roomNodeInfo.actorList.size() >= 20);
                    if (isFirstPage) {
                        followAdapter.setRooms(roomNodeInfo.actorList);
                    } else {
                        followAdapter.appendRooms(roomNodeInfo.actorList);
                    }
                    updateEmptyState();
                    return;
                }
            }
        }
        // A failed call, a null value or a null list only turns off the more row, leaving the
        // current list and empty state as they were.
        if (followAdapter != null) {
            followAdapter.setMoreEnabled(false);
        }
    }

    private void loadRecommendActors() {
        // Same paging as the follow list, but with pages of 10 and recommendOffset.
        MultiPKGetRecommendActorsReq req = new MultiPKGetRecommendActorsReq(context, recommendOffset, 10,
                new IHttpCallback<DataValueParser<MultiPKActorRoomNodeInfo>>() {
                    @Override
                    public void onResult(DataValueParser<MultiPKActorRoomNodeInfo> parser) throws Exception {
                        if (parser.isSuccess()) {
                            MultiPKActorRoomNodeInfo roomNodeInfo = parser.getValue();
                            if (roomNodeInfo != null) {
                                boolean isFirstPage = recommendOffset == 0;
                                recommendOffset = roomNodeInfo.offset;
                                if (roomNodeInfo.actorList != null && recommendAdapter != null) {
                                    // For example 10 items keep the more row and 7 hide it.
                                    recommendAdapter.setMoreEnabled(roomNodeInfo.actorList.size() >= 10);
                                    if (isFirstPage) {
                                        recommendAdapter.setRooms(roomNodeInfo.actorList);
                                    } else {
                                        recommendAdapter.appendRooms(roomNodeInfo.actorList);
                                    }
                                    updateEmptyState();
                                    return;
                                }
                            }
                        }
                        if (recommendAdapter != null) {
                            recommendAdapter.setMoreEnabled(false);
                        }
                    }
                });
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * Recomputes which titles and lists show from the two adapters' counts, treating a missing
     * adapter as 0.
     */
    private void updateEmptyState() {
        int followCount = followAdapter == null ? 0 : followAdapter.getRoomCount();
        int recommendCount = recommendAdapter == null ? 0 : recommendAdapter.getRoomCount();

        // With nothing to show, the follow title stays above the empty-state layout.
        if (followCount == 0 && recommendCount == 0) {
            followTitle.setVisibility(View.VISIBLE);
            followList.setVisibility(View.GONE);
            emptyStateLayout.setVisibility(View.VISIBLE);
            recommendTitle.setVisibility(View.GONE);
            recommendList.setVisibility(View.GONE);
        } else if (followCount == 0 && recommendCount > 0) {
            followTitle.setVisibility(View.GONE);
            followList.setVisibility(View.GONE);
            emptyStateLayout.setVisibility(View.GONE);
            recommendTitle.setVisibility(View.VISIBLE);
            recommendTitle.setText(R.string.recommend_title_no_follow);
            recommendList.setVisibility(View.VISIBLE);
        } else if (followCount>=0 && recommendCount == 0) {
            followTitle.setVisibility(View.VISIBLE);
            followList.setVisibility(View.VISIBLE);
            emptyStateLayout.setVisibility(View.GONE);
            recommendTitle.setVisibility(View.GONE);
            recommendList.setVisibility(View.GONE);
        } else {
            followTitle.setVisibility(View.VISIBLE);
            followList.setVisibility(View.VISIBLE);
            emptyStateLayout.setVisibility(View.GONE);
            recommendTitle.setVisibility(View.VISIBLE);
            recommendTitle.setText(R.string.recommend_title);
            recommendList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears results and paging, bumps searchGeneration, and restores the load-more footer that
     * the last page removed. The container stays visible but the list is hidden until a non-empty
     * page arrives; null checks let it run before views exist.
     */
    private void resetSearchState() {
        if (searchAdapter != null) {
            searchAdapter.clearRooms();
        }
        searchPage = 0;
        searchPageCount = 0;
        searchGeneration++;
        if (searchList != null) {
            searchList.setLoadMoreEnabled(true);
            searchList.setLoadMoreFooterView(R.layout.load_more_footer);
        }
        if (searchEmptyView != null) {
            searchEmptyView.setVisibility(View.GONE);
        }
        if (searchContainer != null) {
            searchContainer.setVisibility(View.VISIBLE);
        }
        if (searchList != null) {
            searchList.setVisibility(View.GONE);
        }
    }

    /**
     * Empty input is ignored. Hiding the keyboard after the reset fires the keyboard-closed
     * callback, which shows the result layout because the text is non-empty.
     */
    private void onSearchClick(View view) {
        if (searchInput.getText() == null) {
            return;
        }
        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            return;
        }
        keyword = searchInput.getText().toString();
        resetSearchState();

        Util.hideKeyboard(context,searchInput);
        searchActors();
    }

    private void searchActors() {
        // Each callback compares this captured value with the current one, so a response to a
        // search that a reset or a new keyword has replaced changes nothing.
        final int generation = searchGeneration;
        GetSearchDetailListReq req = new GetSearchDetailListReq(context, new IHttpCallback<RoomParser>() {
            @Override
            public void onResult(RoomParser parser) throws Exception {
                if (generation != searchGeneration) {
                    return;
                }
                if (parser.isSuccess()) {
                    int total = parser.getRecordCount();
                    ArrayList<RoomNode> list = parser.getRoomNodes();
                    // Pages of 20 round up: a total of 45 gives 2.25, so 3 pages, and the response
                    // to page 3 removes the load-more footer by swapping in a blank View.
                    searchPageCount = (int)Math.ceil(total / 20f);
                    if (searchPage == searchPageCount) {
                        if (searchList != null) {
                            searchList.setLoadMoreEnabled(false);
                            searchList.setLoadMoreFooterView(new View(context));
                        }
                    }
                    if (list != null && list.size() > 0) {
                        searchContainer.setVisibility(View.VISIBLE);
                        searchList.setVisibility(View.VISIBLE);
                        searchEmptyView.setVisibility(View.GONE);

                        searchAdapter.appendRooms(list);
                    } else {
                        // An empty first page shows the empty view; with a total of 0, pageCount
                        // is 0 and never equals page 1. An empty later page leaves existing
                        // results in place.
                        if (searchPage == 1) {
                            searchContainer.setVisibility(View.GONE);
                            searchList.setVisibility(View.GONE);
                            searchEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }, keyword, ++searchPage);
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * Fetches the next page for the saved keyword under the current generation.
     */
    private void onSearchLoadMore() {
        searchActors();
    }
}

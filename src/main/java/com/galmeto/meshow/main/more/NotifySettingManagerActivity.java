/*
 * Lets the user manage push notifications from followed users: a system push switch, an
 * all-on/all-off button and one switch per followed user in a paged list. loadFollowPushList
 * fetches pages from the server, fills NotifySettingManagerAdapter and hands off to
 * updateViewState, which also syncs the push SDK through setPushEnabled. Each user change goes
 * through editFollowPush, which first updates the UI and then rolls it back when the request
 * fails. The fields currentPage, totalPages, loading and systemPushStatus are shared between the
 * request callbacks and the click handlers.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.igexin.sdk.PushManager;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetFollowPushListReq;
import com.galmeto.meshow.room.sns.req.EditFollowPushReq;
import com.galmeto.meshow.struct.FollowPush;

public class NotifySettingManagerActivity extends BaseActivity {

    /**
     * Used both as the request page size and as the divisor when totalPages is derived from the
     * server's item count.
     */
    private static int pageSize = 20;

    private TextView listTitle;
    private TextView allButton;
    private  NotifySettingManagerAdapter adapter;

    private View notifyOffTip;
    private SwitchButton notifySwitch;
    private View followLayout;
    private IRecyclerView followRecyclerView;

    /**
     * One-based; onLoadMore increments it before requesting, and a failed append decrements it
     * again so the same page is retried.
     */
    private int currentPage = 1;
    private int totalPages;
    /**
     * Set while a page request is in flight, so onLoadMore does not start a second, overlapping
     * request.
     */
    private boolean loading;
    /**
     * Holds the system push state last applied, where 1 means on; onSwitchChanged compares the
     * switch against it and toggleNotify flips it.
     */
    private int systemPushStatus;
    /**
     * A pushStatus of -1 marks a failed load, so the tag and text for that case are set as if push
     * were off, and the switch and push SDK are left untouched.
     */
    private void updateViewState(int pushStatus) {


        if (adapter.getItemCount() == 0) {
            listTitle.setText(R.string.more_setting_notify_none);
            allButton.setVisibility(View.GONE);
            followRecyclerView.setLoadMoreEnabled(false);
            followRecyclerView.setLoadMoreFooterView(new View(this));
        } else {
            listTitle.setText(R.string.more_setting_notify_follow);
            allButton.setVisibility(View.VISIBLE);
            // Load-more stays on only while pages remain: with 3 pages on page 3 it turns off, and
            // the blank footer view hides the loading row.
            followRecyclerView.setLoadMoreEnabled(totalPages > currentPage);
            if (totalPages > currentPage) {
                followRecyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
            } else {
                followRecyclerView.setLoadMoreFooterView(new View(this));
            }
        }

        // The tag is true when global push is off, and onAllButtonClick reads it to decide which
        // status to request.
        allButton.setTag(pushStatus == 0);
        allButton.setText(pushStatus == 0 ? R.string.more_setting_notify_on : R.string.more_setting_notify_off);

        if (pushStatus != -1) {
            notifySwitch.setChecked(systemPushStatus == 1);
            // Also turns the push SDK on or off to match the server status on every successful page load.
            setPushEnabled(systemPushStatus, false);
        }

    }

    /**
     * The first page replaces the adapter data and later pages are appended; every result, success
     * or failure, ends in updateViewState.
     */
    private void loadFollowPushList(int page, boolean append) {
        loading = true;
        HttpTaskManager.getInstance().submit(new GetFollowPushListReq(this, page, pageSize, new IHttpCallback<ObjectValueParser<GetFollowPushListReq.FollowPushList>>() {
            @Override
            public void onResult(ObjectValueParser<GetFollowPushListReq.FollowPushList> parser) {
                loading = false;
                // The callback can arrive after the activity is closing, so views are left alone
                // then; loading has already been cleared.
                if (isFinishing()) {
                    return;
                }
                int pushStatus = -1;
                if (parser.isSuccess() && parser.getValue() != null) {
                    GetFollowPushListReq.FollowPushList value = parser.getValue();
                    // Rounds up, so a count of 45 gives 45/20 + 1 = 3 pages and a count of 40
                    // gives exactly 2.
                    totalPages = value.count % pageSize == 0 ? value.count / pageSize : value.count / pageSize + 1;
                    systemPushStatus=value.systemPushStatus;
                    pushStatus = value.globalStatus;
                    if (append) {
                        adapter.appendData(value.followList);
                    } else {
                        adapter.setData(value.followList);
                    }
                } else {
                    // A failed first load empties the list and sets totalPages to 0, while a
                    // failed append keeps the rows already shown.
                    if (!append) {
                        totalPages = 0;
                        adapter.setData(null);
                    } else {
                        currentPage--;
                    }
                }
                updateViewState(pushStatus);
            }
        }));
    }

    /**
     * When setPushEnabled sets the switch by code, the new state already equals systemPushStatus
     * and this returns, so only a real user change toggles and sends a request.
     */
    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked == (systemPushStatus == 1)) {
            return;
        }
        toggleNotify();
    }

    // type 0: one followed user, 1: all followed users, 2: system push switch
    private void editFollowPush(final int type, final int status, long userId, final FollowPush followPush) {
        // The UI has already changed before this request; each branch either confirms that change
        // or restores the previous state once the result arrives.
        HttpTaskManager.getInstance().submit(new EditFollowPushReq(this, type, status, userId, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser parser) {
                if (isFinishing()) {
                    return;
                }
                if (type == 0) {
                    if (parser.isSuccess()) {
                        followPush.pushStatus = status;
                    } else {
                        // Only this one result code shows a toast; for any failure the rebind
                        // below resets the row's switch to the unchanged pushStatus.
                        if (parser.getResultCode() == 5101100803L) {
                            Util.showToastById(R.string.more_setting_notify_err);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else if (type == 1) {
                    if (parser.isSuccess()) {
                        // By now onAllButtonClick has flipped the tag, so requesting status 1
                        // leaves the tag false and !tag applies "enabled" to every row.
                        adapter.setAllPushStatus(!(boolean) allButton.getTag());
                    } else {
                        // Undoes the tag flip made in onAllButtonClick, so the button text again
                        // matches the server state.
                        allButton.setTag(!(boolean) allButton.getTag());
                        allButton.setText((boolean) allButton.getTag() ? R.string.more_setting_notify_on : R.string.more_setting_notify_off);
                    }
                } else if (type == 2) {
                    if (!parser.isSuccess()) {
                        // Reverts the toggle made in toggleNotify and replays it with animation,
                        // which also sets the switch back.
                        systemPushStatus =systemPushStatus == 1 ? 0 : 1;
                        setPushEnabled(systemPushStatus, true);
                    }
                }
            }
        }));
    }


    /**
     * Turns the push SDK on or off and shows either the follow list or the off tip; with animate
     * set, the list fades over 500 ms and its visibility is set only when the animation ends.
     */
    private void setPushEnabled(int pushStatus, boolean animate) {
        if (pushStatus == 1) {
            PushManager.getInstance().turnOnPush(this);

            final AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    followLayout.setVisibility(View.VISIBLE);
                }
            });

            notifyOffTip.setVisibility(View.GONE);
            // This setChecked reaches onSwitchChanged, which returns because the state already
            // matches systemPushStatus.
            notifySwitch.setChecked(true);
            if (animate) {
                followLayout.startAnimation(animation);
            } else {
                followLayout.setVisibility(View.VISIBLE);
            }
        } else {
            PushManager.getInstance().turnOffPush(this);

            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.1f);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    followLayout.setVisibility(View.INVISIBLE);
                }
            });
            notifyOffTip.setVisibility(View.VISIBLE);
            notifySwitch.setChecked(false);
            if (animate) {
                followLayout.startAnimation(animation);
            } else {
                followLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The adapter sets the tag and listener before setChecked, so a switch set by code during
     * binding already matches pushStatus and returns here without a request.
     */
    private void onItemCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getTag() == null) {
            return;
        }
        if (isChecked == (((FollowPush) buttonView.getTag()).pushStatus == 1)) {
            return;
        }
        editFollowPush(0, isChecked ? 1 : 0, ((FollowPush) buttonView.getTag()).userId, (FollowPush) buttonView.getTag());
    }

    /**
     * The adapter and all listeners are set up before the first page load, because the load
     * callback uses the adapter and the views.
     */
    private void initView() {
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.more_setting_notify_mt);
        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(this::onBackClick);
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        notifyOffTip = findViewById(R.id.notify_off_tip);
        notifySwitch = findViewById(R.id.notify_choice);
        followLayout = findViewById(R.id.follow_ly);
        listTitle = findViewById(R.id.list_title);
        allButton = findViewById(R.id.all_btn);
        followRecyclerView = findViewById(R.id.follow_rv);

        followRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            public void onLoadMore() {
                if (loading) {
                    return;
                }
                // The pre-increment moves currentPage before the request, and the failure branch
                // of the callback undoes it.
                loadFollowPushList(++currentPage, true);
            }
        });

        followRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new NotifySettingManagerAdapter(this);
        adapter.setOnCheckedChangeListener((buttonView, isChecked) -> onItemCheckedChanged(buttonView, isChecked));

        followRecyclerView.setIAdapter(adapter);

        allButton.setOnClickListener(this::onAllButtonClick);
        notifySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(buttonView, isChecked));

        loadFollowPushList(1, false);
    }

    private void onBackClick(View v) {
        ((BaseActivityCallback) callback).backPressed.set(true);
        onBackPressed();
        finish();
    }

    private void onAllButtonClick(View v) {
        // Sends 1 when the tag shows global push off and 0 otherwise, then flips the tag and text
        // at once; editFollowPush flips them back if the request fails.
        editFollowPush(1, (boolean) allButton.getTag() ? 1 : 0, 0, null);
        allButton.setTag(!(boolean) allButton.getTag());
        allButton.setText((boolean) allButton.getTag() ? R.string.more_setting_notify_on : R.string.more_setting_notify_off);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_notify_setting_manager);

        initView();
    }

    @Override
    protected void onResume() {
        // Sets the page id before super.onResume(), and toggleNotify later logs events under it.
        BaseActivityCallback.pageId = "144";
        super.onResume();
    }

    /**
     * Updates the state and UI without animation, then asks the server; editFollowPush reverts the
     * change if the request fails, and a page event is logged with one code for on and another for
     * off.
     */
    public void toggleNotify() {
        if (isFinishing()) return;
        systemPushStatus = systemPushStatus == 1 ? 0 : 1;
        setPushEnabled(systemPushStatus, false);
        editFollowPush( 2,systemPushStatus, 0, null);
        MeshowUtilActionEvent.insertNormalPage(this, BaseActivityCallback.pageId, systemPushStatus == 1 ? "14402" : "14403");
    }
}

/*
 * Shows the user's bonus list and balance, and turns bonus events into list changes, result
 * dialogs and share pops. onCreate builds the views, then creates a BonusDataControl that loads
 * the data and a BonusViewControl that draws the list. The data control's callbacks drive the view
 * control and the dialogs, while clicks in the list call back here to open share pops. After setup
 * the activity registers with HttpMessageDump so server messages reach onResult, and onDestroy
 * releases the data control and unregisters again. The share manager is only created after the
 * first refresh has been started.
 */
package com.galmeto.meshow.main.bonus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;
import com.galmeto.kkcommon.widget.IosContextMenu;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.ActionBonus;
import com.galmeto.meshow.struct.Bonus;
import com.galmeto.meshow.struct.DailyBonus;
import com.galmeto.meshow.struct.SharBonus;

import java.util.List;
import java.util.Locale;

/**
 * Each bonus event flows from dataControl through the IDataCallback below into viewControl or a
 * dialog, and user actions flow back out through the share manager.
 */
public class MyBonusActivity extends BaseActivity implements IHttpCallback {
    /**
     * Pop stack built on anchorView, handed to the view control and used when sharing bonus
     * results.
     */
    private RoomPopStack popStack;
    /**
     * Anchor for every share pop, and the view whose post() delays auto opening.
     */
    private View anchorView;
    private View friendRewardView;
    private View strategyView;
    private TextView priceText;
    private View rewardView;
    /**
     * Created in initControls, so null before then; onDestroy and onResult check for that.
     */
    private BonusDataControl dataControl;
    private BonusViewControl viewControl;
    /**
     * Assigned only after dataControl.refresh() has been called, so it stays null for any callback
     * that fires during that call.
     */
    private BonusShareManager shareManager;
    /**
     * Read from the start intent, default false; cleared after the first daily list update so the
     * auto open happens at most once.
     */
    private boolean autoOpen;
    /**
     * Id from registerCallback, needed to unregister; left null if onCreate never got that far.
     */
    private String messageDumpId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_my_bonus_new);

        // Must be read before initControls, because the daily list callback set up there checks
        // it.
        autoOpen = getIntent().getBooleanExtra("key_auto_open", false);
        initViews();
        initControls();

        // The id is kept so onDestroy can unregister. Until then, server messages reach
        // onResult().
        messageDumpId = HttpMessageDump.getInstance().registerCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check covers a failure in onCreate before initControls ran.
        if (dataControl != null) {
            dataControl.release();
        }
        // Only unregisters when registration returned a non-empty id.
        if (!TextUtils.isEmpty(messageDumpId)) {
            HttpMessageDump.getInstance().unregisterCallback(messageDumpId);
        }
        FixAndroidBugUtil.clearInputMethodViews(this);
    }

    /**
     * Finds the views and wires the three navigation rows; each click also logs a page event with
     * fixed codes.
     */
    private void initViews() {
        anchorView = findViewById(R.id.anchor_view);
        // The pop stack is tied to the anchor, so the anchor must be found before the stack is
        // built.
        popStack = new RoomPopStack(anchorView);
        initTopBar();

        friendRewardView = findViewById(R.id.friend_reward);
        strategyView = findViewById(R.id.strategy);
        priceText = findViewById(R.id.price);
        rewardView = findViewById(R.id.reward_detail);

        // Opens the friend reward page with the extra option flag set to true, unlike the plain
        // web view used for the strategy page.
        friendRewardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeshowUtil.openWebPageWithOptions(MyBonusActivity.this, getString(R.string.kk_bonus_friend_reward),
                        MeshowServerConfig.BONUS_FRIEND_REWARD.getUrl(),true);
                MeshowUtilActionEvent.insertNormalPage(MyBonusActivity.this,"602","60207");
            }
        });

        strategyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeshowUtil.openWebView(MyBonusActivity.this, getString(R.string.kk_profit_tip), MeshowServerConfig.BONUS_STRATEGY.getUrl());
                MeshowUtilActionEvent.insertNormalPage(MyBonusActivity.this,"602","60208");
            }
        });

        rewardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyBonusActivity.this, MyBonusRewardActivity.class);
                startActivity(intent);
                MeshowUtilActionEvent.insertNormalPage(MyBonusActivity.this,"602","60209");
            }
        });
    }

    /**
     * Order matters: the view control needs the data control and pop stack, both callbacks must be
     * set before refresh() so no early event is lost, and the share manager comes last.
     */
    private void initControls() {
        dataControl = new BonusDataControl(this);
        viewControl = new BonusViewControl(this, (ViewGroup) findViewById(R.id.bonus_list), dataControl, popStack);
        viewControl.setCallback(new BonusViewControl.ICallback() {
            @Override
            public void onBonusClicked(Bonus bonus) {
                // Ignores the click when there is no bonus or the share manager is not yet
                // created; the bonus sequence is passed to the share pop.
                if (shareManager != null && bonus != null) {
                    shareManager.showSharePopWithSize(MyBonusActivity.this, anchorView,15,bonus.sequence);
                }
            }

            @Override
            public void onRedPacketClicked() {
                shareManager.showSharePop(MyBonusActivity.this, anchorView,14);
            }
        });

        dataControl.setCallback(new BonusDataControl.IDataCallback() {
            @Override
            public void onDailyListUpdated() {
                // Opens the ready daily bonus once when the activity was started with auto open
                if (autoOpen) {
                    // Posting defers the open until after the current callback returns, so the
                    // list update finishes before a bonus is opened.
                    anchorView.post(new Runnable() {
                        @Override
                        public void run() {
                            dataControl.openReadyDailyBonus();
                        }
                    });
                    autoOpen = false;
                }
            }

            @Override
            public void onDailyBonusOpened(long value, DailyBonus bonus) {
                // A value above zero shows the result dialog with sharing; zero or less shows the
                // intro dialog instead.
                if (bonus == null) {
                    return;
                }
                if (value > 0) {
                    MyBonusDialogManager.showBonusResult(MyBonusActivity.this, value, bonus, new MyBonusDialogManager.OnBonusDialogListener() {
                        @Override
                        public void onBonusSelected(Bonus bonus) {
                            shareManager.shareBonusDoc(MyBonusActivity.this, popStack, bonus.amount);
                        }
                    });
                } else {
                    MyBonusDialogManager.showBonusIntro(MyBonusActivity.this);
                }
            }

            @Override
            public void onSharBonusOpened(long value, SharBonus bonus) {
                if (bonus == null) {
                    return;
                }
                if (value > 0) {
                    // Unlike the daily and action cases, the shared amount here is the opened
                    // value from the outer call, not the amount of the bonus passed to the
                    // listener.
                    MyBonusDialogManager.showBonusResult(MyBonusActivity.this, value, bonus, new MyBonusDialogManager.OnBonusDialogListener() {
                        @Override
                        public void onBonusSelected(Bonus bonus) {
                            shareManager.shareBonusDoc(MyBonusActivity.this, popStack, value);
                        }
                    });
                } else {
                    MyBonusDialogManager.showBonusIntro(MyBonusActivity.this);
                }
            }

            @Override
            public void onActionBonusOpened(ActionBonus bonus) {
                if (bonus == null) {
                    return;
                }
                // Action bonuses carry their own amount, so no separate value is passed; the same
                // above-zero rule picks the dialog.
                if (bonus.amount > 0) {
                    MyBonusDialogManager.showBonusResult(MyBonusActivity.this, bonus.amount, bonus, new MyBonusDialogManager.OnBonusDialogListener() {
                        @Override
                        public void onBonusSelected(Bonus bonus) {
                            shareManager.shareBonusDoc(MyBonusActivity.this, popStack, bonus.amount);
                        }
                    });
                } else {
                    MyBonusDialogManager.showBonusIntro(MyBonusActivity.this);
                }
            }

            // The next five callbacks pass list changes straight to the view control.
            @Override
            public void onBonusRemoved(Bonus bonus) {
                viewControl.removeBonus(bonus);
            }

            @Override
            public void onBonusAdded(Bonus bonus) {
                viewControl.addBonus(bonus);
            }

            @Override
            public void onBonusUpdated(Bonus bonus) {
                viewControl.updateBonus(bonus);
            }

            @Override
            public void onBonusesAdded(List<? extends Bonus> bonuses) {
                viewControl.addBonuses(bonuses);
            }

            @Override
            public void onBonusOpenFailed(Bonus bonus) {
                viewControl.resetBonus(bonus);
            }

            // Overdue bonuses empty the whole list rather than removing them one at a time.
            @Override
            public void onOverdue() {
                viewControl.clear();
            }

            // When the limit is reached, a red packet dialog is offered, and choosing it opens the
            // same share pop as the menu.
            @Override
            public void onBonusLimitReached() {
                MyBonusDialogManager.showRedPacketDialog(MyBonusActivity.this, new MyBonusDialogManager.OnBonusDialogListener() {
                    @Override
                    public void onBonusSelected(Bonus bonus) {
                        if (shareManager != null){
                            shareManager.showSharePop(MyBonusActivity.this, anchorView,14);
                        }
                    }
                });
            }

            @Override
            public void onLoadFinished() {
                if (viewControl != null) {
                    viewControl.refreshEmptyState();
                }
            }

            // Example: 1234 coins gives 12.34 and shows "¥ 12.34"; Locale.US keeps the dot as the
            // decimal separator whatever the device locale is.
            @Override
            public void onCoinsReceived(long coins) {
                // coins are in cents
                priceText.setText("¥ " + String.format(Locale.US, "%.2f", ((float) coins) / 100));
            }
        });

        // Starts loading; results arrive through the callback set above.
        dataControl.refresh();

        shareManager = new BonusShareManager();
    }

    private void initTopBar() {
        ImageView backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivityCallback) callback).backPressed.set(true);
                // The flag is set before onBackPressed, so code that reads it during that call
                // sees a back press from this button.
                onBackPressed();
                MeshowUtilActionEvent.insertNormalPage(MyBonusActivity.this,"602","60201");
            }
        });

        ImageView moreButton = findViewById(R.id.more_btn);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A new menu is built on each click, with two items and a cancel listener that
                // logs its own event.
                final IosContextMenu menu= new IosContextMenu(MyBonusActivity.this);
                menu.setOnCancelItemListener(new IosContextMenu.OnCancelItemListener() {
                    @Override
                    public void onCancel() {
                        MeshowUtilActionEvent.insertNormalPage(MyBonusActivity.this,"603","60303");
                    }
                });
                menu.addTextItem(MyBonusActivity.this.getString(R.string.kk_money_rule), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MeshowUtil.openWebView(MyBonusActivity.this, getString(R.string.kk_money_rule), MeshowServerConfig.BONUS_RULE.getUrl());
                        menu.dismiss();
                        MeshowUtilActionEvent.insertNormalPage(MyBonusActivity.this,"603","60301");
                    }
                }).addItemFromResource(R.string.kk_bonus_share_red_packet, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag goes into the application-wide extras before the share pop
                        // opens, so it is already there while that pop runs.
                        KKCommonApplication.getInstance().putExtra("key_bonus_red_packet", 1);
                        shareManager.showSharePop(MyBonusActivity.this, anchorView,14);
                        menu.dismiss();
                        MeshowUtilActionEvent.insertNormalPage(MyBonusActivity.this,"603","60302");
                    }
                });
                // Builds and shows the menu; the open itself is logged after that.
                menu.buildAndShow();
                MeshowUtilActionEvent.insertNormalPage(MyBonusActivity.this,"602","60202");
            }
        });
    }

    /**
     * Handles server messages sent to this activity through HttpMessageDump; parsers other than
     * AppMsgParser and modes not listed are ignored.
     */
    @Override
    public void onResult(Parser p) throws Exception {
        if (p instanceof AppMsgParser) {
            AppMsgParser appMsgParser = (AppMsgParser) p;
            switch (appMsgParser.getMode()) {
                case 10082:
                case 10083:
                case 10084:
                case 10085:
                case 10086:
                    // For these modes the "shar_bonus" extra is kept only when the message type is
                    // 15; any other type removes it.
                    if (appMsgParser.getType() != 15)
                        KKCommonApplication.getInstance().removeExtra("shar_bonus");
                    break;
                // This mode closes the activity, and onDestroy then does the cleanup.
                case -65516:
                    finish();
                    break;
                case -65501:
                    if (dataControl != null) {
                        dataControl.handleOverdue();
                    }
                    break;
                // A zero result code restores the shar bonus through the data control; any other
                // code, or a missing data control, removes the stored extra instead.
                case -65439:
                    if (appMsgParser.getResultCode() == 0 && dataControl != null) {
                        dataControl.restoreSharBonus();
                    } else {
                        KKCommonApplication.getInstance().removeExtra("shar_bonus");
                    }
                    break;
            }
        }
    }
}

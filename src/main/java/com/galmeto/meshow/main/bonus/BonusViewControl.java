/*
 * Lays out up to twelve bonus tiles in a four-column grid inside the given container and sends
 * taps on them to BonusDataControl, to MyBonusDialogManager dialogs or to the ICallback. Each tile
 * sits in a free slot index taken at random from freePositions when it is added. The index goes
 * back to the pool when the tile is removed. After every add and remove, refreshEmptyState
 * recounts the tiles and toggles the empty placeholder. Tiles are found by equals or by matching
 * sequence, and every public method ignores a null bonus.
 */
package com.galmeto.meshow.main.bonus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.DotTextView;
import com.galmeto.meshow.struct.ActionBonus;
import com.galmeto.meshow.struct.Bonus;
import com.galmeto.meshow.struct.DailyBonus;
import com.galmeto.meshow.struct.SharBonus;
import com.tencent.aai.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BonusViewControl {
    interface ICallback {
        void onBonusClicked(Bonus bonus);

        void onRedPacketClicked();
    }

    /**
     * Seeded with the current time and used only by takeFreePosition to choose a tile's slot.
     */
    private final Random random = new Random(System.currentTimeMillis());
    private final List<BonusView> bonusViews = new ArrayList<>();
    private Context context;
    private ViewGroup container;
    private BonusDataControl dataControl;
    private RoomPopStack popStack;
    private LayoutInflater inflater;
    private int bonusMargin = Util.dp2px(16f);//奖励与边框的距离
    private int bonusSpacing = Util.dp2px(9f);//奖励之间的间距
    /**
     * Slot column c starts at c * (itemWidth + bonusSpacing) + leftOffset, so the first column
     * sits at bonusMargin minus bonusSpacing, not at bonusMargin.
     */
    private int leftOffset = bonusMargin - bonusSpacing;
    /**
     * Screen width minus the edges and the three gaps, split over four columns; these field
     * initializers read Global.screenWidth, so it must be set before construction. Example with 3
     * px per dp: margin 48, spacing 27, leftOffset 21, and a 1080 px screen gives (1080 - 21 - 81
     * - 48) / 4 = 232.
     */
    private int itemWidth = (Global.screenWidth - leftOffset - bonusSpacing * 3 - bonusMargin) / 4;
    /**
     * Tiles are taller than wide, because width divided by height is 0.764; 232 px wide gives
     * (int) 303.66 = 303 px high.
     */
    private int itemHeight = (int) (itemWidth / 0.764f);
    private LinearLayout bonusLayout;

    /**
     * Slot indices not held by any tile; their order does not matter because takeFreePosition
     * picks one at random.
     */
    public List<Integer> freePositions = new ArrayList<>();
    private TextView redPacketButton;

    private ICallback callback;

    public BonusViewControl(Context context,
                            ViewGroup container,
                            BonusDataControl dataControl,
                            RoomPopStack popStack) {
        this.context = context;
        this.container = container;
        this.dataControl = dataControl;
        this.popStack = popStack;

        // Twelve slots make three rows of four, which caps how many tiles can be shown at once.
        for (int i = 0; i < 12; i++) {
            freePositions.add(i);
        }

        inflater = LayoutInflater.from(context);
        // Hidden until the first load has finished (refreshEmptyState).
        this.container.setVisibility(View.GONE);
        bonusLayout = this.container.findViewById(R.id.bonus_layout);
        redPacketButton = this.container.findViewById(R.id.red_packet_btn);
        redPacketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until setCallback has been called; otherwise it stores 7 under
                // key_bonus_red_packet and logs the page event before notifying.
                if (callback != null) {
                    KKCommonApplication.getInstance().putExtra("key_bonus_red_packet", 7);
                    MeshowUtilActionEvent.insertNormalPage(context, "602", "60210");
                    callback.onRedPacketClicked();
                }
            }
        });
    }


    /**
     * 创建一个奖励item
     */
    private View createBonusView(Bonus bonus) {
        // When all twelve slots are taken, the bonus is dropped, not queued, and addBonus adds no
        // view.
        int pos = takeFreePosition();
        if (pos == -1) {
            Log.warn("BonusViewControl", "no position");
            return null;
        }
        BonusView bonusView = new BonusView(bonus, pos);
        bonusViews.add(bonusView);
        // Runs before addBonus attaches the view; it depends only on the size of bonusViews, which
        // already includes the new tile.
        refreshEmptyState();
        return bonusView.view;
    }

    /**
     * Picks uniformly among the free slots; for example, with [0, 5, 9] and nextInt(3) = 1, it
     * returns 5 and leaves [0, 9].
     */
    private int takeFreePosition() {
        int freeCount = freePositions.size();
        if (freeCount == 0) {
            return -1;
        }
        int i = random.nextInt(freeCount);
        int pos = freePositions.get(i);
        // Uses remove(int), which removes by list index, not by Integer value, so the slot just
        // read is the one removed.
        freePositions.remove(i);
        return pos;
    }

    /**
     * Detaches the view, returns its slot to the pool and calls release() on a DailyBonus before
     * forgetting the tile and updating the empty state.
     */
    private void removeBonusView(BonusView bonusView) {
        container.removeView(bonusView.view);
        releasePosition(bonusView.position);
        Bonus bonus = bonusView.bonus;
        if (bonus != null && bonus instanceof DailyBonus) {
            ((DailyBonus) bonus).release();
        }
        bonusViews.remove(bonusView);
        refreshEmptyState();
    }

    private void releasePosition(int position) {
        freePositions.add(position);
    }

    public void addBonuses(List<? extends Bonus> bonuses) {
        if (bonuses == null) {
            return;
        }
        for (Bonus bonus : bonuses) {
            addBonus(bonus);
        }
    }

    public void updateBonus(Bonus bonus) {
        if (bonus == null) {
            return;
        }
        // The first tile whose bonus has the same sequence, with ids on both sides, gets the new
        // object. Its visible state is not redrawn, and the click listeners keep the bonus given
        // to the constructor.
        for (int i = 0; i < bonusViews.size(); i++) {
            BonusView bonusView = bonusViews.get(i);
            if (bonusView != null) {
                Bonus curBonus = bonusView.bonus;
                if (curBonus != null && curBonus.hasId()
                        && bonus.hasId()
                        && bonusView.bonus.sequence == bonus.sequence) {
                    bonusView.bonus = bonus;
                    return;
                }
            }
        }
    }

    /**
     * 刷新空状态
     */
    public void refreshEmptyState() {
        // Always shows the container, which undoes the GONE set in the constructor, then shows
        // bonusLayout only when no tile exists.
        container.setVisibility(View.VISIBLE);
        if (bonusViews.size() > 0) {
            bonusLayout.setVisibility(View.GONE);
        } else {
            bonusLayout.setVisibility(View.VISIBLE);
        }
    }

    public void resetBonus(Bonus bonus) {
        if (bonus == null) {
            return;
        }
        // Matches by equals only, unlike removeBonus, and resets the first match.
        for (BonusView bonusView : bonusViews) {
            if (bonus.equals(bonusView.bonus)) {
                bonusView.reset();
                break;
            }
        }
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public void clear() {
        // Always removes index 0, which stays valid while the list shrinks; each removal returns
        // its slot. The final refresh covers a list that was already empty.
        while (bonusViews.size() > 0) {
            removeBonusView(bonusViews.get(0));
        }
        refreshEmptyState();
    }


    public void addBonus(Bonus bonus) {
        if (bonus == null) {
            return;
        }
        View view = createBonusView(bonus);
        if (view != null) {
            container.addView(view);
        }
    }

    public void removeBonus(Bonus bonus) {
        if (bonus == null) {
            return;
        }
        // A tile matches on equals, or on equal sequence when both bonuses have ids; only the
        // first match is removed.
        for (int i = 0; i < bonusViews.size(); i++) {
            BonusView bonusView = bonusViews.get(i);
            if (bonus.equals(bonusView.bonus) ||
                    (bonus.hasId() && bonusView.bonus.hasId()
                            && bonus.sequence == bonusView.bonus.sequence)) {
                removeBonusView(bonusView);
                break;
            }
        }
    }

    /**
     * One grid tile: the inflated view, its slot index and the bonus it stands for, with the
     * rendering chosen from the bonus state.
     */
    private class BonusView {
        public View view;
        private ImageView icon;
        private TextView actionText;
        private TextView timeText;
        public int position;
        private View overlayView;
        public Bonus bonus;
        //dot text
        private DotTextView dotText;

        public BonusView(final Bonus item, int position) {
            bonus = item;
            // Inflated without attaching; setPosition then gives it RelativeLayout parameters
            // before addBonus adds it to the container.
            view = inflater.inflate(R.layout.kk_bonus_item, container, false);
            icon = view.findViewById(R.id.bonus_icon);
            actionText = view.findViewById(R.id.bonus_state_text);
            actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // DailyBonus: when ready it opens with the dot animation, and when already
                    // opened it shows the bounty dialog; in the countdown state the tap does
                    // nothing.
                    if (item instanceof DailyBonus) {
                        DailyBonus bonus = (DailyBonus) item;
                        if (bonus.isReadyToOpen()) {
                            showDotAnimation();
                            dataControl.openDailyBonus(bonus);
                        } else if (bonus.isOpened()) {
                            openDailyBonusDialog(bonus);
                        }
                    } else if (item instanceof SharBonus) {
                        SharBonus bonus = (SharBonus) item;
                        // A SharBonus that cannot open shows the share dialog; a bonus picked
                        // there is stored under shar_bonus and passed to onBonusClicked.
                        if (bonus.canOpen()) {
                            dataControl.openSharBonus(bonus);
                        } else {
                            MyBonusDialogManager.showShareBonus(context, bonus, new MyBonusDialogManager.OnBonusDialogListener() {
                                @Override
                                public void onBonusSelected(Bonus selectedBonus) {
                                    if (callback != null) {
                                        KKCommonApplication.getInstance().putExtra("shar_bonus", selectedBonus);
                                        callback.onBonusClicked(selectedBonus);
                                    }
                                }
                            });
                        }
                    } else if (item instanceof ActionBonus) {
                        // An ActionBonus always opens on tap; the dots keep running until reset()
                        // is called through resetBonus.
                        showDotAnimation();
                        dataControl.openActionBonus((ActionBonus) item);
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the whole tile only reacts for DailyBonus, opened or counting down;
                    // every other type ignores it.
                    if (item instanceof DailyBonus) {
                        DailyBonus bonus = (DailyBonus) item;
                        if (bonus.isOpened()) {
                            openDailyBonusDialog(bonus);
                        } else if (bonus.isCountingDown()) {
                            MyBonusDialogManager.showDailyBonus(context, bonus);
                        }
                    }
                }
            });

            overlayView = view.findViewById(R.id.bonus_overlay);
            timeText = view.findViewById(R.id.time);

            dotText = view.findViewById(R.id.dot_text);
            dotText.setVisibility(View.GONE);

            this.position = position;
            setPosition(position);
            if (item != null) {
                icon.setBackgroundResource(getBonusIcon(item));
                if (item.isDaily()) {//日常红包
                    // The cast requires isDaily() to be true only for DailyBonus instances.
                    DailyBonus bonus = (DailyBonus) item;
                    if (bonus.isReadyToOpen()) {
                        overlayView.setVisibility(View.INVISIBLE);
                        actionText.setText(context.getString(R.string.kk_bonus_open));
                        actionText.setVisibility(View.VISIBLE);
                        timeText.setVisibility(View.GONE);
                    } else if (bonus.isOpened()) {
                        overlayView.setVisibility(View.VISIBLE);
                        actionText.setText(context.getString(R.string.kk_get_flow));
                        actionText.setVisibility(View.VISIBLE);
                        timeText.setVisibility(View.GONE);
                    } else if (bonus.isCountingDown()) {
                        overlayView.setVisibility(View.INVISIBLE);
                        actionText.setVisibility(View.GONE);
                        timeText.setVisibility(View.VISIBLE);
                        // bonus.time is in seconds, so it is scaled by 1000, while onTick values
                        // go to formatDuration unscaled.
                        timeText.setText(Util.formatDuration(bonus.time * 1000));
                        bonus.setTimeListener(new DailyBonus.ITimeListener() {
                            @Override
                            public void onTick(long time) {
                                timeText.setText(Util.formatDuration(time));
                            }

                            @Override
                            public void onFinished() {
                                // When the countdown ends, the tile switches to the same look as
                                // the ready-to-open branch above.
                                overlayView.setVisibility(View.INVISIBLE);
                                actionText.setText(context.getString(R.string.kk_bonus_open));
                                actionText.setVisibility(View.VISIBLE);
                                timeText.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // If no state matches, the tile keeps the look from the layout file.
                        Log.error("BonusViewControl", "error state " + item.toString());
                    }
                } else {//非日常红包
                    // Non-daily bonuses have no countdown or opened look here; they always show
                    // the open label.
                    overlayView.setVisibility(View.INVISIBLE);
                    actionText.setText(context.getString(R.string.kk_bonus_open));
                    actionText.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.GONE);

                    Log.debug("BonusViewControl", "补充非日常红包 id => " + item.sequence);
                }
            }
        }

        private int getBonusIcon(Bonus bonus) {
            // This icon is the default for non-daily bonuses and for any level outside 1 to 5.
            int iconId = R.drawable.kk_ic_bounty_1yuan;
            if (bonus.isDaily()) {
                DailyBonus bd = (DailyBonus) bonus;
                switch (bd.level) {
                    case 1:
                        iconId = R.drawable.kk_ic_bounty_1yuan;
                        break;
                    case 2:
                        iconId = R.drawable.kk_ic_bounty_2yuan;
                        break;
                    case 3:
                        iconId = R.drawable.kk_ic_bounty_5top;
                        break;
                    case 4:
                        iconId = R.drawable.kk_ic_bounty_500top;
                        break;
                    case 5:
                        iconId = R.drawable.kk_ic_bounty_0_2yuan;
                        break;
                }
            }
            return iconId;
        }

        private void openDailyBonusDialog(DailyBonus bonus) {
            // Choosing in the bounty dialog stores 3 under key_bonus_red_packet, unlike the 7 set
            // by the red-packet button, then goes through the same onRedPacketClicked callback.
            MyBonusDialogManager.showBountyBonus(context, bonus, dataControl.getBountyNewUserValueInfos(), new MyBonusDialogManager.OnBonusDialogListener() {
                @Override
                public void onBonusSelected(Bonus selectedBonus) {
                    if (callback != null) {
                        KKCommonApplication.getInstance().putExtra("key_bonus_red_packet", 3);
                        callback.onRedPacketClicked();
                    }
                }
            });
        }

        /**
         * Swaps the action label for the animated dots while an open request is pending.
         */
        private void showDotAnimation() {
            actionText.setVisibility(View.GONE);
            dotText.setVisibility(View.VISIBLE);
            dotText.startDots();
        }

        /**
         * Always restores the open label and stops the dots, whatever the bonus state.
         */
        public void reset() {
            actionText.setText(context.getString(R.string.kk_bonus_open));
            actionText.setVisibility(View.VISIBLE);
            dotText.stopDots();
            dotText.setVisibility(View.GONE);
        }

        public void setPosition(int position) {
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            // Column is position % 4 and row is position / 4. Slot 6 with the widths above gives
            // column 2, row 1, and leftMargin 2 * (232 + 27) + 21 = 539.
            p.leftMargin = position % 4 * (itemWidth + bonusSpacing) + leftOffset;
            // Rows are one tile height plus 32 dp apart; row 1 with 3 px per dp gives topMargin
            // 303 + 96 = 399.
            p.topMargin = position / 4 * (itemHeight + Util.dp2px(32));
            view.setLayoutParams(p);
        }
    }
}

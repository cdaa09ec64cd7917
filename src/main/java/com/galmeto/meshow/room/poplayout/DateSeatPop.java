/*
 * A room popup that lists date seats on two swipeable pages, main and other, each a RecyclerView,
 * under a MagicIndicator tab strip whose titles carry the seat count. The constructor builds both
 * list pages. getView inflates a new content view and wires the navigator, ViewPager and indicator
 * to those pages; tab titles can only be changed through updateTitle after that. setMainSeats and
 * setOtherSeats post list refreshes and title changes to the main-thread handler in that order.
 * Row buttons either send seat requests through the requestor or open pick and switch sub-popups
 * on the shared RoomPopStack. Protected hooks let subclasses swap layouts, icons, colors and
 * texts.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.recycler.BaseRecyclerAdapter;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.BaseDateMsgRequestor;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Provides the size, background, animation and view that RoomPopStack uses when it shows this
 * popup, plus the seat lists and row actions.
 */
public class DateSeatPop implements RoomPopable {
    protected Context context;
    protected BaseDateMsgRequestor requestor;
    /**
     * Bound to the main looper so seat lists and tab titles can be pushed from any thread; posts
     * run in order, so a list refresh posted before its title change lands first.
     */
    private Handler handler;
    private RecyclerViewHolder primaryHolder;
    private RecyclerViewHolder secondaryHolder;
    /**
     * Index 0 is the main tab and index 1 the other tab, matching the page order in pageViews;
     * updateTitle indexes this array by pos, so a pos outside 0..1 throws.
     */
    private String[] titles = new String[]{ResourceUtil.getStringById(R.string.date_seat_tab_main), ResourceUtil.getStringById(R.string.date_seat_tab_other)};
    /**
     * Filled once in the constructor; every DateSeatViewAdapter built in getView is handed these
     * same two root views.
     */
    private List<View> pageViews = new ArrayList<>();
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private DateSeatViewAdapter viewAdapter;
    private CommonNavigator navigator;


    /**
     * Created on first use and reused, but its listener is replaced on every showPickPop so it
     * captures the current seat.
     */
    private DateSongSeatPickPop seatPickPop;

    /**
     * Created once with a listener that never changes, so later calls only update the selected
     * seat.
     */
    private DateSongSeatSwitchPop seatSwitchPop;
    private RoomPopStack popStack;

    public DateSeatPop(Context context, BaseDateMsgRequestor requestor, RoomPopStack popStack) {
        this.context = context;
        this.requestor = requestor;
        this.popStack = popStack;

        handler = new Handler(context.getMainLooper());

        primaryHolder = new RecyclerViewHolder(context);
        secondaryHolder = new RecyclerViewHolder(context);

        // The order of these two adds fixes which list appears on which tab.
        pageViews.add(primaryHolder.rootView);
        pageViews.add(secondaryHolder.rootView);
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
    public boolean isOutsideTouchable2() {
        // Whether touches outside close the popup is decided by PopUtils for this instance.
        return PopUtils.isAllowed(this);
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // Fixed 370dp height converted to pixels; the width fills the parent.
        return Util.dpToPx2(370.0f);
    }

    @Override
    public Drawable getBackground() {
        // A transparent drawable, so only the inflated layout's own background is visible.
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getAnimStyle() {
        return R.style.date_seat_pop_anim;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public View getView() {
        // Each call builds a new view tree and overwrites magicIndicator, viewPager, navigator and
        // viewAdapter, so updateTitle always targets the latest one.
        View contentView = createContentView();

        // 返回按钮处理
        contentView.findViewById(R.id.back_button).setOnClickListener(this::onBackClicked);

        // 初始化 MagicIndicator 和 ViewPager
        magicIndicator = contentView.findViewById(R.id.magic_indicator);
        viewPager = contentView.findViewById(R.id.roomResId547);

        navigator = new CommonNavigator(context);
        // Adjust mode spreads the titles across the strip; together with the 1.0 weight below,
        // each of the two tabs gets half the width.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setNormalColor(ResourceUtil.getColorById(R.color.date_seat_tab_normal));
                titleView.setSelectedColor(ResourceUtil.getColorById(R.color.date_seat_tab_selected));
                titleView.setTextSize(16);
                // The count is read from the adapter when the title is built, e.g. three main
                // seats give the main title followed by "(3)"; later changes arrive through
                // updateTitle.
                if (index == 0) {
                    titleView.setText(titles[0] + "(" + primaryHolder.getCount() + ")");

                } else {
                    titleView.setText(titles[1] + "(" + secondaryHolder.getCount() + ")");
                }

                // Tapping a title moves the pager, and the page-change listener below then moves
                // the indicator.
                titleView.setOnClickListener(v -> onTitleClicked(index, v));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed 20dp by 2dp line instead of matching the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(Util.dpToPx2(2.0f));
                indicator.setLineWidth(Util.dpToPx2(20.0f));
                indicator.setRoundRadius(Util.dpToPx2(2.0f));
                // Color comes from an overridable hook so subclasses can restyle the line.
                indicator.setColors(getIndicatorColors());
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }

            private void onTitleClicked(int index, View v) {
                viewPager.setCurrentItem(index);
            }
        });

        viewAdapter = new DateSeatViewAdapter(pageViews);

        viewPager.setAdapter(viewAdapter);
        magicIndicator.setNavigator(navigator);

        // Forwards every pager event to the indicator so the line follows swipes as well as taps.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        return contentView;
    }

    @Override
    public void release() {

    }

    /**
     * Subclass hook for the indicator line color.
     */
    protected int getIndicatorColors() {
        return ResourceUtil.getColorById(R.color.date_seat_indicator);
    }

    /**
     * Closes whichever popup is currently on top of the stack; nothing happens when no stack was
     * given.
     */
    private void onBackClicked(View v) {
        if (popStack != null) {
            popStack.dismissCurrent();
        }
    }

    protected View createContentView() {
        // Inflated without a parent; the popup window supplies the layout parameters.
        return LayoutInflater.from(context).inflate(R.layout.roomResId020, null);
    }

    protected View createItemView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.date_seat_item, parent, false);
    }

    /**
     * The icon resources, texts, colors and backgrounds below are hooks read on every row bind, so
     * overriding them restyles each row.
     */
    protected int getOnIcon() {
        return R.drawable.date_seat_icon_on;
    }

    protected int getOffIcon() {
        return R.drawable.date_seat_icon_off;
    }

    protected int getEmptyBackground() {
        return R.drawable.date_seat_empty_bg;
    }

    protected int getEmptyTextColor() {
        return ContextCompat.getColor(context, R.color.date_seat_action_text);
    }

    protected String getEmptyText() {
        return Util.getStringRes(R.string.date_seat_empty_action);
    }

    protected String getActionText() {
        return Util.getStringRes(R.string.date_seat_occupied_action);
    }

    protected int getActionBackground() {
        return R.drawable.date_seat_action_bg;
    }

    protected int getActionTextColor() {
        return ContextCompat.getColor(context, R.color.date_seat_action_text);
    }

    public void showSwitchPop(DateSeat seat) {
        // The listener captures requestor and popStack, so both must already be set when a switch
        // is confirmed.
        if (seatSwitchPop == null) {
            seatSwitchPop = new DateSongSeatSwitchPop(context, new DateSongSeatSwitchPop.IDateSongSeatSwitchPopListener() {
                @Override
                public void onSeatSwitched(int leftSeatId, int rightSeatId) {
                    if (requestor != null) {
                        // Sends zeros for the two long arguments plus the two chosen seat ids,
                        // then closes the top popup; when requestor is null the switch pop stays
                        // open.
                        requestor.requestCharmUpdate(0L, 0L, leftSeatId, rightSeatId);
                        onDismiss();
                    }
                }

                @Override
                public void onDismiss() {
                    if (popStack != null) {
                        popStack.dismissCurrent();
                    }
                }
            });
        }

        // Returns early if the switch pop is already visible so it is not pushed onto the stack a
        // second time.
        if (seatSwitchPop.getPopWindow() != null) {
            if (seatSwitchPop.getPopWindow().isShowing()) {
                return;
            }
        }

        // The window exists only after show, so the input-method mode and the selected seat are
        // applied afterwards, and the pop is then anchored at the bottom.
        popStack.setStackOptions(true, false).show(seatSwitchPop);
        if (seatSwitchPop.getPopWindow() != null) {
            seatSwitchPop.getPopWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        }
        seatSwitchPop.setSelectedSeat(seat);
        popStack.showAtGravityOnly(Gravity.BOTTOM);
    }

    public void showPickPop(DateSeat seat) {
        if (seatPickPop == null) {
            seatPickPop = new DateSongSeatPickPop(context);
        }

        // The listener is rebuilt on each call so the apply request uses this seat's user id
        // together with the seat id picked in the sub-popup.
        seatPickPop.setListener(new DateSongSeatPickPop.IDateSongSeatPickPopListener() {
            @Override
            public void onSeatSelected(int seatId) {
                if (requestor != null) {
                    requestor.requestSeatApply(seat.getUserId(), seatId, result -> handleResult(seatId, result));
                }
            }

            private void handleResult(int seatId, Long result) {
                if (result != null) {
                    // Only these two result codes remove the picked seat id from the main list;
                    // the popup closes for every result, including null.
                    if (result == 1012 || result == 1027) {
                        primaryHolder.removeSeat(seatId);
                    }
                }
                dismiss();
            }

            @Override
            public void dismiss() {
                if (popStack != null) {
                    popStack.dismissCurrent();
                }
            }
        });

        popStack.setStackOptions(true, false).show(seatPickPop).showAtGravityOnly(Gravity.BOTTOM);
    }

    /**
     * Does nothing until getView has created the navigator; e.g. updateTitle(1, 4) sets the second
     * tab to the other title followed by "(4)" on the main thread.
     */
    public void updateTitle(int pos, int count) {
        if (navigator == null) {
            return;
        }
        LinearLayout titleContainer = navigator.getTitleContainer();

        String title = titles[pos] + "(" + count + ")";
        if (titleContainer != null) {
            // The cast relies on each title child being a TextView, which holds for the
            // SimplePagerTitleView instances built in getView.
            handler.post(() -> ((TextView) titleContainer.getChildAt(pos)).setText(title));
        }
    }

    public void setOtherSeats(ArrayList<DateSeat> seats) {
        secondaryHolder.setSeats(seats);
        // A null list counts as zero seats, matching the empty view shown by refreshList.
        updateTitle(1, seats == null ? 0 : seats.size());
    }

    public void setMainSeats(ArrayList<DateSeat> seats) {
        primaryHolder.setSeats(seats);
        updateTitle(0, seats == null ? 0 : seats.size());
    }

    /**
     * Hook that, when true, hides the switch area on occupied rows even if the seat is unlocked.
     */
    protected boolean canShowActionButton() {
        return false;
    }

    /**
     * Row views come from the createItemView hook, so a subclass can change the row layout without
     * touching binding.
     */
    class RecyclerAdapter extends BaseRecyclerAdapter<DateSeat> {
        public RecyclerAdapter(@Nullable Context context) {
            super(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The parent is passed for layout parameters only; the row is not attached here.
            return new ViewHolder(createItemView(parent));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            DateSeat data = getItem(position);
            vh.bind(data, position);
        }
    }

    /**
     * Holds one page: a list with a vertical LinearLayoutManager and an empty view toggled by
     * refreshList.
     */
    class RecyclerViewHolder {
        public View rootView;
        public RecyclerView recyclerView;
        final RecyclerAdapter adapter;
        private final View emptyView;

        public RecyclerViewHolder(Context context) {
            rootView = LayoutInflater.from(context).inflate(R.layout.roomResId139, null);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            emptyView = rootView.findViewById(R.id.empty_view);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new RecyclerAdapter(context);
            recyclerView.setAdapter(adapter);
        }

        private void refreshList(ArrayList<DateSeat> seats) {
            // Clearing first means a null or empty list leaves no stale rows, only the empty view.
            adapter.clearItems();

            if (seats == null || seats.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                adapter.addAll2(seats);
                emptyView.setVisibility(View.GONE);
            }
        }

        public int getCount() {
            // Reads the adapter directly, so until a posted refresh runs it still reports the
            // previous list's size.
            return adapter.getItemCount();
        }

        public void removeSeat(int seatId) {
            adapter.remove(seatId);
        }

        public void setSeats(ArrayList<DateSeat> seats) {
            // Deferred to the main handler, so callers may invoke it off the UI thread; the list
            // changes only when the post runs.
            handler.post(() -> refreshList(seats));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nicknameView;
        private ImageView muteIcon;
        private TextView actionButton;
        private ImageView statusIcon;
        private View switchArea;
        private TextView seatNumberView;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.nickname);
            muteIcon = itemView.findViewById(R.id.mute_icon);
            actionButton = itemView.findViewById(R.id.action_button);
            statusIcon = itemView.findViewById(R.id.status_icon);
            switchArea = itemView.findViewById(R.id.switch_area);
            seatNumberView = itemView.findViewById(R.id.seat_number);
        }

        public void bind(DateSeat item, int position) {
            // A null item leaves the row exactly as it was last bound.
            if (item == null) {
                return;
            }

            GlideUtil.loadImageWithFallback(context, Util.dpToPx2(44.0f), Util.dpToPx2(44.0f), item.getPortraitUrl(), item.getSex(), avatarView);

            // The visible flag chooses between the occupied style, with a leave action, and the
            // empty style, with a sit action that opens the pick pop.
            if (item.visible) {
                statusIcon.setVisibility(View.VISIBLE);
                actionButton.setText(getActionText());
                actionButton.setTextColor(getActionTextColor());
                actionButton.setBackgroundResource(getActionBackground());
                actionButton.setOnClickListener(v -> onActionClicked(item, v));

                muteIcon.setVisibility(View.VISIBLE);

                // The switch area appears only on an unlocked occupied row and only when the hook
                // returns false.
                if (item.isLocked() || canShowActionButton()) {
                    switchArea.setVisibility(View.GONE);
                } else {
                    switchArea.setVisibility(View.VISIBLE);
                }
            } else {
                statusIcon.setVisibility(View.GONE);
                actionButton.setText(getEmptyText());
                actionButton.setTextColor(getEmptyTextColor());
                actionButton.setBackgroundResource(getEmptyBackground());
                actionButton.setOnClickListener(v -> onSitClicked(item, v));

                muteIcon.setVisibility(View.GONE);

                switchArea.setVisibility(View.GONE);
            }

            // An empty nickname clears the text view, so a recycled row does not keep the name
            // it showed before.
            nicknameView.setText(item.getNickName());

            // Applied before the branch; the locked branch then replaces it with the default
            // typeface and a smaller size.
            seatNumberView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));

            // Status 3 hides the seat number entirely; every other status shows either the locked
            // text or a number.
            if (item.status == 3) {
                seatNumberView.setVisibility(View.GONE);

            } else {
                seatNumberView.setVisibility(View.VISIBLE);
                if (item.isLocked()) {
                    seatNumberView.setText(ResourceUtil.getStringById(R.string.date_seat_locked));
                    seatNumberView.setTextSize(12);
                    seatNumberView.setTypeface(Typeface.DEFAULT);
                    seatNumberView.setTypeface(Typeface.DEFAULT);
                } else {
                    // seatType is shown one-based: seatType 0 is displayed as 1 at 24sp.
                    seatNumberView.setText(String.valueOf(item.seatType + 1));
                    seatNumberView.setTextSize(24);
                    seatNumberView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
                }
            }


            // Set on every bind, even when the area is hidden, so the click always refers to the
            // current item.
            switchArea.setOnClickListener(v -> onSwitchClicked(item, v));

            // Mode 1 shows the on icon and sends a status request with 0 as the second argument;
            // any other mode shows the off icon and sends 1.
            if (item.mode == 1) {
                muteIcon.setImageResource(getOnIcon());
                muteIcon.setOnClickListener(v -> onMuteClicked(item, v));
            } else {
                muteIcon.setImageResource(getOffIcon());
                muteIcon.setOnClickListener(v -> onKickClicked(item, v));
            }
        }

        private void onSitClicked(DateSeat item, View v) {
            showPickPop(item);
        }

        private void onActionClicked(DateSeat item, View v) {
            if (requestor != null) {
                // Status 2 asks for the song seat list instead of leaving; every other status
                // sends a leave request for the row's user id.
                if (item.status == 2) {
                    requestor.requestSongSeats();
                } else {
                    requestor.requestSeatLeave(item.getUserId());
                }
            }
        }

        private void onKickClicked(DateSeat item, View v) {
            // Occupied is checked before locked, so a seat that is both gives 1; neither gives 0.
            // The requestor is used without a null check here.
            int act = 0;
            if (item.isOccupied()) {
                act = 1;
            } else if (item.isLocked()) {
                act = 2;
            }
            requestor.requestSeatStatus(item.getUserId(), 1, act);
        }

        private void onMuteClicked(DateSeat item, View v) {
            // Same mapping as onKickClicked, but sent with 0 as the second argument.
            int act = 0;
            if (item.isOccupied()) {
                act = 1;
            } else if (item.isLocked()) {
                act = 2;
            }
            requestor.requestSeatStatus(item.getUserId(), 0, act);
        }

        private void onSwitchClicked(DateSeat item, View v) {
            // Opens the switch pop with this row's seat preselected.
            showSwitchPop(item);
        }
    }

}

/*
 * Feeds a RecyclerView with a list of games, plus an optional banner carousel at position 0 that
 * is built from activity entries. Selected games get a full-width row. Every other game gets a
 * two-cell row that pairs the game with its parent bean. Each cell shows a PK layout when its bean
 * is flagged hidden, or a game layout otherwise. setGameList and setActivityList replace the data
 * and redraw, and a non-empty activity list shifts every game index by one. Banner pages are built
 * in bindAdItem and shared through adViews and adCount with an inner PagerAdapter that cycles
 * them. Taps open the PK, rank or web view screens, or forward game data to the registered
 * onMatchListener.
 */
package com.galmeto.meshow.main.playtogether.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AppMsgReq;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.ActionWebview;
import com.galmeto.kkcommon.widget.CustomIndicator;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.playtogether.KKPlayRankActivity;
import com.galmeto.meshow.main.playtogether.PKActivity;
import com.galmeto.meshow.room.widget.CustomViewPager;
import com.galmeto.meshow.struct.GameBean;
import com.galmeto.meshow.struct.OpenTimeInfo;
import com.galmeto.meshow.util.widget.CornerImageView;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for the banner carousel row, which can only appear at adapter position 0.
     */
    private final int TYPE_AD = 0;
    private final int TYPE_ITEM = 1;
    /**
     * View type for full-width rows, chosen for games whose isSelected() returns true.
     */
    private final int TYPE_TOP = 2;

    /**
     * Game rows in display order; setGameList replaces the whole list.
     */
    private ArrayList<GameBean> gameList;
    /**
     * Banner entries. When non-empty they add one row at position 0 and shift every game index by
     * one, so getItemCount, getItemViewType and onBindViewHolder all depend on this list.
     */
    private ArrayList<ActivityInfo> activityList = new ArrayList<>();
    private Context context;
    /**
     * May stay null; every game click handler checks it first and does nothing without it.
     */
    private onMatchListener listener;
    /**
     * Created on the first banner bind and reused by later binds. It reads adViews and adCount
     * from this adapter and keeps no copy of its own.
     */
    protected MyPagerAdapter pagerAdapter;
    /**
     * Banner page views, rebuilt by each bindAdItem call; page position p shows adViews.get(p %
     * adCount).
     */
    protected List<View> adViews = new ArrayList<>();
    /**
     * Number of banner views. This is four, not two, when two activities exist, because bindAdItem
     * duplicates them.
     */
    protected int adCount = 0;


    public GameListAdapter(Context context) {
        this.context = context;
        gameList = new ArrayList<>();
    }


    /**
     * Empties games, banner views and activities without notifying the RecyclerView. The caller
     * must trigger a redraw, which setGameList and setActivityList both do.
     */
    public void clearAll() {
        if (gameList != null)
            gameList.clear();
        if (adViews != null) {
            adViews.clear();
        }
        if (activityList != null) {
            activityList.clear();
        }
    }


    /**
     * Starts the given screen from the adapter's context, adding no intent flags.
     */
    public void startActivityOf(Class o) {
        Intent intent = new Intent(context, o);
        context.startActivity(intent);
    }

    public void setMatchListener(onMatchListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra row for the banner when at least one activity exists. For example, 2
        // activities and 5 games give 6 rows, while no activities and 5 games give 5.
        return activityList != null && activityList.size() >= 1 ? gameList.size() + 1 : gameList.size();
    }


    @Override
    public int getItemViewType(int position) {
        int curPos = position;

        // With a banner present, adapter position p maps to game index p - 1.
        if (activityList.size() > 0) {
            curPos = position - 1;
        }

        // Example: with a banner and games [A, B] where only B is selected, positions 0, 1 and 2
        // give AD, ITEM for A and TOP for B.
        if (activityList.size() > 0 && position == 0) {
            return TYPE_AD;
        }

        if (gameList.size() > 0 && gameList.get(curPos).isSelected()) {
            return TYPE_TOP;
        }

        return TYPE_ITEM;
    }


    /**
     * Copies the elements into the adapter's own list, so the caller's list object is not kept.
     * The list must be non-null, and every row is redrawn.
     */
    public void setGameList(ArrayList<GameBean> list) {
        gameList.clear();
        gameList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class created in onCreateViewHolder. It applies the same
        // minus-one offset as getItemViewType when a banner row exists.
        if (holder instanceof AdItemViewHolder) {
            bindAdItem((AdItemViewHolder) holder);
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            if (activityList.size() > 0) {
                bindItem(itemViewHolder, gameList.get(position - 1));
            } else {
                bindItem(itemViewHolder, gameList.get(position));
            }
        } else if (holder instanceof TopItemViewHolder) {
            TopItemViewHolder topItemViewHolder = (TopItemViewHolder) holder;
            if (activityList.size() > 0) {
                bindTopItem(topItemViewHolder, gameList.get(position - 1));
            } else {
                bindTopItem(topItemViewHolder, gameList.get(position));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than AD or TOP falls through to the two-cell item layout.
        if (viewType == TYPE_AD) {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_view_play_banner_item, parent, false);
            return new AdItemViewHolder(view);
        } else if (viewType == TYPE_TOP) {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_view_game_top_item, parent, false);
            return new TopItemViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.kk_view_game_item, parent, false);
        return new ItemViewHolder(view);
    }


    /**
     * Banner row: a carousel pager, its page indicator, a wrapper that stays hidden without
     * activities, and the ad container that bindAdItem resizes.
     */
    class AdItemViewHolder extends RecyclerView.ViewHolder {
        private CustomViewPager viewFlipper;
        private CustomIndicator indicatorView;
        private RelativeLayout line;
        private RelativeLayout viewPagerRoot;
        private View adView;


        public AdItemViewHolder(@NonNull View itemView) {
            super(itemView);
            viewPagerRoot = itemView.findViewById(R.id.live_room_viewpager_root);
            adView = itemView.findViewById(R.id.ad_view);
            viewFlipper = itemView.findViewById(R.id.view_flipper);
            indicatorView = itemView.findViewById(R.id.indicator);
            line = itemView.findViewById(R.id.line);
        }

    }

    /**
     * Row of two cells. gameBg and the fields ending in 1 show the bound bean; the fields ending
     * in 2 show its parent bean, or a rank entry when it has none. Each cell has a PK layout and a
     * game layout, and only one of them is visible at a time.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView gameBg;
        private LinearLayout gameLayout1;
        private TextView gameTitle1;
        private TextView gameSubTitle1;
        private TextView gameDesc1;
        private LinearLayout pkLayout1;
        private TextView pkTitle1;
        private TextView pkSubTitle1;
        private TextView pkDesc1;
        private TextView gameSupport;


        private ImageView gameBg2;
        private LinearLayout gameLayout2;
        private TextView gameTitle2;
        private TextView gameSubTitle2;
        private TextView gameDesc2;
        private LinearLayout pkLayout2;
        private TextView pkTitle2;
        private TextView pkSubTitle2;
        private TextView pkDesc2;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            gameBg = itemView.findViewById(R.id.iv_game_bg);
            gameBg2 = itemView.findViewById(R.id.iv_game_bg_2);
            gameTitle2 = itemView.findViewById(R.id.tv_game_title_2);
            gameSubTitle2 = itemView.findViewById(R.id.tv_game_sub_title_2);
            gameDesc2 = itemView.findViewById(R.id.tv_game_desc_2);
            pkTitle2 = itemView.findViewById(R.id.tv_pk_title_2);
            pkSubTitle2 = itemView.findViewById(R.id.tv_pk_sub_title_2);
            pkDesc2 = itemView.findViewById(R.id.tv_pk_desc_2);
            gameLayout1 = itemView.findViewById(R.id.ll_game);
            gameLayout2 = itemView.findViewById(R.id.ll_game_2);
            gameSupport = itemView.findViewById(R.id.tv_game_support);
            pkLayout1 = itemView.findViewById(R.id.ll_pk_1);
            pkLayout2 = itemView.findViewById(R.id.ll_pk_2);
            pkTitle1 = itemView.findViewById(R.id.tv_pk_title);
            pkSubTitle1 = itemView.findViewById(R.id.tv_pk_sub_title);
            pkDesc1 = itemView.findViewById(R.id.tv_pk_desc);
            gameTitle1 = itemView.findViewById(R.id.tv_game_title);
            gameSubTitle1 = itemView.findViewById(R.id.tv_game_sub_title);
            gameDesc1 = itemView.findViewById(R.id.tv_game_desc);
        }
    }

    /**
     * Full-width row with the same PK-or-game switch, plus a start icon used only by games whose
     * stay time is 1.
     */
    class TopItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView bgImage;
        private ImageView gameStartIcon;
        private LinearLayout gameLayout;
        private TextView gameTitle;
        private TextView gameSubTitle;
        private TextView gameDesc;
        private LinearLayout pkLayout;
        private TextView pkTitle;
        private TextView pkSubTitle;
        private TextView pkDesc;


        public TopItemViewHolder(@NonNull View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.iv_bg);
            pkLayout = itemView.findViewById(R.id.ll_pk_layout);
            pkTitle = itemView.findViewById(R.id.tv_pk_title);
            pkSubTitle = itemView.findViewById(R.id.tv_pk_sub_title);
            pkDesc = itemView.findViewById(R.id.tv_pk_desc);

            gameLayout = itemView.findViewById(R.id.ll_game_layout);
            gameTitle = itemView.findViewById(R.id.tv_game_title);
            gameSubTitle = itemView.findViewById(R.id.tv_game_sub_title);
            gameDesc = itemView.findViewById(R.id.tv_game_desc);
            gameStartIcon = itemView.findViewById(R.id.iv_game_start);
        }
    }

    /**
     * Binds a full-width row. The image load goes through the application instance, so it is not
     * tied to an activity's lifecycle.
     */
    @SuppressLint("SetTextI18n")
    private void bindTopItem(TopItemViewHolder holder, GameBean bean) {
        Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(bean.getUrl())
                .placeholder(R.drawable.kk_play_top_item_default)
                .error(R.drawable.kk_play_top_item_default)
                .into(holder.bgImage);
        // A hidden bean uses the PK layout. Subtitle and icon text fill the two title lines, and
        // the update-time value is localized, wrapped in a colour font tag and inserted into the
        // bonus pool string through Html.fromHtml.
        if (bean.isHidden()) {
            holder.pkLayout.setVisibility(View.VISIBLE);
            holder.gameLayout.setVisibility(View.GONE);
            holder.pkTitle.setText(bean.getSubtitle());
            holder.pkSubTitle.setText(bean.getIcon());
            holder.pkDesc.setText(Html.fromHtml(context.getString(R.string.kk_pk_rank_bonus_pool, "<font color=\"#FFD630\">" + Util.formatCountLocalized(bean.getUpdateTime()) + "</font>")));

            // The whole row opens the PK screen.
            holder.itemView.setOnClickListener(this::onTopPkClick);
        } else {
            holder.pkLayout.setVisibility(View.GONE);
            holder.gameLayout.setVisibility(View.VISIBLE);
            holder.gameTitle.setText(bean.getSubtitle());
            holder.gameSubTitle.setText(bean.getIcon());
            holder.gameDesc.setText(bean.getTitle());

            // A stay time of 1 shows the start icon, which calls onMatchOpen, while tapping the
            // rest of the row calls onMatchSelected. Any other value hides the icon, and the row
            // calls onMatchStart instead.
            if (bean.getStayTime() == 1) {
                holder.gameStartIcon.setVisibility(View.VISIBLE);
                holder.gameStartIcon.setOnClickListener(v -> dispatchBonusClick(bean, v));
                holder.itemView.setOnClickListener(v -> onTopGameClick(bean, v));
                // In this case the description loses its background and all padding.
                holder.gameDesc.setBackground(null);
                holder.gameDesc.setPadding(0, 0, 0, 0);
            } else {
                holder.gameStartIcon.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> dispatchMatchClick(bean, v));
                // Padding is set on every bind of this branch, because a recycled holder may still
                // have the zero padding set in the stay-time-1 branch.
                holder.gameDesc.setPadding(Util.dpToPx2(10), 0, Util.dpToPx2(10), 0);
            }
        }
    }


    /**
     * Binds a two-cell row: the left cell from bean and the right cell from bean.getParent().
     * Visibility and click listeners are set on every bind, because holders are recycled between
     * PK, game and rank variants.
     */
    @SuppressLint("SetTextI18n")
    private void bindItem(ItemViewHolder holder, GameBean bean) {
        // A hidden bean puts the PK layout in the left cell, and a tap opens the PK screen without
        // a quick-click check.
        if (bean.isHidden()) {
            GlideUtil.loadImageWithConfig(holder.gameBg, bean.getUrl(),null, w -> w.setPlaceholderResId(R.drawable.kk_play_item_default).setErrorResId(R.drawable.kk_play_item_default));
            holder.pkLayout1.setVisibility(View.VISIBLE);
            holder.gameLayout1.setVisibility(View.GONE);
            holder.gameBg.setOnClickListener(v -> openPkPage(v));
            // With no parent, the right cell becomes a fixed rank entry: both layouts hidden, the
            // support label shown, and a tap opening the rank screen.
            if (bean.getParent() == null) {
                holder.pkLayout2.setVisibility(View.GONE);
                holder.gameLayout2.setVisibility(View.GONE);
                holder.gameSupport.setVisibility(View.VISIBLE);
                holder.gameBg2.setImageResource(R.drawable.kk_play_rank_bg);
                holder.gameBg2.setOnClickListener(v -> openRankFromItem(v));
            } else {
                GameBean parent = bean.getParent();
                holder.gameSupport.setVisibility(View.GONE);
                GlideUtil.loadImageWithConfig(holder.gameBg2, parent.getUrl(), null, w -> w.setPlaceholderResId(R.drawable.kk_play_item_default).setErrorResId(R.drawable.kk_play_item_default));
                // A hidden parent shows its PK layout in the right cell. Its bonus description is
                // filled but then hidden, and a tap opens the PK screen.
                if (parent.isHidden()) {
                    holder.pkLayout2.setVisibility(View.VISIBLE);
                    holder.gameLayout2.setVisibility(View.GONE);
                    holder.pkTitle2.setText(parent.getSubtitle());
                    holder.pkSubTitle2.setText(parent.getIcon());
                    holder.pkDesc2.setText(Html.fromHtml(context.getString(R.string.kk_pk_rank_bonus_pool, "<font color=\"#FFD630\">" + Util.formatCountLocalized(parent.getUpdateTime()) + "</font>")));
                    holder.pkDesc2.setVisibility(View.GONE);
                    holder.gameBg2.setOnClickListener(v -> openPkActivity(v));
                } else {
                    holder.pkLayout2.setVisibility(View.GONE);
                    holder.gameLayout2.setVisibility(View.VISIBLE);
                    holder.gameTitle2.setText(parent.getSubtitle());
                    holder.gameSubTitle2.setText(parent.getIcon());
                    holder.gameDesc2.setText(parent.getTitle());
                    // A visible parent forwards its own data, not the row bean's, to the match
                    // listener.
                    holder.gameBg2.setOnClickListener(v -> onMatchGameClick(parent, v));
                }
            }

            holder.pkTitle1.setText(bean.getSubtitle());
            holder.pkSubTitle1.setText(bean.getIcon());
            String bonus = "<font color=\"#FFD630\">" + Util.formatCountLocalized(bean.getUpdateTime()) + "</font>";
            holder.pkDesc1.setText("");
        } else {
            // A non-hidden bean uses the game layout on the left, and tapping its image goes
            // through onGameItemClick.
            GlideUtil.loadImageWithConfig(holder.gameBg, bean.getUrl(), null,w -> w.setPlaceholderResId(R.drawable.kk_play_item_default).setErrorResId(R.drawable.kk_play_item_default));
            holder.pkLayout1.setVisibility(View.GONE);
            holder.gameLayout1.setVisibility(View.VISIBLE);
            holder.gameBg.setOnClickListener(v -> onGameItemClick(bean, v));
            if (bean.getParent() == null) {
                holder.pkLayout2.setVisibility(View.GONE);
                holder.gameLayout2.setVisibility(View.GONE);
                holder.gameSupport.setVisibility(View.VISIBLE);
                holder.gameBg2.setImageResource(R.drawable.kk_play_rank_bg);
                // The same rank entry as the hidden-bean branch, reached through openRankPage.
                holder.gameBg2.setOnClickListener(v -> openRankPage(v));
            } else {
                GameBean parent = bean.getParent();
                holder.gameSupport.setVisibility(View.GONE);
                GlideUtil.loadImageWithConfig(holder.gameBg2, parent.getUrl(), null, w -> w.setPlaceholderResId(R.drawable.kk_play_item_default).setErrorResId(R.drawable.kk_play_item_default));
                if (parent.isHidden()) {
                    holder.pkLayout2.setVisibility(View.VISIBLE);
                    holder.gameLayout2.setVisibility(View.GONE);
                    holder.pkTitle2.setText(parent.getSubtitle());
                    holder.pkSubTitle2.setText(parent.getIcon());
                    holder.pkDesc2.setText(Html.fromHtml(context.getString(R.string.kk_pk_rank_bonus_pool, "<font color=\"#FFD630\">" + Util.formatCountLocalized(parent.getUpdateTime()) + "</font>")));
                    holder.pkDesc2.setVisibility(View.GONE);
                    // Unlike the hidden-bean branch, this PK tap is filtered through
                    // QuickClickHelper.
                    holder.gameBg2.setOnClickListener(v -> onPkClickChecked(v));
                } else {
                    holder.pkLayout2.setVisibility(View.GONE);
                    holder.gameLayout2.setVisibility(View.VISIBLE);
                    holder.gameTitle2.setText(parent.getSubtitle());
                    holder.gameSubTitle2.setText(parent.getIcon());
                    holder.gameDesc2.setText(parent.getTitle());
                    holder.gameBg2.setOnClickListener(v -> onGameClick(parent, v));
                }
            }

            // Same text mapping as the right cell: subtitle, then icon text, then title.
            holder.gameTitle1.setText(bean.getSubtitle());
            holder.gameSubTitle1.setText(bean.getIcon());
            holder.gameDesc1.setText(bean.getTitle());
        }
    }


    /**
     * Rebuilds the banner carousel from activityList on every bind. It recreates one image view
     * per page, resizes the container and restarts the pager near the middle of its page range.
     */
    private void bindAdItem(AdItemViewHolder holder) {
        // The wrapper starts hidden and is shown again below only when at least one activity
        // exists.
        holder.viewPagerRoot.setVisibility(View.GONE);
        holder.line.setVisibility(View.VISIBLE);
        // The pager also gets adClickListener, but its tag is later set to the indicator, not an
        // ActivityInfo, so taps that reach the pager itself do nothing there.
        holder.viewFlipper.setOnClickListener(adClickListener);
        adViews.clear();
        List<ActivityInfo> adList = new ArrayList<>();
        // Works on a copy, so duplicating entries below leaves activityList untouched.
        adList.addAll(activityList);

        if (adList.size() > 0) {
            holder.viewPagerRoot.setVisibility(View.VISIBLE);
        } else {
            holder.viewPagerRoot.setVisibility(View.GONE);
        }

        // A single banner gets a hidden indicator and, through MyPagerAdapter.getCount, a one-page
        // pager.
        if (1 == adList.size()) {
            holder.indicatorView.setCount(1);
            holder.indicatorView.setVisibility(View.GONE);
        } else if (2 == adList.size()) {
            // Two banners are doubled to [a, b, a, b], so the pager never needs one view object at
            // two adjacent positions, while the indicator still counts 2. Page 5 then shows
            // adList.get(5 % 4), which is b, and the indicator shows dot 5 % 2 = 1.
            adList.add(adList.get(0));
            adList.add(adList.get(1));
            holder.indicatorView.setCount(2);
            holder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            // Three or more banners get one dot each. An empty list sets the count to 0, which
            // makes the page listener return early.
            holder.indicatorView.setCount(adList.size());
            holder.indicatorView.setVisibility(View.VISIBLE);
        }
        adCount = adList.size();

        int bannerImageWidth = Global.screenWidth;
        // Fixed 720:190 ratio with integer division; for example, a 1080px screen gives 1080 * 190
        // / 720 = 285px.
        int bannerImageHeight = bannerImageWidth * 190 / 720;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.adView.getLayoutParams();
        params.height = bannerImageHeight;
        params.width = bannerImageWidth;
        holder.adView.setLayoutParams(params);
        holder.adView.setVisibility(View.VISIBLE);

        // Each view carries its ActivityInfo as the default tag and the activity id under
        // room_acty_tag, and adClickListener reads both.
        for (int i = 0; i < adCount; ++i) {
            CornerImageView imageView = new CornerImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(bannerImageWidth, bannerImageHeight));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            imageView.setShadeBackground(R.drawable.kk_banner_corner);
            imageView.getPictureView().setBackgroundColor(context.getResources().getColor(R.color.kk_ad_bg));

            String url = adList.get(i).topMobileURL;

            GlideUtil.loadImage(imageView.getPictureView(), url, mod -> mod.setSize(Global.screenWidth, bannerImageWidth * 190 / 720));
            imageView.setTag(adList.get(i));
            imageView.setTag(R.string.room_acty_tag, adList.get(i).activityId);
            imageView.setOnClickListener(adClickListener);
            adViews.add(imageView);
        }

        if (pagerAdapter == null) {
            pagerAdapter = new MyPagerAdapter();
        }
        holder.viewFlipper.setAdapter(pagerAdapter);
        // The indicator is stored as the pager's tag so the page listener can reach this holder's
        // indicator through the pager it receives.
        holder.viewFlipper.setTag(holder.indicatorView);
        holder.viewFlipper.setCustomPageChangeListener(new CustomViewPager.OnCustomPageChangeListener() {
            @Override
            public void onCustomPageSelected(CustomViewPager viewPager, int item) {
                if (((CustomIndicator) viewPager.getTag()).getCount() == 0) return;
                // Maps the virtual page to a dot; for example, page 302 with 3 dots selects dot 2.
                item = item % ((CustomIndicator) viewPager.getTag()).getCount();
                ((CustomIndicator) viewPager.getTag()).setCurrentPosition(item);
            }

        });
        // Starting at adCount * 100 leaves room to swipe backwards and lands on the first banner,
        // since that value modulo adCount is 0. With one banner the pager has a single page, and
        // ViewPager clamps the request to page 0.
        holder.viewFlipper.setCurrentItem(adCount * 100);
        holder.viewFlipper.setViewCount(adCount);
        holder.viewFlipper.setAutoStartSwitch(true);
    }


    /**
     * Shared by every banner image and by the pager. It acts only when the clicked view's tag is
     * an ActivityInfo.
     */
    protected View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() != null && view.getTag() instanceof ActivityInfo) {
                int activityId = -1;
                ActivityInfo info = (ActivityInfo) view.getTag();
                Intent intent = new Intent(context, ActionWebview.class);
                intent.putExtra("ActionWebview.url", info.activityURL);
                // URLs under this prefix do not open the web view. The remainder, e.g. "12/"
                // becoming "12", must parse as an int or parseInt throws. It is then sent as the
                // parser type of an AppMsgReq, and the intent built above is not started in this
                // branch.
                if (info.activityURL.startsWith("www.liveshow.example/list/")) {
                    //获取这个活动的id
                    String typeStr = info.activityURL.substring("www.liveshow.example/list/".length());
                    if (typeStr.endsWith("/")) {
                        typeStr = typeStr.replace("/", "");
                    }

                    // Captured by the anonymous request below, whose createParser builds its
                    // parser with this id.
                    final int id = Integer.parseInt(typeStr);
                    HttpMessageDump.getInstance().sendRequest(new AppMsgReq() {
                        @Override
                        public AppMsgParser createParser() {
                            AppMsgParser parser = new AppMsgParser();
                            parser.setType(id);
                            return parser;
                        }

                        @Override
                        public int getRequestType() {
                            return -65454;
                        }
                    });
                } else {
                    // Other URLs open ActionWebview with a fixed title and the activity's share
                    // fields, after the recharge page value is recorded.
                    intent.putExtra("ActionWebview.title", ResourceUtil.getStringById(R.string.activity_notify));
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", info.activityTITLE);
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", info.shareContent);
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", info.shareImage);
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", info.shareUrl);
                    intent.putExtra("inActivityFrom", 0);
                    CommonSetting.getInstance().setRechargePage("221");
                    context.startActivity(intent);
                }

                // The id tag counts only when it is present and not a single space; otherwise -1
                // is logged. The event is logged for both URL kinds.
                activityId = view.getTag(R.string.room_acty_tag) != null
                        && !view.getTag(R.string.room_acty_tag).equals(" ")
                        ? (int) view.getTag(R.string.room_acty_tag)
                        : -1;
                MeshowUtilActionEvent.insertActivityRemark(context, "648", "92", activityId, info.activityURL);

            }
        }

    };


    /**
     * Endless carousel over adViews. Positions wrap modulo adCount, and the same view objects are
     * moved between pages instead of being created per page.
     */
    protected class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One banner yields a single unscrollable page. Every other count, including 0,
            // reports Integer.MAX_VALUE virtual pages.
            return adCount == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            if (adCount == 0) {
                return null;
            }
            int newPos = 0;

            if (adCount > 0) {
                // For example, position 401 with 4 views uses adViews.get(1).
                newPos = position % adCount;
            }

            // Removing first detaches the reused view from its previous page, because adding a
            // view that already has a parent throws. Any exception is only printed.
            try {
                ((ViewPager) container).removeView(adViews.get(newPos));
                CornerImageView newImageView = (CornerImageView) adViews.get(newPos);
                ((ViewPager) container).addView(newImageView, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns the view itself as the page key, which isViewFromObject compares by
            // identity.
            return adViews.get(newPos);
        }

        /**
         * Leaves the view attached; instantiateItem detaches and re-adds it when its slot comes
         * round again.
         */
        @Override
        public void destroyItem(View view, int position, Object o) {
        }

    }

    //跳转pk大厅
    private void openPkPage(View v) {
        // Logs the page event, then starts PKActivity. openPkActivity and onTopPkClick do exactly
        // the same.
        MeshowUtilActionEvent.insertNormalPage(context, "648", "64801");
        Intent mIntent = new Intent(context, PKActivity.class);
        context.startActivity(mIntent);
    }

    //跳转pk排行榜
    private void openRankPage(View v) {
        // Logs the rank page event, then starts KKPlayRankActivity through startActivityOf;
        // openRankFromItem is identical.
        MeshowUtilActionEvent.insertNormalPage(context, "648", "64803");
        startActivityOf(KKPlayRankActivity.class);
    }

    private void openRankFromItem(View v) {
        MeshowUtilActionEvent.insertNormalPage(context, "648", "64803");
        startActivityOf(KKPlayRankActivity.class);
    }

    private void openPkActivity(View v) {
        MeshowUtilActionEvent.insertNormalPage(context, "648", "64801");
        Intent mIntent = new Intent(context, PKActivity.class);
        context.startActivity(mIntent);
    }

    /**
     * Bound as a method reference to full-width PK rows.
     */
    private void onTopPkClick(View view) {
        MeshowUtilActionEvent.insertNormalPage(context, "648", "64801");
        Intent mIntent = new Intent(context, PKActivity.class);
        context.startActivity(mIntent);
    }

    private void onPkClickChecked(View view) {
        // Same as openPkPage, but ignored unless QuickClickHelper accepts the click.
        if (QuickClickHelper.isValidClick()) {
            MeshowUtilActionEvent.insertNormalPage(context, "648", "64801");
            Intent mIntent = new Intent(context, PKActivity.class);
            context.startActivity(mIntent);
        }
    }

    /**
     * A stay time of 1 selects the match through onMatchSelected. Any other value starts it with
     * stay time, end time, duration and open times, in that order. The listener null check comes
     * first, so QuickClickHelper is consulted only when a listener is set.
     */
    private void onGameItemClick(GameBean bean, View view) {
        if (listener != null && QuickClickHelper.isValidClick()) {
            if (bean.getStayTime() == 1) {
                listener.onMatchSelected(bean.getStayTime());
            } else {
                listener.onMatchStart(bean.getStayTime(), bean.getEndTime(), bean.getDuration(), bean.getOpenTimes());
            }
        }
    }

    /**
     * Bound only when the bean's stay time was 1, so onMatchSelected receives that stay time.
     */
    private void onTopGameClick(GameBean bean, View view) {
        if (listener != null && QuickClickHelper.isValidClick()) {
            listener.onMatchSelected(bean.getStayTime());
        }
    }



    /**
     * Used for a visible parent in the right cell of a non-hidden row; same logic as
     * onGameItemClick.
     */
    private void onGameClick(GameBean bean, View view) {
        if (listener != null && QuickClickHelper.isValidClick()) {

            if (bean.getStayTime() == 1) {
                listener.onMatchSelected(bean.getStayTime());
            } else {
                listener.onMatchStart(bean.getStayTime(), bean.getEndTime(), bean.getDuration(), bean.getOpenTimes());
            }
        }
    }

    /**
     * Used for a visible parent in the right cell of a hidden row; same logic as onGameItemClick.
     */
    private void onMatchGameClick(GameBean bean, View view) {
        if (listener != null && QuickClickHelper.isValidClick()) {
            if (bean.getStayTime() == 1) {
                listener.onMatchSelected(bean.getStayTime());
            } else {
                listener.onMatchStart(bean.getStayTime(), bean.getEndTime(), bean.getDuration(), bean.getOpenTimes());
            }
        }
    }


    /**
     * Not filtered through QuickClickHelper, unlike the cell handlers; the stay time is passed as
     * the first argument.
     */
    private void dispatchMatchClick(GameBean bean, View view) {
        if (listener != null) {
            listener.onMatchStart(bean.getStayTime(), bean.getEndTime(), bean.getDuration(), bean.getOpenTimes());
        }
    }

    /**
     * Passes the constant 1 as the first argument whatever the bean holds, followed by its end
     * time, duration and open times.
     */
    private void dispatchBonusClick(GameBean bean, View view) {
        if (listener != null) {
            listener.onMatchOpen(1, bean.getEndTime(), bean.getDuration(), bean.getOpenTimes());
        }
    }

    /**
     * Receives game taps. onMatchSelected comes from stay-time-1 taps on cells and full-width
     * rows, onMatchStart from other stay times, and onMatchOpen only from the full-width start
     * icon. The second and third long arguments are filled from getEndTime and getDuration.
     */
    public interface onMatchListener {
        void onMatchStart(long gameId, long endTime, long startTime, List<OpenTimeInfo> openTimes);

        void onMatchOpen(long gameId, long endTime, long startTime, List<OpenTimeInfo> openTimes);

        void onMatchSelected(long gameId);
    }

    /**
     * Copies into the adapter's own list and redraws everything, like setGameList. Switching
     * between empty and non-empty adds or removes the banner row and shifts every game position.
     */
    public void setActivityList(ArrayList<ActivityInfo> list) {
        activityList.clear();
        activityList.addAll(list);
        notifyDataSetChanged();
    }
}

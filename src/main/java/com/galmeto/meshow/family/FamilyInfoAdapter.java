/*
 * Backs a family profile screen with one ListView adapter whose rows are a carousel of family
 * pages, the manager portraits, an honor and rank row (own family only), a medal row, rows of
 * three rooms each, and a load-more footer. The row layout is fixed at construction by whether the
 * viewer belongs to the family: other families get exactly three rows. The hosting screen feeds
 * data through the setters, each of which refreshes the list. Rooms arrive page by page: binding
 * the footer requests the next page, the result goes to the family listener, and appendRooms or
 * onLoadFailed then updates the row count and the footer state.
 */
package com.galmeto.meshow.family;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomIndicator;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.rank.FamilyRankList;
import com.galmeto.meshow.room.sns.req.GetFamilyRoomsReq;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.room.widget.CustomViewPager;
import com.galmeto.meshow.struct.FamilyMemberInfo;
import com.galmeto.meshow.struct.FamilySpecificInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One adapter serves every row type, and each row type inflates its own layout. Rows are tied to
 * the hosting activity through OnActivityStateListener so that data can be dropped on destroy.
 */
public class FamilyInfoAdapter extends BaseAdapter implements OnActivityStateListener {
    private final String TAG = FamilyInfoAdapter.class.getSimpleName();

    private Context context;
    /**
     * The six row types run from 0 to 5 and are used directly as ListView view types, so
     * getViewTypeCount must stay above the largest value.
     */
    private final int TYPE_CAROUSEL = 0;
    private final int TYPE_MANAGER = 1;
    private final int TYPE_HONOR = 2;
    private final int TYPE_MEDAL = 3;
    private final int TYPE_ROOM = 4;
    private final int TYPE_LOAD_MORE = 5;
    /**
     * Last count computed for the own-family layout. It is kept for logging and reset on destroy;
     * nothing reads it back.
     */
    private int mCount;

    private List<View> mPageViews;
    private int itemWidth;
    private int imageHeight; // 房间封面
    private int mFamilyId;
    /**
     * Number of carousel pages: 2 for the own family (info and notice), lowered to 1 otherwise. It
     * is used as the modulus for page and indicator positions.
     */
    private int pageCount = 2;

    /**
     * Passed to the carousel pager as its switch limit. It follows pageCount: 2, or 1 when there
     * is no notice page.
     */
    private int maxSwitch = 2;

    private ArrayList<FamilyMemberInfo> mManagers;
    private ArrayList<RoomNode> roomNodes;
    /**
     * Number of room rows at three rooms per row. It is recomputed only inside appendRooms, so
     * getCount and getItemViewType see new rooms only after that call.
     */
    private int roomRows;
    /**
     * True once the loaded rooms reach roomTotal. It removes the footer row from both getCount and
     * getItemViewType.
     */
    private boolean noMoreRooms;
    /**
     * One-shot flag. The next footer bind shows the failure text and clears it, so the bind after
     * that retries the request.
     */
    private boolean loadFailed;
    /**
     * Guards against duplicate page requests while one is in flight. It is set when the footer
     * starts a request and cleared by appendRooms or onLoadFailed.
     */
    private boolean loadingMore;

    /**
     * Total number of rooms reported for the family. appendRooms compares the loaded count against
     * it, so it must be set before the pages arrive.
     */
    private int roomTotal;

    private boolean isMyFamily;
    private FamilySpecificInfo familyInfo;

    /**
     * When true, the next non-empty page replaces the room list instead of extending it. It is
     * cleared on every appendRooms call.
     */
    private boolean refreshRooms;
    private ListView listView;

    private UserMedal userMedal;
    /**
     * While true, the medal row shows the progress bar in place of the buy or renew button.
     */
    private boolean buyInProgress;
    private View.OnClickListener buyClickListener;
    private FamilyInfoActivity.IFamilyListener familyListener;
    private View.OnClickListener medalClickListener;


    @Override
    public void onActivityPaused() {
    }

    /**
     * Drops the context and empties the room and manager lists. After this call the own-family
     * layout counts 4 rows, because roomRows is zeroed, and the carousel page views are still
     * held.
     */
    @Override
    public void onActivityDestroyed() {
        this.context = null;
        mCount = 0;
        roomRows = 0;

        if (familyInfo != null) {
            familyInfo = null;
        }
        if (mManagers != null)
            mManagers.clear();
        if (roomNodes != null)
            roomNodes.clear();
    }

    @Override
    public void onActivityResumed() {
    }

    /**
     * The context must be assigned before initPageViews, because that method inflates the carousel
     * pages with it. The image size is computed once here from the global screen metrics.
     */
    public FamilyInfoAdapter(Context context, int familyId, ListView listView, FamilyInfoActivity.IFamilyListener listener) {
        this.context = context;
        mFamilyId = familyId;
        this.listView = listView;
        this.familyListener = listener;
        initPageViews();
        calculateImageSize();
    }

    /**
     * Glide modifier callback that forces room thumbnails to the same size as the thumbnail views
     * laid out in getView.
     */
    private void applyImageSize(GlideUtil.Modifier modifier) {
        modifier.setSize(itemWidth,imageHeight);
    }

    /**
     * Splits the screen into three columns, each less 4dp of margin, with a 4:3 cover. For
     * example, a screen width of 1080 at density 3 gives 360 - 12 = 348 px wide and 348 / 1.333 =
     * 261 px high.
     */
    private void calculateImageSize() {
        itemWidth = (int) ((Global.screenWidth / 3) - 4 * Global.density);
        imageHeight = (int) (itemWidth / 1.3333333333333333);
    }

    /**
     * Fills one room cell. The parameter named roomInfo receives the play icon view from getView.
     * A null node hides the label, the count and the icon, but leaves the thumbnail as it was.
     */
    private void bindRoomItem(final TextView beautyLabel, RoomNode roomNode,
            ImageView roomThumb, ImageView roomInfo, TextView memCount, int itemType) {

        if (roomNode == null) {
            beautyLabel.setVisibility(View.INVISIBLE);
            memCount.setVisibility(View.INVISIBLE);
            roomInfo.setVisibility(View.INVISIBLE);
            return;
        }

        // Week star is checked second, so a room flagged as both new beauty and week star shows
        // the week-star text.
        if (roomNode.isNewBeauty == 1 || roomNode.isWeekStar == 1) {
            beautyLabel.setVisibility(View.VISIBLE);
            if (roomNode.isNewBeauty == 1)
                beautyLabel.setText(R.string.kk_beauty);
            if (roomNode.isWeekStar == 1)
                beautyLabel.setText(R.string.kk_week_star);
        } else
            beautyLabel.setVisibility(View.INVISIBLE);

        // The count text is set even when playState 0 hides it, so a recycled cell that becomes
        // visible again never shows a stale number.
        memCount.setText("" + roomNode.curMembers);

        roomInfo.setImageResource(R.drawable.kk_room_play_on);
        // playState 0 hides the icon and the count, 1 uses the single-play icon, and every other
        // value uses the multiple-play icon.
        switch (roomNode.playState) {
            case 0:
                roomInfo.setVisibility(View.INVISIBLE);
                memCount.setVisibility(View.INVISIBLE);
                break;
            case 1:
                roomInfo.setImageResource(R.drawable.kk_room_play_on);
                roomInfo.setVisibility(View.VISIBLE);
                memCount.setVisibility(View.VISIBLE);
                break;
            default:
                roomInfo.setImageResource(R.drawable.kk_room_motiple_play_on);
                roomInfo.setVisibility(View.VISIBLE);
                memCount.setVisibility(View.VISIBLE);
                break;
        }
        // A remote cover is loaded only for the room row type with a non-null thumbnail URL. Every
        // other case shows the default background, which also replaces any image left in a
        // recycled cell.
        if (null != roomNode.roomThumb_small && itemType == TYPE_ROOM) {
            GlideUtil.loadImageWithConfig(roomThumb, roomNode.roomThumb_small, modifier -> applyImageSize(modifier),
                    wrap -> wrap.setPlaceholderResId(R.drawable.kk_live_room_bg_3));
        } else {
            roomThumb.setImageResource(R.drawable.kk_live_room_bg_3);
        }
    }

    /**
     * Formats epoch milliseconds in the device's default time zone. Type 0 yields the year with a
     * trailing dash and type 1 the month and day, so the caller joins the two into a
     * year-month-day string; any other type yields an empty string.
     */
    private String formatDate(Long time, int type) {
        String formatTime = "";
        // 年
        if (type == 0) {
            Date d1 = new Date(time);
            formatTime = new SimpleDateFormat("yyyy-", Locale.US).format(d1);
        }
        // 月-日
        else if (type == 1) {
            Date d1 = new Date(time);
            formatTime = new SimpleDateFormat("MM-dd", Locale.US).format(d1);
        }

        return formatTime;
    }

    /**
     * Requests getRoomNum rooms starting at offset position, and passes the parsed response and
     * the family id to the family listener. This method does not clear loadingMore; that happens
     * only when the result comes back through appendRooms or onLoadFailed.
     */
    private void loadRooms(int position, int getRoomNum) {
        HttpTaskManager.getInstance().submit(new GetFamilyRoomsReq(context, mFamilyId, position, getRoomNum, new IHttpCallback<RoomParser>() {
            @Override
            public void onResult(RoomParser resp) throws Exception {
                if (familyListener != null) {
                    familyListener.onRoomPageLoaded(resp, mFamilyId);
                }
            }
        }) {
            @Override
            public boolean isRepeatable() {
                return true;
            }
        });
    }

    /**
     * Maps list index 0 to the leader view and indexes 1 to 6 to the six deputy views; any
     * managers beyond the seventh are not shown. The deputy title appears only when there are at
     * least two managers.
     */
    private void loadManagerPortraits(ImageView leaderHead, TextView deputyTitle, ImageView deputyHead1,
            ImageView deputyHead2, ImageView deputyHead3, ImageView deputyHead4, ImageView deputyHead5,
            ImageView deputyHead6) {
        if (mManagers == null)
            return;
        for (int i = 0; i < mManagers.size(); i++) {

            switch (i) {
                case 0:
                    // 族长
                    if (mManagers.get(i).getPortraitPath() != null) {
                        // The leader portrait is loaded only when a path exists. Unlike the
                        // deputies, a missing path leaves whatever image the view already had.
                        GlideUtil.loadImageWithConfig(leaderHead, mManagers.get(0).getPortraitPath(), null,
                                wrap -> wrap.setPlaceholderResId(R.drawable.kk_head_avatar_nosex));
                    }

                    break;
                case 1:
                    deputyTitle.setVisibility(View.VISIBLE);
                    loadManagerPortrait(i, deputyHead1);
                    break;
                case 2:
                    loadManagerPortrait(i, deputyHead2);
                    break;
                case 3:
                    loadManagerPortrait(i, deputyHead3);
                    break;
                case 4:
                    loadManagerPortrait(i, deputyHead4);
                    break;
                case 5:
                    loadManagerPortrait(i, deputyHead5);
                    break;
                case 6:
                    loadManagerPortrait(i, deputyHead6);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Makes the deputy view visible and loads its portrait. A null path falls back to the default
     * avatar, so the slot is never left blank.
     */
    private void loadManagerPortrait(int index, ImageView view) {
        view.setVisibility(View.VISIBLE);
        if (mManagers.get(index).getPortraitPath() != null)
            GlideUtil.loadImageUrl(view, mManagers.get(index).getPortraitPath());
        else {
            view.setImageResource(R.drawable.kk_head_avatar_nosex);
        }
    }

    /**
     * Decides once, at construction, whether this is the viewer's own family: the family id must
     * match and the member state must be 3 (agreed). Every count and row type depends on this. The notice page and
     * the second carousel step exist only for the own family; otherwise the carousel has one page.
     */
    private void initPageViews() {
        isMyFamily = MeshowSetting.getInstance().getFamilyId() == mFamilyId
                && MeshowSetting.getInstance().getLiveStatus() == 3;

        mManagers = new ArrayList<>();

        roomNodes = new ArrayList<>();

        mPageViews = new ArrayList<>();
        mPageViews.add(View.inflate(context, R.layout.kk_family_carousel_info, null));

        if (isMyFamily) {
            mPageViews.add(View.inflate(context, R.layout.kk_family_carousel_notice, null));
        } else {
            pageCount = 1;
            maxSwitch = 1;
        }

    }

    /**
     * A null medal is logged and ignored, which keeps any previous medal. Otherwise the list is
     * refreshed so the medal row recomputes its validity.
     */
    public void setUserMedal(UserMedal userMedal) {
        if (userMedal == null) {
            Log.logError(TAG, "setUserMedal is null ");
            return;
        }
        this.userMedal = userMedal;
        notifyDataSetChanged();
    }

    /**
     * Refreshes the list so the medal row swaps between the button and the progress bar.
     */
    public void setBuyInProgress(boolean inProgress) {
        this.buyInProgress = inProgress;
        notifyDataSetChanged();
    }

    /**
     * For the own family there are 4 fixed rows, then roomRows room rows, plus a footer while
     * rooms exist and more remain. Example: roomTotal 40 with 15 rooms loaded gives roomRows 5,
     * noMoreRooms false, so 4 + 5 + 1 = 10 rows.
     */
    @Override
    public int getCount() {
        if (isMyFamily) {
            int count = 4 + roomRows;
            mCount = roomNodes.size() == 0 || noMoreRooms ? count : (count + 1);
            Log.logDoTaskMsgIn(TAG, "mCount -> " + mCount);
            return mCount;
        } else {
            // Other families get carousel, manager and medal rows only, with no honor row, rooms
            // or footer.
            return 3;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Must equal the number of row types (0 through 5). ListView requires every value returned by
     * getItemViewType to be below this count.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    /**
     * Position order must stay in step with getCount. In the example of 10 rows, positions 4 to 8
     * are room rows, and position 9 is the footer because 9 >= 5 + 4 while noMoreRooms is false.
     */
    @Override
    public int getItemViewType(int position) {
        if (isMyFamily) {
            if (position == 0)
                return TYPE_CAROUSEL;
            if (position == 1)
                return TYPE_MANAGER;
            if (position == 2)
                return TYPE_HONOR;
            if (position == 3)
                return TYPE_MEDAL;
            if (position >= roomRows + 4 && !noMoreRooms)
                 return TYPE_LOAD_MORE;
            return TYPE_ROOM;

        } else {
            if (position == 0)
                return TYPE_CAROUSEL;
            if (position == 1)
                return TYPE_MANAGER;
            // For other families the medal row sits at position 2, in place of the honor row; the
            // final -1 is never reached because getCount returns 3.
            if (position == 2)
                return TYPE_MEDAL;
        }
        return -1;
    }

    /**
     * One holder class serves all row types, and only the fields of the inflated type are filled.
     * The honor row keeps no fields, because its click listeners are attached once at inflation.
     */
    class ViewHolder {
        // carousel
        CustomViewPager carouselPager;
        CustomIndicator carouselIndicator;
        ImageView familyPortrait; // 家族海报
        TextView familyNameText; // 家族名
        TextView actorNumText; // 家族主播人数
        TextView memberNumText; // 成员人数
        TextView createdTimeText; // 创建时间
        TextView familyNoticeText; // 家族公告 xml放在第二页

        // manager
        LinearLayout familyAdminLayout;
        RoundAngleImageView leaderHead;
        TextView deputyTitle;
        RoundAngleImageView deputyHead1;
        RoundAngleImageView deputyHead2;
        RoundAngleImageView deputyHead3;
        RoundAngleImageView deputyHead4;
        RoundAngleImageView deputyHead5;
        RoundAngleImageView deputyHead6;
        // other
        View medalView; // 家族勋章
        View roomItem1; // 家族主播的房间
        View roomItem2;
        View roomItem3;
        TextView beautyLabel1;
        ImageView roomThumb1; // 房间封面
        ImageView roomThumb2;
        ImageView roomThumb3;
        RelativeLayout roomInfo1; // 房间信息
        RelativeLayout roomInfo2;
        RelativeLayout roomInfo3;
        TextView beautyLabel2;
        TextView beautyLabel3;
        TextView memberCountText1;
        TextView memberCountText2;
        TextView memberCountText3;
        ImageView playIcon1; // 房间播放状态
        ImageView playIcon2;
        ImageView playIcon3;

        RelativeLayout familyAnchorView;
        Button actionButton;
        ProgressBar buyProgress;
        TextView medalIconText;
        TextView validityText;
        View expressionText;

        ProgressBar loadingProgress;
        TextView loadingInfo;

    }

    /**
     * Inflates and wires a row only when no recycled view is given; the second switch then binds
     * the current data on every call. Recycling is safe because ListView passes back only views of
     * the same type.
     */
    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);

        Log.logDoTaskMsgIn(TAG, "getView position=" + position + ",itemType=" + itemType);
        ViewHolder holder = null;


        if (convertView == null) {
            holder = new ViewHolder();
            switch (itemType) {
                case TYPE_CAROUSEL:
                    // 轮播图片
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_family_info_carousel, parent, false);
                    holder.carouselPager = convertView.findViewById(R.id.carousel_viewpager);
                    holder.carouselIndicator = convertView.findViewById(R.id.indicator);
                    // These fields point into the shared carousel page views held by the adapter,
                    // not into convertView. Binding a carousel row therefore writes straight into
                    // the pages shown by the pager.
                    holder.familyPortrait = (ImageView) mPageViews.get(0).findViewById(R.id.family_portrait);
                    holder.familyNameText = (TextView) mPageViews.get(0).findViewById(R.id.family_name_text);
                    holder.actorNumText = (TextView) mPageViews.get(0).findViewById(R.id.actor_num);
                    holder.memberNumText = (TextView) mPageViews.get(0).findViewById(R.id.mem_num);
                    holder.createdTimeText = (TextView) mPageViews.get(0).findViewById(R.id.created_time);
                    if (isMyFamily) {
                        holder.familyNoticeText = (TextView) mPageViews.get(1).findViewById(R.id.family_notice);
                    }
                    // The indicator is read from the pager's tag, which is set a few lines below,
                    // and the page position is wrapped by pageCount; with 2 pages, pager position
                    // 5 shows dot 1.
                    holder.carouselPager
                            .setCustomPageChangeListener(new CustomViewPager.OnCustomPageChangeListener() {

                                @Override
                                public void onCustomPageSelected(CustomViewPager viewPager, int position) {
                                    if (pageCount == 0) {
                                        return;
                                    }
                                    CustomIndicator indicator = (CustomIndicator) viewPager.getTag();
                                    indicator.setCurrentPosition(position % pageCount);
                                }
                            });
                    holder.carouselIndicator.setCount(pageCount);

                    holder.carouselPager.setTouchToStop(true);
                    holder.carouselPager.setMaxSwitch(maxSwitch);
                    // The pager adapter and the indicator share pageCount, so the indicator dots
                    // and the wrapped pages stay in step.
                    holder.carouselPager.setAdapter(new MyPagerAdapter());
                    holder.carouselPager.setTag(holder.carouselIndicator);
                    holder.carouselPager.setViewCount(pageCount);
                    // 自动播放开关
                    holder.carouselPager.setAutoStartSwitch(true);
                    holder.carouselPager.startSwitch();

                    break;
                case TYPE_MANAGER:
                    // 族长和副族长
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_family_deputy_portrait_list, parent,
                            false);

                    holder.familyAdminLayout = convertView.findViewById(R.id.family_admin);
                    holder.leaderHead = (RoundAngleImageView) convertView.findViewById(R.id.head_leader);
                    holder.deputyTitle = convertView.findViewById(R.id.title_deputy);
                    holder.deputyHead1 = (RoundAngleImageView) convertView.findViewById(R.id.head_deputy1);
                    holder.deputyHead2 = (RoundAngleImageView) convertView.findViewById(R.id.head_deputy2);
                    holder.deputyHead3 = (RoundAngleImageView) convertView.findViewById(R.id.head_deputy3);
                    holder.deputyHead4 = (RoundAngleImageView) convertView.findViewById(R.id.head_deputy4);
                    holder.deputyHead5 = (RoundAngleImageView) convertView.findViewById(R.id.head_deputy5);
                    holder.deputyHead6 = (RoundAngleImageView) convertView.findViewById(R.id.head_deputy6);

                    // Listeners are attached only when the row is inflated, so
                    // managerClickListener, like the rank and honor listeners, must already exist
                    // at that point.
                    holder.familyAdminLayout.setOnClickListener(managerClickListener);

                    break;
                case TYPE_HONOR:
                    // 家族荣誉和排行
                    convertView = LayoutInflater.from(context)
                            .inflate(R.layout.kk_family_info_honor_rank, parent, false);

                    View familyRank = convertView.findViewById(R.id.family_rank);
                    View familyHonor = convertView.findViewById(R.id.family_honor);

                    familyRank.setOnClickListener(rankClickListener);
                    familyHonor.setOnClickListener(honorClickListener);
                    break;
                case TYPE_MEDAL:
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_family_info_medal, parent, false);
                    holder.medalView = convertView.findViewById(R.id.medal);
                    holder.medalIconText = convertView.findViewById(R.id.my_medal_icon);
                    holder.validityText = convertView.findViewById(R.id.validity);
                    holder.actionButton = convertView.findViewById(R.id.btn);
                    holder.buyProgress = convertView.findViewById(R.id.buy_progress);
                    holder.expressionText = convertView.findViewById(R.id.expression_text);

                    // buyClickListener is read at inflation time, so setBuyClickListener must be
                    // called before the medal row is first created; a later call does not reach
                    // rows that already exist.
                    holder.actionButton.setOnClickListener(buyClickListener);
                    holder.familyAnchorView = convertView.findViewById(R.id.family_anchor_view);
                    break;

                case TYPE_ROOM:
                    // normal room item
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_list_item_4, parent, false);

                    holder.roomItem1 = convertView.findViewById(R.id.roomitem4_1);
                    holder.roomInfo1 = holder.roomItem1.findViewById(R.id.room_info);
                    holder.memberCountText1 = holder.roomItem1.findViewById(R.id.room_mem_count);
                    holder.playIcon1 = holder.roomItem1.findViewById(R.id.room_play_icon);
                    holder.roomThumb1 = holder.roomItem1.findViewById(R.id.room_thumb);
                    holder.beautyLabel1 = holder.roomItem1.findViewById(R.id.new_beauty);

                    holder.roomInfo1.setVisibility(View.GONE);
                    holder.roomItem1.findViewById(R.id.room_black_bg).setVisibility(View.GONE);

                    // All three thumbnails receive the same LayoutParams object, sized to the
                    // width and height computed in calculateImageSize.
                    ViewGroup.LayoutParams param1 = holder.roomThumb1.getLayoutParams();
                    param1.width = itemWidth;
                    param1.height = imageHeight;
                    holder.roomThumb1.setLayoutParams(param1);

                    holder.roomItem2 = convertView.findViewById(R.id.roomitem4_2);
                    holder.roomInfo2 = holder.roomItem2.findViewById(R.id.room_info);
                    holder.memberCountText2 = holder.roomItem2.findViewById(R.id.room_mem_count);
                    holder.playIcon2 = holder.roomItem2.findViewById(R.id.room_play_icon);
                    holder.roomThumb2 = holder.roomItem2.findViewById(R.id.room_thumb);
                    holder.beautyLabel2 = holder.roomItem2.findViewById(R.id.new_beauty2);

                    holder.roomInfo2.setVisibility(View.GONE);
                    holder.roomItem2.findViewById(R.id.room_black_bg).setVisibility(View.GONE);
                    holder.roomThumb2.setLayoutParams(param1);
                    holder.roomItem3 = convertView.findViewById(R.id.roomitem4_3);
                    holder.roomInfo3 = holder.roomItem3.findViewById(R.id.room_info);
                    holder.memberCountText3 = holder.roomItem3.findViewById(R.id.room_mem_count);
                    holder.playIcon3 = holder.roomItem3.findViewById(R.id.room_play_icon);
                    holder.roomThumb3 = holder.roomItem3.findViewById(R.id.room_thumb);
                    holder.beautyLabel3 = holder.roomItem3.findViewById(R.id.new_beauty3);

                    holder.roomInfo3.setVisibility(View.GONE);
                    holder.roomItem3.findViewById(R.id.room_black_bg).setVisibility(View.GONE);
                    holder.roomThumb3.setLayoutParams(param1);

                    // The click handler reads the room node and position tags that are set on each
                    // bind. A cell without a room still carries a null node tag.
                    holder.roomItem1.findViewById(R.id.click_area).setOnClickListener(medalClickListener);
                    holder.roomItem2.findViewById(R.id.click_area).setOnClickListener(medalClickListener);
                    holder.roomItem3.findViewById(R.id.click_area).setOnClickListener(medalClickListener);

                    break;
                case TYPE_LOAD_MORE:
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_list_loadmore, parent, false);
                    holder.loadingProgress = convertView.findViewById(R.id.loading_more_progress);
                    holder.loadingInfo = convertView.findViewById(R.id.loading_more_info);
                    break;
            }

            // The holder is stored even for the honor row, whose fields are all null, so the
            // getTag cast on recycling always finds a holder.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (itemType) {
            case TYPE_CAROUSEL:
                // Nothing is written until the family info has been set; the carousel then keeps
                // the texts from its layout.
                if (familyInfo != null) {
                    if (!TextUtils.isEmpty(familyInfo.getFamilyPoster222()))
                        GlideUtil.loadImageWithConfig(holder.familyPortrait, familyInfo.getFamilyPoster222(), null,
                                wrap -> wrap.setPlaceholderResId(R.drawable.kk_family_bill_bg));

                    if (!TextUtils.isEmpty(familyInfo.getFamilyName())) {
                        holder.familyNameText.setText(familyInfo.getFamilyName());
                    }
                    holder.actorNumText.setText(context.getString(R.string.kk_family_actor_colon,
                            String.valueOf(familyInfo.getActorCount())));
                    holder.memberNumText.setText(context.getString(R.string.kk_family_member_colon,
                            String.valueOf(familyInfo.getMemberCount())));

                    // A create time that is not numeric is caught and skipped, which leaves the
                    // created-time text unchanged.
                    if (!TextUtils.isEmpty(familyInfo.getCreateTime())) {
                        try {
                            String time = formatDate(Long.parseLong(familyInfo.getCreateTime()), 0)
                                    + formatDate(Long.parseLong(familyInfo.getCreateTime()), 1);
                            holder.createdTimeText.setText(context.getString(R.string.kk_family_created_time, time));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // The notice text view exists only for the own family, because only then is
                    // the second page inflated.
                    if (!TextUtils.isEmpty(familyInfo.getFamilyNotice()) && isMyFamily) {
                        holder.familyNoticeText.setText(familyInfo.getFamilyNotice());
                    }
                }

                break;
            case TYPE_MANAGER:
                // 头像显示
                if (mManagers == null || mManagers.size() == 0)
                    convertView.setVisibility(View.VISIBLE);
                // Called on every bind, so setManagers followed by a refresh fills any new slots.
                loadManagerPortraits(holder.leaderHead, holder.deputyTitle, holder.deputyHead1, holder.deputyHead2,
                        holder.deputyHead3, holder.deputyHead4, holder.deputyHead5, holder.deputyHead6);

                break;
            case TYPE_ROOM:
                // 每行三个房间
                int getStart = (position - 4) * 3;
                // Each room row covers three consecutive rooms from (position - 4) * 3. Example:
                // with 16 rooms, roomRows is 6, and position 9 starts at 15, so the first cell
                // shows room 15 and the other two cells are hidden.
                Log.logDoTaskMsgIn(TAG, "getView_" + position + ",getStart = " + getStart);
                // 第一个房间
                RoomNode roomNode1 = null;
                int roomSize = roomNodes.size();

                if (getStart < roomSize)
                    roomNode1 = roomNodes.get(getStart);
                // Both tags are reset on every bind, so a recycled cell never keeps the room of a
                // previous row.
                holder.roomItem1.findViewById(R.id.click_area).setTag(R.string.meshow_room_node_tag, roomNode1);
                holder.roomItem1.findViewById(R.id.click_area).setTag(R.string.meshow_room_pos_tag, getStart);
                if (roomNode1 != null) {
                    holder.roomItem1.setVisibility(View.VISIBLE);
                    bindRoomItem(holder.beautyLabel1, roomNode1, holder.roomThumb1, holder.playIcon1,
                            holder.memberCountText1, TYPE_ROOM);
                } else {
                    Log.logError(TAG, "getStart = " + getStart + ",but size=" + roomSize);
                    holder.roomItem1.setVisibility(View.INVISIBLE);
                }

                // 第二个房间
                getStart++;
                RoomNode roomNode2 = null;
                if (getStart < roomSize)
                    roomNode2 = roomNodes.get(getStart);
                holder.roomItem2.findViewById(R.id.click_area).setTag(R.string.meshow_room_node_tag, roomNode2);
                holder.roomItem2.findViewById(R.id.click_area).setTag(R.string.meshow_room_pos_tag, getStart);
                if (roomNode2 != null) {
                    holder.roomItem2.setVisibility(View.VISIBLE);
                    bindRoomItem(holder.beautyLabel2,
                            roomNode2, holder.roomThumb2, holder.playIcon2, holder.memberCountText2, TYPE_ROOM);
                } else {
                    Log.logError(TAG, "getStart = " + getStart + ",but size=" + roomSize);
                    holder.roomItem2.setVisibility(View.INVISIBLE);
                }

                // 第三个房间
                getStart++;
                RoomNode roomNode3 = null;
                if (getStart < roomSize)
                    roomNode3 = roomNodes.get(getStart);
                holder.roomItem3.findViewById(R.id.click_area).setTag(R.string.meshow_room_node_tag, roomNode3);
                holder.roomItem3.findViewById(R.id.click_area).setTag(R.string.meshow_room_pos_tag, getStart);
                if (roomNode3 != null) {
                    holder.roomItem3.setVisibility(View.VISIBLE);
                    bindRoomItem(holder.beautyLabel3,
                            roomNode3, holder.roomThumb3, holder.playIcon3, holder.memberCountText3, TYPE_ROOM);
                } else {
                    Log.logError(TAG, "getStart = " + getStart + ",but size=" + roomSize);

                    holder.roomItem3.setVisibility(View.INVISIBLE);
                }

                break;
            case TYPE_MEDAL:
                // The hint text shows only while no rooms are loaded.
                if (roomNodes != null && roomNodes.size() > 0) {
                    holder.expressionText.setVisibility(View.GONE);
                } else {
                    holder.expressionText.setVisibility(View.VISIBLE);
                }
                // Without family info or a medal title, the whole medal block stays hidden.
                if (this.familyInfo != null && this.familyInfo.getMedalTitle() != null) {
                    if (isMyFamily) {
                        holder.familyAnchorView.setVisibility(View.VISIBLE);
                    } else {
                        holder.familyAnchorView.setVisibility(View.GONE);
                    }
                    // Only a signed-in user (not a visitor) whose family is this one and whose
                    // member state is 3 (agreed) sees the medal block. Everyone else gets it hidden, and the early
                    // return skips the rest of this row.
                    if (!MeshowSetting.getInstance().isVisitor()
                            && MeshowSetting.getInstance().getFamilyId() == mFamilyId
                            && MeshowSetting.getInstance().getLiveStatus() == 3) {
                        holder.medalView.setVisibility(View.VISIBLE);
                    } else {
                        holder.medalView.setVisibility(View.GONE);
                        return convertView;
                    }
                    if (!TextUtils.isEmpty(familyInfo.getMedalTitle())) {
                        holder.medalIconText.setText(familyInfo.getMedalTitle());
                    }
                    long endTime = 0;
                    if (userMedal != null) {
                        endTime = userMedal.getEndTime();
                    }
                    // A negative end time, user type 2 or account type 1 all take the permanent
                    // branch: the button is hidden and the medal text shows no expiry.
                    if (endTime < 0 || MeshowSetting.getInstance().getUserType() == 2
                             || MeshowSetting.getInstance().getAccountType() == 1) {
                        holder.actionButton.setVisibility(View.GONE);
                        holder.validityText.setText(context.getString(R.string.kk_family_medal_forever));
                        holder.medalIconText.setTextColor(context.getResources().getColor(R.color.kk_medal));
                        holder.medalIconText.setTextSize(11);
                    } else {
                        // The family info travels to buyClickListener through the button tag.
                        holder.actionButton.setTag(familyInfo);
                        if (buyInProgress) {
                            holder.actionButton.setVisibility(View.GONE);
                            holder.buyProgress.setVisibility(View.VISIBLE);
                        } else {
                            holder.actionButton.setVisibility(View.VISIBLE);
                            holder.buyProgress.setVisibility(View.GONE);
                        }
                        // endTime stays 0 when no user medal was set, so the row then shows the
                        // buy state with a grayscale medal icon.
                        long leftDays = MeshowUtil.millisToDays(endTime);
                        if (endTime == 0 || leftDays == 0) {
                            holder.validityText.setText(context.getString(R.string.kk_family_medal_none));
                            holder.actionButton.setText(context.getString(R.string.kk_buy));
                            Drawable d1= context.getResources().getDrawable(R.drawable.kk_namecard_media);
                            Util.toGrayscale(d1);
                            holder.medalIconText.setBackgroundDrawable(d1);
                            holder.medalIconText.setTextColor(context.getResources().getColor(R.color.kk_medal_grey));
                            holder.medalIconText.setTextSize(11);
                        } else {
                            holder.validityText.setText(context.getString(R.string.kk_family_medal_validity,
                                    String.valueOf(leftDays)));
                            holder.actionButton.setText(context.getString(R.string.kk_family_medal_renew));
                            holder.medalIconText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kk_namecard_media));
                            holder.medalIconText.setTextColor(context.getResources().getColor(R.color.kk_medal));
                            holder.medalIconText.setTextSize(11);
                        }
                    }
                } else {
                    holder.medalView.setVisibility(View.GONE);
                }

                break;
            // Binding the footer is what starts the next page. Each bind that finds no failure
            // flag and no pending page requests 15 rooms from offset roomNodes.size() and marks loadingMore.
            case TYPE_LOAD_MORE:
                // The failure message is shown once. Clearing the flag here makes the next bind of
                // this footer start a new request.
                if (loadFailed) {
                    holder.loadingProgress.setVisibility(View.GONE);
                    holder.loadingInfo.setVisibility(View.VISIBLE);
                    holder.loadingInfo.setText(R.string.kk_load_failed);
                    loadFailed = false;
                } else {
                    holder.loadingProgress.setVisibility(View.VISIBLE);
                    holder.loadingInfo.setVisibility(View.VISIBLE);
                    holder.loadingInfo.setText(R.string.kk_loading);
                    // getView can bind the footer many times while a page is pending, and this
                    // flag keeps that to a single request. The offset is the number of rooms
                    // already held, so a list of 15 asks for rooms from index 15.
                    if (!loadingMore) {
                        loadingMore = true;
                        loadRooms(roomNodes.size(), 15);
                    }
                }

                break;

        }
        return convertView;
    }

    /**
     * Pager adapter over the shared page views. Positions are wrapped by pageCount, so the pager
     * can switch pages in a cycle.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

        /**
         * Pages are never removed here. They stay attached and are moved as needed in
         * instantiateItem.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        /**
         * A view can have only one parent, so the page is detached before it is added back at
         * index 0; a failure in either step is caught and logged. The pageCount check guards the
         * modulus, and pageCount is 1 or 2 from construction onward.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            int pos = 0;
            if (pageCount >= 0) {
                pos = position % pageCount;
            }
            try {
                ((ViewPager) container).removeView(mPageViews.get(pos));
                ((ViewPager) container).addView(mPageViews.get(pos), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return mPageViews.get(pos);
        }
    }

    /**
     * Opens the admin screen with the manager list as the "list" extra and logs the page event.
     * The empty Bundle adds no extras.
     */
    private View.OnClickListener managerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mManagers != null) {
                Intent intent = new Intent(context, FamilyAdmin.class);
                intent.putExtra("list", mManagers);
                Bundle bd = new Bundle();
                intent.putExtras(bd);
                context.startActivity(intent);
                MeshowUtilActionEvent.insertNormalPage(context, "123", "12302");
            } else {
                Util.showToastById(R.string.kk_get_family_my_failed);
            }

        }
    };

    /**
     * Opens the family rank list for the current family id and logs the page event.
     */
    private View.OnClickListener rankClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, FamilyRankList.class);
            intent.putExtra("com.galmeto.meshow.main.rank.FamilyRankList.familyId", mFamilyId);
            context.startActivity(intent);
            MeshowUtilActionEvent.insertNormalPage(context, "123", "12303");
        }
    };

    /**
     * Passes the six rank values of the family to the honor screen. Before the family info
     * arrives, only a failure toast is shown.
     */
    private View.OnClickListener honorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (familyInfo != null) {

                Intent intent = new Intent(context, FamilyHonor.class);
                intent.putExtra("consumeRank", familyInfo.getConsumeRank());
                intent.putExtra("medalRank", familyInfo.getMedalRank());
                intent.putExtra("popularityRank", familyInfo.getPopularityRank());
                intent.putExtra("totalLiveRank", familyInfo.getTotalLiveRank());
                intent.putExtra("crownCountRank", familyInfo.getCrownCountRank());
                intent.putExtra("diamondCountRank", familyInfo.getDiamondCountRank());
                context.startActivity(intent);
                MeshowUtilActionEvent.insertNormalPage(context, "123", "12304");

            } else {

                Util.showToastById(R.string.kk_get_family_my_failed);
            }
        }
    };

    /**
     * Changes the id used for room requests, the medal check and the rank screen. isMyFamily and
     * the carousel pages, fixed at construction, are not recomputed.
     */
    public void setFamilyId(int familyId) {
        this.mFamilyId = familyId;
    }

    /**
     * Adds one page of rooms and decides whether more remain. A null or empty page only clears the
     * loading and refresh flags, keeps the current rooms and does not refresh the list.
     */
    public void appendRooms(ArrayList<RoomNode> poplist) {
        if (poplist == null || poplist.size() == 0) {
            Log.logError(TAG, "append Pop Data is null ");
            loadingMore = false;
            refreshRooms = false;
            return;
        }
        // A pending refresh replaces the old rooms only once a non-empty page has actually
        // arrived.
        if (refreshRooms)
            roomNodes.clear();
        Log.logDoTaskMsgIn(TAG, "append Room Data for adapter");
        loadingMore = false;
        refreshRooms = false;
        int roomSize = poplist.size();
        roomNodes.addAll(poplist);
        int size = roomNodes.size();
        // A full page of 15 or more recomputes the rows. Example: roomTotal 20 and a first page of
        // 15 give roomRows 5 and keep the footer.
        if (roomSize >= 15) {
            roomRows = (int) Math.ceil((double) size / 3);
            if (size < roomTotal)
                noMoreRooms = false;
            else
                noMoreRooms = true;
        } else if (roomSize != 0) {
            // A short page counts as the last page only when it brings the list to roomTotal.
            // Continuing the example, 5 more rooms make 20, so roomRows becomes ceil(20 / 3) = 7
            // and the footer goes away; otherwise the rooms are added but roomRows stays as it
            // was.
            if (size == roomTotal) {
                roomRows = (int) Math.ceil((double) size / 3);
                noMoreRooms = true;
            } else
                Log.logError(TAG, "it's not the lastPage but get roomSize->" + roomSize);

        } else {
            Log.logError(TAG, "get room data size 0");
        }
        notifyDataSetChanged();
    }

    /**
     * A null list is logged and ignored, so the previous managers remain; any other list replaces
     * the current one and refreshes the rows.
     */
    public void setManagers(ArrayList<FamilyMemberInfo> managers) {
        if (managers == null) {
            Log.logError(TAG, "setManager is null ");
            return;
        }
        this.mManagers = managers;
        notifyDataSetChanged();
    }


    /**
     * A null value keeps the current info; otherwise the carousel, honor and medal rows rebind
     * from the new info.
     */
    public void setFamilySpecificInfo(FamilySpecificInfo specificInfo) {
        if (specificInfo == null) {
            Log.logError(TAG, "setSpecificInfo is null ");
            return;
        }
        this.familyInfo = specificInfo;
        notifyDataSetChanged();
    }

    /**
     * Takes effect only for medal rows inflated after this call.
     */
    public void setBuyClickListener(View.OnClickListener listener) {
        this.buyClickListener = listener;
    }

    /**
     * Must be set before pages are appended, because appendRooms compares the loaded count against
     * this total to decide whether the footer stays.
     */
    public void setRoomTotal(int roomTotal) {
        Log.logDoTaskMsgIn(TAG, "setRoomTotal total = " + roomTotal);
        this.roomTotal = roomTotal;
    }

    /**
     * Makes the next non-empty page replace the room list. The flag does not refresh the list by
     * itself.
     */
    public void setRefreshRooms(boolean refreshRooms) {
        this.refreshRooms = refreshRooms;
    }

    /**
     * Attached to the three room cells when a room row is inflated, so it must be set before room
     * rows are created.
     */
    public void setMedalClickListener(View.OnClickListener clickListener) {
        this.medalClickListener = clickListener;
    }

    /**
     * Releases the request guard and arms the one-shot failure message. The refresh rebinds the
     * footer, which then shows the failure text.
     */
    public void onLoadFailed() {
        loadingMore = false;
        loadFailed = true;
        notifyDataSetChanged();
    }

    /**
     * True from the footer's request until appendRooms or onLoadFailed reports back.
     */
    public boolean isLoadingMore() {
        return loadingMore;
    }
}

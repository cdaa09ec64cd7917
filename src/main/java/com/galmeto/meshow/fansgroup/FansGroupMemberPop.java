/*
 * Shows a paged list of an anchor's fan club members in a room popup, under a header with the
 * current user's avatar, nickname, nameplate and intimacy progress. getView builds and caches the
 * content view; setData stores the anchor, member count and club info, refreshes the header and
 * requests the first page of ten. Each response goes through onMemberListParsed, which advances
 * pageIndex and either replaces the list (first page) or appends to it, while the list's load-more
 * trigger requests the page held in pageIndex. Selecting a member clears the pop stack and passes
 * the member's id to the caller.
 */
package com.galmeto.meshow.fansgroup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetFanClubMemberListReq;
import com.galmeto.meshow.room.struct.FanClubMemberData;
import com.galmeto.meshow.room.struct.FanClubMemberList;
import com.galmeto.meshow.room.struct.FansClubInfo;

public class FansGroupMemberPop extends RoomPopableWithWindow {

    private RoomPopStack popStack;
    private Callback1<Long> userSelectCallback;
    private Context context;
    private View contentView;

    private MemberRankAdapter memberAdapter;

    private long memberCount;
    private long anchorId;

    private IRecyclerView memberListView;
    private TextView emptyView;
    private TextView memberCountView;

    private View intimacyLayout;
    private TextView intimacyValueView;
    private ProgressBar intimacyProgress;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView nameplateNameView;

    /**
     * Page to request next; reset to 1 by setData and advanced by one per response, so after page
     * 1 comes back it is 2 and the next load-more asks for page 2.
     */
    private int pageIndex = 1;

    private FansClubInfo clubInfo;

    /**
     * Controls whether the intimacy header is visible; applied on each list update, not in setData
     * directly.
     */
    private boolean showIntimacy;

    public FansGroupMemberPop(Context context, RoomPopStack popStack, Callback1<Long> userSelectCallback){
        this.context = context;
        this.popStack = popStack;
        this.userSelectCallback = userSelectCallback;
    }

    private void loadNextPage() {
        loadMembers(pageIndex);
    }

    /**
     * The pop stack is cleared before the callback runs, so the popups close before the caller
     * acts on the chosen uid; with no callback nothing happens.
     */
    private void onMemberSelected(Long uid) {
        if (this.userSelectCallback != null) {
            if (popStack != null) {
                popStack.clearStack();
            }
            this.userSelectCallback.invoke(uid);
        }
    }

    /**
     * pageIndex is incremented before the success check, so every response moves it on. A
     * beginIndex of 1 marks a fresh load that replaces the list; any other index appends.
     */
    private void onMemberListParsed(int beginIndex, ObjectValueParser<FanClubMemberData> parser) throws Exception {
        pageIndex++;
        boolean loadedMore = true;
        if (parser.isSuccess()) {
            if (beginIndex == 1) {
                loadedMore = false;
            }
            updateMemberList(loadedMore, parser.getValue() == null ? null : parser.getValue().data);
        }
    }

    /**
     * Skipped until clubInfo is set; the avatar and nickname come from the logged-in user's
     * settings, not from clubInfo.
     */
    private void updateHeader() {
        if(clubInfo != null){
            GlideUtil.loadImageSized(KKCommonApplication.getInstance(), CommonSetting.getInstance().getSex(), Util.dpToPx2(45.0F), CommonSetting.getInstance().getAvatarPortraitUrl(), avatarView);
            nicknameView.setText(CommonSetting.getInstance().getNickName());
            if (!TextUtils.isEmpty(clubInfo.ascriptionNameplateAppURL)) {//bg
                GlideUtil.setBackgroundUrl(nameplateNameView, clubInfo.pathPrefix + clubInfo.ascriptionNameplateAppURL);
            }
            nameplateNameView.setTextColor(Color.parseColor(FansGroupUtil.getNameplateColor(clubInfo.ascriptionNameplateAppURL)));//color
            nameplateNameView.setText(clubInfo.ascriptionFanClubName);//nameplate

            // Progress is the share of the current level span, computed in long arithmetic before
            // the cast: min 100, max 300, intimacy 150 gives 100*50/200 = 25, shown as 50/200. A
            // zero span yields 0 instead of dividing by zero.
            long space = clubInfo.maxIntimacy - clubInfo.minIntimacy;
            intimacyProgress.setProgress( (int)(space == 0 ? 0 : (100 * (clubInfo.intimacy - clubInfo.minIntimacy) / space)) );
            intimacyValueView.setText(Util.formatNumber2(clubInfo.intimacy - clubInfo.minIntimacy) + "/" + Util.formatNumber2(clubInfo.maxIntimacy - clubInfo.minIntimacy));
        }
    }

    /**
     * Returns early until getView has built the views.
     */
    private void updateMemberList(boolean loadMore, FanClubMemberList memberList) {
        if (contentView == null) {
            return;
        }

        // Only a first-page load can show the empty text; an empty appended page leaves the rows
        // already listed.
        boolean isEmpty = !loadMore && ( memberList==null|| memberList.fanClubMemberList==null || memberList.fanClubMemberList.size() <= 0 );
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        memberListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        memberCountView.setText(ResourceUtil.getStringFormatted(R.string.kk_fans_group_member_count, memberCount));
        if (loadMore) {
            // Appending passes only the member rows; the path prefix is handed over only by
            // setMembers on a first-page load.
            memberAdapter.addMembers(memberList == null ? null : memberList.fanClubMemberList);
        }else {
            memberAdapter.setMembers(memberList == null ? null : memberList.fanClubMemberList, memberList == null ? null : memberList.pathPrefix);
            // A replaced list scrolls back to the top.
            memberListView.scrollToPosition(0);
        }
        // Fewer than ten rows, the requested page size, marks the last page: 7 rows disables
        // load-more and swaps the footer for an empty View, while exactly 10 keeps load-more on
        // with the loading footer.
        boolean noMore = (memberList == null || memberList.fanClubMemberList == null || memberList.fanClubMemberList.size() < 10);
        memberListView.setLoadMoreEnabled(!noMore);
        if(noMore){
            memberListView.setLoadMoreFooterView(new View(context));
        }else{
            memberListView.setLoadMoreFooterView(R.layout.kk_load_more_footer);
        }
        intimacyLayout.setVisibility(showIntimacy ? View.VISIBLE : View.GONE);
    }

    private void onCloseClicked(View v) {
        if (popStack != null) {
            popStack.dismissCurrent();
        }
    }

    /**
     * Requests ten members for the anchor starting at beginIndex; the lambda keeps beginIndex so
     * the response knows whether to replace or append.
     */
    public void loadMembers(final int beginIndex) {
        HttpTaskManager.getInstance().submit(
                new GetFanClubMemberListReq(context, anchorId , 10, beginIndex, (ObjectValueParser<FanClubMemberData> parser) -> onMemberListParsed(beginIndex, parser)));
    }

    public void setData(long anchorId, long memberCount, boolean showIntimacy, FansClubInfo clubInfo){
        this.anchorId = anchorId;
        this.memberCount = memberCount;
        this.showIntimacy = showIntimacy;
        this.clubInfo = clubInfo;
        updateHeader();
        pageIndex = 1;
        // With no members no request is sent, so the list keeps its current content.
        if(memberCount > 0){
            loadMembers(1);
        }
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(405.0F);
    }

    @Override
    public View getView() {
        // The view is built once and reused on later calls.
        if (contentView != null)
            return contentView;
        contentView = LayoutInflater.from(context).inflate(R.layout.kk_fans_group_member_pop, null);
        contentView.findViewById(R.id.close_btn).setOnClickListener((View v) -> onCloseClicked(v));
        memberCountView = contentView.findViewById(R.id.roomResId255);

        memberAdapter = new MemberRankAdapter(context, true);
        memberAdapter.setClickCallback(this::onMemberSelected);
        memberListView = contentView.findViewById(R.id.member_list);
        memberListView.setItemAnimator(new DefaultItemAnimator());
        memberListView.setLayoutManager(new LinearLayoutManager(context));
        // Reaching the end of the list loads the page held in pageIndex.
        memberListView.setOnLoadMoreListener(this::loadNextPage);
        memberListView.setIAdapter(memberAdapter);
        emptyView = contentView.findViewById(R.id.empty_text);

        intimacyLayout = contentView.findViewById(R.id.roomResId002);
        intimacyLayout.setBackgroundResource(R.color.kk_intimacy_bg);
        avatarView = intimacyLayout.findViewById(R.id.avatar);
        nicknameView = intimacyLayout.findViewById(R.id.roomResId384);
        nicknameView.setTextColor(ResourceUtil.getColorById(R.color.kk_nickname_color));
        nameplateNameView = intimacyLayout.findViewById(R.id.nameplate);
        intimacyProgress = intimacyLayout.findViewById(R.id.intimacy_progress);
        intimacyValueView = intimacyLayout.findViewById(R.id.intimacy_value);


        // Starts with the empty placeholder and load-more off until setData brings data, and fills
        // the header if clubInfo was set before the view existed.
        updateMemberList(false, null);
        updateHeader();
        return contentView;
    }

    @Override
    public int getAnimStyle() {
        return R.style.kk_fans_group_pop_anim;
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
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }
}

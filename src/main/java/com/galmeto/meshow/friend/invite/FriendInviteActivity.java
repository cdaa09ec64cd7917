/*
 * Shows the user's invite code, money and member totals, plus two swipeable invite-record pages.
 * onCreate inflates the binding, builds both record views (each with its own presenter), attaches
 * them to a ViewPager, and binds a MagicIndicator navigator to that pager. It then asks the
 * activity presenter for invite info, which comes back through showInviteInfo. The pager adapter
 * and the navigator both size themselves from the same inviteRecordViews list, so the list is
 * filled before either adapter is set.
 */
package com.galmeto.meshow.friend.invite;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.databinding.KkFriendInviteActivityBinding;
import com.galmeto.meshow.struct.InviteInfo;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

@Mvp
@Route(path = "/friendInvite", desc = "邀请好友")
public class FriendInviteActivity extends BaseMvpActivity<IFriendInviteView, FriendInvitePresenter>
        implements IFriendInviteView {

    /**
     * Assigned in onCreate before initViews and loadData run; every helper below reads views
     * through it.
     */
    private KkFriendInviteActivityBinding binding;
    private MyInviteRecordViewPagerAdapter pagerAdapter;
    /**
     * The pager adapter keeps this same list and the navigator's getCount reads it. Index 0 holds
     * the page built with the true flag and index 1 the page built with false.
     */
    private ArrayList<IMyInviteRecrodView> inviteRecordViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = KkFriendInviteActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        title(R.string.kk_friend_invite);

        initViews();
        loadData();
    }

    /**
     * A type of 2 hides the upgrade group, and any other value shows it. The totals are numbers,
     * so they are turned into strings before being set as text.
     */
    private void bindInviteInfo(@NonNull InviteInfo info) {
        binding.myInviteUpgradeGroup.setVisibility(info.type == 2 ? View.GONE : View.VISIBLE);
        //invite code
        binding.myInviteCodeTv.setText(info.code);
        //amount money
        binding.myInviteTotalMoneyTv.setText(String.valueOf(info.amount));
        //amount invite member
        binding.myInviteTotalMemberTv.setText(String.valueOf(info.inviteNum));
        // authNum fills the resource's format argument; with authNum 5, "5" is substituted into
        // kk_friends_invite_upgrade_content.
        binding.myInviteUpgradeContentText.setText(getString(R.string.kk_friends_invite_upgrade_content, String.valueOf(info.authNum)));
    }

    private void setupViewPager() {
        // The list is filled first so the adapter reports two pages when the pager first reads it.
        // PagerAdapter expects notifyDataSetChanged when the count changes, so adding pages later
        // without it would leave the pager out of step.
        setupRecordViews();

        pagerAdapter = new MyInviteRecordViewPagerAdapter(inviteRecordViews);
        binding.myInviteDetailViewpager.setAdapter(pagerAdapter);
    }

    private void loadData() {
        presenter.loadInviteInfo();
    }

    private void initViews() {
        // The pager comes before the indicator because the navigator counts the same list and
        // ViewPagerHelper.bind links it to this pager.
        setupViewPager();
        setupIndicator();

        // Each of the three number fields loads the same asset font with its own createFromAsset
        // call.
        binding.myInviteCodeTv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
        binding.myInviteTotalMoneyTv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
        binding.myInviteTotalMemberTv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));

        binding.myInviteCodeCopyBtn.setOnClickListener(this::onCopyClick);
        // The upgrade button opens a fixed route through UrlChecker and posts an action event.
        binding.myInviteUpgradeNext.setOnClickListener(v -> {
            UrlChecker.INSTANCE.open("KKMini://gh_placeholder:pages/recommend/index");
            MeshowUtilActionEvent.postSimple("808", "80804");
        });
    }

    /**
     * For each page, the presenter and view are wired to each other before refresh, so loading
     * starts here, before the pages are added to the pager. The boolean passed to both presenter
     * and view is what tells the two pages apart.
     */
    private void setupRecordViews() {
        MyInviteDetailRecordPresenter presenter1 = new MyInviteDetailRecordPresenter(true);
        MyInviteDetailRecordView view1 = new MyInviteDetailRecordView(this, true, presenter1);
        presenter1.attachView(view1);
        view1.refresh();

        MyInviteDetailRecordPresenter presenter2 = new MyInviteDetailRecordPresenter(false);
        MyInviteDetailRecordView view2 = new MyInviteDetailRecordView(this, false, presenter2);
        presenter2.attachView(view2);
        view2.refresh();

        inviteRecordViews.add(view1);
        inviteRecordViews.add(view2);
    }

    private void setupIndicator() {
        var navigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the indicator's width instead of letting
        // them scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return inviteRecordViews.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // The title for index 0 is built with the true flag, matching the first record
                // page; every other index gets false. Either click moves the pager to that index.
                if (index  == 0){
                    var pageTitle = new InvitePagerTitleView(context, true);
                    pageTitle.setOnClickListener(v -> selectPageAlt(index, v));
                    return pageTitle;
                } else {
                    var pageTitle = new InvitePagerTitleView(context, false);
                    pageTitle.setOnClickListener(v -> selectPage(index, v));
                    return pageTitle;
                }
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }

            private void selectPage(int index, View v) {
                binding.myInviteDetailViewpager.setCurrentItem(index);
            }

            private void selectPageAlt(int index, View v) {
                binding.myInviteDetailViewpager.setCurrentItem(index);
            }
        });

        binding.myInviteDetailIndicator.setNavigator(navigator);
        // The bind keeps the selected title in step when the user swipes the pager.
        ViewPagerHelper.bind(binding.myInviteDetailIndicator, binding.myInviteDetailViewpager);
    }

    private void onCopyClick(View v) {
        // The code text is empty until invite info has been bound, so a tap before then shows the
        // copy-failed toast and posts no event.
        if (!TextUtils.isEmpty(binding.myInviteCodeTv.getText())) {
            Util.copyToClipboard(binding.myInviteCodeTv.getText().toString());
            Util.showToastById(R.string.kk_copy_success);
            MeshowUtilActionEvent.postSimple("808", "80801");
        } else {
            Util.showToastById(R.string.kk_copy_falied);
        }
    }

    @Override
    public void showInviteInfo(@Nullable InviteInfo inviteInfo) {
        // The nullable info passes through KKNullCheck.ifNotEmpty before it reaches
        // bindInviteInfo, which reads its fields without a null check.
        KKNullCheck.ifNotEmpty(inviteInfo, this::bindInviteInfo);
    }

    @Override
    public void showInviteError() {
    }

    /**
     * Wraps existing views instead of inflating pages. destroyItem only detaches a view from the
     * container and leaves it in the list, so instantiateItem can add the same view again later.
     */
    private static class MyInviteRecordViewPagerAdapter extends PagerAdapter {
        private List<IMyInviteRecrodView> views;

        public MyInviteRecordViewPagerAdapter(List<IMyInviteRecrodView> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(views.get(position).getView());
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            var view = views.get(position).getView();
            container.addView(views.get(position).getView());
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }
    }
}

/*
 * Drives a room's banner carousel and the small web panel that slides up from it. requestBanners
 * fetches the list, onRoomBannerResponse puts any visible charge banner first, and populateBanners
 * builds one image page per banner with a picture before setupPager wires the looping pager,
 * indicator and auto-play. Selecting a page calls loadBannerPage, which loads that banner's
 * pageUrl into the single shared WebView. showBanner and hideBanner animate that WebView; the
 * flags collapsed, animating and bannerWebShown keep clicks, page loads and auto-show from
 * overlapping. Messages from HttpMessageDump can add or remove the charge banner later, and
 * destroy must be called to release the WebView and unregister.
 */
package com.galmeto.meshow.room;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.WebViewTools;
import com.galmeto.kkcommon.widget.BaseInterface;
import com.galmeto.kkcommon.widget.BaseWebInterface;
import com.galmeto.kkcommon.widget.CustomIndicator;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.sns.req.GetRoomActivityDetailReq;
import com.galmeto.meshow.room.struct.RoomBannerInfo;
import com.galmeto.meshow.room.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as an HttpMessageDump callback in the constructor, so onResult receives app messages
 * until destroy unregisters it.
 */
public class RoomBannerWebManager implements IHttpCallback {
    private static final String TAG = RoomBannerWebManager.class.getSimpleName();
    Context context;
    private long roomId;
    private long familyId;
    private RoomPopStack popStack;
    private View container;
    private String dumpTag;
    /**
     * True while the web panel is hidden below its resting place. showBanner's animation end sets
     * it false, and onHideFinished and clearBanners set it true again.
     */
    boolean collapsed = true;
    /**
     * Set at the start of each show or hide animation and cleared when it ends. The click handler
     * and the auto-show in onPageFinished do nothing while it is set.
     */
    boolean animating = false;
    /**
     * Tracks whether the banner last passed to loadBannerPage had a pageUrl. Tapping an action-0
     * banner only toggles the panel when this is true.
     */
    boolean hasPageUrl = false;
    /**
     * Set by setPagerPaused(0). While true, startAutoPlay returns at once, even when
     * onHideFinished calls it.
     */
    private boolean paused = false;
    private WebView webView;
    private RelativeLayout webContainer;
    private JSONObject roomInfoJson;
    /**
     * Loaded in the constructor from CommonSetting and written back after every show or hide.
     * Auto-show needs it true, so after a user hides the panel it stays down on later page loads.
     */
    private boolean bannerWebShown = true;
    private boolean autoShowEnabled = true;
    /**
     * Bounce amplitude of the show animation, 9dp in pixels.
     */
    private float offset;
    private CustomIndicator indicator;
    private CustomViewPager viewPager;
    private RelativeLayout bannerLayout;
    /**
     * Index into bannerInfos of the selected page, worked out in onCustomPageSelected as pager
     * position modulo page count.
     */
    private int currentIndex = 0;
    private String currentUrl;
    private MyPagerAdapter pagerAdapter;
    private List<View> pageViews;
    private int pageCount;
    /**
     * Holds only the banners that got an image page, in page order, so currentIndex indexes both
     * this list and pageViews.
     */
    private ArrayList<RoomBannerInfo> bannerInfos;
    /**
     * Server banners without the charge banner, copied before it is put in front.
     * onChargeBannerChanged rebuilds the carousel from this list.
     */
    private ArrayList<RoomBannerInfo> allBannerInfos;
    /**
     * 199dp in pixels, the same as the WebView height set in initWebView, so a translationY of
     * this value puts the panel just below its resting place.
     */
    private float webHeight;
    IGoHalfH5Clicklistener halfH5ClickListener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The banner was stored as the tag of its ImageView in populateBanners.
            RoomBannerInfo bannerInfo = (RoomBannerInfo) v.getTag();
            if (bannerInfo == null) {
                return;
            }
            // Action 0 toggles the half-height web panel in place, action 1 opens a full web page,
            // and action 2 hands the link to the listener. Other values do nothing.
            if (bannerInfo.action == 0) {
                if (!hasPageUrl || animating) {
                    return;
                }
                if (collapsed) {
                    showBanner(bannerInfo);
                } else {
                    hideBanner();
                }
            } else if (bannerInfo.action == 1 && actionEnabled) {
                if (!TextUtils.isEmpty(bannerInfo.linkTo)) {
                    new WebViewBuilder().setContext(context)
                            .setUrl(bannerInfo.linkTo)
                            .setTitle(context.getString(R.string.web_default_title))
                            .setShareContent(bannerInfo.description)
                            .setIntentBuilder(intent -> {
                                intent.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", bannerInfo.title);
                                intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", bannerInfo.description);
                                intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", bannerInfo.picUrl);
                                intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", bannerInfo.linkTo);
                                intent.putExtra("inActivityFrom", 0);
                                return null;
                            })
                            .open();
                    MeshowUtilActionEvent.postParamList("300", "30018",
                            String.valueOf(bannerInfo.activityId));
                }
            } else if (bannerInfo.action == 2) {
                if (!TextUtils.isEmpty(bannerInfo.linkTo) && halfH5ClickListener != null) {
                    halfH5ClickListener.onUrlClick(bannerInfo.linkTo);
                    MeshowUtilActionEvent.postParamList("300", "30018",
                            String.valueOf(bannerInfo.activityId));
                }
            }
        }
    };
    private boolean showRequested;
    /**
     * Sets auto-show after a load, SSL error handling and link handling for the banner WebView.
     */
    private final class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Loads of about:blank never count toward auto-show.
            if ("about:blank".equals(url))
                return;
            // Auto-shows the panel once the page finishes loading, but only when the current
            // banner is action 0, is marked display 1, the panel is collapsed and not moving,
            // auto-show is enabled and the user has not hidden it. Setting display to 0 first
            // makes this happen at most once per banner object.
            if (hasPageUrl && bannerInfos != null && bannerInfos.size() > 0
                    && currentIndex >= 0 && currentIndex < bannerInfos.size() && bannerInfos.get(currentIndex) != null
                    && autoShowEnabled && bannerInfos.get(currentIndex).display == 1
                    && !animating && collapsed && bannerInfos.get(currentIndex).action == 0 && bannerWebShown) {
                bannerInfos.get(currentIndex).display = 0;
                showBanner(bannerInfos.get(currentIndex));
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.logDoTaskMsgIn(TAG, "onReceivedSslError...");
            // Any SSL error cancels the load, so the page does not load at all.
            handler.cancel();
        }

        /** shouldOverrideUrlLoading
         *  return false : let WebView do the loading url.
         *  return true  : you have to load the url by yourself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation inside the panel goes through UrlChecker, and its callback opens
            // the checked URL with WebViewTools. Returning true keeps the WebView from loading the
            // original URL itself.
            UrlChecker.INSTANCE.check(url, null,null,(checkedUrl)-> {
                WebViewTools.openUrl(view, checkedUrl);
            });
            return true;
        }

    }

    private final class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }
    }

    /**
     * customed interface.
     */
    private class BannerInterface extends BaseWebInterface {

        public BannerInterface(Context context, WebView webView, RoomPopStack popStack, Callback callback) {
            super(context, webView, popStack, callback);
        }

        @Override
        @JavascriptInterface
        public void goToActivityWeb(String title, String url) {
            // Ignored for an empty URL or while the application reports it is on its main page.
            if (TextUtils.isEmpty(url) || KKCommonApplication.getInstance().isInMainPage()){
                return;
            }
            new WebViewBuilder().setContext(mContext)
                    .setUrl(url)
                    .setTitle(TextUtils.isEmpty(title) ? mContext.getString(R.string.web_default_title) : title)
                    .setShareContent(title)
                    .open();
        }

        @JavascriptInterface
        public void showNativeToast(String msg) {
            Util.showToastOnMain(msg);
        }

        @JavascriptInterface
        public String getRoomInfo() {
            // Returns the ids last given to requestBanners, e.g. roomId 123 and familyId 0 give
            // {"roomId":123,"familyId":0}.
            roomInfoJson = new JSONObject();
            try {
                roomInfoJson.put("roomId",roomId);
                roomInfoJson.put("familyId",familyId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return roomInfoJson.toString();
        }

        @Override
        @JavascriptInterface
        public void startCustomActivity(String className, String[] argKey, String[] argValue) {
            // Gated by the same actionEnabled flag as action-1 banner clicks.
            if (!actionEnabled) return;
            super.startCustomActivity(className, argKey, argValue);
        }

        @JavascriptInterface
        public void inviteFriendRegister(String content){
            Util.copyToClipboard(content);
        }

        @JavascriptInterface
        public void onTicketPurchased(int amount) {
            // Negative amounts are stored as 0, e.g. -5 is saved as 0.
            MeshowSetting.getInstance().setTicketCount(Math.max(amount, 0));
        }
    }

    /**
     * Pager adapter that loops over a small fixed set of views, reusing the same View objects for
     * all positions.
     */
    private class MyPagerAdapter extends PagerAdapter {

        private int count;

        private List<View> views;

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            // With more than one page it reports Integer.MAX_VALUE positions so the carousel can
            // keep swiping in either direction. A single page stays a single position.
            return count == 1 ? 1 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Views are kept attached and reused, so nothing is removed here. instantiateItem moves
         * them as needed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (count == 0)
                return null;
            // Maps a position onto a real page, e.g. with 3 pages position 301 gives page 1.
            int newPosition = count > 0 ? position % count : 0;
            if (views == null)
                return null;
            try {
                // The same View can be asked for at another position while it is still attached.
                // It is detached first because adding a view that already has a parent throws.
                container.removeView(views.get(newPosition));
                container.addView(views.get(newPosition) ,0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return views.get(newPosition);
        }

        public void setViews(List<View> views) {
            this.views = views;
        }
    }

    /**
     * Handles app messages passed on from onResult. The parser's enabled state decides whether the
     * charge banner is shown.
     */
    private void handleAppMsg(AppMsgParser parser) {
        onChargeBannerChanged(parser.isEnabled());
    }

    private void loadBannerPage(int i) {
        // Out-of-range indexes and a missing list are ignored, and hasPageUrl keeps its old value.
        if (bannerInfos == null || bannerInfos.size() <= 0 || i < 0 || i >= bannerInfos.size()) {
            return;
        }
        final RoomBannerInfo bannerInfo = bannerInfos.get(i);
        if (bannerInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(bannerInfo.pageUrl)) {
            hasPageUrl = false;
        } else {
            hasPageUrl = true;
            if (webView != null && !TextUtils.isEmpty(bannerInfo.pageUrl)) {
                // Only action-0 banners load their page into the panel. For other actions
                // hasPageUrl still becomes true, but the WebView keeps its previous page.
                if (bannerInfo.action == 0) {
                    // clear the previous page before loading the new one
                    webView.loadUrl("");
                    // Kept so reloadWeb can load the same page again.
                    currentUrl = bannerInfo.pageUrl;
                    webView.loadUrl(currentUrl);
                }
            }
        }
    }

    /**
     * Must run after populateBanners has filled pageViews. With an empty list it leaves the pager,
     * indicator and layout as they were.
     */
    private void setupPager() {
        if (pageViews != null && pageViews.size() > 0) {
            pageCount = pageViews.size();
            if (pagerAdapter == null) {
                pagerAdapter = new MyPagerAdapter();
            }
            pagerAdapter.setCount(pageCount);
            pagerAdapter.setViews(pageViews);
            if (indicator != null) {
                indicator.setCount(pageCount);
            }
            if (viewPager != null) {
                viewPager.setDuration(5000);
                viewPager.setAdapter(pagerAdapter);
                // The indicator is kept in the pager's tag so the page-change listener can read
                // the page count from it.
                viewPager.setTag(indicator);
                viewPager.setCustomPageChangeListener(new CustomViewPager.OnCustomPageChangeListener() {
                    @Override
                    public void onCustomPageSelected(CustomViewPager resource, int arg0) {
                        // A zero count would make the modulo divide by zero, so the selection is
                        // ignored in that case.
                        if (resource.getTag() != null && ((CustomIndicator) resource.getTag()).getCount() != 0) {
                            currentIndex = arg0 % ((CustomIndicator) resource.getTag()).getCount();
                            ((CustomIndicator) resource.getTag()).setCurrentPosition(currentIndex);
                            loadBannerPage(currentIndex);
                        }
                    }
                });
                // Starts far inside the looping range on a multiple of the page count, e.g. 3
                // pages give item 300, and 300 % 3 lands on the first banner.
                viewPager.setCurrentItem(pageCount * 100);
                viewPager.setViewCount(pageCount);
                if (pageCount > 1) {
                    indicator.setVisibility(View.VISIBLE);
                    startAutoPlay();
                } else {
                    indicator.setVisibility(View.GONE);
                    // With one page there is no auto-play, so that page's web content is loaded
                    // here directly.
                    loadBannerPage(0);
                }
            }
            if (bannerLayout != null) {
                bannerLayout.setVisibility(View.VISIBLE);
            }
            // Applies a showContainer call that came before the banners had arrived.
            if (showRequested){
                showContainer();
            }
        }
    }

    /**
     * Shows the web panel with a 300ms slide up from webHeight to 0. A 600ms bounce through
     * -offset, +offset/2 and -offset/3 follows. The panel counts as expanded and the choice is
     * saved only when the animation ends. Meanwhile animating blocks further toggles.
     */
    final void showBanner(RoomBannerInfo bannerInfo) {
        animating = true;
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
        if (webContainer!=null){
            webContainer.setVisibility(View.VISIBLE);
        }
        MeshowUtilActionEvent.postParamList("300", "30018",
                String.valueOf(bannerInfo == null ? 0L : bannerInfo.activityId));
        Log.logVerbose(TAG, "banner web url = " + currentUrl);
        ObjectAnimator initAnim_1 = ObjectAnimator.ofFloat(webView, "translationY",
                webHeight, 0f);
        initAnim_1.setDuration(300);
        ObjectAnimator initAnim_2 = ObjectAnimator.ofFloat(webView, "translationY", -offset, 0.0f, offset / 2f, 0.0f, -offset / 3f, 0.0f);
        initAnim_2.setDuration(600);
        AnimatorSet initSet = new AnimatorSet();
        initSet.play(initAnim_1).before(initAnim_2);
        initSet.start();
        initSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bannerWebShown = true;
                saveBannerShown();
                collapsed = false;
                animating = false;
            }
        });
        // The carousel stops while the panel is open, so the selected banner and its loaded page
        // stay in step. onHideFinished restarts it.
        pausePager();
    }

    private void onRoomBannerResponse(ObjectValueParser<GetRoomActivityDetailReq.RoomBanner> r) throws Exception {
        // Only result code 0 updates the banners. Any other code leaves the current carousel
        // untouched.
        if (r.getResultCode() == 0L) {
            ArrayList<RoomBannerInfo> roomBannerInfo = r.getValue().roomBannerList;
            // Copied before the charge banner is added at index 0, so allBannerInfos never
            // contains it.
            allBannerInfos = new ArrayList<>(roomBannerInfo);
            RoomBannerInfo visibleRoomBanner = ChargeBannerManager.getVisibleRoomBannerInfo();
            if (visibleRoomBanner != null){
                roomBannerInfo.add(0,visibleRoomBanner);
            }
            populateBanners(roomBannerInfo);
        }
    }

    public RoomBannerWebManager(Context context, View container) {
        this.context = context;
        this.container = container;
        // Converts the panel height and bounce distance to pixels once, for use by both
        // animations.
        webHeight = Util.dpToPx(context,199f);
        offset = Util.dpToPx(this.context,9f);
        popStack = new RoomPopStack(container);
        bannerWebShown = CommonSetting.getInstance().isRoomBannerWebShow();
        initWebView();
        // The tag returned here is the key destroy needs to unregister.
        dumpTag = HttpMessageDump.getInstance().addCallback(this);
    }

    /**
     * Slides the panel down from 0 to webHeight over 300ms. onHideFinished then resets the state,
     * saves that the panel was hidden and resumes the carousel.
     */
    public void hideBanner() {
        animating = true;
        MeshowUtilActionEvent.insertNormalPage(context, "300", "30018");
        ObjectAnimator initAnim_1 = ObjectAnimator.ofFloat(webView, "translationY",
                0, webHeight);
        initAnim_1.setDuration(300);
        initAnim_1.start();
        initAnim_1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onHideFinished();
            }
        });
    }

    /**
     * Records the request even if the container is already visible, so setupPager can apply it
     * again after a later load.
     */
    public void showContainer() {
        showRequested = true;
        if (container != null && container.getVisibility() == View.GONE) {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * State 0 pauses the carousel and keeps it paused through later startAutoPlay calls. Any other
     * value clears the pause and restarts it.
     */
    public void setPagerPaused(int state) {
        if (state == 0) {
            paused = true;
            pausePager();
        } else {
            paused = false;
            startAutoPlay();
        }
    }

    /**
     * Returns to the empty state: hides the views, drops the pages and adapter, blanks the web
     * page and resets the panel flags. allBannerInfos is kept.
     */
    public void clearBanners(){
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
        if (pageViews != null){
            pageViews.clear();
            pageViews = null;
        }
        if (viewPager != null){
            // Detaching the adapter keeps the pager from showing the pages just discarded.
            viewPager.setAdapter(null);
        }
        if (webView != null){
            webView.setVisibility(View.GONE);
            webView.loadUrl("");
            currentUrl = "";
        }
        if (webContainer!=null){
            webContainer.setVisibility(View.GONE);
        }
        bannerInfos = null;
        hasPageUrl = false;
        collapsed = true;
        animating = false;
        currentIndex = 0;
        pausePager();
    }

    /**
     * The ids are kept for getRoomInfo. The response arrives in onRoomBannerResponse.
     */
    public void requestBanners(long roomId,long familyId){
        this.roomId = roomId;
        this.familyId = familyId;
        HttpTaskManager.getInstance().submit(new GetRoomActivityDetailReq(context,roomId,this.familyId,(r)->this.onRoomBannerResponse(r)));
    }

    protected void populateBanners(List<RoomBannerInfo> bannerInfoList) {
        // A null or empty list is ignored, so the previous banners stay on screen.
        if (bannerInfoList != null && bannerInfoList.size() > 0) {
            if (pageViews == null) {
                pageViews = new ArrayList<>();
            } else {
                pageViews.clear();
            }
            if (bannerInfos == null) {
                bannerInfos = new ArrayList<>();
            } else {
                bannerInfos.clear();
            }
            for (int i = 0; i < bannerInfoList.size(); i++) {
                final RoomBannerInfo bannerInfo = bannerInfoList.get(i);
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setBackgroundColor(context.getResources().getColor(R.color.banner_background));
                imageView.setContentDescription(Util.getStringRes(R.string.banner_content_description));
                String pic = bannerInfo.picUrl;
                // Banners without a picture URL get no page and are left out of bannerInfos, which
                // keeps the two lists index-aligned.
                if (!TextUtils.isEmpty(pic)){
                    Glide.with(context.getApplicationContext()).asBitmap().load(pic).into(imageView);
                    ImageView finalImageView = imageView;
                    imageView.setTag(bannerInfo);
                    imageView.setOnClickListener(clickListener);
                    bannerInfos.add(bannerInfo);
                    pageViews.add(finalImageView);
                }
            }
            setupPager();
        }
    }

    /**
     * Also called directly as the end of the hide animation. Setting bannerWebShown to false and
     * saving it keeps later page loads from auto-showing the panel.
     */
    public void onHideFinished() {
        collapsed = true;
        animating = false;
        bannerWebShown = false;
        saveBannerShown();
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (webContainer!=null){
            webContainer.setVisibility(View.GONE);
        }
        startAutoPlay();
    }

    /**
     * Call once when the room goes away. After this the WebView field is null and this object no
     * longer receives app messages.
     */
    public void destroy() {
        bannerInfos = null;
        pausePager();
        synchronized(RoomBannerWebManager.class) {
            if(webView != null) {
                final ViewGroup vgParent = (ViewGroup) webView.getParent();
                // The WebView is removed from its parent before it is destroyed.
                vgParent.removeView(webView);
                // Release all dependent resource.
                webView.clearCache(true);
                WebViewTools.destroyWebView(webView);
                webView = null;
            }
        }
        halfH5ClickListener = null;
        HttpMessageDump.getInstance().unregister(dumpTag);
        if (viewPager != null){
            viewPager.release();
        }
    }

    /**
     * Only acts once banners have been populated. Membership is tested with contains, i.e.
     * RoomBannerInfo equality.
     */
    public void onChargeBannerChanged(Boolean showChargeBanner){
        RoomBannerInfo roomBannerInfo = ChargeBannerManager.getRoomBannerInfo();
        if (roomBannerInfo != null && bannerInfos != null) {
            if (showChargeBanner) {
               // Rebuilds the carousel with the charge banner first and then the server banners,
               // only if it is not already there.
               if (!bannerInfos.contains(roomBannerInfo)){
                   List<RoomBannerInfo> list = new ArrayList<>();
                   list.add(roomBannerInfo);
                   if (allBannerInfos != null){
                       list.addAll(allBannerInfos);
                   }
                   populateBanners(list);
               }
            } else {
                if (bannerInfos.contains(roomBannerInfo)){
                    // Rebuilds from the server list alone, which drops the charge banner.
                    populateBanners(allBannerInfos);
                }
            }
        }
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // Only app messages of type -110 are handled, and they go to handleAppMsg.
        parser.notifyAppMsg(-110, (p) -> {handleAppMsg((AppMsgParser) p);});
    }

    public void reloadWeb() {
        if (webView != null){
            // Reloads the last page loaded for an action-0 banner. After clearBanners this is an
            // empty string.
            webView.loadUrl(currentUrl);
        }
    }

    public void startAutoPlay() {
        if (paused) {
            return;
        }
        // Auto-play only runs with at least two pages and when not paused by setPagerPaused.
        if (viewPager != null && pageViews != null && pageViews.size() > 1) {
            viewPager.startSwitch();
            viewPager.setPageEnabled(true);
        }
    }

    public void setHalfH5ClickListener(IGoHalfH5Clicklistener halfH5ClickListener) {
        this.halfH5ClickListener = halfH5ClickListener;
    }

    public void setAutoShowEnabled(boolean autoShowEnabled) {
        this.autoShowEnabled = autoShowEnabled;
    }

    public void saveBannerShown() {
        CommonSetting.getInstance().setRoomBannerWebShow(bannerWebShown);
    }

    public void hideContainer(){
        showRequested = false;
        if (container != null && container.getVisibility() == View.VISIBLE) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the automatic switching and also disables paging.
     */
    public void pausePager(){
        if (viewPager != null) {
            viewPager.stopSwitch();
            viewPager.setPageEnabled(false);
        }
    }

    /**
     * Called from the constructor. It needs the container to hold the web layout, banner layout,
     * pager and indicator views.
     */
    public void initWebView() {
        webContainer = container.findViewById(R.id.room_banner_web_layout);
        // Created with the application object as its context rather than the Context passed to the
        // constructor.
        webView = new WebView(KKCommonApplication.getInstance());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setBackgroundResource(R.color.banner_background);
        webContainer.removeAllViews();
        webContainer.addView(webView);

        // The cast works because the view was just added to a RelativeLayout without params, which
        // gives it RelativeLayout params.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        // 79dp wide and 199dp high, pinned to the bottom. The height matches webHeight used by the
        // slide animations.
        param.width = Util.dpToPx2(79f);
        param.height = Util.dpToPx2(199f);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        webView.setLayoutParams(param);

        // 设置webview透明
        webView.setBackgroundColor(0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // From Android N on, the page is shown at 100% scale without a wide viewport. Older
        // versions use the wide viewport.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            webView.setInitialScale(100);
            webView.getSettings().setUseWideViewPort(false);
        } else {
            webView.getSettings().setUseWideViewPort(true);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false); // 是否显示缩放按钮
        webView.getSettings().setSupportZoom(true); // 设置支持缩放
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.getSettings().setDefaultFontSize(16);

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        // Page scripts reach BannerInfo methods as bannerAPIJava and the base methods as
        // Application.
        WebViewTools.addJavascriptInterface(webView, new BannerInterface(context, webView, popStack, null),
                "bannerAPIJava");
        WebViewTools.addJavascriptInterface(webView, new BaseInterface(context, webView), "Application");
        WebViewTools.secureSettings(webView);
        // ua 要带上版本号
        try {
            // Adds the app's versionName after the default user agent. If the package lookup
            // fails, the default user agent is kept.
            String userAgent = webView.getSettings().getUserAgentString() + "KKTV Native/" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            webView.getSettings().setUserAgentString(userAgent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        bannerLayout = container.findViewById(R.id.room_banner_layout);
        viewPager = container.findViewById(R.id.room_banner_pager);
        indicator = container.findViewById(R.id.room_banner_indicator);

        // The panel starts hidden until showBanner makes it visible.
        webView.setVisibility(View.GONE);
        webContainer.setVisibility(View.GONE);
        bannerLayout.setVerticalGravity(View.GONE);
    }


    /**
     * Cleared through setActionEnabled. It blocks action-1 banner clicks and startCustomActivity
     * calls from page scripts.
     */
    boolean actionEnabled = true;


    public void setActionEnabled(boolean actionEnabled) {
        this.actionEnabled = actionEnabled;
    }
}

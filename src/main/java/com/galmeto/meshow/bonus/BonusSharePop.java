/*
 * Shows a full-screen popup with a bonus quiz question, a QR code and a two-page pager of share
 * buttons. The constructor inflates the layout and binds views, and initViewPager wires the four
 * share listeners onto the first page. A caller must call setShareInfo or setShareInfoWithType
 * before onShow, because the QR and share steps read the paths stored there. onShow sends the
 * question request and shows a progress dialog; the response fills the title, options and QR code.
 * Each share click renders the card to a JPEG at imagePath, then either opens the app's WeChat
 * entry activity or hands off to a Util share helper, logs an event and dismisses.
 */
package com.galmeto.meshow.bonus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galmeto.compservice.meshowfragment.model.IBonusSharePop;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.Share;
import com.galmeto.kkcommon.util.BitmapUtils;
import com.galmeto.kkcommon.util.KKQRCodeUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.BaseFullPopWindow;
import com.galmeto.meshow.room.sns.httpparser.GetBonusQuestionInfoParser;
import com.galmeto.meshow.room.sns.req.GetBonusQuestionInfoReq;
import com.galmeto.meshow.room.struct.BonusQuestionInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BonusSharePop extends BaseFullPopWindow implements IBonusSharePop {

    /**
     * Base text for the QR code: showQuestionInfo appends "&questionId=" plus the question's
     * answerIndex, or 0 without a question, so base "x?a=1" with answerIndex 2 encodes
     * "x?a=1&questionId=2".
     */
    private String qrBaseUrl;
    /**
     * File the QR image is written to by KKQRCodeUtil and then decoded back from for display.
     */
    private String qrCodePath;
    /**
     * Created lazily by showProgress and reused on every later show.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Created in bindViews with the current user id. setShareInfo fills roomSource and cmdId, each
     * click handler stamps shareType and isToCircle, and the same object goes to the share helpers
     * and the WeChat activity.
     */
    private Share share;
    /**
     * Serves both as the file saveShareImage writes to and as the image path passed to every share
     * route.
     */
    private String imagePath;
    /**
     * Rebuilt on each WeChat click; shareToTimeline reads it, so that method only works after a
     * WeChat listener has set it.
     */
    private IWXAPI wxApi;

    private ViewPager viewPager;
    private ImageView indicator1;
    private ImageView indicator2;
    /**
     * Holds exactly two pages; only index 0 carries share buttons.
     */
    private List<View> pageViews;
    private ShareViewPagerAdapter pagerAdapter;
    private final View rootView;
    private TextView titleView, subtitleView;
    private View optionRow0, optionRow1, optionRow2, optionRow3;
    private ImageView optionImage0, optionImage1, optionImage2, optionImage3;
    private TextView optionText0, optionText1, optionText2, optionText3;
    private ImageView qrCodeImage;

    /**
     * initViewPager casts this to Activity, so the popup must be built with an Activity context.
     */
    private Context context;

    /**
     * 微信朋友圈分享按钮的点击事件
     */
    protected View.OnClickListener wechatTimelineListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) v.setTag(false);

            // 进行分享
            share.shareType = 5;
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            // Shares only when WeChat is installed and reports at least this API level; otherwise
            // a toast is shown. If registration fails, nothing happens and no message appears.
            if (wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= 0x21010001) {
                boolean isRegisterSuccess = wxApi.registerApp("YOUR_WECHAT_APP_ID");
                if (isRegisterSuccess) {
                    // shareToTimeline applies a second, higher API check and does its own logging
                    // and dismissal.
                    shareToTimeline(v);
                }
            } else {
                // 微信未安装或版本过低，屏蔽分享
                Util.showToast(R.string.wechat_unavailable);
            }
        }
    };
    protected View.OnClickListener wechatSessionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) v.setTag(false);
            share.shareType = 3;
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            if (wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= 0x21010001) {
                boolean isRegisterSuccess = wxApi.registerApp("YOUR_WECHAT_APP_ID");
                if (isRegisterSuccess) {
                    shareToSession(v);
                    // Runs after the share activity is started: it logs the share with the
                    // "key_bonus_red_packet" extra as the remark, then closes the popup.
                    MeshowUtilActionEvent.postParams("21", "2103", "remark", String.valueOf((char[]) KKCommonApplication.getInstance()
                            .getExtra("key_bonus_red_packet")));
                    BonusSharePop.this.dismiss();
                }
            } else {
                // 微信未安装或版本过低，屏蔽分享
                Util.showToast(R.string.wechat_unavailable);
            }
        }
    };

    protected View.OnClickListener moreShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Renders the card first, so imagePath holds the current image before it is read
            // below.
            saveShareImage();

            if (v != null) v.setTag(false);
            share.shareType = 4;
            String image = imagePath;
            // Falls back to a fixed remote image when no local path was set.
            if (TextUtils.isEmpty(image))
                image = "http://cdn.example/activity/image/3365/20160415104522_506.png";
            // Title, text and URL all come from the shared Share object, so roomSource and cmdId
            // from setShareInfo travel with it.
            Util.shareMore(context, share.title, Share.getShareText(context, share), Share.getShareUrl(share),
                    image, share.roomSource, share);
            MeshowUtilActionEvent.postParams("21", "2105", "remark", String.valueOf((char[]) KKCommonApplication.getInstance()
                    .getExtra("key_bonus_red_packet")));
            BonusSharePop.this.dismiss();
        }
    };

    protected View.OnClickListener systemShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveShareImage();

            if (v != null) v.setTag(false);
            share.shareType = 1;
            String image = imagePath;
            if (TextUtils.isEmpty(image))
                image = "http://cdn.example/activity/image/3365/20160415104522_506.png";
            // Same flow as the "more" route, but through the system share helper and with a
            // different event code.
            Util.shareBySystem(context, share.title, Share.getShareText(context, share), Share.getShareUrl(share),
                    image, share.roomSource, share);
            MeshowUtilActionEvent.postParams("21", "2106", "remark", String.valueOf((char[]) KKCommonApplication.getInstance()
                    .getExtra("key_bonus_red_packet")));
            BonusSharePop.this.dismiss();
        }
    };

    /**
     * 微信分享到会话
     */
    private void shareToSession(View v) {
        // 发送给微信的模块, 微信分享类别
        share.isToCircle = false;
        // false sends the share to a chat rather than the timeline; the same flag goes into the
        // intent.
        launchShareActivity(false);
    }

    private void launchShareActivity(boolean toCircle) {
        // Saving first means the activity finds a freshly rendered image at localImagePath.
        saveShareImage();

        try {
            share.localImagePath = imagePath;
            // Resolves the entry activity by name under the running app's package. If that class
            // is missing, the exception is only printed, so nothing opens and the user sees no
            // error.
            Intent intent = new Intent(context, Class.forName(context.getPackageName() + ".wxapi.WXEntryActivity"));
            intent.putExtra("loginType", "wechat_imgshare");
            intent.putExtra("share", share);
            intent.putExtra("isToCircle", toCircle);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按比例缩放图片
     *
     * @param origin 原图
     * @param ratio  比例
     * @return 新的bitmap
     */
    private static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        // Scales both axes by the same ratio with filtering, so a 375x667 bitmap with ratio 2
        // becomes 750x1334.
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }


    public BonusSharePop(Context context) {
        // Inflated with no parent; the base class receives it as the content view that rootView is
        // read from.
        super(LayoutInflater.from(context).inflate(R.layout.bonus_share_pop, null));
        this.context = context;
        this.rootView = getContentView();
        // bindViews needs rootView and context, so it must run after both assignments.
        bindViews();
    }

    private void loadBonusQuestion(Context context) {
        // The progress dialog is dismissed on every result. Only a successful parse fills the
        // question; on failure the option rows stay hidden as setShareInfo left them.
        GetBonusQuestionInfoReq getBonusQuestionInfoReq = new GetBonusQuestionInfoReq(context, new IHttpCallback<GetBonusQuestionInfoParser>() {
            @Override
            public void onResult(GetBonusQuestionInfoParser parser) throws Exception {
                dismissProgress();
                if (parser.isSuccess()) {
                    showQuestionInfo(parser.questionInfo);
                }
            }
        });
        // Queued on the shared task manager; the result arrives later through the callback.
        HttpTaskManager.getInstance().addTask(getBonusQuestionInfoReq);
    }

    private void bindViews() {
        // The close button is optional in the layout. When present, it dismisses the popup and
        // logs a page event.
        Button closeBtn = rootView.findViewById(R.id.close_btn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    MeshowUtilActionEvent.insertNormalPage(context, "21", "2115");
                }
            });
        }

        // The listeners attached here read share only when clicked, so creating share further down
        // is enough.
        initViewPager();

        titleView = rootView.findViewById(R.id.question_title);
        subtitleView = (TextView) rootView.findViewById(R.id.question_subtitle);
        optionRow0 = rootView.findViewById(R.id.option_row_0);
        optionImage0 = rootView.findViewById(R.id.option_image_0);
        optionText0 = rootView.findViewById(R.id.option_text_0);
        optionRow1 = rootView.findViewById(R.id.option_row_1);
        optionImage1 = (ImageView) rootView.findViewById(R.id.option_image_1);
        optionText1 = (TextView) rootView.findViewById(R.id.option_text_1);
        optionRow2 = rootView.findViewById(R.id.option_row_2);
        optionImage2 = (ImageView) rootView.findViewById(R.id.option_image_2);
        optionText2 = (TextView) rootView.findViewById(R.id.option_text_2);
        optionRow3 = rootView.findViewById(R.id.option_row_3);
        optionImage3 = (ImageView) rootView.findViewById(R.id.option_image_3);
        optionText3 = (TextView) rootView.findViewById(R.id.option_text_3);

        qrCodeImage = rootView.findViewById(R.id.qr_code_image);

        // Created in the constructor path so setShareInfo can write roomSource and cmdId into it
        // right away.
        share = new Share();
        share.userId = CommonSetting.getInstance().getUserId();
    }

    private void initViewPager() {
        viewPager = rootView.findViewById(R.id.share_view_pager);
        indicator1 = rootView.findViewById(R.id.indicator_1);
        indicator2 = rootView.findViewById(R.id.indicator_2);
        pageViews = new ArrayList<View>();

        // Fails with a ClassCastException if the context is not an Activity.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        pageViews.add(inflater.inflate(R.layout.bonus_share_page_1, null));
        pageViews.add(inflater.inflate(R.layout.bonus_share_page_2, null));

        // 切换分享方式按钮的处理
        pageViews.get(0).findViewById(R.id.share_wechat_session).setOnClickListener(wechatSessionListener);
        pageViews.get(0).findViewById(R.id.share_wechat_timeline).setOnClickListener(wechatTimelineListener);
        pageViews.get(0).findViewById(R.id.share_more).setOnClickListener(moreShareListener);
        pageViews.get(0).findViewById(R.id.share_system).setOnClickListener(systemShareListener);

        pagerAdapter = new ShareViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Swaps the two indicator images on page change; any position other than 0 or 1 leaves
        // them unchanged.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        indicator1.setImageResource(R.drawable.page_indicator_selected);
                        indicator2.setImageResource(R.drawable.page_indicator_normal);
                        break;
                    case 1:
                        indicator1.setImageResource(R.drawable.page_indicator_normal);
                        indicator2.setImageResource(R.drawable.page_indicator_selected);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Pages over a fixed list of prebuilt views. instantiateItem adds the stored view and returns
     * it as the key, isViewFromObject compares by identity, and destroyItem removes the same view.
     * Because the views stay in the list, a page keeps its state when swiped away and back.
     */
    public class ShareViewPagerAdapter extends PagerAdapter {
        private List<View> pages;

        public ShareViewPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * 分享到微信朋友圈
     */
    protected void shareToTimeline(View v) {
        // A stricter level than the listener's check is required here; below it, a toast is shown
        // and nothing is shared or logged.
        if (wxApi.getWXAppSupportAPI() < 0x21020001) {
            Util.showToast(R.string.wechat_unavailable);
            return;
        }
        // 发送给微信的模块, 微信分享类别
        share.isToCircle = true;
        // After launching, it logs the timeline event and dismisses, matching the session route.
        launchShareActivity(true);
        MeshowUtilActionEvent.postParams("21", "2104", "remark", String.valueOf((char[]) KKCommonApplication.getInstance()
                .getExtra("key_bonus_red_packet")));
        dismiss();
    }

    @Override
    public void onShow(View parent) {
        // The request is sent before the dialog and popup are shown; its callback closes the
        // dialog.
        loadBonusQuestion(context);
        showProgress();
        super.showPopAt(parent);
        MeshowUtilActionEvent.insertNormalPage(context, "21", "99");
    }

    @Override
    public void setShareInfo(String imagePath, String qrPath, String qrBase, int roomSource) {
        // Must run before onShow and before any share, because showQuestionInfo and saveShareImage
        // read these paths.
        this.imagePath = imagePath;
        this.share.roomSource = roomSource;
        this.qrCodePath = qrPath;
        this.qrBaseUrl = qrBase;
        // Hides all four rows until a question arrives. INVISIBLE keeps their layout space, so the
        // card does not shift when they appear.
        optionRow0.setVisibility(View.INVISIBLE);
        optionRow1.setVisibility(View.INVISIBLE);
        optionRow2.setVisibility(View.INVISIBLE);
        optionRow3.setVisibility(View.INVISIBLE);
    }


    public void saveShareImage() {
        // If the view cannot be rendered to a bitmap, the method returns without writing, and
        // imagePath keeps whatever file was there before.
        View source = rootView.findViewById(R.id.share_image_content);
        Bitmap bitmap = BitmapUtils.getBitmapFromView(source);
        if (bitmap == null)
            return;

        // The ratio 1334 / height always yields a 1334-pixel-tall image with the width kept in
        // proportion; a 375x667 render becomes 750x1334.
        Bitmap newBitmap = scaleBitmap(bitmap, 1334f / bitmap.getHeight());

        // save new bitmap
        try {
            // Written as JPEG at quality 100. A write exception is printed and both bitmaps are
            // still recycled below.
            FileOutputStream fos = new FileOutputStream(imagePath);
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // recycle
        bitmap.recycle();
        newBitmap.recycle();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgress() {
        // Closing any visible dialog first keeps repeated calls from stacking. The dialog can be
        // cancelled with back but not by touching outside it.
        dismissProgress();

        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.loading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Stores cmdId, then delegates; type becomes share.roomSource.
     */
    public void setShareInfoWithType(String imagePath, String qrPath, String qrBase, int type, int cmdId) {
        share.cmdId = cmdId;
        setShareInfo(imagePath, qrPath, qrBase, type);
    }

    public void showQuestionInfo(BonusQuestionInfo questionInfo) {
        // Creates a 104x104 QR file and shows it only when creation reports success; otherwise the
        // image view keeps its previous content.
        boolean qrGenerated = KKQRCodeUtil.createQrCodeSized(qrBaseUrl + "&questionId=" + (questionInfo == null ? 0 : questionInfo.answerIndex), null, qrCodePath, 104.0F, 104.0F);
        if (qrGenerated) {
            Bitmap qrBitmap = BitmapFactory.decodeFile(qrCodePath);
            qrCodeImage.setImageBitmap(qrBitmap);
        }
        // Without a question, both texts become empty instead of keeping stale content.
        titleView.setText(questionInfo == null ? "" : questionInfo.title);
        subtitleView.setText(questionInfo == null ? "" : questionInfo.explanation);
        int optionNum = 0;
        if (questionInfo != null && questionInfo.options != null && !questionInfo.options.isEmpty()) {
            optionNum = questionInfo.options.size();
        }
        // A row is visible only if its index is below the option count, so 2 options show rows 0
        // and 1 and hide rows 2 and 3.
        optionRow0.setVisibility(optionNum > 0 ? View.VISIBLE : View.INVISIBLE);
        optionRow1.setVisibility(optionNum > 1 ? View.VISIBLE : View.INVISIBLE);
        optionRow2.setVisibility(optionNum > 2 ? View.VISIBLE : View.INVISIBLE);
        optionRow3.setVisibility(optionNum > 3 ? View.VISIBLE : View.INVISIBLE);
        // Capped at the four rows that exist: with 6 options, rows 0–3 show the first four
        // options.
        optionNum = optionNum > 4 ? 4 : optionNum;
        // 故意贯穿：从最后一个选项依次填充到第一个
        switch (optionNum) {
            case 4:
                BonusQuestionInfo.QuestionOption option4 = questionInfo.options.get(3);
                // Loads through the application context. A null option or URL loads an empty
                // string, and a null option or content sets empty text.
                Glide.with(KKCommonApplication.getInstance()).asBitmap()
                        .load(option4 == null || option4.imageUrl == null ? "" : option4.imageUrl)
                        .into(optionImage3);
                optionText3.setText(option4 == null || option4.content == null ? "" : option4.content);
            case 3:
                BonusQuestionInfo.QuestionOption option3 = questionInfo.options.get(2);
                Glide.with(KKCommonApplication.getInstance()).asBitmap()
                        .load(option3 == null || option3.imageUrl == null ? "" : option3.imageUrl)
                        .into(optionImage2);
                optionText2.setText(option3 == null || option3.content == null ? "" : option3.content);
            case 2:
                BonusQuestionInfo.QuestionOption option2 = questionInfo.options.get(1);
                Glide.with(KKCommonApplication.getInstance()).asBitmap()
                        .load(option2 == null || option2.imageUrl == null ? "" : option2.imageUrl)
                        .into(optionImage1);
                optionText1.setText(option2 == null || option2.content == null ? "" : option2.content);
            case 1:
                BonusQuestionInfo.QuestionOption option1 = questionInfo.options.get(0);
                Glide.with(KKCommonApplication.getInstance()).asBitmap()
                        .load(option1 == null || option1.imageUrl == null ? "" : option1.imageUrl)
                        .into(optionImage0);
                optionText0.setText(option1 == null || option1.content == null ? "" : option1.content);
            default:
                break;
        }

    }
}

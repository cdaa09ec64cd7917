/*
 * Adds praise, comment and "more" controls to the inherited comment view, reading their state from
 * the bound UserNews. bind, addCommentToTop and initViews all redraw the counters through
 * refreshPraiseView. Tapping praise, or a long press, sends an add or cancel request. The comment
 * button opens the parent's comment listener. The more menu offers share, delete or report.
 * Reporting runs as a chain: a reason menu, then a GetReportInfo request, then handleReportInfo,
 * which decides whether the deferred callback reaches submitReport. Visitors are redirected to
 * openRoomDefault before praise, comment or report, and accounts needing phone binding get a
 * dialog before praise, comment or share.
 */
package com.galmeto.meshow.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.KKParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.req.AddNewsPraiseReq;
import com.galmeto.meshow.room.sns.req.CancelNewsPraiseReq;
import com.galmeto.meshow.room.sns.req.DeleteNewsReq;
import com.galmeto.meshow.room.sns.req.GetReportInfo;
import com.galmeto.meshow.room.sns.req.UserReportReq;
import com.galmeto.meshow.room.struct.ReportInfoBean;
import com.galmeto.meshow.room.widget.ReportRuleDialog;

public class DynamicContentCommentMoreView extends DynamicContentCommentView {

    /**
     * Callback handed the bound news when the user picks share in the more menu.
     */
    public interface IShareDynamicListener {
        void onShareDynamic(UserNews userNews);
    }

    private RelativeLayout commentLoveBtn;
    private ImageView commentLoveImg;
    private TextView commentLoveNum;
    private RelativeLayout complaintsBtn;
    private ImageView complaintsImg;
    private TextView complaintsNum;
    private ImageView moreBtn;

    /**
     * Last reportStatus returned by GetReportInfo; it is written and read only inside
     * handleReportInfo.
     */
    private int reportStatus = 0;
    /**
     * May be null, in which case choosing share only dismisses the menu.
     */
    public IShareDynamicListener shareDynamicListener;

    public DynamicContentCommentMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicContentCommentMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The ids that initViews looks up come from this layout, which is attached directly to this
     * view.
     */
    @Override
	protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.kk_dynamic_content_comment_more_view, this, true);
	}

    @Override
	public void addCommentToTop(NewsComment obj, boolean showBtn) {
        super.addCommentToTop(obj, showBtn);
        refreshPraiseView(false);
    }

    @Override
	public void bind(UserNews userNews, int position) {
        super.bind(userNews, position);
        refreshPraiseView(false);
    }

    public void setShareDynamicListener(IShareDynamicListener shareDynamicListener) {
        this.shareDynamicListener = shareDynamicListener;
    }

    @Override
    protected void notifyLongPress() {
        super.notifyLongPress();
        togglePraise();
    }

    @Override
	protected void initViews() {
    	super.initViews();

        commentLoveBtn = findViewById(R.id.comment_love_btn);
        commentLoveImg = findViewById(R.id.comment_love_img);
        commentLoveNum = findViewById(R.id.comment_love_num);

        complaintsBtn = findViewById(R.id.complaints_btn);
        complaintsImg = findViewById(R.id.complaints_img);
        complaintsNum = findViewById(R.id.complaints_num);
        moreBtn = findViewById(R.id.more_btn);

        commentLoveImg.setBackgroundResource(R.drawable.kk_dynamic_hall_comment_love);
        commentLoveNum.setTextColor(context.getResources().getColor(R.color.kk_999999));
        complaintsImg.setBackgroundResource(R.drawable.kk_dynamic_hall_complaints);
        complaintsNum.setTextColor(context.getResources().getColor(R.color.kk_999999));

        refreshPraiseView(false);

        commentLoveBtn.setOnClickListener(this::onPraiseClick);
        complaintsBtn.setOnClickListener(this::onComplaintsClick);
        moreBtn.setOnClickListener(this::onMoreClick);
    }

    /**
     * Takes sortOrder as the praise count, read as whether the user already praised, and priority
     * as the comment count. With no bound news, all three are zero or false. A count of 0 shows a
     * label string instead of a number: sortOrder 0 shows kk_dynamic_praise, while sortOrder 12
     * shows "12".
     */
    private void refreshPraiseView(boolean animate) {
        int priseNum = 0;
        int complaintsNumber = 0;
        boolean priseFlag = false;
        if (userNews != null) {
            priseNum = userNews.sortOrder;
            priseFlag = userNews.read;
            complaintsNumber = userNews.priority;
        }
        if(priseFlag) {
            commentLoveImg.setBackgroundResource(R.drawable.kk_dynamic_hall_comment_love_select);
            if (animate) {
                if(contentType != 2) {
                    final ObjectAnimator imgAmnimatorX = ObjectAnimator.ofFloat(commentLoveImg, "scaleX", 1.0f, 1.7f, 1f, 1.3f, 1f);
                    final ObjectAnimator imgAmnimatorY = ObjectAnimator.ofFloat(commentLoveImg, "scaleY", 1.0f, 1.7f, 1f, 1.3f, 1f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(800);
                    animatorSet.play(imgAmnimatorX).with(imgAmnimatorY);
                    animatorSet.start();
                }
            }
            commentLoveNum.setTextColor(context.getResources().getColor(R.color.kk_ffb300));
        } else {
            commentLoveImg.setBackgroundResource(R.drawable.kk_dynamic_hall_comment_love);
            commentLoveNum.setTextColor(context.getResources().getColor(R.color.kk_999999));
        }
        // The praise label text is set regardless of the praised flag, so only the icon and color
        // depend on read.
        if (priseNum == 0) {
            commentLoveNum.setText(context.getString(R.string.kk_dynamic_praise));
        } else {
            commentLoveNum.setText(String.valueOf(priseNum));
        }
        // Same zero-means-label rule for the comment count taken from priority.
        if(complaintsNumber == 0) {
            complaintsNum.setText(context.getString(R.string.kk_dynamic_complaints));
        }else{
            complaintsNum.setText(String.valueOf(complaintsNumber));
        }
    }
    
    
    private void onPraiseClick(View v) {
       togglePraise();
    }
    
    private void onComplaintsClick(View v) {
        // When the app config reports 0 for adding comments, the disabled dialog wins before any
        // visitor or phone check.
        if (MeshowSetting.getInstance().getAppConfig().getAddComment() == 0) {
            showDisableCommentDialog(context);
        } else {
            if(CommonSetting.getInstance().isVisitor()) {
                Util.openRoomDefault(context);
            } else if(Util.needBindPhone()) {
                Util.showForgotPasswordDialog(context);
            } else {
                // The listener receives this view as well as the news, so it can call
                // addCommentToTop on it later.
                if(addCommentListener != null){
                    addCommentListener.onAddComment(DynamicContentCommentMoreView.this, userNews);
                }
                // Logs an event code chosen by contentType. Any other content type logs nothing.
                switch (contentType){
                    case 0:
                        MeshowUtilActionEvent.insertNormalPage(context, getActionId(contentType), "19507");
                        break;
                    case 1:
                        MeshowUtilActionEvent.insertNormalPage(context, getActionId(contentType), "19608");
                        break;
                    case 4:
                        MeshowUtilActionEvent.insertNormalPage(context, getActionId(contentType), "19805");
                        break;
                }
            }
        }
    }
    
    private void onMoreClick(View v) {
        // The menu is shown before logging. Unlike the comment button, contentType 0 logs no event
        // here.
        showMoreMenu();
        switch (contentType){
            case 1:
                MeshowUtilActionEvent.insertNormalPage(context, getActionId(contentType), "19610");
                break;
            case 4:
                MeshowUtilActionEvent.insertNormalPage(context, getActionId(contentType), "19806");
                break;
        }
    }
    
    private void showReportRuleDialog() {
        // Clears the setting so the rule dialog appears only once. Later report attempts fall
        // through to the status checks in handleReportInfo.
        new ReportRuleDialog(context).show();
        MeshowSetting.getInstance().setShowReportRule(false);
    }

    /**
     * Requires bound news, since userNews is dereferenced without a check. The request is keyed by
     * createTime and picked from the current read flag: true sends a cancel, false sends an add.
     * Neither the flag nor the view is changed here, and the logged event code is chosen from the
     * same pre-request flag.
     */
    private void togglePraise() {
        if(CommonSetting.getInstance().isVisitor()) {
            Util.openRoomDefault(context);
        } else if(Util.needBindPhone()) {
            Util.showForgotPasswordDialog(context);
        } else {
            if(userNews.read) {
                HttpTaskManager.getInstance().submit(new CancelNewsPraiseReq(context, userNews.createTime));
            } else {
                HttpTaskManager.getInstance().submit(new AddNewsPraiseReq(context, userNews.createTime));
            }
            switch (contentType){
                case 0:
                    MeshowUtilActionEvent.insertNormalPage(context, getActionId(contentType), userNews.read ? "19510" : "19505");
                    break;
                case 1:
                    MeshowUtilActionEvent.insertNormalPage(context, getActionId(contentType), userNews.read ? "19605" : "19604");
                    break;
                case 4:
                    MeshowUtilActionEvent.insertNormalPage(context, getActionId(contentType), userNews.read ? "19808" : "19804");
                    break;
            }
        }
    }
    
    private void showMoreMenu() {
        // Is 1 when the news id equals the id stored in MeshowSetting, otherwise 0. With 1, delete
        // is offered only if likeCount equals UserNews.maxPicCount. With 0, the report entry is
        // offered instead. Share is offered only when reporting is enabled in the application.
        final int isCurrentSelectTietuId =  userNews.newsId == MeshowSetting.getInstance().getShareCurrentSelectTietuId() ? 1 : 0;
        ReportContextMenu menu = new ReportContextMenu(context);
        if(KKCommonApplication.getInstance().isReportEnabled()) {
            menu.addItem(R.string.kk_room_share, R.color.kk_474747, view -> onShareClick(menu, view), R.id.dynamic_list_item);
        }
        if (isCurrentSelectTietuId != 0) {
            if (userNews.likeCount == UserNews.maxPicCount) {
                menu.addItem(R.string.kk_delete, R.color.kk_ffb300, view -> onDeleteClick(menu, view), R.id.dynamic_list_item_delete);
            }
        } else {            
            menu.addItem(R.string.kk_user_report_title, R.color.kk_333333, view -> onReportEntryClicked(menu, view), R.id.dynamic_list_item_report);
            menu.setOnActionClick(1);
        }
        menu.show();
    }

    private void onShareClick(ReportContextMenu menu, View view) {
        // When phone binding is needed, the menu is left open behind the binding dialog.
        if (Util.needBindPhone())
        {
            Util.showForgotPasswordDialog(context);
        }
        else
        {
            if (shareDynamicListener != null)
            {
                shareDynamicListener.onShareDynamic(userNews);
            }
            menu.dismiss();
        }
    }

    private void onDeleteClick(ReportContextMenu menu, View view) {
        String tip;
        // newsType 3 selects the video wording for the confirmation, and every other type gets the
        // news wording.
        if(userNews.newsType == 3){
            tip = context.getString(R.string.kk_dynamic_video_dialog_delete);
        }else{
            tip = context.getString(R.string.kk_dynamic_news_dialog_delete);
        }
        KKDialog dialog = new KKDialog.Builder(context)
                .setMessage(tip)
                .setNegativeButton(R.string.kk_delete, this::deleteNews)
                .create2();
        dialog.show();
        // The menu closes as soon as the confirmation opens, whatever the user later picks.
        menu.dismiss();
    }
    
    private void deleteNews(KKDialog dialog) {
        // Sends the delete keyed by createTime. The overridden parser is an RcParser that carries
        // that same createTime under the extra key "newsId".
        HttpTaskManager.getInstance().submit(new DeleteNewsReq(context, userNews.createTime) {
            
            @Override
            public Parser createParser() {
                Parser parser = new RcParser();
                parser.putExtra("newsId", DynamicContentCommentMoreView.this.userNews.createTime);
                return parser;
            }
        });
    }

    /**
     * Each of the four reasons maps to a reason code through its report method: red 1, yellow 2,
     * green 3, other 4.
     */
    private void showReportMenu() {
        final ReportContextMenu menu = new ReportContextMenu(context);
        menu.addItem(R.string.kk_user_report_red, (v) -> this.onRedReportClicked(menu, v));
        menu.addItem(R.string.kk_user_report_yellow, (v) -> this.onYellowReportClicked(menu, v));
        menu.addItem(R.string.kk_user_report_green, (v) -> this.onGreenReportClicked(menu, v));
        menu.addItem(R.string.kk_user_report_other, (v) -> this.onOtherReportClicked(menu, v));
        menu.showUserReportEntry();
        menu.show();
        menu.setOnActionClick(1);
    }
    
    /**
     * Visitors are redirected and the first menu closes. Everyone else logs the entry event, gets
     * the reason menu, and then the first menu closes.
     */
    private void onReportEntryClicked(ReportContextMenu menu, View view) {
        if(CommonSetting.getInstance().isVisitor()) {
            Util.openRoomDefault(context);
            menu.dismiss();
            return;
        }
        MeshowUtilActionEvent.insertNormalPage(context, "202", "20201");
        showReportMenu();
        menu.dismiss();
    }

    private void onRedReportClicked(ReportContextMenu menu, View view) {
        // Reason clicks do not submit directly. Submitting and closing the reason menu happen only
        // if handleReportInfo invokes this callback, so otherwise the reason menu stays open.
        requestReportInfo(() -> reportRed(menu));
    }

    private void reportRed(ReportContextMenu menu) {
        submitReport(1);
        menu.dismiss();
    }

    private void onYellowReportClicked(ReportContextMenu menu, View view) {
        requestReportInfo(() -> reportYellow(menu));
    }

    private void reportYellow(ReportContextMenu menu) {
        submitReport(2);
        menu.dismiss();
    }

    private void onGreenReportClicked(ReportContextMenu menu, View view) {
        requestReportInfo(() -> reportGreen(menu));
    }

    private void reportGreen(ReportContextMenu menu) {
        submitReport(3);
        menu.dismiss();
    }

    private void onOtherReportClicked(ReportContextMenu menu, View view) {
        requestReportInfo(() -> reportOther(menu));
    }

    private void reportOther(ReportContextMenu menu) {
        submitReport(4);
        menu.dismiss();
    }

    /**
     * 举报成功信息
     */
    private void onReportSubmitted(CommitReportV2 commitReport, RcParser parser) throws Exception {
        // Only a successful response logs the reason code and shows the success toast. A failed
        // response shows nothing.
        if (parser.isSuccess()) {
            Util.logActionEvent(context, commitReport.getReasonCode());
            Util.showToastById(R.string.kk_user_report_success);
        }
    }

    private void requestReportInfo(final Callback0 cb) {
        // The callback is held until the report-info response arrives and is passed to
        // handleReportInfo with the parser.
        HttpTaskManager.getInstance().submit(new GetReportInfo(context, parser -> handleReportInfo(cb, parser)));
    }

    private void handleReportInfo(final Callback0 cb, KKParser parser) throws Exception {
        // Casts the parsed data to ReportInfoBean and checks the branches in order. If the rule
        // dialog is pending, it is shown and the callback is dropped, whatever the status. Status
        // 2 shows a fixed tip, -1 shows the server's text, and 0 asks for confirmation. Any other
        // status submits at once unless invalidReportInMonth exceeds 1.
        reportStatus = ((ReportInfoBean) parser.getData()).reportStatus;
        if (MeshowSetting.getInstance().isShowReportRule()) {
            showReportRuleDialog();
        } else if (reportStatus == 2) {
            Util.showToastById(R.string.kk_report_tip);
        } else if (reportStatus == -1) {
            Util.showToastOnUiThread(((ReportInfoBean) parser.getData()).content);
        } else if (reportStatus == 0) {
            // the report goes on only after the user confirms the server's message
            new KKDialog.Builder(context)
                    .setMessage(((ReportInfoBean) parser.getData()).content)
                    .setPositiveButton(R.string.kk_ok, dialog -> cb.invoke())
                    .create2()
                    .show();
        } else {
            // For example, invalidReportInMonth 2 only shows the server's content, while 0 or 1
            // submits immediately.
            if (((ReportInfoBean) parser.getData()).invalidReportInMonth > 1) {
                Util.showToastOnUiThread(((ReportInfoBean) parser.getData()).content);
            } else {
                cb.invoke();
            }
        }
    }

    private void submitReport(int selectRealId) {
        // Builds a type-3 report whose reportId is the news createTime and whose reason code is
        // the 1–4 value from the reason menu.
        CommitReportV2 report = new CommitReportV2();
        report.setReportType(3);
        // A newsId of 0 or below leaves liveId unset rather than sending it.
        if (userNews.newsId > 0) {
            report.setLiveId(userNews.newsId);
        }
        // The thumbnail goes in as the description only when it is non-empty.
        if (!TextUtils.isEmpty(userNews.thumbnail)) {
            report.setDescription(userNews.thumbnail);
        }
        report.setReportId(userNews.createTime);
        report.setReasonCode(selectRealId);
        // The same report object is passed to the response handler so it can log its reason code
        // on success.
        HttpTaskManager.getInstance().submit(new UserReportReq(context, report, parser -> onReportSubmitted(report, parser)));
    }
}

/*
 * Drives a room bonus (red packet) popup through its join, waiting, zero-time and result phases,
 * all drawn inside one root view that it shares with a BonusResultControl. bindData reads the
 * bean's state, hasTakePartIn and hasDone to pick a phase, then starts a CountDownTimerUtils whose
 * finish switches to the zero-time layout and starts the BonusWaitView countdown. Join clicks
 * submit a JoinBonusReq through HttpTaskManager and may send messages through HttpMessageDump; a
 * successful join reply restarts the countdown in the waiting layout. When the wait view asks to
 * open, a GetBonusResultReq is submitted and its reply either fills the result control or, for two
 * result codes, offers phone verification. Call release to stop the timers, the records list and
 * the animation.
 */
package com.galmeto.meshow.room.poplayout.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBonusResultReq;
import com.galmeto.kkcommon.struct.BonusResultBean;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CountDownTimerUtils;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.sns.req.JoinBonusReq;
import com.galmeto.meshow.room.sns.req.SendSmsReq;
import com.galmeto.meshow.room.struct.BonusInfoBean;
import com.galmeto.meshow.room.widget.BonusWaitView;
import com.galmeto.meshow.struct.JoinBonusBean;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.Serializable;

public class BonusOpenControl {
    /**
     * Used for requests, dialogs, string lookups and starting activities.
     */
    private Context context;
    
    // 视图组件
    private View rootView;
    private RelativeLayout infoLayout;           // 外部信息
    private RelativeLayout resultLayout;         // 外部结果，与外部信息 只显示其一
    private SVGAImageView svgaView;              // SVGA动画

    // 红包信息视图
    private TextView amountText;                 // 红包总金额
    private TextView conditionText;              // 领取条件文本

    // 加入状态视图
    private LinearLayout joinLayout;            // 加入状态显示布局
    private TextView joinButton;                // 加入按钮
    private TextView countdownText;             // 剩余时间（加入状态）

    // 等待状态视图
    private LinearLayout waitingLayout;         // 等待状态显示布局
    private TextView timeText;
    private RelativeLayout finishedLayout;      // 时间归零，等待状态显示布局
    private BonusWaitView waitView;             // 等待开奖倒计时视图

    /**
     * Replaced by bindData in the join and waiting phases and by a successful join reply;
     * joinBonus and release cancel it.
     */
    private CountDownTimerUtils countDownTimer;

    /**
     * Built over the same root view, so it binds the result layout's children; it is fed either
     * converted bind data or a fetched result.
     */
    private BonusResultControl resultControl;

    /**
     * Optional; only consulted to report a visitor who tries to open the bonus, so with no
     * listener set visitors pass that check.
     */
    private RoomListener.RoomRedPacketListener redPacketListener;
    
    /**
     * resultControl is created before initViews, and initViews ends with showState(3), so all
     * three phase layouts start hidden until bindData runs.
     */
    public BonusOpenControl(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        resultControl = new BonusResultControl(context, rootView);
        initViews();
        init();
    }

    /**
     * 初始化视图组件
     */
    private void initViews() {
        // 外部信息
        infoLayout = rootView.findViewById(R.id.bonus_info_layout);
        resultLayout = rootView.findViewById(R.id.bonus_result_layout);
        amountText = rootView.findViewById(R.id.bonus_amount);
        conditionText = rootView.findViewById(R.id.bonus_condition);
        
        // 加入状态视图
        joinLayout = rootView.findViewById(R.id.bonus_join_layout);
        joinButton = rootView.findViewById(R.id.bonus_join_btn);
        countdownText = rootView.findViewById(R.id.bonus_join_countdown);
        
        // 等待状态视图
        waitingLayout = rootView.findViewById(R.id.bonus_waiting_layout);
        timeText = rootView.findViewById(R.id.bonus_waiting_time);
        finishedLayout = rootView.findViewById(R.id.bonus_finished_layout);
        waitView = rootView.findViewById(R.id.bonus_wait_view);
        // 3 matches none of the phases, so the join, waiting and finished layouts are all set
        // GONE.
        showState(3);
    }
    
    private void init() {
    }

    public void setRedPacketListener(RoomListener.RoomRedPacketListener listener) {
        this.redPacketListener = listener;
    }

    /**
     * Copies the fields BonusResultControl.refreshData reads, so a bonus that is already finished
     * can show its result without a GetBonusResultReq. The result bean's list is cleared and then
     * filled with the entries of bean.getList. hasReceive goes into rceiveResult, which
     * refreshData combines with hasWin to decide whether the win amount is shown.
     */
    private BonusResultBean toResultBean(BonusInfoBean bean) {
        BonusResultBean resultBean = new BonusResultBean();
        resultBean.getList.clear();
        resultBean.getList.addAll(bean.getList);
        resultBean.getAmount = bean.getAmount;
        resultBean.amount = bean.amount;
        resultBean.count = bean.count;
        resultBean.pathPrefix = bean.pathPrefix;
        resultBean.portraitOriginal = bean.portraitOriginal;
        resultBean.redId = bean.redId;
        resultBean.userId = bean.userId;
        resultBean.hasWin = bean.hasWin;
        resultBean.hasTakePartIn = bean.hasTakePartIn;
        resultBean.rceiveResult = bean.hasReceive;
        return resultBean;
    }

    /**
     * Stops both countdowns and clears the result records and the animation; svgaView is set to
     * null so an SVGA decode that completes afterwards skips playback (re-checked in playSvga).
     */
    public void release(){
        if(countDownTimer != null){
            countDownTimer.cancel();
        }

        if(waitView != null){
            waitView.cancelTimer();
        }

        if(resultControl != null){
            resultControl.release();
        }

        if (svgaView != null) {
            svgaView.stopAnimation();
            svgaView.clearAnimation();
            svgaView = null;
        }
    }

    /**
     * Picks the phase from bonusInfoBean.state: above 1 shows the result, exactly 1 goes straight
     * to the zero-time wait countdown, and 0 or below shows the join or waiting layout depending
     * on hasTakePartIn and hasDone.
     */
    public void bindData(BonusInfoBean bonusInfoBean){
        // Looked up here rather than in initViews, so playSvga and release only act on the
        // animation view after the first bind.
        svgaView = rootView.findViewById(R.id.bonus_svga);
        
        // 设置基本信息
        amountText.setText(Util.formatNumberWithCommas(bonusInfoBean.amount));

        // An empty conditionName leaves whatever text the condition view already has.
        if(!TextUtils.isEmpty(bonusInfoBean.conditionName)){
            conditionText.setText(bonusInfoBean.conditionName);
        }

        // endDuration is the time left until openTime by the server clock and is not clamped;
        // waitDuration is clamped at 0. E.g. systemTime 12,000 with openTime 15,000 gives
        // endDuration 3,000, and validTime 10,000 gives waitDuration 0 instead of -2,000.
        long endDuration = bonusInfoBean.openTime - bonusInfoBean.systemTime;
        long waitDuration = (bonusInfoBean.validTime - bonusInfoBean.systemTime) >= 0 ? (bonusInfoBean.validTime - bonusInfoBean.systemTime) : 0;

        infoLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.INVISIBLE);
        // Open requests from the wait view go through onOpenRequested, which fetches the result
        // using this bean's redId and roomId.
        waitView.setListener((bonusId, roomId) -> onOpenRequested(bonusInfoBean, bonusId, roomId));

        if(bonusInfoBean.state > 1){
            // 显示结果
            infoLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            resultControl.refreshData(toResultBean(bonusInfoBean));
        } else if(bonusInfoBean.state > 0){
            // 等待时间
            showState(2);
            // Receives the clamped waitDuration, so an expired validTime starts the wait view at
            // 0.
            waitView.startCountdown(waitDuration);
            // 动画
            playSvga("kk_bonus_bg.svga");
            // 前置领取条件
            conditionText.setCompoundDrawables(null, null, null, null);
        }else{
            // Already joined: show the waiting layout counting down to openTime, with the done
            // icon only if hasDone is 1.
            if(bonusInfoBean.hasTakePartIn == 1){

                // 前置领取条件
                if(bonusInfoBean.hasDone == 1){
                    Drawable drawable = ResourceUtil.getDrawableById(R.drawable.bonus_condition_done);
                    // Bounds must be set here because setCompoundDrawables, unlike its
                    // WithIntrinsicBounds variant, draws the drawable with its current bounds.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    conditionText.setCompoundDrawables(drawable, null, null, null);
                }else{
                    conditionText.setCompoundDrawables(null, null, null, null);
                }

                // 等待开奖
                showState(1);
                countDownTimer = new CountDownTimerUtils(timeText, endDuration, 1000);
                // The text is seeded before start so the full duration shows before the first
                // tick.
                timeText.setText(Util.formatDurationMillis(endDuration, true));
            }
            else if(bonusInfoBean.hasDone == 1 ){
                // 未加入，显示倒计时
                showState(0);

                // 前置领取条件
                Drawable drawable = ResourceUtil.getDrawableById(R.drawable.bonus_condition_done);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                conditionText.setCompoundDrawables(drawable, null, null, null);

                countDownTimer = new CountDownTimerUtils(countdownText, endDuration, 1000);
                countdownText.setText(Util.formatDurationMillis(endDuration, true));
                joinButton.setOnClickListener(view -> onSimpleJoinClick(bonusInfoBean, view));
            }else{
                // Condition not met: the join button goes through onJoinClick, which acts
                // according to redType.
                showState(0);
                // 前置领取条件
                conditionText.setCompoundDrawables(null, null, null, null);
                countDownTimer = new CountDownTimerUtils(countdownText, endDuration, 1000);
                countdownText.setText(Util.formatDurationMillis(endDuration, true));
                joinButton.setOnClickListener(view -> onJoinClick(bonusInfoBean, view));
            }
            // All three sub-branches share this listener: when the countdown to openTime ends, the
            // condition icon is cleared and the view moves to the zero-time layout with the wait
            // countdown.
            countDownTimer.setListener(new CountDownTimerUtils.OnTimerListener() {
                @Override
                public void onTick2(long ms) {

                }

                @Override
                public void onFinish() {
                    Log.logDoTaskMsgIn("BonusOpenControl", "onFinish");
                    conditionText.setCompoundDrawables(null, null, null, null);
                    showState(2);
                    waitView.startCountdown(waitDuration);
                }
            });
            // Only this branch starts a phase countdown; the result and state 1 branches start
            // none.
            countDownTimer.start();
        }
    }


    /**
     * Returns false without any request for a visitor (only when a listener is set) or in stealth
     * mode, and true once the GetBonusResultReq is submitted; the boolean goes back to
     * BonusWaitView through onOpenRequested and the reply lands in onBonusResult.
     */
    private boolean checkAndFetchResult(String bonusId, long roomId) {
        if(redPacketListener != null && CommonSetting.getInstance().isVisitor()){
            redPacketListener.onVisitorBlocked();
            return false;
        }

        if (CommonSetting.getInstance().isStealth()) {
            Util.showToastById(R.string.bonus_stealth_tip);
            return false;
        }
        HttpTaskManager.getInstance().submit(new GetBonusResultReq(context, bonusId, roomId, objectValueParser -> onBonusResult(bonusId, roomId,objectValueParser)));
        return true;
    }

    /**
     * Used once the condition is met; joins at once through joinBonus, which checks stealth mode
     * and cancels the join countdown first.
     */
    private void onSimpleJoinClick(BonusInfoBean bonusInfoBean, View view) {
        joinBonus(bonusInfoBean.redId, bonusInfoBean.roomId);
    }

    /**
     * 处理加入按钮点击
     */
    private void onJoinClick(BonusInfoBean bonusInfoBean, View view) {
        // The condition tag is only sent along for redType 3.
        String conditionId = bonusInfoBean.conditionTag;
        int type = bonusInfoBean.redType;

        // Every handled type except 1 submits a JoinBonusReq whose reply is dropped, sends message
        // -83 through HttpMessageDump, then takes a type-specific step; type 1 uses joinBonus so
        // its reply reaches onJoinResult. Any other type, such as 4, does nothing.
        switch (type) {
            case 0:
                HttpTaskManager.getInstance().submit(new JoinBonusReq(context,
                        bonusInfoBean.redId, bonusInfoBean.roomId, objectValueParser -> {
                }));
                HttpMessageDump.getInstance().sendNow(-83);
                HttpMessageDump.getInstance().sendNow(-82, new String[]{"@红包 "});
                break;
            case 1:
                joinBonus(bonusInfoBean.redId, bonusInfoBean.roomId);
                break;
            case 3:
                HttpTaskManager.getInstance().submit(new JoinBonusReq(context,
                        bonusInfoBean.redId, bonusInfoBean.roomId, objectValueParser -> {
                }));
                HttpMessageDump.getInstance().sendNow(-83);
                // Message -84 carries the condition tag and conditionTimes.
                HttpMessageDump.getInstance().sendNow(-84, new Serializable[]{conditionId, bonusInfoBean.conditionTimes});
                break;
            case 2:
                HttpTaskManager.getInstance().submit(new JoinBonusReq(context,
                        bonusInfoBean.redId, bonusInfoBean.roomId, objectValueParser -> {
                }));
                HttpMessageDump.getInstance().sendNow(-83);
                Util.showToastById(R.string.bonus_speak_tip);
                break;
            case 5:
                HttpTaskManager.getInstance().submit(new JoinBonusReq(context,
                        bonusInfoBean.redId, bonusInfoBean.roomId, objectValueParser -> {
                }));
                HttpMessageDump.getInstance().sendNow(-83);
                HttpMessageDump.getInstance().sendNow(-85);
                break;
        }
    }

    /**
     * Stealth mode only shows a toast. Otherwise the running join countdown is cancelled before
     * the request, and on success onJoinResult replaces it with a countdown in the waiting layout.
     */
    private void joinBonus(String bonusId, long roomId) {
        if (CommonSetting.getInstance().isStealth()) {
            Util.showToastById(R.string.bonus_stealth_tip);
            return;
        }
        
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        
        HttpTaskManager.getInstance().submit(new JoinBonusReq(context, bonusId, roomId, 
                this::onJoinResult));
    }

   /**
    * On success swaps the info layout for the result layout and refreshes it; hasReceive above 0
    * shows an already-received toast, otherwise an action event is posted with the bonus id, type
    * and won amount. Result codes 31060021 and 31060022 open a phone verification dialog; other
    * failures change nothing.
    */
   private void onBonusResult(String bonusId, long roomId, ObjectValueParser<BonusResultBean> objectValueParser) throws Exception{
        if(objectValueParser.isSuccess()){
            infoLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            BonusResultBean bonusResultBean = objectValueParser.getValue();
            resultControl.refreshData(bonusResultBean);
            if(bonusResultBean.hasReceive > 0){
                Util.showToastById(R.string.bonus_already_received);
            }else{
                MeshowUtilActionEvent.postParamList("300", "30013",
                        bonusResultBean.redId, String.valueOf(bonusResultBean.redType), String.valueOf(bonusResultBean.getAmount));
            }

        }else if(objectValueParser.getResultCode() == 31060021 || objectValueParser.getResultCode() == 31060022){
           KKDialog.Builder builder = new KKDialog.Builder(context);
           builder.setMessage(context.getString(R.string.bonus_verify_phone_message));
           // Confirm goes to goToVerifyCode; the neutral button only posts an event.
           builder.setPositiveButton(context.getString(R.string.bonus_verify_phone_confirm),dialog -> goToVerifyCode(dialog))
                   .setNeutralButton(context.getString(R.string.bonus_verify_phone_cancel), dialog ->
                           MeshowUtilActionEvent.postParamList("718", "71801")).create2().show();
           // Posted as soon as the dialog is shown, before any button is pressed.
           MeshowUtilActionEvent.postParamList("718", "99", String.valueOf(bonusId), String.valueOf(roomId));
        }
    }

    /**
     * Prefers the stored phone number and falls back to the profile's identify phone. With a
     * number it requests an SMS code and opens VerifyCodeActivity with that number; without one it
     * opens ForgotPassWordActivity. Both activities are loaded by class name, so a missing class
     * only prints the stack trace and opens nothing, and the closing event at the end is posted
     * either way.
     */
    private void goToVerifyCode(KKDialog dialog){
        String phoneNum = "";
        if (MeshowSetting.getInstance().getPhoneNum() != null && MeshowSetting.getInstance().getPhoneNum().length() > 0) {
            phoneNum = MeshowSetting.getInstance().getPhoneNum();
        } else {
            phoneNum = MeshowSetting.getInstance().getUserProfile().getIdentifyPhone();
        }
       try {
           if(!TextUtils.isEmpty(phoneNum)){
               String finalPhoneNum = phoneNum;
               // The SMS goes to whatever number resolvePhoneOrCard hands back, while the activity
               // receives the unresolved phoneNum.
               Util.resolvePhoneOrCard(phoneNum, number -> {
                   sendSms(number);
               });
               MeshowUtilActionEvent.postParamList("719", "71901", String.valueOf(finalPhoneNum));
               Intent intent = new Intent(context, Class.forName("com.galmeto.meshow.retrievepw.VerifyCodeActivity"));
               intent.putExtra("phoneSmsType", 40000024);
               intent.putExtra("FromWhere", "where");
               intent.putExtra("phone", phoneNum);
               context.startActivity(intent);
               MeshowUtilActionEvent.postParamList("719", "99");


           }else{ // 走找回密码
               Intent intent = new Intent(context, Class.forName("com.galmeto.meshow.retrievepw.ForgotPassWordActivity"));
               intent.putExtra("phoneSmsType", 40000025);
               intent.putExtra("from", "BindActivityIDENTIFY_PHONE");
               context.startActivity(intent);
           }
       } catch (ClassNotFoundException e) {
           e.printStackTrace();
       }

        MeshowUtilActionEvent.postParamList("718", "71802");
   }

    /**
     * Submits a SendSmsReq with the number and 30; the reply is not read.
     */
    private void sendSms(String phoneNum) {
        HttpTaskManager.getInstance().submit(new SendSmsReq(context, objectValueParser -> {

        }, phoneNum, 30));
    }

    /**
     * 处理加入响应
     */
    private void onJoinResult(ObjectValueParser<JoinBonusBean> objectValueParser) throws Exception{
        // On success moves to the waiting layout and starts a new countdown to the reply's
        // openTime, whose finish mirrors bindData's: clear the condition icon, show the zero-time
        // layout and run the wait view for the clamped validDuration. E.g. validTime 8,000 with
        // systemTime 9,000 gives validDuration 0. Result code 31060020 shows a toast from the
        // named string and sends message -83; other failures leave the views as they are.
        if(objectValueParser.isSuccess()){
            showState(1);
            long endDuration = objectValueParser.getValue().openTime - objectValueParser.getValue().systemTime;
            long validDuration = (objectValueParser.getValue().validTime - objectValueParser.getValue().systemTime) >= 0 ? (objectValueParser.getValue().validTime - objectValueParser.getValue().systemTime) : 0;
            countDownTimer = new CountDownTimerUtils(timeText, endDuration, 1000);
            countDownTimer.setListener(new CountDownTimerUtils.OnTimerListener() {
                @Override
                public void onTick2(long ms) {

                }

                @Override
                public void onFinish() {
                    Log.logDoTaskMsgIn("BonusOpenControl", "onFinish");
                    conditionText.setCompoundDrawables(null, null, null, null);
                    showState(2);
                    waitView.startCountdown(validDuration);
                }
            });
            timeText.setText(Util.formatDurationMillis(endDuration, true));
            countDownTimer.start();
        }else if(objectValueParser.getResultCode() == 31060020){
            Util.showToastOnUiThread(ResourceUtil.getStringByName("kk_redpacket_send_danger"));
            HttpMessageDump.getInstance().sendNow(-83);
        }
    }

    /**
     * Uses the bean's redId and roomId rather than the callback's own arguments, and hands the
     * boolean from checkAndFetchResult back to the wait view.
     */
    private boolean onOpenRequested(BonusInfoBean bonusInfoBean, String bonusId, long roomId) {
        return checkAndFetchResult(bonusInfoBean.redId, bonusInfoBean.roomId);
    }

    /**
     * 显示指定状态的视图
     * 状态: 0=加入, 1=等待, 2=等待归零, 其他=全部隐藏
     */
    private void showState(int state) {
        // 只显示对应状态的布局
        joinLayout.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        // Exactly one layout is visible for states 0, 1 and 2; any other value, such as the 3 used
        // in initViews, hides all three. The info and result swap is done separately by the
        // callers.
        waitingLayout.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        finishedLayout.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Does nothing until bindData has looked up svgaView. The completion re-checks svgaView
     * because release may have cleared it while the asset was decoding; decode errors are dropped.
     */
    private void playSvga(String fileName) {
        if (svgaView != null) {
            SVGAParser parser = new SVGAParser(svgaView.getContext());
            parser.decodeFromAssets(fileName, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    if(svgaView != null){
                        svgaView.setImageDrawable(drawable);
                        svgaView.startAnimation();
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
    }
}

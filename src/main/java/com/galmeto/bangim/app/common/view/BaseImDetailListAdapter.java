/*
 * Drives the ListView of one chat conversation. The adapter keeps its own ordered list of IM
 * messages and maps each one to a row type from 0 to 29 in getItemViewType. getView reuses a
 * recycled row only when the holder tagged on it reports that same type; otherwise it inflates a
 * new row, and then it calls the holder's bind. Holders fill in text, images, gifts, orders, city
 * cards and a profile name card, reading the message and shared adapter state (cardInfo, newsList,
 * displayMode, clickEnabled), and they pass taps to listener interfaces the screen sets.
 * addMessage, prependMessages and updateTimeFlags keep a time anchor message, and rows decide from
 * isExpired() whether to show a time header.
 */
package com.galmeto.bangim.app.common.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.apng.span.APNGSpan;
import com.galmeto.bangim.ImGlobal;
import com.galmeto.bangim.R;
import com.galmeto.bangim.app.common.ImUtil;
import com.galmeto.bangim.app.common.custom.CustomMessageDrawer;
import com.galmeto.bangim.app.common.gift.IMGiftMessage;
import com.galmeto.bangim.app.common.widget.BaseImPopDialog;
import com.galmeto.bangim.frame.model.CityCardInfo;
import com.galmeto.bangim.frame.model.CustomMessage;
import com.galmeto.bangim.frame.model.ImageMessage;
import com.galmeto.complib.router.Router;
import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.room.chat.APNGEmoManager;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.LabelDTO;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.TagFlowLayout;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.kkim.common.KV2TIMUserInfo;
import com.galmeto.kkim.common.KV2TIMUserInfoCache;
import com.galmeto.kkim.common.Message;
import com.galmeto.kkim.model.IMCardMessage;
import com.galmeto.kkim.util.IMDetailUtil;
import com.galmeto.kkim.util.IMDetailUtilKt;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Extends ArrayAdapter but keeps rows in its own messages list rather than the superclass storage.
 * getCount, getItem, clear and remove are overridden to use that list, so adding items through
 * ArrayAdapter's add methods would not show up as rows. Subclasses must supply getLayoutIdForType
 * and may override the layout-id getters to change row layouts.
 */
public abstract class BaseImDetailListAdapter extends ArrayAdapter {

    /**
     * Log tag used by SendHolder.bind and updateTimeFlags when they write through
     * Log.logHttpReturn.
     */
    private final String tag = BaseImDetailListAdapter.class.getSimpleName();
    private final int highlightColor = Color.parseColor("#ff8582");
    /**
     * Kept for dp-to-pixel conversion, profile and room navigation, string lookups and the image
     * preview, which is only opened when this context is an Activity.
     */
    private Context context;
    protected String chatId;
    private LayoutInflater inflater;
    /**
     * Rows in display order. The synchronized methods (add, prepend, sort, clear, remove, count,
     * item lookup) lock on the adapter around it, but getMessages returns this same list object to
     * callers.
     */
    private ArrayList<Message> messages = new ArrayList<>();
    /**
     * Each listener field stays null until its setter is called, and every tap handler that uses
     * one checks for null first, so an unset listener makes that tap do nothing.
     */
    private OnSendFailedListener sendFailedListener;
    private OnDismissKeyboardListener dismissKeyboardListener;
    private OnFamilyMgrListener familyMgrListener;
    private OrderListener orderListener;
    /**
     * The last message that started a new time group. addMessage compares new messages against it,
     * and when it is null the next addMessage rebuilds the anchors from the whole list.
     */
    private Message timeFlagMessage;

    // 显示模式
    protected int displayMode = IMDetailUtilKt.getDefaultType();
    /**
     * False by default, so every avatar or order-avatar tap handler returns at once until the
     * screen calls setClickEnabled(true).
     */
    private boolean clickEnabled = false;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter. The send
     * holders use it to post 500 ms refreshes while a message is still sending.
     */
    Handler handler = new Handler();

    /**
     * Passes -1 as the ArrayAdapter resource id. This adapter inflates its own layouts in getView,
     * so ArrayAdapter's default view creation is not used. The inflater is built once from the
     * given context.
     */
    public BaseImDetailListAdapter(Context context, String chatId) {
        super(context, -1);
        this.context = context;
        this.chatId = chatId;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * getView calls this each time it inflates a send-side video-end row (types 5 and 7), so a
     * subclass can swap the layout. The new layout must keep the view ids VideoEndSendHolder looks
     * up.
     */
    public int getVideoEndSendLayoutId() {
        return R.layout.item_im_video_end_send;
    }

    /**
     * Receive-side counterpart for types 6 and 8. The layout must provide the same ids
     * VideoEndSendHolder reads, because VideoEndReceiveHolder reuses that constructor.
     */
    public int getVideoEndReceiveLayoutId() {
        return R.layout.item_im_video_end_receive;
    }

    public void setOrderListener(OrderListener orderListener) {
        this.orderListener = orderListener;
    }

    /**
     * Holder kept in each row view's tag. getType must return the view type the row is recycled
     * for, because isViewHolderOfType compares it with the requested type before getView reuses a
     * convertView.
     */
    interface ViewHolder {
        void bind(Message message);
        int getType();
    }

    /**
     * Shared avatar logic for the message holders. It loads the portrait into a WearAvatarView and
     * either shows the first lit prop wear or clears any wear left from a recycled row.
     */
    private class BaseViewHolder {
        /**
         * Takes user info from the IM cache. The placeholder comes from the subclass's
         * getLayoutIdForType using the user's gender.
         */
        private void loadUserAvatar(WearAvatarView view, KV2TIMUserInfo userInfo) {
            if (userInfo != null) {
                Glide.with(KKCommonApplication.getInstance().getApplicationContext()).asBitmap()
                        .load(userInfo.getAvatar256())
                        .placeholder(getLayoutIdForType(userInfo.getGender()))
                        .into(view.getAvatarView());
                // Scans the prop list and stops at the first prop whose type is 8, whose isLight
                // is 1 and whose large URL is non-empty. Only that first match is shown, even if
                // later props also qualify.
                boolean hasLightGift = false;
                for (UserPropBean userPropBean : userInfo.getUserPropList()) {
                    if (userPropBean.getType() == 8 && userPropBean.getIsLight() == 1
                            && !TextUtils.isEmpty(userPropBean.getLargeUrl())) {
                        view.showWearByType(userPropBean.getImgType(), userPropBean.getLargeUrl());
                        hasLightGift = true;
                        break;
                    }
                }
                // With no matching prop the wear is cleared. Without this, a reused row could keep
                // the wear of the user it showed before.
                if (!hasLightGift) {
                    view.clearWear();
                }
            } else {
                // Missing user info shows the placeholder chosen for -1, meaning no known gender,
                // and removes any wear.
                view.getAvatarView().setImageResource(getLayoutIdForType(-1));
                view.clearWear();
            }
        }
        /**
         * For the current user it reads the local profile right away. For anyone else it asks
         * KV2TIMUserInfoCache and draws in the callback, so the userId argument is only used when
         * self is false.
         */
        protected void setAvatar(boolean self, String userId, WearAvatarView wearAvatarView) {
            if (self) {
                // The local profile can be null, for example before it has loaded; that case falls
                // through to the default placeholder below.
                UserProfile userProfile = CommonSetting.getInstance().getUserProfile();
                if (userProfile != null) {
                    Glide.with(KKCommonApplication.getInstance().getApplicationContext()).asBitmap()
                            .load(userProfile.getPortraitUrl())
                            .placeholder(getLayoutIdForType(userProfile.getSex()))
                            .into(wearAvatarView.getAvatarView());
                    boolean hasLightGift = false;
                    // Same lit-prop rule as loadUserAvatar, applied to the local profile's props:
                    // first prop with type 8, isLight 1 and a large URL wins.
                    for (UserPropBean userPropBean : userProfile.getUserPropList()) {
                        if (userPropBean.getType() == 8 && userPropBean.getIsLight() == 1
                                && !TextUtils.isEmpty(userPropBean.getLargeUrl())) {
                            wearAvatarView.showWearByType(userPropBean.getImgType(), userPropBean.getLargeUrl());
                            hasLightGift = true;
                            break;
                        }
                    }
                    if (!hasLightGift) {
                        wearAvatarView.clearWear();
                    }
                } else {
                    wearAvatarView.getAvatarView().setImageResource(getLayoutIdForType(-1));
                    wearAvatarView.clearWear();
                }
            } else {
                // The callback may run after this method returns; when it does, loadUserAvatar
                // draws into the view captured here.
                KV2TIMUserInfoCache.getInstance().getUserInfoAsync(
                        userId, userInfo -> loadUserAvatar(wearAvatarView, userInfo));
            }
        }
    }

    /**
     * Renders view type 2. getItemViewType gives that type to pending messages and to custom
     * messages of msgType 1.
     */
    private class SystemMsgHolder implements ViewHolder {

        private TextView textView;

        public SystemMsgHolder(View view) {
            this.textView = view.findViewById(R.id.tv_time);
        }

        @Override
        public void bind(Message message) {
            // Reuses the tv_time view as the text line, so the whole row is just the message's
            // display text.
            textView.setText(message.getDisplayText());
            // LinkMovementMethod lets clickable spans inside the display text receive taps;
            // without it, links in system notices would not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public int getType() {
            return 2;
        }
    }

    /**
     * Renders view type 9, which getItemViewType gives to custom messages of msgType 5. The
     * message is cast to CustomMessage to read family id, gender and portrait.
     */
    private class FamilyMgrHolder implements ViewHolder {

        private LinearLayout familyLayout;
        private ImageView familyIcon;
        private TextView familyNameText, timeText;

        public FamilyMgrHolder(View view) {
            this.familyLayout = view.findViewById(R.id.layout_family);
            this.familyIcon = view.findViewById(R.id.iv_family);
            this.familyNameText = view.findViewById(R.id.tv_family_name);
            this.timeText = view.findViewById(R.id.tv_time);
        }

        /**
         * Passes the message's family id to the family listener. Nothing happens when no listener
         * has been set.
         */
        private void onFamilyClick(Message message, View view) {
            if (familyMgrListener != null) {
                familyMgrListener.onFamilyMgrClick(((CustomMessage) message).getFamilyId());
            }
        }

        @Override
        public void bind(Message message) {
            // A null message leaves the row as it was and skips all other bindings.
            if (message == null) {
                return;
            }
            timeText.setText(ImUtil.formatMessageTime(message.getV2Message().getTimestamp()));
            familyNameText.setText(message.getDisplayText());
            Context appContext = KKCommonApplication.getInstance().getApplicationContext();
            CustomMessage customMessage = ((CustomMessage) message);
            // The family icon is requested at 44 dp converted to pixels, and the gender is passed
            // along with the portrait URL.
            GlideUtil.loadImageSized(appContext, customMessage.getGender(), Util.dp2px(44), customMessage.getPortrait(), familyIcon);
            // The listener captures this message, so a recycled row gets a fresh listener on each
            // bind.
            familyLayout.setOnClickListener(v -> onFamilyClick(message, v));
        }

        @Override
        public int getType() {
            return 9;
        }
    }

    /**
     * Default row for messages the current user sent. getView reuses it for types 0, 18, 20, 24,
     * 26 and 28, which all report getType 0. It covers text or image content, the sending state,
     * tips, an optional task label and the avatar.
     */
    private class SendHolder extends BaseViewHolder implements ViewHolder {

        View dividerView;
        protected TextView timeText;
        protected WearAvatarView avatar;
        protected IMTextChatView messageView;
        protected ImageView failIcon;
        protected ProgressBar progressBar;
        protected RelativeLayout imageContainer;
        protected ImageView imageView;
        protected RelativeLayout sendingContainer;
        protected TextView extraText;
        protected View extraLayout, tipLayout;
        protected TextView cityText;
        protected View labelLayout;
        protected TextView labelText;
        protected View actionLayout;

        /**
         * Looks up every child view once and stores it. The layout returned by getSendLayoutId
         * must contain all these ids, or the later calls on these fields will fail.
         */
        public SendHolder(View view) {
            this.dividerView = view.findViewById(R.id.divider_view);
            this.timeText = view.findViewById(R.id.tv_time);
            this.avatar = view.findViewById(R.id.avatar_view);
            // Turns off the avatar's background drawing and starts with no wear; bind and
            // setAvatar then decide what is shown.
            this.avatar.getAvatarView().setDrawBackground(false);
            this.avatar.clearWear();
            this.messageView = view.findViewById(R.id.tv_content);
            this.failIcon = view.findViewById(R.id.iv_send_fail);
            this.progressBar = view.findViewById(R.id.progress_sending);
            this.imageContainer = view.findViewById(R.id.layout_image);
            this.imageView = view.findViewById(R.id.iv_image);
            this.sendingContainer = view.findViewById(R.id.layout_image_sending);
            this.extraText = view.findViewById(R.id.tv_extra);
            this.extraLayout = view.findViewById(R.id.layout_extra);
            this.tipLayout = view.findViewById(R.id.layout_status_tip);
            this.cityText = view.findViewById(R.id.tv_tips);
            this.labelLayout = view.findViewById(R.id.layout_task_tip);
            this.labelText = view.findViewById(R.id.tv_task_tip);
            this.actionLayout = view.findViewById(R.id.layout_task_action);
        }

        /**
         * Bound to the fail icon by bindImage. It forwards only messages whose SDK status is
         * SEND_FAIL, and only when a send-failed listener is set.
         */
        private void onFailClick(Message message, View view) {
            int status = message.getV2Message().getStatus();
            if (status == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL && sendFailedListener != null) {
                sendFailedListener.onSendFailed(message);
            }
        }
        /**
         * Shows the task label block only for custom messages that have non-empty YueLao content.
         * Every other case leaves it GONE.
         */
        private void bindTip(Message message) {
            // Hidden first so a recycled row never keeps the label from its previous message,
            // including for non-custom messages, which return next.
            labelLayout.setVisibility(View.GONE);

            if (!(message instanceof CustomMessage)) {
                return;
            }

            CustomMessage customMessage = ((CustomMessage) message);

            if (TextUtils.isEmpty(customMessage.getYueLaoContent())) {
                labelLayout.setVisibility(View.GONE);
            } else {
                labelLayout.setVisibility(View.VISIBLE);
                labelText.setText(customMessage.getYueLaoContent());
                // The action tap sends -208 with the argument array {-1} through HttpMessageDump,
                // then posts an action event with the numeric id parsed from the message's user
                // ID.
                actionLayout.setOnClickListener(v -> {
                    HttpMessageDump.getInstance().sendNow(-208, new Integer[] {-1});
                    MeshowUtilActionEvent.postParamList("190", "19044", String.valueOf(ImUtil.parseBangId(customMessage.getV2Message().getUserID())));
                });
            }
        }

        /**
         * Returns true so the long press is consumed and the click listener on messageView does
         * not also fire.
         */
        private boolean onLongClick(Message message, View view) {
            showPopMenu(messageView, message);
            return true;
        }

        /**
         * Opens the preview only when the adapter's context is an Activity; with any other context
         * the tap does nothing.
         */
        private void onImageClick(String url, View view) {
            if (context instanceof Activity) {
                BaseIMImagePreviewActivity.start((Activity) context, url);
            }
        }

        /**
         * Set on the fail icon by bind. Like onFailClick, it forwards only SEND_FAIL messages to
         * the send-failed listener.
         */
        private void onResendClick(Message message, View view) {
            int status = message.getV2Message().getStatus();
            if (status == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL && sendFailedListener != null) {
                sendFailedListener.onSendFailed(message);
            }
        }

        /**
         * Redraws every row, which re-runs bind and re-reads each message's SDK status. The
         * delayed posts in bindImage and bind depend on this to leave the sending state.
         */
        private void refreshAdapter() {
            notifyDataSetChanged();
        }
        /**
         * Same as refreshAdapter; the text branch of bind posts this one.
         */
        private void refreshAdapterLater() {
            notifyDataSetChanged();
        }

        /**
         * Image variant of the send row. It hides text, shows the image box, resets the status
         * views, sizes the box for portrait or landscape and works out which URL the preview tap
         * should open.
         */
        private void bindImage(Message message) {
            messageView.setVisibility(View.GONE);
            imageContainer.setVisibility(View.VISIBLE);
            failIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            sendingContainer.setVisibility(View.GONE);

            V2TIMImageElem imageElem = message.getV2Message().getImageElem();
            String url = "";
            // 本地照片地址
            if (imageElem.getPath() != null && !imageElem.getPath().isEmpty()) {
                // With inJustDecodeBounds, BitmapFactory fills only outWidth and outHeight and
                // allocates no pixels, so the local file is read just to learn its shape.
                BitmapFactory.Options  options= new BitmapFactory.Options();
                options.inJustDecodeBounds=true;
                BitmapFactory.decodeFile(imageElem.getPath(), options);
                ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
                // Taller than wide gets 104×140 dp; anything else gets 137×105 dp. For example, a
                // 1080×1920 photo is portrait. A square image, or a file that fails to decode
                // (both sizes 0), takes the landscape box.
                if (options.outHeight > options.outWidth) {
                    layoutParams.height = Util.dpToPx(context, 140);
                    layoutParams.width = Util.dpToPx(context, 104);
                } else {
                    layoutParams.height = Util.dpToPx(context, 105);
                    layoutParams.width = Util.dpToPx(context, 137);
                }
                imageContainer.setLayoutParams(layoutParams);
                // The local file is shown even before upload finishes, with the default image as
                // placeholder while Glide loads it.
                Glide.with(KKCommonApplication.getInstance().getApplicationContext()).asBitmap().load(imageElem.getPath())
                        .placeholder(R.drawable.ic_im_image_default)
                        .into(imageView);
                // The preview uses the local path only when the file still exists; otherwise url
                // stays empty so the ORIGIN URL from the server can take its place.
                if (new File(imageElem.getPath()).exists()) {
                    url = imageElem.getPath();
                }
            }
            int status = message.getV2Message().getStatus();
            switch (status) {
                // While sending, the overlay is shown and a full refresh is posted in 500 ms. Each
                // rebind in the sending state posts another, so the row re-checks roughly twice a
                // second until the status changes.
                case V2TIMMessage.V2TIM_MSG_STATUS_SENDING: {
                    sendingContainer.setVisibility(View.VISIBLE);
                    handler.postDelayed(() -> refreshAdapter(), 500);
                    break;
                }
                // Server images are used only when there is no local path. In that case the path
                // branch above did nothing, so the box is sized and loaded here from the THUMB
                // entry.
                case V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC: {
                    if (imageElem.getPath() == null || imageElem.getPath().isEmpty()) {
                        for (V2TIMImageElem.V2TIMImage image : imageElem.getImageList()) {
                            // Sizing uses the same portrait or landscape rule as the local-file
                            // branch, but reads the SDK's reported height and width for the
                            // thumbnail.
                            if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                                // 图片高度大于宽度
                                if (image.getHeight() > image.getWidth()) {
                                    ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
                                    layoutParams.height = Util.dpToPx(context, 140);
                                    layoutParams.width = Util.dpToPx(context, 104);
                                    imageContainer.setLayoutParams(layoutParams);
                                } else {
                                    ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
                                    layoutParams.height = Util.dpToPx(context, 105);
                                    layoutParams.width = Util.dpToPx(context, 137);
                                    imageContainer.setLayoutParams(layoutParams);
                                }
                                Glide.with(KKCommonApplication.getInstance().getApplicationContext()).asBitmap().load(image.getUrl())
                                        .placeholder(R.drawable.ic_im_image_default)
                                        .into(imageView);
                            }
                            // The first ORIGIN entry becomes the preview URL, and only if no local
                            // file already set url.
                            if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN && url.isEmpty()) {
                                url = image.getUrl();
                            }
                        }
                    }
                    break;
                }
                case V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL: {
                    // Shows the fail icon; tapping it goes to onFailClick, or to onResendClick
                    // once bind has replaced the listener.
                    failIcon.setVisibility(View.VISIBLE);
                    break;
                }
                default: break;
            }
            // The lambda needs an effectively final value. finalUrl is empty when neither a local
            // file nor an ORIGIN URL was found, and onImageClick passes it on as it is.
            String finalUrl = url;
            imageView.setOnClickListener(v -> BaseImDetailListAdapter.SendHolder.this.onImageClick(finalUrl, v));
            // SendHolder.bind sets the fail icon listener again after this method returns, so for
            // image messages the listener from bind is the one that stays.
            failIcon.setOnClickListener(v -> onFailClick(message, v));
        }

        /**
         * bind calls this at its start, so every bind shows the status tip again. getView may then
         * hide it for type 18 rows.
         */
        protected void showSending() {
            tipLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Called from getView only, for type 18 rows when the list's last message is a custom
         * message of msgType 10.
         */
        public void hideSending() {
            tipLayout.setVisibility(View.GONE);
        }

        /**
         * Opens the profile of the given userId. That id is the sender, or the current user's own
         * formatted id when the message has show == 1. Taps are ignored while clicks are disabled,
         * when the SDK message is missing, or when ImGlobal.isInBand reports the parsed id.
         */
        private void onAvatarClick(Message message, String userId, View v) {
            if (!clickEnabled) {
                return;
            }
            if (message.v2Message == null) {
                return;
            }
            long userId1 = ImUtil.parseBangId(userId);
            if (ImGlobal.isInBand(userId1)) {
                return;
            }
            // Dismisses the keyboard before navigating, but only when a listener is set.
            if (dismissKeyboardListener != null) {
                dismissKeyboardListener.onDismissKeyboard();
            }
            Util.openUserProfile(context, userId1, false, false, "", false);
            // The extra page event is sent only when ReleaseConfig.appId equals 10.
            if (ReleaseConfig.appId == 10) {
                MeshowUtilActionEvent.insertNormalPage(context, "190", "19004");
            }
        }

        /**
         * Binds in a fixed order: status tip, time header, content (image or text with its
         * status), tips line, avatar and taps, then the task label. Each step resets the views it
         * owns, so a recycled row does not show older data.
         */
        @Override
        public void bind(Message message) {
            showSending();

            // isExpired() reflects the checkExpired result set by addMessage or updateTimeFlags.
            // Only rows that start a new time group show the header.
            timeText.setVisibility(message.isExpired() ? View.VISIBLE : View.GONE);
            if (timeText.getVisibility() == View.VISIBLE) {
                String timeString = ImUtil.formatMessageTime(message.getV2Message().getTimestamp());
                // Logs the formatted string next to the raw SDK timestamp. The text is formatted
                // again on the next line for the view.
                Log.logHttpReturn(tag, "llll time str = " + timeString + "time stamp = " + message.getV2Message().getTimestamp());
                timeText.setText(ImUtil.formatMessageTime(message.getV2Message().getTimestamp()));
            }
            // 图片消息需要特殊处理
            boolean isImageMsg = message instanceof ImageMessage;
            // ImageMessage rows go through bindImage. Everything else is treated as text, with
            // emoji spans and inline images taken from the message JSON.
            if (isImageMsg) {
                bindImage(message);
            } else {
                messageView.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.GONE);
                // applyEmoji turns emoji markup into animated APNG spans first, then
                // setTextWithImages applies the message JSON on top of that.
                IMDetailUtil.setTextWithImages(applyEmoji(message.getDisplayText(), messageView), messageView, message.toJson());
                messageView.setOnLongClickListener(v -> onLongClick(message, v));
                int status = message.getV2Message().getStatus();
                switch (status) {
                    // SEND_FAIL and HAS_DELETED share one case: both show the fail icon and hide
                    // the spinner.
                    case V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL: // fall
                    case V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED: {
                        failIcon.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        break;
                    }
                    case V2TIMMessage.V2TIM_MSG_STATUS_SENDING: {
                        failIcon.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        // Same 500 ms polling as the image path; the row is rebound until the
                        // status is no longer SENDING.
                        handler.postDelayed(() -> refreshAdapterLater(), 500);
                        break;
                    }
                    case V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC: {
                        failIcon.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        break;
                    }
                    // Other statuses leave the fail icon and spinner as they were before this
                    // bind.
                    default: break;
                }
            }

            // Hidden by default. It is shown below only for successfully sent custom or image
            // messages whose tips are non-empty.
            cityText.setVisibility(View.GONE);
            boolean customMessage = message instanceof CustomMessage;
            if (customMessage) {
                CustomMessage customMessage1 = (CustomMessage) message;
                String tips = customMessage1.getTips();
                // Tips appear only after SEND_SUCC, so a failed or pending message never shows
                // them, even if they are set.
                if (message.getV2Message().getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC
                        && !TextUtils.isEmpty(tips)) {
                    cityText.setVisibility(View.VISIBLE);
                    IMDetailUtil.setTextWithImages(tips, cityText, customMessage1.toJson());
                } else {
                    cityText.setVisibility(View.GONE);
                }
            } else if (isImageMsg) {
                ImageMessage imageMessage = (ImageMessage) message;
                String tips = imageMessage.getTips();
                if (message.getV2Message().getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC
                        && !TextUtils.isEmpty(tips)) {
                    cityText.setVisibility(View.VISIBLE);
                    IMDetailUtil.setTextWithImages(tips, cityText, imageMessage.toJson());
                } else {
                    cityText.setVisibility(View.GONE);
                }
            }

            // A custom message with show == 1 uses the current user's own formatted id instead of
            // the sender for the avatar and its tap target.
            boolean unpublic = false;
            if (customMessage) {
                CustomMessage customMessage1 = (CustomMessage) message;
                unpublic = (customMessage1.show == 1);
            }
            String userId;
            if (unpublic) {
                userId = ImUtil.formatBangId(CommonSetting.getInstance().getUserId());
            } else {
                userId = message.getSender();
            }
            // When message.isSelf() is true, setAvatar draws the local profile and ignores userId.
            // The id chosen above then only matters for the avatar tap.
            setAvatar(message.isSelf(), userId, avatar);
            avatar.setOnClickListener(v -> onAvatarClick(message, userId, v));
            // Replaces the fail icon listener set in bindImage. Both listeners check for SEND_FAIL
            // before calling the send-failed listener.
            failIcon.setOnClickListener(v -> onResendClick(message, v));
            // Taps on the content only do something for custom messages of msgType 13: they send
            // -208 with the message's mediaType. All other taps are ignored.
            messageView.setOnClickListener(v -> {
                if (message instanceof CustomMessage) {
                    CustomMessage cm = (CustomMessage) message;
                    if (cm.hasMsgType(13)) {
                        HttpMessageDump.getInstance().sendNow(-208, new Integer[] {cm.mediaType});
                    }
                }
            });
            // Last step, because bindTip hides the label first and then decides on its own whether
            // to show it.
            bindTip(message);
        }

        @Override
        public int getType() {
            // Every send-layout row created through `new SendHolder` reports 0, so getView's
            // recycle check for types 0, 18, 20, 24, 26 and 28 passes for any of them.
            return 0;
        }
    }

    /**
     * The layout used for plain received rows (types 1, 19, 25, 27, 29), for types 15 and 17, and
     * for CustomReceiverHolder (type 21). It must hold all the ids ReceiveHolder looks up.
     */
    public int getReceiveLayoutId() {
        return R.layout.item_im_receive;
    }

    /**
     * Shared by SendHolder and the type 14 and 16 holders, so it must hold every id SendHolder's
     * constructor reads.
     */
    public int getSendLayoutId() {
        return R.layout.item_im_send;
    }

    public int getSystemMsgLayoutId() {
        return R.layout.item_im_system_msg;
    }

    public int getFamilyMgrLayoutId() {
        return R.layout.item_im_family_mgr;
    }

    // 按性别返回头像占位图资源
    public abstract int getLayoutIdForType(int type);

    /**
     * Default row for messages from others (view type 1). It covers text or image content, msgType
     * 13 tips, an optional city card with its label, and two avatars: the row avatar and the
     * sender image inside the card.
     */
    private class ReceiveHolder extends BaseViewHolder implements ViewHolder {
        protected TextView timeText;
        protected WearAvatarView avatar;
        protected IMTextChatView messageView;
        protected ImageView imageView;
        protected RelativeLayout imageContainer;
        protected TextView extraText;
        protected TextView labelText;
        protected View cityLayout;
        protected TextView cityText;
        protected TextView cityCodeText;
        protected ImageView userAvatarView;
        protected ImageView userAvatarFrame;

        public ReceiveHolder(View view) {
            this.timeText = view.findViewById(R.id.tv_time);
            this.avatar = view.findViewById(R.id.avatar_view);
            this.avatar.getAvatarView().setDrawBackground(false);
            this.avatar.clearWear();
            this.messageView = view.findViewById(R.id.tv_content);
            this.imageView = view.findViewById(R.id.iv_image);
            this.imageContainer = view.findViewById(R.id.layout_image);
            this.extraText = view.findViewById(R.id.tv_tips);
            this.labelText = view.findViewById(R.id.tv_label);
            this.cityLayout = view.findViewById(R.id.layout_city_card);
            this.cityText = view.findViewById(R.id.tv_city_content);
            this.cityCodeText = view.findViewById(R.id.tv_city_name);
            this.userAvatarView = view.findViewById(R.id.iv_city_background);
            this.userAvatarFrame = view.findViewById(R.id.iv_sender_avatar);
        }

        /**
         * Fills the small sender image inside the city card. Null info leaves whatever was drawn
         * before.
         */
        private void loadSenderAvatar(KV2TIMUserInfo userInfo) {
            if (userInfo != null) {
                Glide.with(KKCommonApplication.getInstance().getApplicationContext()).asBitmap()
                        .load(userInfo.getAvatar256())
                        .placeholder(getLayoutIdForType(userInfo.getGender()))
                        .into(userAvatarFrame);
            }
        }

        /**
         * Opens the sender's profile. Taps are ignored while clicks are disabled, when the SDK
         * message is missing, or when ImGlobal.isValidPercent returns true for the parsed id.
         */
        private void onAvatarClick(Message message, View v) {
            if (!clickEnabled) {
                return;
            }
            if (message.v2Message == null) {
                return;
            }
            long userId = ImUtil.parseBangId(message.getSender());
            if (ImGlobal.isValidPercent(userId)) {
                return;
            }
            if (dismissKeyboardListener != null) {
                dismissKeyboardListener.onDismissKeyboard();
            }
            Util.openUserProfile(context, userId, false, false, "", false);
            if (ReleaseConfig.appId == 10) {
                MeshowUtilActionEvent.insertNormalPage(context, "190", "19004");
            }
        }

        private void onImageClick(String url, View view) {
            if (context instanceof Activity) {
                BaseIMImagePreviewActivity.start((Activity) context, url);
            }
        }

        /**
         * Consumes the long press so the click listener on messageView does not also fire, and
         * shows the copy menu.
         */
        private boolean onLongClick(Message message, View view) {
            showPopMenu(messageView, message);
            return true;
        }

        /**
         * Resets content visibility, then binds text or image, the msgType 13 tips, the city card,
         * both avatars and the tap listeners.
         */
        @Override
        public void bind(Message message) {
            // The time text is set on every bind; isExpired() only decides whether it is visible.
            timeText.setText(ImUtil.formatMessageTime(message.getV2Message().getTimestamp()));
            timeText.setVisibility(message.isExpired() ? View.VISIBLE : View.GONE);

            // Starts in text mode; bindImage flips the two visibilities for image messages.
            messageView.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);
            if (message instanceof ImageMessage) {
                bindImage(message);
            } else {
                IMDetailUtil.setTextWithImages(applyEmoji(message.getDisplayText(), messageView), messageView, message.toJson());
                messageView.setOnLongClickListener(v -> onLongClick(message, v));
            }
            // Hidden by default and shown only for custom messages of msgType 13 that have
            // non-empty tips.
            extraText.setVisibility(View.GONE);

            if (message instanceof CustomMessage) {
                CustomMessage customMessage1 = (CustomMessage) message;
                if (customMessage1.hasMsgType(13)) {
                    String tips = customMessage1.getTips();
                    if (!TextUtils.isEmpty(tips)) {
                        IMDetailUtil.setTextWithImages(tips, extraText, customMessage1.toJson());
                        extraText.setVisibility(View.VISIBLE);
                    }
                }
            }

            bindCityCard(message);

            // Two asynchronous lookups for the same sender: setAvatar fills the row avatar, and
            // the second fills the avatar inside the city card.
            setAvatar(message.isSelf(), message.getSender(), avatar);
            KV2TIMUserInfoCache.getInstance().getUserInfoAsync(
                    message.getSender(), userInfo -> loadSenderAvatar(userInfo));
            avatar.setOnClickListener(v -> onAvatarClick(message, v));
            // Content taps behave as in SendHolder: only custom messages of msgType 13 send -208
            // with their mediaType.
            messageView.setOnClickListener(v -> {
                if (message instanceof CustomMessage) {
                    CustomMessage cm = (CustomMessage) message;
                    if (cm.hasMsgType(13)) {
                        HttpMessageDump.getInstance().sendNow(-208, new Integer[] {cm.mediaType});
                    }
                }
            });
        }

        /**
         * Received images use only the SDK image list (no local path). The THUMB entry sizes the
         * box with the 104×140 or 137×105 dp rule and is loaded. The preview takes the ORIGIN URL,
         * and if several are present the last one wins.
         */
        protected void bindImage(Message message) {
            messageView.setVisibility(View.GONE);
            imageContainer.setVisibility(View.VISIBLE);
            String url = "";
            for (V2TIMImageElem.V2TIMImage image : message.getV2Message().getImageElem().getImageList()) {
                if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                    // 图片高度大于宽度
                    if (image.getHeight() > image.getWidth()) {
                        ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
                        layoutParams.height = Util.dpToPx(context, 140);
                        layoutParams.width = Util.dpToPx(context, 104);
                        imageContainer.setLayoutParams(layoutParams);
                    } else {
                        ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
                        layoutParams.height = Util.dpToPx(context, 105);
                        layoutParams.width = Util.dpToPx(context, 137);
                        imageContainer.setLayoutParams(layoutParams);
                    }
                    Glide.with(KKCommonApplication.getInstance().getApplicationContext()).asBitmap().load(image.getUrl())
                            .placeholder(R.drawable.ic_im_image_default)
                            .into(imageView);
                }
                if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                    url = image.getUrl();
                }
            }
            String finalUrl = url;
            imageView.setOnClickListener(v -> onImageClick(finalUrl, v));
        }

        /**
         * Shows the city card when the custom message carries card info. The {cityId} token in the
         * card text is replaced with the city name, and that name is highlighted. Non-custom
         * messages return before any card or label view is changed.
         */
        protected void bindCityCard(Message message) {
            if (!(message instanceof CustomMessage)) {
                return;
            }
            CustomMessage customMessage = (CustomMessage) message;
            CityCardInfo cardInfo = customMessage.getCardInfo();
            // Without card info the whole card is hidden and the background and text updates below
            // are skipped.
            if (cardInfo != null) {
                cityLayout.setVisibility(View.VISIBLE);
                Glide.with(KKCommonApplication.getInstance().getApplicationContext()).asBitmap()
                        .placeholder(R.drawable.ic_im_city_card_default)
                        .load(cardInfo.getBackgroundUrl())
                        .into(userAvatarView);
                // Example: content "Hello from {cityId}" with city name "Chengdu" becomes "Hello
                // from Chengdu", and indexOf gives 11, so characters 11 to 18 get the highlight
                // color.
                String content = cardInfo.getContent();
                if (content != null) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    String cityName = Util.getCityName(context, cardInfo.getCityId());
                    // If the city id cannot be turned into a name, both texts are cleared rather
                    // than showing the raw {cityId} token.
                    if (cityName != null) {
                        String contentStr = content.replace("{cityId}", cityName);
                        spannableStringBuilder.append(contentStr);
                        // indexOf finds the first occurrence, so if the template already contains
                        // the city name before the token, that earlier copy is the one
                        // highlighted.
                        int index = contentStr.indexOf(cityName);
                        if (index != -1) {
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.im_city_highlight)), index, index + cityName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        cityText.setText(spannableStringBuilder);
                        cityCodeText.setText(cityName);
                    } else {
                        cityText.setText("");
                        cityCodeText.setText("");
                    }
                } else {
                    cityText.setText("");
                    cityCodeText.setText("");
                }
            } else {
                cityLayout.setVisibility(View.GONE);
            }
            // The label is shown only when YueLao content is non-empty; otherwise it is hidden and
            // emptied.
            String yueLaoContent = customMessage.getYueLaoContent();
            if (TextUtils.isEmpty(yueLaoContent)) {
                labelText.setVisibility(View.GONE);
                labelText.setText("");
            } else {
                labelText.setVisibility(View.VISIBLE);
                labelText.setText(yueLaoContent);
            }
        }

        @Override
        public int getType() {
            return 1;
        }
    }

    /**
     * Received text-image row (view type 11). It reuses the send holder's views and bind, and
     * differs only in the bubble background used when text is present and in its type.
     */
    private class TextImageReceiveHolder extends TextImageSendHolder {

        public TextImageReceiveHolder(View view) {
            super(view);
        }

        @Override
        protected void bindText(CustomMessage customMessage) {
            String text = customMessage.getText();
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
                if (bubbleView != null) {
                    bubbleView.setBackgroundResource(R.drawable.bg_im_text_image_no_text);
                }
            } else {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
                if (bubbleView != null) {
                    bubbleView.setBackgroundResource(R.drawable.bg_im_text_image_receive);
                }
            }
        }

        @Override
        public int getType() {
            return 11;
        }
    }

    /**
     * Received video-end row. It binds exactly like the send version; only getType differs, so
     * getView keeps recycled send and receive rows apart.
     */
    private class VideoEndReceiveHolder extends VideoEndSendHolder {
        public VideoEndReceiveHolder(View view) {
            super(view);
        }

        @Override
        public int getType() {
            // getView's recycle check for types 6 and 8 compares against 6, so both map onto this
            // holder.
            return 6;
        }
    }

    public int getCardReceiverLayoutId() {
        return R.layout.item_im_name_card;
    }

    /**
     * Received row for custom messages of msgType 11 that are not hidden (view type 21). The
     * content is drawn by CustomMessageDrawer from the message JSON. It may also fetch extra text
     * once and store it back on the message.
     */
    public class CustomReceiverHolder extends ReceiveHolder {

        public CustomReceiverHolder(View view) {
            super(view);
        }

        /**
         * Same as ReceiveHolder.loadSenderAvatar; it fills the sender image in the city card and
         * leaves it unchanged for null info.
         */
        private void loadSenderAvatarInfo(KV2TIMUserInfo userInfo) {
            if (userInfo != null) {
                Glide.with(KKCommonApplication.getInstance().getApplicationContext()).asBitmap()
                        .load(userInfo.getAvatar256())
                        .placeholder(getLayoutIdForType(userInfo.getGender()))
                        .into(userAvatarFrame);
            }
        }

        /**
         * Reads the user id from the SDK message rather than getSender. Disabled clicks, a missing
         * SDK message or an id for which ImGlobal.isValidPercent is true all leave the tap without
         * effect.
         */
        private void onAvatarClick(Message message, View v) {
            if (!clickEnabled) {
                return;
            }
            V2TIMMessage v2Message = message.v2Message;
            if (v2Message == null) {
                return;
            }
            long userId = ImUtil.parseBangId(v2Message.getUserID());
            if (ImGlobal.isValidPercent(userId)) {
                return;
            }
            if (dismissKeyboardListener != null) {
                dismissKeyboardListener.onDismissKeyboard();
            }
            Util.openUserProfile(context, userId, false, false, "", false);
            if (ReleaseConfig.appId == 10) {
                MeshowUtilActionEvent.insertNormalPage(context, "190", "19004");
            }
        }

        @Override
        public void bind(Message message) {
            timeText.setText(ImUtil.formatMessageTime(message.getV2Message().getTimestamp()));
            timeText.setVisibility(message.isExpired() ? View.VISIBLE : View.GONE);

            messageView.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);
            boolean customMessage = message instanceof CustomMessage;
            if (customMessage) {
                CustomMessage customMessage1 = (CustomMessage) message;
                // Non-custom messages fall back to the plain display text with no emoji or image
                // processing.
                CustomMessageDrawer.render(customMessage1.toJson(), messageView);
            } else {
                messageView.setText(message.getDisplayText());
            }

            bindCityCard(message);

            setAvatar(message.isSelf(), message.getSender(), avatar);
            KV2TIMUserInfoCache.getInstance().getUserInfoAsync(
                    message.getSender(), userInfo -> loadSenderAvatarInfo(userInfo));
            avatar.setOnClickListener(v -> onAvatarClick(message, v));
            // Tips already stored on the message are shown in extraText; with none, extraText is
            // hidden.
            if (customMessage) {
                CustomMessage customMessage1 = (CustomMessage) message;
                String matchId = customMessage1.getMatchId();
                String playType = customMessage1.getPlayType();
                String tips = customMessage1.getTips();
                if (!TextUtils.isEmpty(tips)) {
                    extraText.setText(tips);
                    extraText.setVisibility(View.VISIBLE);
                } else {
                    extraText.setVisibility(View.GONE);
                }
                // Extra info is fetched only when match id and play type are both present, no tips
                // are stored yet, and isHidden2() is false. Once tips are set, later binds skip
                // the fetch.
                if (!TextUtils.isEmpty(matchId)
                        && !TextUtils.isEmpty(playType)
                        && TextUtils.isEmpty(tips)
                        && !customMessage1.isHidden2()) {
                    // The callback runs later. It writes tips only when the request succeeded and
                    // returned non-empty content.
                    IMDetailUtil.fetchMsgExtraInfo(matchId, playType, parser -> {
                        if (parser.isSuccess() && parser.getValue() != null
                                && parser.getValue().getData() != null
                                && !TextUtils.isEmpty(parser.getValue().getData().getContentAfterMsg())) {
                            // Stores the text as tips, sets the hidden flag and sends -205 through
                            // HttpMessageDump. If isHidden() then reports true, getItemViewType
                            // turns this msgType 11 message into type 23, which CustomRemindHolder
                            // draws with the tips.
                            customMessage1.setTips(parser.getValue().getData().getContentAfterMsg());
                            customMessage1.setHidden(true);
                            HttpMessageDump.getInstance().sendNow(-205);
                        }
                    });
                }
            } else {
                extraText.setVisibility(View.GONE);
            }
        }

        @Override
        public int getType() {
            return 21;
        }
    }

    /**
     * Profile card row (view type 22) for IMCardMessage. Apart from the sender id taken from the
     * card content, it reads the adapter's shared cardInfo and newsList fields, so every card row
     * shows the same profile data.
     */
    public class CustomReceiverCardHolder implements ViewHolder {
        private RelativeLayout cardLayout;
        private TextView nameText;
        private WearAvatarView avatarView;
        private ImageView playingIcon;
        private TextView sexText;
        private ImageView levelIcon;
        private ImageView vipIcon;
        private TextView ageText;
        private ImageView moreIcon;
        private LinearLayout infoLayout;
        private TextView cityText;
        private TextView birthdayText;
        private TextView heightText;
        private TextView constellationText;
        private TextView labelHintText;
        private TagFlowLayout labelFlowLayout;
        private RelativeLayout dynamicLayout;
        private TextView dynamicText;
        private RecyclerView newsRecycler;
        private RelativeLayout photoLayout;
        private TextView photoCountText;
        private RecyclerView photoRecycler;

        public CustomReceiverCardHolder(View view) {
            this.cardLayout = view.findViewById(R.id.layout_card);
            this.nameText = view.findViewById(R.id.tv_time);
            this.avatarView = view.findViewById(R.id.card_avatar_view);
            this.avatarView.getAvatarView().setDrawBackground(false);
            this.avatarView.clearWear();
            this.playingIcon = view.findViewById(R.id.iv_playing);
            this.sexText = view.findViewById(R.id.tv_nickname);
            this.levelIcon = view.findViewById(R.id.iv_level);
            this.vipIcon = view.findViewById(R.id.iv_vip);
            this.ageText = view.findViewById(R.id.tv_age);
            this.moreIcon = view.findViewById(R.id.iv_more);
            this.infoLayout = view.findViewById(R.id.layout_info);
            this.cityText = view.findViewById(R.id.tv_city);
            this.birthdayText = view.findViewById(R.id.tv_birthday);
            this.heightText = view.findViewById(R.id.tv_height);
            this.constellationText = view.findViewById(R.id.tv_constellation);
            this.labelHintText = view.findViewById(R.id.tv_label_hint);
            this.labelFlowLayout = view.findViewById(R.id.label_flow_layout);
            this.dynamicLayout = view.findViewById(R.id.layout_dynamic);
            this.dynamicText = view.findViewById(R.id.tv_dynamic_more);
            this.newsRecycler = view.findViewById(R.id.rv_news);
            this.photoLayout = view.findViewById(R.id.layout_photos);
            this.photoCountText = view.findViewById(R.id.tv_photo_count);
            this.photoRecycler = view.findViewById(R.id.rv_photos);
        }

        /**
         * Opens the sender's dynamic page through UIRouter, using the id parsed from the card
         * content, and posts an action event.
         */
        private void onDynamicClick(String senderId, View view) {
            long userId = ImUtil.parseBangId(senderId);
            UIRouter.getInstance().openUri(context, "KKComp://app/dynamic?userId=" + userId, null);
            MeshowUtilActionEvent.postParamList("190", "19020", "1", "1");
        }

        /**
         * Opens the room of cardInfo's user, passing that user id twice together with the room
         * source and stream type. It is only wired up while the card's play state is above 0.
         */
        private void onCallClick(View view) {
            Util.openRoom(context, cardInfo.getUserId(), cardInfo.getUserId(), cardInfo.getRoomSource(), cardInfo.getStreamType(), null);
            MeshowUtilActionEvent.postParamList("190", "19012", "2");
        }

        /**
         * Inside the main page only a toast is shown; elsewhere it opens the profile URI with the
         * parsed id. The avatar and "more" listeners in bind repeat this logic but post a
         * different last event argument.
         */
        private void onProfileClick(String senderId, View view) {
            if (KKCommonApplication.getInstance().isInMainPage()) {
                Util.showToastById(R.string.im_profile_not_available);
            } else {
                long userId = ImUtil.parseBangId(senderId);
                UIRouter.getInstance().openUri(context, "KKComp://app/profile?userId=" + userId, null);
                MeshowUtilActionEvent.postParamList("190", "19018", "3");
            }
        }

        private void onDynamicMoreClick(String senderId, View view) {
            long userId = ImUtil.parseBangId(senderId);
            UIRouter.getInstance().openUri(context, "KKComp://app/dynamic?userId=" + userId, null);
            MeshowUtilActionEvent.postParamList("190", "19020", "1", "2");
        }

        /**
         * Returns at once for anything but IMCardMessage, and binds nothing further when cardInfo
         * is null. Otherwise it fills the avatar, the playing state, name, age, the info line, the
         * birthday line, the shared labels and then either news or photos.
         */
        @Override
        public void bind(Message message) {
            if (!(message instanceof IMCardMessage)) {
                return;
            }
            IMCardMessage cardMsg = (IMCardMessage) message;
            // The card content is used as the sender id string; every navigation handler parses it
            // with ImUtil.parseBangId.
            String senderId = cardMsg.getCardContent();
            // tv_time is hidden in card rows.
            nameText.setVisibility(View.GONE);
            if (cardInfo != null) {
                // Loads the card portrait at 98 dp, with the sex passed along for the fallback.
                GlideUtil.loadImageWithSizeFallback(cardInfo.getSex(), Util.dp2px(98), cardInfo.getPortraitUrl(), avatarView.getAvatarView());
                boolean hasLightGift = false;
                // Same lit-prop rule as BaseViewHolder: the first prop with type 8, isLight 1 and
                // a large URL is worn, and with none the wear is cleared.
                for (UserPropBean userPropBean : cardInfo.getUserPropList()) {
                    if (userPropBean.getType() == 8 && userPropBean.getIsLight() == 1
                            && !TextUtils.isEmpty(userPropBean.getLargeUrl())) {
                        avatarView.showWearByType(userPropBean.getImgType(), userPropBean.getLargeUrl());
                        hasLightGift = true;
                        break;
                    }
                }
                if (!hasLightGift) {
                    avatarView.clearWear();
                }

                // A play state above 0 makes the avatar open the room and removes the card-wide
                // click. Otherwise both the card and the avatar open the profile.
                if (cardInfo.getPlayState() > 0) {
                    cardLayout.setOnClickListener(null);
                    avatarView.setOnClickListener(this::onCallClick);
                    playingIcon.setVisibility(View.VISIBLE);
                } else {
                    cardLayout.setOnClickListener(v -> onProfileClick(senderId, v));
                    avatarView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (KKCommonApplication.getInstance().isInMainPage()) {
                                Util.showToastById(R.string.im_profile_not_available);
                            } else {
                                long userId = ImUtil.parseBangId(senderId);
                                UIRouter.getInstance().openUri(context, "KKComp://app/profile?userId=" + userId, null);
                                MeshowUtilActionEvent.postParamList("190", "19018", "2");
                            }
                        }
                    });
                    playingIcon.setVisibility(View.GONE);
                }

                // 设置昵称
                sexText.setText(Util.nullToEmpty(Util.truncateWithEllipsis(cardInfo.getNickName(), 9)));

                // 设置年龄
                String labelNames = "";
                // Age is shown only for a non-empty birthday that passes Util.isValidDate;
                // otherwise the text is emptied.
                if (!TextUtils.isEmpty(cardInfo.getBirthday()) && Util.isValidDate(cardInfo.getBirthday())) {
                    ageText.setText(Util.getAgeFromBirthday(cardInfo.getBirthday()));
                } else {
                    ageText.setText("");
                }

                // Sex 2 removes the age view's compound drawables. Any other value sets the
                // selected state to whether sex is 1, which the layout's selector can use.
                if (cardInfo.getSex() == 2) {
                    ageText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    ageText.setSelected(cardInfo.getSex() == 1);
                }
                // With sex 2 and no age text the view is hidden; in every other case it stays
                // visible, even with empty text.
                if (cardInfo.getSex() == 2 && TextUtils.isEmpty(ageText.getText())) {
                    ageText.setVisibility(View.GONE);
                } else {
                    ageText.setVisibility(View.VISIBLE);
                }
                // The "more" icon opens the profile outside the main page, the same way the avatar
                // does, but posts its own event argument.
                moreIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (KKCommonApplication.getInstance().isInMainPage()) {
                            Util.showToastById(R.string.im_profile_not_available);
                        } else {
                            long userId = ImUtil.parseBangId(senderId);
                            UIRouter.getInstance().openUri(context, "KKComp://app/profile?userId=" + userId, null);
                            MeshowUtilActionEvent.postParamList("190", "19018", "1");
                        }
                    }
                });
                // 设置城市信息
                int showedNum = 0; // 显示的信息数
                // Each of city, birthday and height that is present is shown and adds one to
                // showedNum. A city id of 0 counts as no city.
                int cityId = cardInfo.getCityId();
                if (cityId != 0) {
                    cityText.setVisibility(View.VISIBLE);
                    cityText.setText(Util.getCityName(context, cityId, false));
                    showedNum++;
                } else {
                    cityText.setVisibility(View.GONE);
                }

                // 设置生日
                if (!TextUtils.isEmpty(cardInfo.getBirthday()) && Util.isValidDate(cardInfo.getBirthday())) {
                    // The birthday line is shown under the same isValidDate rule used for the age,
                    // and its text comes from Util.formatIntPairString.
                    birthdayText.setVisibility(View.VISIBLE);
                    birthdayText.setText(Util.formatIntPairString(cardInfo.getBirthday()));
                    showedNum++;
                } else {
                    birthdayText.setVisibility(View.GONE);
                }

                // The height string is shown as it is when non-empty.
                if (!TextUtils.isEmpty(cardInfo.height)) {
                    heightText.setText(cardInfo.height);
                    heightText.setVisibility(View.VISIBLE);
                    showedNum++;
                } else {
                    heightText.setVisibility(View.GONE);
                }

                // The info row is hidden only when none of the three items was shown.
                if (showedNum != 0) {
                    infoLayout.setVisibility(View.VISIBLE);
                } else {
                    infoLayout.setVisibility(View.GONE);
                }

                // Shows either a same-birthday note or the card's month and day, and only when the
                // card birthday is valid.
                if (!TextUtils.isEmpty(cardInfo.getBirthday()) && Util.isValidDate(cardInfo.getBirthday())) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(Util.parseDate(cardInfo.getBirthday()));
                    // Calendar.MONTH counts from 0, so 1 is added; a birthday in March gives month
                    // 3.
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    boolean isSameAsMyBirthday = false;
                    if (CommonSetting.getInstance().getUserProfile() != null
                            && !TextUtils.isEmpty(CommonSetting.getInstance().getUserProfile().getBirthday())
                            && Util.isValidDate(CommonSetting.getInstance().getUserProfile().getBirthday())) {
                        // The same Calendar is reused for the current user's birthday; this is
                        // safe because the card's month and day were already copied into locals.
                        calendar.setTime(Util.parseDate(CommonSetting.getInstance().getUserProfile().getBirthday()));
                        int myMonth = calendar.get(Calendar.MONTH) + 1;
                        int myDay = calendar.get(Calendar.DAY_OF_MONTH);
                        // Only month and day are compared, so birthdays of 3/5/1990 and 3/5/2001
                        // count as the same day.
                        if (month == myMonth && day == myDay) { // 与自己同一天生日
                            constellationText.setText(R.string.im_same_birthday);
                            isSameAsMyBirthday = true;
                        }
                    }
                    if (!isSameAsMyBirthday) {
                        constellationText.setText(Util.getStringWithArgs(R.string.im_birthday_month_day,
                                String.valueOf(month), String.valueOf(day)));
                    }
                    constellationText.setVisibility(View.VISIBLE);
                } else {
                    constellationText.setVisibility(View.GONE);
                }

                // 设置标签
                if (cardInfo.labelList != null && cardInfo.labelList.size() > 0) {
                    // Without a current profile, myLabelList stays null and no label can match, so
                    // the code falls to the branch that shows all labels.
                    UserProfile myProfile = CommonSetting.getInstance().getUserProfile();
                    List<LabelDTO> myLabelList = myProfile != null ? myProfile.labelList : null;
                    List<LabelDTO> labelList4 = new ArrayList<>();
                    List<LabelDTO> labelList2 = new ArrayList<>();
                    List<LabelDTO> labelList3 = new ArrayList<>();
                    // For each card label, the name is appended to labelNames. The label is also
                    // matched against the current user's labels by both category id and label id,
                    // and matches are sorted into lists for categories 4, 2 and 3.
                    for (int i = 0; i < cardInfo.labelList.size(); i++) {
                        LabelDTO labelDTO = cardInfo.labelList.get(i);
                        if (!TextUtils.isEmpty(labelDTO.labelName)) {
                            labelNames = labelNames + labelDTO.labelName;
                            // A comma follows every non-empty name except the last list entry; a
                            // last entry with an empty name leaves a trailing comma.
                            if (i < cardInfo.labelList.size() - 1) {
                                labelNames = labelNames + ",";
                            }
                        }
                        // Example: the card has a label with category 4 and label id 3, and the
                        // current user has the same pair, so it lands in labelList4 and the
                        // favorite hint wins over any interest matches.
                        if (myLabelList != null && myLabelList.size() > 0) {
                            for (LabelDTO myLabel: myLabelList) {
                                if (labelDTO.categoryId == myLabel.categoryId && labelDTO.labelId == myLabel.labelId) {
                                    if (labelDTO.categoryId == 4) {
                                        labelList4.add(labelDTO);
                                    } else if (labelDTO.categoryId == 2) {
                                        labelList2.add(labelDTO);
                                    } else if (labelDTO.categoryId == 3) {
                                        labelList3.add(labelDTO);
                                    }
                                }
                            }
                        }
                    }
                    // A new Random on each bind, so which shared label is shown can change every
                    // time the row redraws.
                    Random random = new Random();
                    // Hidden by default; the category 4, category 2 and no-match branches make it
                    // visible again.
                    labelFlowLayout.setVisibility(View.GONE);
                    // Priority is category 4, then 2, then 3. One label is picked at random from
                    // the first non-empty list and shown with its hint string.
                    if (labelList4.size() > 0) {
                        List<LabelDTO> labelList = new ArrayList<>();
                        labelList.add(labelList4.get(random.nextInt(labelList4.size())));
                        labelFlowLayout.setVisibility(View.VISIBLE);
                        labelFlowLayout.populateLabels(labelList, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, false, 1, Util.dp2px(20));
                        labelHintText.setText(context.getString(R.string.im_label_common_favorite));
                    } else if (labelList2.size() > 0) {
                        List<LabelDTO> labelList = new ArrayList<>();
                        labelList.add(labelList2.get(random.nextInt(labelList2.size())));
                        labelFlowLayout.setVisibility(View.VISIBLE);
                        labelFlowLayout.populateLabels(labelList, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, false, 1, Util.dp2px(20));
                        labelHintText.setText(context.getString(R.string.im_label_common_interest));
                    } else if (labelList3.size() > 0) {
                        labelHintText.setText(R.string.im_label_common_personality);
                    } else {
                        // With no shared labels, every card label is shown under the default hint.
                        labelFlowLayout.setVisibility(View.VISIBLE);
                        labelFlowLayout.populateLabels(cardInfo.labelList, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, false, 1, Util.dp2px(20));
                        labelHintText.setText(context.getString(R.string.im_label_default_hint));
                    }
                } else {
                    // A missing or empty label list sets only the empty hint and leaves the flow
                    // layout as it was.
                    labelHintText.setText(R.string.im_label_empty_hint);
                }

                // Both sections start hidden; at most one is shown below, with news taking
                // priority over photos.
                dynamicLayout.setVisibility(View.GONE);
                photoLayout.setVisibility(View.GONE);
                // Neither section is shown in simple mode or when IMDetailUtil.shouldShowDynamic
                // rejects the current displayMode.
                if (!Global.isSimpleMode() && IMDetailUtil.shouldShowDynamic(displayMode)) {
                    if (newsList != null && newsList.size() > 0) {
                        dynamicLayout.setVisibility(View.VISIBLE);

                        dynamicLayout.setOnClickListener(v -> onDynamicClick(senderId, v));
                        dynamicText.setOnClickListener(v -> onDynamicMoreClick(senderId, v));
                        newsRecycler.setItemAnimator(new DefaultItemAnimator());
                        // The spacing decoration is added only when none is present, so a recycled
                        // row does not pile up repeated 5 dp offsets.
                        if (newsRecycler.getItemDecorationCount() == 0) {
                            newsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                                @Override
                                public void getItemOffsets(@NonNull Rect outRect,
                                                           @NonNull View view,
                                                           @NonNull RecyclerView parent,
                                                           @NonNull RecyclerView.State state) {
                                    super.getItemOffsets(outRect, view, parent, state);
                                    // A negative layout position means the view is not laid out as
                                    // an adapter item, so it gets no extra offset.
                                    if (parent.getChildLayoutPosition(view) < 0) {
                                        return;
                                    }
                                    outRect.left = Util.dp2px(5);
                                    outRect.right = Util.dp2px(5);
                                }
                            });
                        }
                        // item点击打开详情
                        newsRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                        // A new adapter is built and given newsList on every bind; a tapped item
                        // opens the detail dialog through KKService when the router provides it.
                        NewsDynamicAdapter newsDynamicAdapter = new NewsDynamicAdapter(context, new Callback1<UserNews>() {
                            @Override
                            public void invoke(UserNews param) {
                                // If the router has no KKService registered, the tap does nothing.
                                KKService kkService = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
                                if (kkService == null) {
                                    return;
                                }
                                kkService.showDynamicDetailDialog(param, context);
                                MeshowUtilActionEvent.postParamList("190", "19019", "1");
                            }
                        });
                        newsRecycler.setAdapter(newsDynamicAdapter);
                        newsDynamicAdapter.setNews(newsList);
                    } else {
                        // Photos are shown only when there are no news items and cardInfo has at
                        // least one photo.
                        if (cardInfo.getPhotos() != null && cardInfo.getPhotos().size() > 0) {
                            photoLayout.setVisibility(View.VISIBLE);
                            // 点击查看所有照片
                            photoLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    KKService kkService = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
                                    if (kkService == null) {
                                        return;
                                    }
                                    // The whole-section tap opens the photo viewer at index 0.
                                    kkService.viewPhoto(context, cardInfo.getPhotos(), 0);
                                    MeshowUtilActionEvent.postParamList("190", "19020", "2", "1");
                                }
                            });
                            // The count text uses the total photo list size, for example "5" when
                            // five photos are attached.
                            photoCountText.setText(context.getString(R.string.im_photo_count, String.valueOf(cardInfo.getPhotos().size())));
                            photoRecycler.setItemAnimator(new DefaultItemAnimator());
                            if (photoRecycler.getItemDecorationCount() == 0) {
                                photoRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                                    @Override
                                    public void getItemOffsets(@NonNull Rect outRect,
                                                               @NonNull View view,
                                                               @NonNull RecyclerView parent,
                                                               @NonNull RecyclerView.State state) {
                                        super.getItemOffsets(outRect, view, parent, state);
                                        if (parent.getChildLayoutPosition(view) < 0) {
                                            return;
                                        }
                                        outRect.left = Util.dp2px(5);
                                        outRect.right = Util.dp2px(5);
                                    }
                                });
                            }
                            photoRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                            // The callback gets the tapped photo's position, which is passed to
                            // viewPhoto so the viewer opens at that photo.
                            NewsPhotosAdapter newsPhotosAdapter = new NewsPhotosAdapter(context, new Callback1<Integer>() {
                                @Override
                                public void invoke(Integer param) {
                                    KKService kkService = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
                                    if (kkService == null) {
                                        return;
                                    }
                                    kkService.viewPhoto(context, cardInfo.getPhotos(), param);
                                    MeshowUtilActionEvent.postParamList("190", "19019", "2");
                                }
                            });
                            photoRecycler.setAdapter(newsPhotosAdapter);
                            newsPhotosAdapter.setPhotos(cardInfo.getPhotos());
                        }
                    }
                }
            }
        }

        @Override
        public int getType() {
            return 22;
        }
    }

    /**
     * Row for hidden msgType 11 messages (view type 23). It casts to CustomMessage and shows the
     * message's tips.
     */
    public class CustomRemindHolder implements ViewHolder {
        private TextView textView;

        public CustomRemindHolder(View view) {
            this.textView = view.findViewById(R.id.tv_remind);
        }

        @Override
        public void bind(Message message) {
            CustomMessage customMessage = (CustomMessage) message;
            // Empty tips leave the text view unchanged.
            if (!TextUtils.isEmpty(customMessage.getTips())) {
                textView.setText(customMessage.getTips());
            }
        }

        @Override
        public int getType() {
            return 23;
        }
    }

    public int getCustomRemindLayoutId() {
        return R.layout.item_im_custom_remind;
    }

    /**
     * Plain send row for custom msgType 8 (view type 14). Only getType differs from SendHolder,
     * which keeps its recycled views separate from type 0 rows.
     */
    private class UserUpdateSendHolder extends SendHolder {

        public UserUpdateSendHolder(View view) {
            super(view);
        }

        @Override
        public int getType() {
            return 14;
        }

    }

    /**
     * Received row for custom msgType 8 (view type 15). It binds like ReceiveHolder and then
     * overwrites the content.
     */
    private class UserUpdateReceiveHolder extends ReceiveHolder {

        public UserUpdateReceiveHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Message message) {
            super.bind(message);

            // Replaces the emoji- and image-processed text that super.bind set with the plain
            // display text.
            this.messageView.setText(message.getDisplayText());
        }

        @Override
        public int getType() {
            return 15;
        }

    }

    /**
     * Send row for custom msgType 9 (view type 16); it binds exactly like SendHolder.
     */
    private class UserUpdateRedEvelopeSendHolder extends SendHolder {

        public UserUpdateRedEvelopeSendHolder(View view) {
            super(view);
        }

        @Override
        public int getType() {
            return 16;
        }

    }

    /**
     * Received row for custom msgType 9 (view type 17). As in type 15, the processed text is
     * replaced with plain display text after super.bind.
     */
    private class UserUpdateRedEvelopeReceiveHolder extends ReceiveHolder {

        public UserUpdateRedEvelopeReceiveHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Message message) {
            super.bind(message);

            this.messageView.setText(message.getDisplayText());
        }

        @Override
        public int getType() {
            return 17;
        }

    }

    /**
     * Video-end send row. getView uses it for types 5 and 7 (custom msgType 3 or 4 from the
     * current user). It shows the time header, the display text and the avatar.
     */
    private class VideoEndSendHolder extends BaseViewHolder implements ViewHolder {

        private TextView timeText;
        private WearAvatarView avatar;
        private TextView durationText;

        public VideoEndSendHolder(View view) {
            this.timeText = view.findViewById(R.id.tv_time);
            this.avatar = view.findViewById(R.id.avatar_view);
            this.avatar.getAvatarView().setDrawBackground(false);
            this.avatar.clearWear();
            this.durationText = view.findViewById(R.id.tv_content);
        }

        /**
         * Unlike the text and gift holders, this handler does not call the dismiss-keyboard
         * listener before opening the profile. It skips ids for which ImGlobal.isValidPercent is
         * true.
         */
        private void onAvatarClick(Message message, View v) {
            if (!clickEnabled) {
                return;
            }
            V2TIMMessage v2Message = message.v2Message;
            if (v2Message == null) {
                return;
            }
            long userId = ImUtil.parseBangId(v2Message.getUserID());
            if (ImGlobal.isValidPercent(userId)) {
                return;
            }
            Util.openUserProfile(context, userId, false, false, "", false);
            if (ReleaseConfig.appId == 10) {
                MeshowUtilActionEvent.insertNormalPage(context, "190", "19004");
            }
        }

        @Override
        public void bind(Message message) {
            timeText.setText(ImUtil.formatMessageTime(message.getV2Message().getTimestamp()));
            timeText.setVisibility(message.isExpired() ? View.VISIBLE : View.GONE);
            // The display text, for example a call duration line, is written into tv_content.
            durationText.setText(message.getDisplayText());
            durationText.setVisibility(View.VISIBLE);
            durationText.setText(message.getDisplayText());
            setAvatar(message.isSelf(), message.getSender(), avatar);
            avatar.setOnClickListener(v -> onAvatarClick(message, v));
        }

        @Override
        public int getType() {
            return 5;
        }
    }

    /**
     * Gift row sent by the current user (view type 3, custom msgType 2). It shows the gift image,
     * name with count, a sent status, optional tips, the system-gift remark and a shake animation
     * for sent gifts.
     */
    private class GiftSendHolder extends BaseViewHolder implements ViewHolder {

        private TextView timeText;
        private WearAvatarView avatar;
        private ImageView sendStatusIcon;
        private ImageView giftImage;
        private TextView giftName;
        private TextView statusText;
        private TextView reasonText;
        private View remarkView, dividerView;

        public GiftSendHolder(View view) {
            this.timeText = view.findViewById(R.id.tv_time);
            this.avatar = view.findViewById(R.id.avatar_view);
            this.avatar.getAvatarView().setDrawBackground(false);
            this.avatar.clearWear();
            this.sendStatusIcon = view.findViewById(R.id.iv_send_fail);
            this.giftImage = view.findViewById(R.id.iv_gift);
            this.giftName = view.findViewById(R.id.tv_gift_name);
            this.statusText = view.findViewById(R.id.tv_gift_status);
            this.reasonText = view.findViewById(R.id.tv_tips);
            this.remarkView = view.findViewById(R.id.gift_remark);
            this.dividerView = view.findViewById(R.id.gift_divider);
        }

        /**
         * Forwards only SEND_FAIL messages to the send-failed listener, and only when one is set.
         */
        private void onStatusClick(Message message, View view) {
            int status = message.getV2Message().getStatus();
            if (status == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL && sendFailedListener != null) {
                sendFailedListener.onSendFailed(message);
            }
        }

        /**
         * Uses the sender id and skips ids for which ImGlobal.isInBand is true.
         */
        private void onAvatarClick(Message message, View v) {
            if (!clickEnabled) {
                return;
            }
            if (message.v2Message == null) {
                return;
            }
            long userId = ImUtil.parseBangId(message.getSender());
            if (ImGlobal.isInBand(userId)) {
                return;
            }
            if (dismissKeyboardListener != null) {
                dismissKeyboardListener.onDismissKeyboard();
            }
            Util.openUserProfile(context, userId, false, false, "", false);
            if (ReleaseConfig.appId == 10) {
                MeshowUtilActionEvent.insertNormalPage(context, "190", "19004");
            }
        }

        /**
         * Scales the image on both axes through 1, 1.1, 0.95, 1.1 and back to 1 over 1500 ms. The
         * accelerate interpolator makes the motion speed up toward the end.
         */
        private void playShakeAnimation(ImageView imageView) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 1f, 1.1f, 0.95f, 1.1f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 1f, 1.1f, 0.95f, 1.1f, 1f);

            animatorSet.setDuration(1500); // 动画时长
            animatorSet.setInterpolator(new AccelerateInterpolator()); //设置变化速度
            animatorSet.play(scaleX).with(scaleY); //两个动画同时开始
            animatorSet.start();
        }

        @Override
        public void bind(Message message) {
            timeText.setVisibility(message.isExpired() ? View.VISIBLE : View.GONE);
            timeText.setText(ImUtil.formatMessageTime(message.getV2Message().getTimestamp()));
            setAvatar(message.isSelf(), message.getSender(), avatar);
            avatar.setOnClickListener(v -> onAvatarClick(message, v));

            // Wraps the SDK message in IMGiftMessage to read the gift image, name, count, tips and
            // the system flag.
            IMGiftMessage giftMsg = new IMGiftMessage(message.getV2Message());
            Glide.with(KKCommonApplication.getInstance().getApplicationContext()).asBitmap()
                    .load(giftMsg.getGiftImg())
                    .into(giftImage);
            // For example, name "Rose" with count 3 gives "Rose x3".
            giftName.setText(giftMsg.getGiftName() + " x" + giftMsg.getGiftCount());
            statusText.setText(ResourceUtil.getStringById(R.string.im_gift_sent));
            String reasonStr = giftMsg.getTips();
            // Tips are shown only after SEND_SUCC; they go through setTextWithImages with the gift
            // JSON.
            if (message.getV2Message().getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC
                    && !TextUtils.isEmpty(reasonStr)) {
                reasonText.setVisibility(View.VISIBLE);
                IMDetailUtil.setTextWithImages(reasonStr, reasonText, giftMsg.toJson());
            } else {
                reasonText.setVisibility(View.GONE);
            }
            // System gifts show the remark and its divider; other gifts hide both, so a recycled
            // row does not keep them.
            if (giftMsg.isSystemGift()) {
                remarkView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            } else {
                remarkView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            }

            sendStatusIcon.setOnClickListener(v -> onStatusClick(message, v));
            // The animation starts again on every bind while isSent() is true, so scrolling the
            // row back into view shakes it again.
            if (message.isSent()) {
                playShakeAnimation(giftImage);
            }
        }

        @Override
        public int getType() {
            return 3;
        }
    }

    /**
     * Gift row received from another user (view type 4). It shows the image, name with count, a
     * received status and the system-gift remark.
     */
    private class GiftReceiveHolder extends BaseViewHolder implements ViewHolder {

        private TextView timeText;
        private WearAvatarView avatar;
        private ImageView giftImage;
        private TextView giftName;
        private TextView statusText;
        private View remarkView, dividerView;

        public GiftReceiveHolder(View view) {
            this.timeText = view.findViewById(R.id.tv_time);
            this.avatar = view.findViewById(R.id.avatar_view);
            this.avatar.getAvatarView().setDrawBackground(false);
            this.avatar.clearWear();
            this.giftImage = view.findViewById(R.id.iv_gift);
            this.giftName = view.findViewById(R.id.tv_gift_name);
            this.statusText = view.findViewById(R.id.tv_gift_status);
            this.remarkView = view.findViewById(R.id.gift_remark);
            this.dividerView = view.findViewById(R.id.gift_divider);
        }

        private void onAvatarClick(Message message, View v) {
            if (!clickEnabled) {
                return;
            }
            V2TIMMessage v2Message = message.v2Message;
            if (v2Message == null) {
                return;
            }
            // Takes the id from the SDK message's user ID and skips ids for which
            // ImGlobal.isInBand is true.
            long userId = ImUtil.parseBangId(v2Message.getUserID());
            if (ImGlobal.isInBand(userId)) {
                return;
            }
            if (dismissKeyboardListener != null) {
                dismissKeyboardListener.onDismissKeyboard();
            }
            Util.openUserProfile(context, userId, false, false, "", false);
            if (ReleaseConfig.appId == 10) {
                MeshowUtilActionEvent.insertNormalPage(context, "190", "19004");
            }
        }

        @Override
        public void bind(Message message) {
            timeText.setVisibility(message.isExpired() ? View.VISIBLE : View.GONE);
            timeText.setText(ImUtil.formatMessageTime(message.getV2Message().getTimestamp()));
            setAvatar(message.isSelf(), message.getSender(), avatar);
            avatar.setOnClickListener(v -> onAvatarClick(message, v));

            IMGiftMessage giftMsg = new IMGiftMessage(message.getV2Message());
            Glide.with(KKCommonApplication.getInstance().getApplicationContext()).asBitmap()
                    .load(giftMsg.getGiftImg())
                    .into(giftImage);
            // Built as "name xcount", the same format the send row uses.
            String giftNameValue = giftMsg.getGiftName() + " x" + giftMsg.getGiftCount();
            giftName.setText(giftNameValue);
            statusText.setText(context.getString(R.string.im_gift_received));
            if (giftMsg.isSystemGift()) {
                remarkView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            } else {
                remarkView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getType() {
            return 4;
        }
    }

    /**
     * Layout for view type 10; it needs tv_content, iv_text_image and optionally layout_bubble.
     */
    public int getTextImageSendLayoutId() {
        return R.layout.item_im_text_image_send;
    }

    public int getTextImageReceiveLayoutId() {
        return R.layout.item_im_text_image_receive;
    }

    /**
     * Text-plus-image row (view type 10 for own messages; type 11 goes to the receive subclass).
     * It binds only CustomMessage and loads the thumbnail into a Glide target it keeps for later
     * cancellation.
     */
    private class TextImageSendHolder extends BaseViewHolder implements ViewHolder {
        private TextView timeText;
        private WearAvatarView avatar;
        protected TextView textView;
        private ImageView imageView;
        protected View bubbleView;
        /**
         * The pending or finished Glide target for this row, kept so the next bind can clear it
         * before loading another image.
         */
        private CustomTarget<Bitmap> imageTarget;

        public TextImageSendHolder(View view) {
            this.timeText = view.findViewById(R.id.tv_time);
            this.avatar = view.findViewById(R.id.avatar_view);
            this.avatar.getAvatarView().setDrawBackground(false);
            this.avatar.clearWear();
            this.textView = view.findViewById(R.id.tv_content);
            this.imageView = view.findViewById(R.id.iv_text_image);
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.bubbleView = view.findViewById(R.id.layout_bubble);
        }

        private void onAvatarClick(Message message, View v) {
            if (!clickEnabled) {
                return;
            }
            V2TIMMessage v2Message = message.v2Message;
            if (v2Message == null) {
                return;
            }
            long userId = ImUtil.parseBangId(v2Message.getUserID());
            if (ImGlobal.isInBand(userId)) {
                return;
            }
            Util.openUserProfile(context, userId, false, false, "", false);
            if (ReleaseConfig.appId == 10) {
                MeshowUtilActionEvent.insertNormalPage(context, "190", "19004");
            }
        }

        /**
         * Opens the preview only with an Activity context and a non-empty image URL.
         */
        private void onImageClick(String url, View view) {
            if (context instanceof Activity && !TextUtils.isEmpty(url)) {
                BaseIMImagePreviewActivity.start((Activity) context, url);
            }
        }

        /**
         * Non-custom messages return before anything is bound, so the row keeps its previous
         * contents.
         */
        @Override
        public void bind(Message message) {
            if (!(message instanceof CustomMessage)) {
                return;
            }
            CustomMessage customMessage = (CustomMessage) message;
            timeText.setText(ImUtil.formatMessageTime(message.getV2Message().getTimestamp()));
            timeText.setVisibility(message.isExpired() ? View.VISIBLE : View.GONE);
            setAvatar(message.isSelf(), message.getSender(), avatar);
            avatar.setOnClickListener(v -> onAvatarClick(message, v));
            // bindText decides whether the text shows and which bubble background is used; the
            // receive subclass overrides it.
            bindText(customMessage);
            String thumbnailUrl = customMessage.getThumbnail();
            String imageUrl = customMessage.getImage();
            // Clearing the previous target cancels a load for the message this row showed earlier,
            // so that image cannot land in the row after it has been rebound.
            if (imageTarget != null) {
                Glide.with(getContext()).clear(imageTarget);
                imageTarget = null;
            }
            // No thumbnail URL hides the image view; the image click listener is then not set
            // again on this bind.
            if (TextUtils.isEmpty(thumbnailUrl)) {
                imageView.setVisibility(View.GONE);
            } else {
                // The full image URL opens in the preview while the thumbnail is what gets
                // displayed.
                imageTarget = Glide.with(getContext()).asBitmap()
                        .load(thumbnailUrl)
                        .error(R.drawable.ic_im_image_default)
                        .into(new CustomTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Decoded sizes of 0 leave the layout and bitmap unchanged.
                                if (resource != null) {
                                    int width = resource.getWidth();
                                    int height = resource.getHeight();
                                    if (width != 0 && height != 0) {
                                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                        // Wider images get a 140 dp width and wrap height; taller
                                        // or square ones get a 140 dp height and wrap width. For
                                        // example, 800×600 gets a 140 dp width.
                                        if (width > height) {
                                            layoutParams.width = Util.dpToPx(context, 140);
                                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        } else {
                                            layoutParams.height = Util.dpToPx(context, 140);
                                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        }
                                        imageView.setLayoutParams(layoutParams);
                                        imageView.setImageBitmap(resource);
                                    }
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                // The cleared bitmap may be reused by Glide, so the row stops
                                // showing it.
                                imageView.setImageDrawable(placeholder);
                            }
                        });
                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(v -> onImageClick(imageUrl, v));
            }
        }

        /**
         * Empty text hides the text view and uses the no-text bubble; otherwise the text is shown
         * on the send bubble. The bubble is changed only when the layout has one.
         */
        protected void bindText(CustomMessage customMessage) {
            String text = customMessage.getText();
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
                if (bubbleView != null) {
                    bubbleView.setBackgroundResource(R.drawable.bg_im_text_image_no_text);
                }
            } else {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
                if (bubbleView != null) {
                    bubbleView.setBackgroundResource(R.drawable.bg_im_text_image_send);
                }
            }
        }

        @Override
        public int getType() {
            return 10;
        }
    }

    /**
     * Layout for view type 13; it must provide the order fields and order_receive_action.
     */
    public int getOrderReceiveLayoutId() {
        return R.layout.item_im_order_receive;
    }

    /**
     * Layout for view type 12; OrderSendHolder tolerates a missing order_send_action.
     */
    public int getOrderSendLayoutId() {
        return R.layout.item_im_order_send;
    }

    /**
     * Order card row shared by send and receive. Subclasses supply the avatar's target user
     * through getTargetUserId and their own action tap.
     */
    abstract class OrderHolder extends BaseViewHolder implements ViewHolder {
        private final TextView timeText;
        private WearAvatarView avatar;
        private final ImageView productImage;
        private final TextView productName;
        private final TextView priceText;
        private final TextView merchantPhoneText;

        public OrderHolder(View view) {
            timeText = view.findViewById(R.id.tv_time);
            avatar = view.findViewById(R.id.avatar_view);
            avatar.getAvatarView().setDrawBackground(false);
            avatar.clearWear();
            productImage = view.findViewById(R.id.iv_product);
            productName = view.findViewById(R.id.tv_product_name);
            priceText = view.findViewById(R.id.tv_order_price);
            merchantPhoneText = view.findViewById(R.id.tv_merchant_phone);
        }

        /**
         * Avatar tap. After the click, SDK-message and ImGlobal.isInBand checks it opens the
         * target's profile and posts an action event; the page event is added only when appId is
         * 10.
         */
        private void onItemClick(Message message, View v) {
            if (!clickEnabled) {
                return;
            }
            if (message.v2Message == null) {
                return;
            }
            long userId = getTargetUserId(message);
            if (ImGlobal.isInBand(userId)) {
                return;
            }
            Util.openUserProfile(context, userId, false, false, "", false);
            MeshowUtilActionEvent.postParamList("190", "19018", "2");
            if (ReleaseConfig.appId == 10) {
                MeshowUtilActionEvent.insertNormalPage(context, "190", "19004");
            }
        }
        /**
         * The receive subclass uses the SDK message's user ID; the send subclass uses the sender.
         */
        abstract long getTargetUserId(Message message);

        @Override
        public void bind(Message message) {
            // The order fields are emptied first, so a step that throws leaves its field empty
            // instead of showing the previous order's value.
            Glide.with(KKCommonApplication.getInstance().getApplicationContext()).clear(productImage);
            productImage.setImageResource(R.drawable.ic_im_product_default);
            productName.setText("");
            priceText.setText("");
            merchantPhoneText.setText("");
            // The cast and every field read run inside the try, so a non-custom message or a
            // missing bill stops binding with the fields left at the reset values above.
            try {
                CustomMessage customMessage = (CustomMessage) message;
                timeText.setText(ImUtil.formatMessageTime(message.getV2Message().getTimestamp()));
                timeText.setVisibility(message.isExpired() ? View.VISIBLE : View.GONE);
                setAvatar(message.isSelf(), message.getSender(), avatar);
                avatar.setOnClickListener(v -> onItemClick(message, v));
                Glide.with(KKCommonApplication.getInstance().getApplicationContext()).asBitmap()
                        .load(customMessage.bill.productUrl)
                        .placeholder(R.drawable.ic_im_product_default)
                        .into(productImage);
                productName.setText(customMessage.bill.getProductName());
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(ResourceUtil.getStringById(R.string.im_order_total));
                // Amounts are stored in hundredths. A total of 1999 becomes "¥19.99", formatted
                // with the default locale's %.2f, and the whole price segment is colored.
                SpannableString spannableString = new SpannableString("¥" + String.format("%.2f", (float) customMessage.bill.getTotal() / 100));
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb300")), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableString).append(",");
                // Postage follows the same rule; for example 500 becomes "5.00" after the postage
                // label.
                spannableStringBuilder.append(ResourceUtil.getStringById(R.string.im_order_postage) + String.format("%.2f", (float) customMessage.bill.getPostage() / 100));
                priceText.setText(spannableStringBuilder);

                SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
                spannableStringBuilder2.append(ResourceUtil.getStringById(R.string.im_order_merchant_phone));
                // The phone number is colored as its own span after the label.
                SpannableString spannableString2 = new SpannableString(customMessage.bill.getMerchantPhone());
                spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#4A90E2")), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder2.append(spannableString2);
                merchantPhoneText.setText(spannableStringBuilder2);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Received order card (view type 13, custom msgType 7 from others).
     */
    private class OrderReceiveHolder extends OrderHolder {
        private final View remarkView;

        public OrderReceiveHolder(View view) {
            super(view);
            remarkView = view.findViewById(R.id.order_receive_action);
        }

        /**
         * A separate private method from OrderHolder's avatar handler. It reports the order with
         * isSend false to the order listener.
         */
        private void onItemClick(Message message, View v) {
            if (orderListener != null) {
                orderListener.onOrderClick(false, (CustomMessage) message);
            }
        }

        @Override
        public void bind(Message message) {
            super.bind(message);
            // Set after super.bind, so the action tap is wired even when binding the order fields
            // failed.
            remarkView.setOnClickListener(v -> onItemClick(message, v));
        }

        @Override
        long getTargetUserId(Message message) {
            return ImUtil.parseBangId(message.v2Message.getUserID());
        }

        @Override
        public int getType() {
            return 13;
        }
    }

    /**
     * Own order card (view type 12, custom msgType 7 from the current user).
     */
    private class OrderSendHolder extends OrderHolder {
        private View remarkView;

        public OrderSendHolder(View view) {
            super(view);
            remarkView = view.findViewById(R.id.order_send_action);
        }

        private void onItemClick(Message message, View v) {
            if (orderListener != null) {
                orderListener.onOrderClick(true, (CustomMessage) message);
            }
        }

        @Override
        public void bind(Message message) {
            super.bind(message);
            // The send layout may lack order_send_action; without it the order listener cannot be
            // reached from this row.
            if (remarkView != null) {
                remarkView.setOnClickListener(v -> onItemClick(message, v));
            }
        }

        @Override
        long getTargetUserId(Message message) {
            return ImUtil.parseBangId(message.getSender());
        }

        @Override
        public int getType() {
            return 12;
        }
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every value from getItemViewType to be between 0 and this count minus
        // one; the types used are 0 to 29.
        return 30;
    }

    /**
     * Picks the row type. Pending messages are type 2 and name cards are 22. Custom messages map
     * by msgType, usually with a self and an other variant. Anything else is 0 for the current
     * user and 1 for others.
     */
    @Override
    public synchronized int getItemViewType(int position) {
        Message message = messages.get(position);
        // Pending wins over every other rule, so even a pending custom or card message is drawn as
        // a system row.
        if (message.pending) {
            return 2;
        }
        if (message instanceof IMCardMessage) {
            return 22;
        }
        if (message instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) message;
            int msgType = customMessage.getMsgType();
            // Example: a custom message of msgType 2 sent by the current user gives 3
            // (GiftSendHolder); from someone else it gives 4.
            if (msgType == 2) {
                if (message.isSelf()) {
                    return 3;
                }
                return 4;
            } else if (msgType == 3) {
                if (message.isSelf()) {
                    return 5;
                }
                return 6;
            } else if (msgType == 4) {
                if (message.isSelf()) {
                    return 7;
                } else {
                    return 8;
                }
            } else if (msgType == 5) {
                return 9;
            } else if (msgType == 6) {
                if (message.isSelf()) {
                    return 10;
                }
                return 11;
            } else if (msgType == 7) {
                if (message.isSelf()) {
                    return 12;
                }
                return 13;
            } else if (msgType == 8) {
                if (message.isSelf()) {
                    return 14;
                }
                return 15;
            } else if (msgType == 9) {
                if (message.isSelf()) {
                    return 16;
                }
                return 17;
            } else if (msgType == 10) {
                if (message.isSelf()) {
                    return 18;
                }
                return 19;
            } else if (msgType == 11) {
                // Hidden msgType 11 messages become type 23 whoever sent them; visible ones become
                // 20 (SendHolder) or 21 (CustomReceiverHolder).
                if (customMessage.isHidden()) {
                    return 23;
                }
                if (message.isSelf()) {
                    return 20;
                }
                return 21;
            } else if (msgType == 1) {
                return 2;
            } else if (msgType == 12) {
                if (message.isSelf()) {
                    return 24;
                }
                return 25;
            } else if (msgType == 13) {
                // msgType 13 is split by show instead of by sender: show == 1 gives 26, a send
                // row, and anything else gives 27, a receive row.
                if (customMessage.show == 1) {
                    return 26;
                }
                return 27;
            } else if (msgType == 14) {
                if (message.isSelf()) {
                    return 28;
                }
                return 29;
            }
        }
        // Custom messages with a msgType outside the listed values also fall through to the plain
        // send or receive rows.
        if (!message.isSelf()) {
            return 1;
        }
        return 0;
    }

    /**
     * Called when the user taps the fail icon of a message whose SDK status is SEND_FAIL.
     */
    public interface OnSendFailedListener {
        void onSendFailed(Message message);
    }

    public void setOnSendFailedListener(OnSendFailedListener listener) {
        this.sendFailedListener = listener;
    }

    /**
     * Receives the family id of a tapped family management row.
     */
    public interface OnFamilyMgrListener {
        void onFamilyMgrClick(long familyId);
    }

    /**
     * isSend is true from the own order row's action and false from the received one.
     */
    public interface OrderListener {
        void onOrderClick(boolean isSend, CustomMessage msg);
    }

    public void setOnFamilyMgrListener(OnFamilyMgrListener listener) {
        this.familyMgrListener = listener;
    }

    /**
     * Called before some avatar taps open a profile.
     */
    public interface OnDismissKeyboardListener {
        void onDismissKeyboard();
    }

    public void setOnDismissKeyboardListener(OnDismissKeyboardListener listener) {
        this.dismissKeyboardListener = listener;
    }

    /**
     * Enables or disables all avatar and order-avatar taps. It does not redraw rows, since the
     * flag is read at tap time.
     */
    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    /**
     * Profile data for the name card rows, read by CustomReceiverCardHolder; while it is null,
     * card rows show only their static layout.
     */
    protected NameCardInfo cardInfo;
    /**
     * News items for the card's dynamic section; a null or empty list lets the photo section show
     * instead.
     */
    protected ArrayList<UserNews> newsList;
    /**
     * Stores the mode and redraws every row, so card rows re-check shouldShowDynamic with the new
     * value.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
        //整体刷新一次
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, without locking, so changes made through it skip the
     * adapter's synchronization and row refresh.
     */
    public List<Message> getMessages() {
        return messages;
    }

    /**
     * Empties both ArrayAdapter's own storage and this adapter's list, then redraws. The time
     * anchor is not reset, so the next addMessage compares against the old anchor.
     */
    @Override
    public synchronized void clear() {
        super.clear();
        messages.clear();
        notifyDataSetChanged();
    }

    @Override
    public synchronized int getCount() {
        return messages.size();
    }

    @Override
    public synchronized Message getItem(int position) {
        return messages.get(position);
    }

    /**
     * For each type it reuses convertView only when its tag is a holder reporting the matching
     * type; otherwise it inflates a new row and tags it with a new holder. After binding, it may
     * hide the sending tip for type 18.
     */
    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The type is computed again here, so it must match what ListView used when it picked this
        // convertView.
        int type = getItemViewType(position);
        switch (type) {
            case 0: // fall
            case 18: // fall
            case 20: // fall
            case 24: // fall
            case 26: // fall
            case 28: {
                // Rows are inflated with a null parent, so the root's layout params from XML are
                // not applied.
                if (view == null || !isViewHolderOfType(view.getTag(), 0)) {
                    view = inflater.inflate(getSendLayoutId(), null);
                    view.setTag(new SendHolder(view));
                }
                break;
            }
            case 1: // fall
            case 19: // fall
            case 25: // fall
            case 27: // fall
            case 29: {
                if (view == null || !isViewHolderOfType(view.getTag(), 1)) {
                    view = inflater.inflate(getReceiveLayoutId(), null);
                    view.setTag(new ReceiveHolder(view));
                }
                break;
            }
            case 2: {
                if (view == null || !isViewHolderOfType(view.getTag(), 2)) {
                    view = inflater.inflate(getSystemMsgLayoutId(), null);
                    view.setTag(new SystemMsgHolder(view));
                }
                break;
            }
            case 3: {
                if (view == null || !isViewHolderOfType(view.getTag(), 3)) {
                    view = inflater.inflate(R.layout.item_im_gift_send, null);
                    view.setTag(new GiftSendHolder(view));
                }
                break;
            }
            case 4: {
                if (view == null || !isViewHolderOfType(view.getTag(), 4)) {
                    view = inflater.inflate(R.layout.item_im_gift_receive, null);
                    view.setTag(new GiftReceiveHolder(view));
                }
                break;
            }
            // Types 5 and 7 share VideoEndSendHolder, whose getType is 5, so the recycle check
            // compares with 5 for both.
            case 5: //fall
            case 7: {
                if (view == null || !isViewHolderOfType(view.getTag(), 5)) {
                    view = inflater.inflate(getVideoEndSendLayoutId(), null);
                    view.setTag(new VideoEndSendHolder(view));
                }
                break;
            }
            case 6: // fall
            case 8: {
                if (view == null || !isViewHolderOfType(view.getTag(), 6)) {
                    view = inflater.inflate(getVideoEndReceiveLayoutId(), null);
                    view.setTag(new VideoEndReceiveHolder(view));
                }
                break;
            }
            case 9: {
                if (view == null || !isViewHolderOfType(view.getTag(), 9)) {
                    view = inflater.inflate(getFamilyMgrLayoutId(), null);
                    view.setTag(new FamilyMgrHolder(view));
                }
                break;
            }
            case 10: {
                if (view == null || !isViewHolderOfType(view.getTag(), 10)) {
                    view = inflater.inflate(getTextImageSendLayoutId(), null);
                    view.setTag(new TextImageSendHolder(view));
                }
                break;
            }
            case 11: {
                if (view == null || !isViewHolderOfType(view.getTag(), 11)) {
                    view = inflater.inflate(getTextImageReceiveLayoutId(), null);
                    view.setTag(new TextImageReceiveHolder(view));
                }
                break;
            }
            case 12: {
                // From here the check uses the requested type itself, which matches because these
                // holders report exactly 12 to 17.
                if (view == null || !isViewHolderOfType(view.getTag(), type)) {
                    view = inflater.inflate(getOrderSendLayoutId(), null);
                    view.setTag(new OrderSendHolder(view));
                }
                break;
            }
            case 13: {
                if (view == null || !isViewHolderOfType(view.getTag(), type)) {
                    view = inflater.inflate(getOrderReceiveLayoutId(), null);
                    view.setTag(new OrderReceiveHolder(view));
                }
                break;
            }
            case 14: {
                if (view == null || !isViewHolderOfType(view.getTag(), type)) {
                    view = inflater.inflate(getSendLayoutId(), null);
                    view.setTag(new UserUpdateSendHolder(view));
                }
                break;
            }
            case 15: {
                if (view == null || !isViewHolderOfType(view.getTag(), type)) {
                    view = inflater.inflate(getReceiveLayoutId(), null);
                    view.setTag(new UserUpdateReceiveHolder(view));
                }
                break;
            }
            case 16: {
                if (view == null || !isViewHolderOfType(view.getTag(), type)) {
                    view = inflater.inflate(getSendLayoutId(), null);
                    view.setTag(new UserUpdateRedEvelopeSendHolder(view));
                }
                break;
            }
            case 17: {
                if (view == null || !isViewHolderOfType(view.getTag(), type)) {
                    view = inflater.inflate(getReceiveLayoutId(), null);
                    view.setTag(new UserUpdateRedEvelopeReceiveHolder(view));
                }
                break;
            }
            case 21: {
                if (view == null || !isViewHolderOfType(view.getTag(), 21)) {
                    view = inflater.inflate(getReceiveLayoutId(), null);
                    view.setTag(new CustomReceiverHolder(view));
                }
                break;
            }
            case 22: {
                if (view == null || !isViewHolderOfType(view.getTag(), 22)) {
                    view = inflater.inflate(getCardReceiverLayoutId(), null);
                    view.setTag(new CustomReceiverCardHolder(view));
                }
                break;
            }
            case 23: {
                if (view == null || !isViewHolderOfType(view.getTag(), 23)) {
                    view = inflater.inflate(getCustomRemindLayoutId(), null);
                    view.setTag(new CustomRemindHolder(view));
                }
                break;
            }
            default: break;
        }

        // Set visible on every call, so a row hidden elsewhere comes back when it is recycled.
        view.setVisibility(View.VISIBLE);
        if (view.getTag() instanceof ViewHolder) {
            ((ViewHolder)view.getTag()).bind(getItem(position));
        }

        // When the last message in the list is a custom message of msgType 10, every type 18 row
        // drawn now hides its status tip that SendHolder.bind had just shown. Which row is being
        // drawn does not matter.
        Message lastMessage = getLastMessage();
        if (lastMessage instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) lastMessage;
            if (customMessage.hasMsgType(10)) {
                Object tag = view.getTag();
                if (type == 18 && tag instanceof SendHolder) {
                    ((SendHolder)tag).hideSending();
                }
            }
        }

        return view;
    }

    /**
     * Pending messages and custom messages of msgType 1 are the ones getItemViewType renders as
     * system rows (type 2), so both are checked.
     */
    public boolean isAllSystemMessages() {
        if (messages.size() == 0) {
            return true; // 没有消息也算全是系统消息
        }
        // Returns false on the first message that is neither pending nor a custom message of
        // msgType 1.
        for (Message message : messages) {
            if (!message.pending && !(message instanceof CustomMessage
                    && ((CustomMessage) message).getMsgType() == 1)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends to the end. If the time anchor is unset, all anchors are rebuilt. Otherwise only the
     * new message is checked against the anchor, and it becomes the anchor when checkExpired
     * returns true. Then the list is redrawn.
     */
    public synchronized void addMessage(Message message) {
        messages.add(message);
        if (timeFlagMessage == null) {
            updateTimeFlags();
        } else {
            // Appended messages are assumed to come after the anchor; no sort is done here.
            if (message.checkExpired(timeFlagMessage.getV2Message())) {
                timeFlagMessage = message;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Older history goes to the front, so the incremental check in addMessage cannot be used and
     * the anchors are rebuilt from the start after sortMessages has reordered the list.
     */
    public synchronized void prependMessages(List<Message> msgList) {
        messages.addAll(0, msgList);
        sortMessages();
        updateTimeFlags();
        notifyDataSetChanged();
    }

    /**
     * Returns true only for a non-null tag that is a ViewHolder whose getType equals the requested
     * type.
     */
    private boolean isViewHolderOfType(Object tag, int type) {
        if (tag == null) {
            return false;
        }
        switch (type) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                // A tag that is not a ViewHolder falls through to the default case and returns
                // false.
                if (tag instanceof ViewHolder) {
                    ViewHolder vh = (ViewHolder)tag;
                    return vh.getType() == type;
                }
            default:
                return false;
        }
    }

    /**
     * Walks the list from the start. The first non-card message is checked against null and
     * becomes the anchor, and each later message that checkExpired reports against the current
     * anchor becomes the new anchor.
     */
    private void updateTimeFlags() {
        Log.logHttpReturn(tag, "setTimeFlag");
        timeFlagMessage = null;
        for (Message message : messages) {
            // Name cards are skipped, so they neither start a time group nor get a header decided
            // here.
            if (message instanceof IMCardMessage) {
                continue;
            }
            if (timeFlagMessage == null) {
                message.checkExpired(null);
                timeFlagMessage = message;
            } else {
                if (message.checkExpired(timeFlagMessage.getV2Message())) {
                    timeFlagMessage = message;
                }
            }
        }
    }

    /**
     * An empty list makes index -1 throw, which is caught so callers get null.
     */
    public synchronized Message getLastMessage() {
        try {
            return messages.get(messages.size() - 1);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Removes by equals from the adapter's own list only; ArrayAdapter's storage and the time
     * anchor are left as they are.
     */
    @Override
    public synchronized void remove(Object object) {
        messages.remove(object);
    }

    /**
     * Sorts in place and then refreshes the list. Name cards move to the front. All other
     * messages, hidden ones included, go oldest first by timestamp, using the difference cast to
     * int.
     */
    public synchronized void sortMessages() {
        // Collections.sort is stable, so messages with equal timestamps keep their relative order.
        Collections.sort(messages, (msg1, msg2) -> {
            // 置顶的名片消息
            if (msg2 instanceof IMCardMessage) {
                return 1;
            }
            if (msg1 instanceof IMCardMessage) {
                return -1;
            }
            // Hidden messages are ordered by timestamp like the rest.
            return (int) (msg1.v2Message.getTimestamp() - msg2.v2Message.getTimestamp());
        });
        // prependMessages also calls notifyDataSetChanged after this, so a prepend redraws twice.
        notifyDataSetChanged();
    }

    /**
     * Converts emoji markup into animated APNG spans, then registers the row's text view as each
     * span's refresh listener so the span has a view to notify while it animates.
     */
    private CharSequence applyEmoji(CharSequence src, IMTextChatView textChatView) {
        // 显示APNG表情
        CharSequence newText = APNGEmoManager.getSecondaryInstance(context).buildAnimatedEmo(src);
        if (newText instanceof SpannableStringBuilder) {
            SpannableStringBuilder ssb = (SpannableStringBuilder)newText;
            APNGSpan apngSpans[] = ssb.getSpans(0, ssb.length(), APNGSpan.class);
            if (apngSpans != null) {
                for (APNGSpan apngSpan : apngSpans) {
                    apngSpan.setRefreshListener(textChatView);
                }
            }
        }
        return newText;
    }

    /**
     * Shows a toast and copies the message's display text as a plain string, then closes the menu.
     */
    private void copyMessageText(Message message, BaseImPopDialog dialog, View v) {
        Util.showToastById(R.string.im_copied);
        ImUtil.copyToClipboard(context, message.getDisplayText().toString());
        dialog.dismiss();
    }

    /**
     * The menu is anchored to the content view. Only the first action, copy, is given a handler;
     * the second is null.
     */
    private void showPopMenu(View parent, Message message) {
        BaseImPopDialog dialog = new BaseImPopDialog(context);
        dialog.showAt(parent, v -> {
            copyMessageText(message, dialog, v);
        }, null);
    }
}

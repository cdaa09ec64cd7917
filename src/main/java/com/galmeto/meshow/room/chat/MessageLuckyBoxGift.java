/*
 * Renders a lucky-box gift line: sender name, connector, receiver name, gift name, the gift's
 * icon, and a total value of price times count. The text is built before the icon is available.
 * buildContent leaves an empty icon slot and starts an asynchronous Glide load, whose callback
 * stores the scaled icon in giftBuilder, rebuilds the content and pushes it to the last bound
 * holder. The shared state is giftBuilder (null means never requested, empty means loading,
 * non-empty means ready), the retried flag, and the holder remembered by setData.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.CenterImageSpan;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.room.flyway.NameSpan;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class MessageLuckyBoxGift extends BaseChatMessage<ViewHolder> implements IChatMessage.MultiClickAble {
    private Handler handler;
    private Context context;
    private int giftId;
    private long price;
    private int count;
    private String giftName;
    private IChatMessage.ChatClickListener clickListener;
    private SpannableStringBuilder contentBuilder;
    private SpannableStringBuilder giftBuilder;
    private ViewHolder holder;
    /**
     * Limits the recycled-bitmap reload to a single attempt per message.
     */
    private boolean retried;
    private RoomMember senderMember, receiverMember;

    /**
     * skipMemory is false for the first request and true only for the one retry after a recycled
     * bitmap.
     */
    private void loadGiftImage(boolean skipMemory) {
        // The request is posted through handler, so it starts on that handler's thread rather than
        // inside buildContent's call.
        handler.post(new Runnable() {
            @Override
            public void run() {

                RequestBuilder giftImageBuilder = Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(GiftDataManager.getInstance().getGiftUrlWithVersion(giftId))
                        .skipMemoryCache(skipMemory);
                giftImageBuilder.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        // A non-empty giftBuilder already holds the icon, so later deliveries are
                        // ignored.
                        if (giftBuilder != null && giftBuilder.length() > 0) {
                            return;
                        }
                        if (resource == null) {
                            return;
                        }
                        // Assigned before the recycled check, so a recycled result leaves
                        // giftBuilder empty and the retry's delivery still passes the guard above.
                        giftBuilder = new SpannableStringBuilder();
                        int height = Util.dpToPx2(17);
                        // Keeps the aspect ratio at a fixed height; the integer math multiplies
                        // first, so a 200x100 bitmap at height 51 gives width 102.
                        int width = height * resource.getWidth() / resource.getHeight();

                        // a recycled bitmap is reloaded once, bypassing the memory cache
                        if (resource.isRecycled()) {
                            if (!retried) {
                                retried = true;
                                loadGiftImage(true);
                            }
                            return;
                        }

                        Bitmap bitmap = Bitmap.createScaledBitmap(resource, width, height, true);
                        BitmapDrawable cacheGiftDrawable = new BitmapDrawable(context.getResources(), bitmap);
                        cacheGiftDrawable.setGravity(Gravity.CENTER);
                        cacheGiftDrawable.setBounds(0, 0, width, height);
                        // The image span covers all four placeholder characters, so only the icon
                        // is drawn.
                        giftBuilder.append("gift").setSpan(new CenterImageSpan(cacheGiftDrawable), 0, 4, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // The rebuild now appends the filled giftBuilder; setData ignores a null
                        // holder, so if nothing has been bound yet the text waits for the next
                        // bind.
                        buildContent();
                        setData(holder);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
        });

    }

    private void buildContent() {

        // Cleared first because this method runs again after the icon arrives; without it the line
        // would appear twice.
        contentBuilder.clear();

        int userNameStart = 0;

        String senderName = senderMember.getNickName();

        if (!TextUtils.isEmpty(senderName)) {
            contentBuilder.append(senderName);

            NameSpan nameSpan = new NameSpan() {
                @Override
                public void onClick(View widget) {
                    super.onClick(widget);
                    if (clickListener != null) {
                        clickListener.onUserIdClick(senderMember.getUserId());
                    }
                }
            };

            // Both isMys and isSuperMys true gives light yellow, otherwise vip 100004 gives pink,
            // otherwise yellow; the receiver uses the same order.
            if(senderMember.isMys() && senderMember.isSuperMys()){
                nameSpan.setColor(IChatMessage.COLOR_LIGHT_YELLOW);
            }else if(senderMember.getVip() == 100004){
                nameSpan.setColor(IChatMessage.COLOR_PINK);
            }else{
                nameSpan.setColor(IChatMessage.COLOR_YELLOW);
            }
            // userNameStart is still 0 here, so the span covers the sender name from the start of
            // the builder.
            contentBuilder.setSpan(nameSpan, userNameStart, contentBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            userNameStart += senderName.length();
        }

        String midText = ResourceUtil.getStringById(R.string.lucky_box_connector_text);
        contentBuilder.append(midText);
        // Start of the receiver name: the sender length (0 when that name is empty) plus the
        // connector length. For example, "Ann" and a 2-character connector put the receiver span
        // at 5.
        int midStart = userNameStart + midText.length();

        String receiverName =  receiverMember.getNickName();

        if (!TextUtils.isEmpty(receiverName)) {
            contentBuilder.append(receiverName);

            NameSpan nameSpan = new NameSpan() {
                @Override
                public void onClick(View widget) {
                    super.onClick(widget);
                    if (clickListener != null) {
                        clickListener.onUserIdClick(receiverMember.getUserId());
                    }
                }
            };

            if(receiverMember.isMys() && receiverMember.isSuperMys()) {
                nameSpan.setColor(IChatMessage.COLOR_LIGHT_YELLOW);
            }else if(receiverMember.getVip() == 100004){
                nameSpan.setColor(IChatMessage.COLOR_PINK);
            }else{
                nameSpan.setColor(IChatMessage.COLOR_YELLOW);
            }
            contentBuilder.setSpan(nameSpan, midStart, contentBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            midStart += receiverName.length();

        }


        if (giftName == null) {
            giftName = "";
        }

        String middleText0;
        middleText0 = ResourceUtil.getStringById(R.string.lucky_box_gift_prefix) + giftName;
        contentBuilder.append(middleText0);



        // A null giftBuilder means the icon was never requested. It is set to an empty builder so
        // later rebuilds take the else branch, and the load starts. After that, its current
        // content (empty while loading) is appended.
        if (giftBuilder == null) {
            giftBuilder = new SpannableStringBuilder();
            loadGiftImage(false);
        } else {
            contentBuilder.append(giftBuilder);
        }

        // price is a long, so price * count is computed as a long; for example, price 100 and
        // count 3 show 300.
        String endContent = ResourceUtil.getStringById(R.string.lucky_box_value_prefix)+ String.valueOf(price * count) + ResourceUtil.getStringById(R.string.lucky_box_value_suffix);

        contentBuilder.append(endContent);
    }

    @Override
    public void setData(ViewHolder holder) {
        if (holder == null) {
            return;
        }

        // Kept so the image callback can re-render into the same holder.
        this.holder = holder;

        // The view as a whole is not clickable, but LinkMovementMethod still lets the name spans
        // receive taps.
        holder.messageView.setClickable(false);
        holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.messageView.setText(contentBuilder);
        holder.messageView.setTextColor(Color.WHITE);

    }

    @Override
    public void destroy() {
        contentBuilder.clear();
        giftBuilder.clear();
    }

    @Override
    public void setClickListener(IChatMessage.ChatClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public String getContent() {
        return null;
    }
}

/*
 * Builds a bottom popup for sending a shop product to one room member: the user picks a count
 * within maxCount and a receiver, then a SendProduct request is queued. The constructor loads the
 * member list, inflates the views, seeds the count and preselects the receiver from
 * GiftSendManager's first selection. Click handlers then route to the count stepper, the
 * number-input pop or the member-list pop, and both pops are shown on the shared RoomPopStack.
 * targetUserId and the count text are the state read at send time. The sent flag is set after a
 * successful reply and cleared in getView, and canAutoDismiss reports it.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.pop.IPopAutoDissmissParent;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.struct.ResultInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.SendProduct;

import java.util.ArrayList;
import java.util.Iterator;

public class ShopSendPop extends RoomPopableWithWindow implements RoomPopable, IPopAutoDissmissParent {

    private Context context;
    private RoomPopStack popStack;

    private ArrayList<GiftRoomMember> members;
    private ShopNumberInputPop numberInputPop;
    private TextView plusButton, minusButton, countTextView, countInput;
    private CircleImageView avatarView;
    private TextView nickNameView;
    private View sendButton, rootView;
    private Callback1<ProductInfo> callback;

    /**
     * Upper bound for the count: the stepper and the number input both refuse values above it, and
     * a value of 0 or less makes the initial count 0.
     */
    private int maxCount;
    private boolean sent;
    private long targetUserId, roomId;
    /**
     * Reused two-int buffer that getLocationOnScreen fills each time the member list is opened.
     */
    private int[] locationBuffer;


    public ShopSendPop(Context context, RoomPopStack popStack, int maxCount, long roomId, ProductInfo productInfo, Callback1<ProductInfo> callback) {
        super();

        this.context = context;
        this.popStack = popStack;
        sent = false;
        this.callback = callback;
        this.maxCount = maxCount;
        this.roomId = roomId;
        locationBuffer = new int[2];

        // Members must be loaded and views inflated before any setText or listener below, since
        // every view field is null until initView runs.
        members = loadMembers();

        initView();

        // With maxCount 5 the label shows 5 and the input starts at 1; with 0 or less both show 0,
        // so sendProduct refuses until a count of at least 1 is entered.
        if (maxCount > 0) {
            countTextView.setText(ResourceUtil.getStringFormatted(R.string.shop_available_count, maxCount));
            countInput.setText("1");
        } else {
            countTextView.setText(ResourceUtil.getStringFormatted(R.string.shop_available_count, 0));
            countInput.setText("0");
        }

        plusButton.setOnClickListener(v -> onPlusClick(v));

        minusButton.setOnClickListener(v -> onMinusClick(v));


        sendButton.setOnClickListener(v -> sendProduct(productInfo, roomId, callback, v));

        countInput.setOnClickListener(v -> showNumberInput(v));

        nickNameView.setOnClickListener(v -> showMemberPop(v));

        // Preselects the receiver from GiftSendManager's first selection; if there is none,
        // targetUserId stays 0 and sendProduct reports no receiver.
        UserProfile selectedItem = GiftSendManager.getInstance().getFirstSelected();
        if (selectedItem != null) {
            targetUserId = selectedItem.getUserId();
            String name = selectedItem.getNickName();
            // Names whose Util.getStringLength exceeds 10 are passed to MessageFormat.ellipsize
            // with 4; empty or shorter names are shown unchanged.
            if (!TextUtils.isEmpty(name) && Util.getStringLength(name) > 10) {
                name = IChatMessage.MessageFormat.ellipsize(selectedItem.getNickName(), 4);
            }
            nickNameView.setText(name);
            avatarView.setVisibility(View.VISIBLE);
            if (selectedItem.isMys()) {
                avatarView.setImageResource(selectedItem.isSuperMys() ? R.drawable.super_mys_avatar : R.drawable.mys_avatar);
            } else {
                GlideUtil.loadImageSized(context, selectedItem.getSex(), Util.dp2Px(24), selectedItem.getPortrait256Url(), avatarView);
            }
        }
    }

    private void showNumberInput(View v) {
        if (numberInputPop == null) {
            numberInputPop = new ShopNumberInputPop(context, popStack, new Callback1<String>() {
                @Override
                public void invoke(String s) {
                    // Empty input is ignored, and a value above maxCount only shows a toast: with
                    // maxCount 5, entering 8 keeps the old text.
                    if (TextUtils.isEmpty(s)) return;

                    if (Integer.valueOf(s) > maxCount) {
                        Util.showToast(R.string.shop_count_over_max);
                        return;
                    }
                    countInput.setText(s);
                }
            });
        }
        numberInputPop.show();
        popStack.setStackOptions(true, false).show(numberInputPop).showAtGravityOnly(Gravity.BOTTOM);
    }

    private void onPlusClick(View v) {
        increaseCount();
    }

    private void onMinusClick(View v) {
        decreaseCount();
    }


    private void onMemberSelected(int index) {
        // The member list is dismissed first, so it closes even when the index is out of range and
        // nothing else changes.
        popStack.dismissCurrent();
        if (index < 0 || index >= members.size()) return;
        GiftRoomMember lastSelectedItem = members.get(index);
        targetUserId = lastSelectedItem.getUserId();
        String name = lastSelectedItem.getNickName();
        if (!TextUtils.isEmpty(name) && Util.getStringLength(name) > 10)
            name = IChatMessage.MessageFormat.ellipsize(lastSelectedItem.getNickName(), 4);
        nickNameView.setText(name);
        avatarView.setVisibility(View.VISIBLE);
        if (lastSelectedItem.isMys()) {
            avatarView.setImageResource(lastSelectedItem.isSuperMys() ? R.drawable.super_mys_avatar : R.drawable.mys_avatar);
        } else {
            GlideUtil.loadImageSized(context, lastSelectedItem.getSex(), Util.dp2Px(24), lastSelectedItem.getPortrait256Url(), avatarView);
        }
        // Writes the choice back as the single selection in GiftSendManager, the same place the
        // constructor reads its initial receiver from.
        GiftSendManager.getInstance().setSingleSelected(lastSelectedItem);
    }


    /**
     * Adds one and undoes it with a toast when the result exceeds maxCount, so with maxCount 3 a
     * count of 3 becomes 4, is rejected and stays 3. This method only ever enables the minus
     * background; disabling happens in decreaseCount.
     */
    private void increaseCount() {
        int count = getCount();
        count++;
        if (count > maxCount) {
            Util.showToast(R.string.shop_count_reach_max);
            count--;
        }
        if (count > 1) {
            minusButton.setBackgroundResource(R.drawable.shop_minus_enabled);
        }
        setCount(count);
    }


    private void showMemberPop(View v) {
        if (members == null) return;

        SendToPop sendToPop = new ShopSendToPop(context, members, roomId);
        // The avatar's screen x shifted by -10dp and its y shifted by +47dp are passed to the list
        // pop through setSelectedIndex and setItemIndex.
        avatarView.getLocationOnScreen(locationBuffer);
        int x = locationBuffer[0];
        int y = locationBuffer[1];
        sendToPop.setSelectedIndex(x - Util.dp2Px(10));
        sendToPop.setItemIndex(y + Util.dp2Px(47));
        // The list reports a position in the same members list, and onMemberSelected turns it into
        // the receiver.
        sendToPop.setItemClickListener(position -> onMemberSelected(position));
        popStack.setStackOptions(true, true).show(sendToPop).showAtGravity(Gravity.LEFT | Gravity.TOP);
    }

    private void sendProduct(ProductInfo productInfo, long roomId, Callback1 callback, View view) {
        int count = Integer.valueOf(countInput.getText().toString());
        if (count < 1) {
            Util.showToast(R.string.shop_count_invalid);
            return;
        }

        if (targetUserId <= 0) {
            Util.showToast(R.string.shop_no_receiver);
            return;
        }

        if (productInfo != null) {
            // The count is written into productInfo before the request is queued, so the callback
            // later gets it with productCount set; a null productInfo sends nothing.
            productInfo.productCount = count;
            HttpTaskManager.getInstance().addTask(new SendProduct(context, roomId, count, productInfo.productId, targetUserId, parser -> onSendResult(callback, productInfo, parser)));
        }
    }

    /**
     * Subtracts one but steps back when the result falls below 1: 1 stays 1, and 0 goes to -1 and
     * back to 0. The minus background is enabled above 1 and disabled otherwise.
     */
    private void decreaseCount() {
        int count = getCount();
        count--;
        if (count < 1) {
            count++;
        }
        if (count > 1) {
            minusButton.setBackgroundResource(R.drawable.shop_minus_enabled);
        } else {
            minusButton.setBackgroundResource(R.drawable.shop_minus_disabled);
        }
        setCount(count);
    }

    private void setCount(int count) {
        countInput.setText(String.valueOf(count));
    }

    private int getCount() {
        int count = 1;
        if (countInput == null) return count;
        if (!TextUtils.isEmpty(countInput.getText())) {
            count = Integer.parseInt(countInput.getText().toString());
        }
        return count;
    }


    private void onSendResult(Callback1 callback, ProductInfo productInfo, ObjectValueParser parser) throws Exception {
        // Only a successful parse whose ResultInfo.result is true counts as sent: the callback is
        // invoked, sent is set and the top pop is dismissed. Any other reply leaves the pop open
        // without a message.
        if (parser.isSuccess()) {
            ResultInfo resultInfo = (ResultInfo) parser.getValue();
            if (resultInfo != null && resultInfo.result) {
                if (callback != null) {
                    callback.invoke(productInfo);
                }
                sent = true;
                popStack.dismissCurrent();
            }
        }
    }


    // Copies the room members and drops the first one that is flagged hidden
    private ArrayList<GiftRoomMember> loadMembers() {
        // The copy shields GiftSendManager's list from the removal below; only the first member
        // with isSelf set is removed, because the loop stops there.
        ArrayList<GiftRoomMember> members = new ArrayList<>();
        if (GiftSendManager.getInstance().getRoomMembers() != null) {
            members.addAll(GiftSendManager.getInstance().getRoomMembers());
            Iterator<GiftRoomMember> it = members.iterator();
            while (it.hasNext()) {
                GiftRoomMember member = it.next();
                if (member.isSelf) {
                    it.remove();
                    break;
                }
            }
        }

        return members;
    }


    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return Util.dp2Px(310);
    }

    @Override
    public View getView() {
        // Clearing sent each time the view is fetched keeps canAutoDismiss false until the next
        // successful send.
        sent = false;
        return rootView;
    }

    @Override
    public int getAnimStyle() {
        return R.style.BottomPopAnimation;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    public View initView() {
        // Inflates only once; later calls return the same root with the view fields already bound.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.shop_send_pop, null);
            plusButton = rootView.findViewById(R.id.plus_btn);
            minusButton = (TextView) rootView.findViewById(R.id.minus_btn);
            countTextView = (TextView) rootView.findViewById(R.id.count_text);
            sendButton = rootView.findViewById(R.id.send_btn);
            countInput = (TextView) rootView.findViewById(R.id.count_input);
            nickNameView = rootView.findViewById(R.id.nick_name);
            avatarView = rootView.findViewById(R.id.avatar);
        }
        return rootView;
    }

    @Override
    public boolean canAutoDismiss() {
        return sent;
    }

}

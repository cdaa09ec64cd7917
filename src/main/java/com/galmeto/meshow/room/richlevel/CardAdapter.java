/*
 * Shows a horizontal list of level-up cards, one per panel bean, through a RecyclerView adapter.
 * Rows whose bean belongs to the signed-in user get the "my" layout with a money input and confirm
 * button; other rows get a layout with a nested horizontal gift list. The holders report user
 * actions (opening, adding money, sending gifts, input focus) back through the two listener
 * interfaces passed to the constructor. The loaded SVGA entity and the bean list are shared by
 * every holder: holders start or stop the animation when attached or detached, and rebinding
 * follows each data change.
 */
package com.galmeto.meshow.room.richlevel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.IosContextMenu;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.BaseRichUpGift;
import com.galmeto.meshow.room.struct.RichUpBlessingGift;
import com.galmeto.meshow.room.struct.RichUpNormalGift;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.UserUpdateMoneyChangeBean;
import com.galmeto.meshow.struct.UserUpdateShowPanelBean;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the caller's bean list by reference, so changes made here (isOpenPannel flags, show money
 * updates, clearing in release) are seen in that same list.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

    private static final String TAG = CardAdapter.class.getSimpleName();

    private List<UserUpdateShowPanelBean.UpdatePanelBean> panelBeans = new ArrayList<>();
    private CardListener listener;
    private PannelFocusListner focusListener;

    /**
     * Sizes and lays out each item view; it is called from both onCreateViewHolder and
     * onBindViewHolder.
     */
    private CardAdapterHelper helper = new CardAdapterHelper();

    /**
     * Stays null until setOpenWaitAnimUrl finishes parsing, and updateAnimation shows the static
     * background until then.
     */
    private SVGAVideoEntity openWaitAnimEntity;

    public CardAdapter(CardListener listener, PannelFocusListner listner) {
        this.listener = listener;
        this.focusListener = listner;
    }

    /**
     * Empty or malformed URLs return without parsing, which keeps any entity already loaded. On
     * success the entity is stored and the whole list is marked changed so rows pick it up.
     */
    public void setOpenWaitAnimUrl(String openWaitAnimUrl) {
        Log.logDoTaskMsgIn(TAG, "setOpenWaitAnimUrl url = " + openWaitAnimUrl);
        if (TextUtils.isEmpty(openWaitAnimUrl)) {
            return;
        }

        URL url = null;
        try {
            url = new URL(openWaitAnimUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }

        SVGAParser parser = new SVGAParser(Util.getAppContext());

        parser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                Log.logDoTaskMsgIn(TAG, "setOpenWaitAnimUrl SVGAParser onComplete");
                openWaitAnimEntity = videoItem;
                notifyDataSetChanged();
            }

            @Override
            public void onError() {
                Log.logDoTaskMsgIn(TAG, "setOpenWaitAnimUrl SVGAParser onError");
            }
        });

    }


    /**
     * Stops the SVGA animation and clears view animations when a row leaves the screen.
     * onViewAttachedToWindow starts it again through updateAnimation.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.stopAnimation();
        holder.itemView.clearAnimation();
    }

    /**
     * Clears the shared bean list in place and drops both listeners, so later clicks in existing
     * holders return early at their listener null checks.
     */
    public void release() {
        if (panelBeans != null) {
            panelBeans.clear();
        }
        focusListener = null;
        listener = null;
    }

    /**
     * Linear scan that returns the index of the first bean with this hist id, or -1 when the id is
     * not positive, the list is empty or nothing matches. For example, with beans of ids 5, 9 and
     * 9, the id 9 gives 1.
     */
    public int findPositionByLevelHistId(long levelHistId) {
        int position = -1;

        if (levelHistId > 0 && panelBeans != null && panelBeans.size() != 0) {
            int size = panelBeans.size();
            for (int i = 0; i < size; i++) {
                if (panelBeans.get(i).getUserLevelHistId() == levelHistId) {
                    position = i;
                    break;
                }
            }
        }

        return position;

    }

    @Override
    public int getItemCount() {
        return panelBeans.size();
    }

    /**
     * Uses the bean's hist id as the row id, and 0 for a position outside the list.
     */
    @Override
    public long getItemId(int position) {
        if (panelBeans != null && position < panelBeans.size()) {
            return panelBeans.get(position).getUserLevelHistId();
        }
        return 0;
    }

    /**
     * Returns 1 when the bean belongs to the current user and 0 otherwise. onCreateViewHolder uses
     * this value to choose the layout and holder class, so a recycled holder only receives beans
     * of its own kind.
     */
    @Override
    public int getItemViewType(int position) {
        return (panelBeans != null && position < panelBeans.size() && panelBeans.get(position).getUserId() == MeshowSetting.getInstance().getUserId()) ? 1 : 0;
    }

    /**
     * The animation depends on both the bound bean and the parsed entity, so the holder works out
     * its state again each time it is attached.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        holder.updateAnimation();
    }

    /**
     * A null list is ignored and the previous data stays. Otherwise the list is stored without
     * copying, and all rows are refreshed.
     */
    public void setData(List<UserUpdateShowPanelBean.UpdatePanelBean> beans) {
        Log.logDoTaskMsgIn(TAG, "setData beans = " + beans);
        if (beans == null) {
            return;
        }
        panelBeans = beans;
        notifyDataSetChanged();
    }

    /**
     * Layout is applied before the bounds check. A position past the list end throws inside the
     * try, and the exception is swallowed, so the holder keeps whatever it last showed.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.logDoTaskMsgIn(TAG, "onBindViewHolder holder = " + holder + " position = " + position);
        helper.applyItemLayout(holder.itemView, position, getItemCount());
        try {
            holder.bindData(panelBeans.get(position));
        } catch (IndexOutOfBoundsException e) {
        }

    }

    @NonNull
    @Override
    public CardAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.logDoTaskMsgIn(TAG, "onCreateViewHolder parent = " + parent + " viewType = " + viewType);

        ViewHolder holder;
        View itemView;
        if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rich_level_card_my_item, parent, false);
            holder = new MyViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rich_level_card_other_item, parent, false);
            holder = new OtherViewHolder(itemView);
        }

        helper.setItemWidth(parent, itemView);


        return holder;
    }

    /**
     * Views shared by both card layouts are looked up once in the constructor. panelBean records
     * the last bound bean so click handlers and animation updates can read it later.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView rankText;
        public final TextView nicknameText;
        public final ImageView levelIcon;
        public final ImageView staticBackground;
        public final SVGAImageView animView;
        public final TextView showMoneyText;
        public final Button openButton;
        public final TextView actionHintText;
        public final ImageView infoIcon;
        public final TextView kkMoneyText;
        public final TextView giftRateText;
        protected UserUpdateShowPanelBean.UpdatePanelBean panelBean;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rankText = itemView.findViewById(R.id.rank_text);
            this.nicknameText = itemView.findViewById(R.id.nickname_text);
            this.levelIcon = itemView.findViewById(R.id.level_icon);
            this.staticBackground = itemView.findViewById(R.id.static_background);
            this.animView = itemView.findViewById(R.id.anim_view);
            this.showMoneyText = itemView.findViewById(R.id.show_money_text);
            this.openButton = itemView.findViewById(R.id.open_button);
            this.actionHintText = itemView.findViewById(R.id.action_hint_text);
            this.infoIcon = itemView.findViewById(R.id.info_icon);
            this.kkMoneyText = itemView.findViewById(R.id.kk_money_text);
            this.giftRateText = itemView.findViewById(R.id.gift_rate_text);
        }

        /**
         * Only stops when the view is present and running, so calling it on an idle holder has no
         * effect.
         */
        public void stopAnimation() {
            if (animView != null && animView.isAnimating()) {
                animView.stopAnimation();
            }
        }
        /**
         * Writes a formatted time into rankText. The format call takes false when the bean's show
         * money is -1 and true otherwise, and each case uses its own string resource. Nothing
         * happens before the first bind.
         */
        public void updateMoneyText(long money){
            if (rankText != null && panelBean != null) {
                if (panelBean.getShowMoney() == -1) {
                    rankText.setText(Util.getStringWithArgs(R.string.card_time_no_money, Util.formatTimeOrSeconds(false, money)));
                } else {
                    rankText.setText(Util.getStringWithArgs(R.string.card_time, Util.formatTimeOrSeconds(true, money)));
                }
            }
        }

        /**
         * Stores the bean first, because the click handlers and updateAnimation read panelBean.
         * The text is passed through Html.fromHtml, so markup in the string resources is rendered.
         * The nickname is passed to truncateWithEllipsis with a limit of 6 before formatting, and
         * money values get comma grouping.
         */
        public void bindData(UserUpdateShowPanelBean.UpdatePanelBean bean) {
            panelBean = bean;
            nicknameText.setText(Html.fromHtml(Util.getStringWithArgs(R.string.card_nickname, Util.truncateWithEllipsis(bean.getNickname(), 6))));
            levelIcon.setImageResource(ResourceUtil.getVLevelDrawableId(panelBean.getUserLevel()));
            showMoneyText.setText(Html.fromHtml(Util.getStringWithArgs(R.string.card_show_money, Util.formatLongWithCommas(bean.getShowMoney()))));
            // The listener is replaced on each bind. It opens the same configured description page
            // whichever bean is bound.
            infoIcon.setOnClickListener(v -> {
                MeshowUtil.openWebPageWithOptions(v.getContext(), null, MeshowServerConfig.RICH_LEVEL_UPDATE_CELEBRATE_DESC.getUrl(), false);
            });

            Log.logDoTaskMsgIn(TAG, "ViewHolder  setData mOpenWaitAnimEntity = " + openWaitAnimEntity);
            kkMoneyText.setText(Html.fromHtml(Util.getStringWithArgs(R.string.card_kk_money, Util.formatLongWithCommas(bean.getKkShowMoney()))));
            giftRateText.setText(Html.fromHtml(Util.getStringWithArgs(R.string.card_gift_rate, bean.getGiftRate())));
        }

        /**
         * Plays the parsed animation only when the bean's show money is not -1 and the entity has
         * loaded; otherwise it shows the static background and hides a stopped animation view.
         */
        public void updateAnimation() {
            if (panelBean == null) {
                return;
            }
            if (panelBean.getShowMoney() != -1 && openWaitAnimEntity != null) {
                staticBackground.setVisibility(View.GONE);
                animView.setVisibility(View.VISIBLE);

                Drawable drawable = animView.getDrawable();

                // A drawable that is already an SVGADrawable is kept, so attaching the same view
                // again does not build a new drawable.
                if (drawable == null || !(drawable instanceof SVGADrawable)) {
                    SVGADrawable drawable1 = new SVGADrawable(openWaitAnimEntity);
                    animView.setImageDrawable(drawable1);
                }
                if (!animView.isAnimating()) {
                    animView.startAnimation();
                }
            } else {
                staticBackground.setVisibility(View.VISIBLE);
                if (animView.isAnimating()) {
                    animView.stopAnimation();
                }
                animView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The card for the current user's own bean. openButton toggles contentPanel, which holds
     * moneyInput and confirmButton, and the confirm handler passes the entered amount to
     * CardListener.
     */
    public class MyViewHolder extends ViewHolder {

        public final View contentPanel;
        public final EditText moneyInput;
        public final Button confirmButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Starts hidden; bindData sets its visibility again on every bind.
            openButton.setVisibility(View.GONE);
            openButton.setText(Util.getStringRes(R.string.card_my_open));
            // This listener reads contentPanel, which is assigned further down in this
            // constructor; that is fine because it only runs on a click, after construction.
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    // The host can refuse to open the panel. In that case nothing changes and no
                    // event is posted.
                    if (listener.isInputBlocked()) {
                        return;
                    }
                    openButton.setVisibility(View.INVISIBLE);
                    contentPanel.setVisibility(View.VISIBLE);
                    if (panelBean != null) {
                        // The open state is stored on the bean so that it lives on the data, not
                        // on this recycled view.
                        panelBean.isOpenPannel = true;
                    }
                    hideInput();

                    MeshowUtilActionEvent.postSimple("300", "30038");
                }
            });
            contentPanel = itemView.findViewById(R.id.my_content_panel);
            View switchButton = itemView.findViewById(R.id.my_switch_button);
            // Closes the panel, shows the open button again, clears the bean's open flag and hides
            // the keyboard; this is the reverse of the open button.
            switchButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    contentPanel.setVisibility(View.GONE);
                    openButton.setVisibility(View.VISIBLE);
                    if (panelBean != null) {
                        panelBean.isOpenPannel = false;
                    }
                    hideInput();
                }
            });


            moneyInput = itemView.findViewById(R.id.money_input);
            // The input is made focusable only inside this click path, and the focus-change
            // listener below turns that off again. Outside it, the input gets no focus from touch.
            moneyInput.setOnClickListener(new View.OnClickListener() {
                private void showKeyboard() {
                    moneyInput.requestFocus();
                    Util.toggleInputMethod(moneyInput.getContext());
                }

                @Override
                public void onClick(View view) {
                    if (focusListener != null && panelBean != null) {
                        // The host is told which card's hist id now has input focus before the
                        // keyboard is requested.
                        focusListener.onPanelFocus(panelBean.getUserLevelHistId());
                        moneyInput.setFocusableInTouchMode(true);
                        // Posting delays the focus request and keyboard toggle until after the
                        // current touch event is handled, by which time setFocusableInTouchMode
                        // has taken effect.
                        moneyInput.post(() -> showKeyboard());
                    }
                }
            });
            // The TextWatcher reads confirmButton, which is assigned later in this constructor; it
            // only fires after construction, once text changes.
            moneyInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Confirm stays enabled only while the input has text, so the confirm handler
                    // normally gets a non-empty string.
                    if (TextUtils.isEmpty(moneyInput.getText().toString())) {
                        confirmButton.setEnabled(false);
                    } else {
                        confirmButton.setEnabled(true);
                    }
                }
            });
            moneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean b) {
                    // On losing focus the input becomes non-focusable in touch mode again and the
                    // keyboard is hidden, so the next focus must come through the click handler.
                    if (!b) {
                        moneyInput.setFocusableInTouchMode(false);
                        hideInput();
                    }
                }
            });
            confirmButton = itemView.findViewById(R.id.confirm_button);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String increaseMoney = moneyInput.getText().toString();
                    Log.logDoTaskMsgIn(TAG, "btn_increase click increaseMoney = " + increaseMoney + " mPannelBean = " + panelBean);
                    // The entered amount is parsed as a long and compared with the balance from
                    // CommonSetting. For example, with a balance of 100, entering 150 opens the
                    // recharge dialog, while entering 80 calls onIncreaseMoney with the card's
                    // hist id and 80.
                    if (!TextUtils.isEmpty(increaseMoney) && panelBean != null) {
                        long increase = Long.valueOf(increaseMoney);
                        if (increase > CommonSetting.getInstance().getMoney()) {
                            showRechargeDialog(view.getContext());
                            // This return skips the hideInput call below, so the keyboard stays
                            // open behind the recharge dialog.
                            return;
                        } else {
                            if (listener != null) {
                                listener.onIncreaseMoney(panelBean.getUserLevelHistId(), increase);
                                MeshowUtilActionEvent.postSimple("300", "30039");
                            }
                        }
                    }
                    // Runs after a send, or when the text is empty or no bean is bound.
                    hideInput();
                }
            });

        }

        /**
         * Does nothing without a context. The positive button records a recharge page code in
         * CommonSetting and sends a message through HttpMessageDump with fixed arguments.
         */
        private void showRechargeDialog(Context context) {
            if (context == null) {
                return;
            }
            new KKDialog.Builder(context).setMessage(R.string.card_recharge_message)
                    .setPositiveButton(R.string.card_recharge_confirm, dialog -> {
                        CommonSetting.getInstance().setRechargePage("226");
                        HttpMessageDump.getInstance().sendNow(-11, new Long[]{-1L});
                    })
                    .create2().show();
        }

        /**
         * Safe to call before moneyInput is assigned, because the null check covers that moment
         * during construction.
         */
        private void hideInput() {
            if (moneyInput != null) {
                Util.hideKeyboard(moneyInput.getContext(), moneyInput);
            }
        }

        /**
         * The content panel is hidden on every bind. The open button is then hidden when the bean
         * belongs to the current user, and that user check is the same one getItemViewType uses to
         * pick this holder.
         */
        @Override
        public void bindData(UserUpdateShowPanelBean.UpdatePanelBean bean) {
            super.bindData(bean);

            if (bean.isOpenPannel) {
                contentPanel.setVisibility(View.GONE);
                openButton.setVisibility(View.VISIBLE);

            } else {
                openButton.setVisibility(View.VISIBLE);
                contentPanel.setVisibility(View.GONE);
            }
            if (MeshowSetting.getInstance().getUserId() == bean.getUserId()) {
                openButton.setVisibility(View.GONE);
            }

            actionHintText.setText(Util.getStringRes(R.string.card_my_action_hint));
            infoIcon.setVisibility(View.VISIBLE);

        }

    }

    /**
     * The card for another user's bean. openButton reveals contentView, which holds a horizontal
     * GiftAdapter list rebuilt from the bean's gift ids on each bind.
     */
    public class OtherViewHolder extends ViewHolder {

        public final View contentView;
        public final RecyclerView giftRecycler;
        private GiftAdapter giftAdapter;

        public OtherViewHolder(View itemView) {
            super(itemView);
            // Reads contentView, which is assigned below; the listener runs only on a click, after
            // construction. Like the "my" card, it does nothing when no listener is set or the
            // host blocks input.
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    if (listener.isInputBlocked()) {
                        return;
                    }
                    contentView.setVisibility(View.VISIBLE);
                    openButton.setVisibility(View.INVISIBLE);
                    if (panelBean != null) {
                        panelBean.isOpenPannel = true;
                    }

                    MeshowUtilActionEvent.postSimple("300", "30040");
                }
            });

            contentView = itemView.findViewById(R.id.other_content_view);
            View switchButton = itemView.findViewById(R.id.other_switch_button);
            // Hides the gift panel again and clears the bean's open flag, so a later rebind of
            // this bean shows it closed.
            switchButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    contentView.setVisibility(View.GONE);
                    openButton.setVisibility(View.VISIBLE);
                    if (panelBean != null) {
                        panelBean.isOpenPannel = false;
                    }
                }
            });

            giftRecycler = itemView.findViewById(R.id.gift_recycler);
            // The gift list scrolls horizontally inside the card. Each holder creates its adapter
            // once, and refreshGifts replaces its contents on each bind.
            giftRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            giftAdapter = new GiftAdapter();
            giftRecycler.setAdapter(giftAdapter);

        }

        @Override
        public void bindData(UserUpdateShowPanelBean.UpdatePanelBean bean) {
            super.bindData(bean);

            // The open flag set by the buttons decides, on each bind, whether the gift panel or
            // the open button is shown.
            if (bean.isOpenPannel) {
                contentView.setVisibility(View.VISIBLE);
                openButton.setVisibility(View.INVISIBLE);
            } else {
                openButton.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            }
            // A show money of -1 overwrites the amount texts set by the base bindData with
            // no-money strings, hides the amount and hides the info icon. Any other value shows
            // them again, because a recycled holder may still have them hidden.
            if(bean.getShowMoney() == -1){
                showMoneyText.setVisibility(View.INVISIBLE);
                kkMoneyText.setText(Util.getStringRes(R.string.card_kk_money_no_money));
                giftRateText.setText(Util.getStringRes(R.string.card_gift_rate_no_money));
                actionHintText.setText(Util.getStringRes(R.string.card_action_hint_no_money));
                infoIcon.setVisibility(View.GONE);

            }else{
                showMoneyText.setVisibility(View.VISIBLE);
                actionHintText.setText(Util.getStringRes(R.string.card_action_hint));
                infoIcon.setVisibility(View.VISIBLE);
            }

            refreshGifts();
        }

        private void refreshGifts() {
            Log.logDoTaskMsgIn(TAG, "setGiftData mPannelBean = " + panelBean);
            // With no gift ids the adapter is emptied, so no gifts of the previous bind remain.
            if (panelBean == null || panelBean.getGiftIds() == null || panelBean.getGiftIds().length == 0) {
                if (giftAdapter != null) {
                    giftAdapter.gifts.clear();
                    giftAdapter.notifyDataSetChanged();
                }
                return;
            }
            if (giftAdapter == null) {
                return;
            }
            // The blessing entry always goes first, and the normal gifts follow in the order
            // GiftDataManager delivers them. For example, ids {7, 12} give the blessing entry plus
            // one normal entry for each gift the manager returns.
            int[] giftIds = panelBean.getGiftIds();
            int size = giftIds.length;

            List<BaseRichUpGift> giftList = new ArrayList<>();
            giftList.add(new RichUpBlessingGift(panelBean.getUserLevelHistId(), panelBean.getUserId(), panelBean.getNickname(), panelBean.getUserLevel()));
            for (int i = 0; i < size; i++) {
                GiftDataManager.getInstance().getGift(giftIds[i], (gift) -> {
                    addNormalGift(giftList, gift);
                });
            }
            // giftList always holds at least the blessing entry at this point, so the empty-list
            // check in setGifts does not skip it.
            giftAdapter.setGifts(giftList);
        }


        /**
         * Builds a normal gift entry from the card's current bean (hist id, user id, nickname,
         * level) and the resolved Gift, then appends it to the given list.
         */
        private void addNormalGift(List list, Gift gift) {
            BaseRichUpGift baseRichUpGift = new RichUpNormalGift(panelBean.getUserLevelHistId(), panelBean.getUserId(),
                    panelBean.getNickname(), panelBean.getUserLevel(), gift);
            list.add(baseRichUpGift);

        }

        /**
         * Adapter for the gifts of one card. setGifts replaces the list contents in place, and
         * GiftHolder reports clicks through the outer CardListener.
         */
        public class GiftAdapter extends RecyclerView.Adapter<GiftHolder> {
            private List<BaseRichUpGift> gifts = new ArrayList<>();


            @Override
            public int getItemCount() {
                return gifts.size();
            }

            /**
             * Returns the sender user id of the entry. Entries built by refreshGifts all take the
             * card's user id.
             */
            @Override
            public long getItemId(int position) {
                return gifts.get(position).getUserId();
            }

            /**
             * A null or empty list is ignored and the current gifts stay; otherwise the contents
             * are swapped and the list is refreshed. refreshGifts empties the list directly when a
             * bean has no gift ids.
             */
            public void setGifts(List<BaseRichUpGift> giftList) {
                Log.logDoTaskMsgIn(TAG, "setGiftData giftList = " + giftList);
                if (giftList == null || giftList.size() == 0) {
                    return;
                }
                Log.logDoTaskMsgIn(TAG, "setGiftData giftList.size() =  " + giftList.size());
                gifts.clear();
                gifts.addAll(giftList);

                notifyDataSetChanged();
            }

            @Override
            public void onBindViewHolder(@NonNull GiftHolder holder, int position) {
                holder.bind(gifts.get(position));
            }

            @NonNull
            @Override
            public GiftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rich_level_card_gift_item, parent, false);
                GiftHolder holder = new GiftHolder(itemView);
                return holder;
            }
        }

        /**
         * One gift cell. The bound gift is kept in a field so the image click handler can tell
         * which entry was tapped.
         */
        public class GiftHolder extends RecyclerView.ViewHolder {
            public final ImageView giftImage;
            public final TextView actionText;
            public final TextView giftNameText;
            public final TextView giftDescText;
            private BaseRichUpGift gift;

            public GiftHolder(View itemView) {
                super(itemView);
                this.giftImage = itemView.findViewById(R.id.gift_image);
                this.actionText = itemView.findViewById(R.id.gift_action_text);
                this.giftNameText = itemView.findViewById(R.id.gift_name_text);
                this.giftDescText = itemView.findViewById(R.id.gift_desc_text);
                giftImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onGiftClick(v.getContext());
                    }
                });
            }

            /**
             * Blessing entries require phone binding first, then send until their count2 reaches
             * 3; for example, counts 0, 1 and 2 send and raise the count, and at 3 only the limit
             * toast appears. Normal entries send directly, or through a confirmation menu while
             * the level-up tip setting is on.
             */
            private void onGiftClick(Context context) {
                if (context == null || gift == null) {
                    return;
                }
                if (gift instanceof RichUpBlessingGift) {
                    if (Util.needsPhoneBind()) {
                        Util.showForgotPasswordDialog(context, R.string.card_blessing_bind_tip);
                        return;
                    }

                    if (listener != null) {
                        // The counter lives on this gift object and only goes up after a send made
                        // through the listener; with no listener nothing is sent or counted.
                        if (((RichUpBlessingGift) gift).count2 >= 3) {
                            Util.showToastById(R.string.card_blessing_limit);
                        } else {
                            listener.onSendGift(gift);
                            Util.showToastById(R.string.card_gift_sent);
                            ((RichUpBlessingGift) gift).count2++;
                        }

                    }
                } else {
                    // The confirmation menu appears only while this setting is on. Its second item
                    // sends the gift and then turns the setting off, so later normal gifts go out
                    // without the menu.
                    boolean showRichLevelUpdateTip = MeshowSetting.getInstance().isShowRichLevelUpdateTip();
                    if (showRichLevelUpdateTip) {
                        IosContextMenu contextMenu = new IosContextMenu(context);
                        contextMenu.setHeader(Util.getStringWithArgs(R.string.card_gift_confirm, gift.getDescription()), Util.dpToPx2(20.0F))
                                .addStyledItem(R.string.card_send, R.color.card_menu_item, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (listener != null) {
                                            listener.onSendGift(gift);
                                            Util.showToastById(R.string.card_gift_sent);
                                        }
                                        contextMenu.dismiss();
                                    }
                                }, R.id.menu_send_gift)
                                .addStyledItem(R.string.card_send_no_tip, R.color.card_menu_item, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (listener != null) {
                                            listener.onSendGift(gift);
                                            Util.showToastById(R.string.card_gift_sent);
                                        }
                                        MeshowSetting.getInstance().setShowRichLevelUpdateTip(false);
                                        contextMenu.dismiss();
                                    }
                                }, R.id.menu_send_gift_no_tip)
                                .setTitle(Util.getStringRes(R.string.card_menu_title))
                                .buildAndShow();
                    } else {
                        if (listener != null) {
                            listener.onSendGift(gift);
                            Util.showToastById(R.string.card_gift_sent);
                        }
                    }


                }
            }


            /**
             * Null gifts are ignored. Normal gifts load their icon URL through Glide with a
             * placeholder, while blessing gifts use a local drawable resource; each kind gets its
             * own action label and background.
             */
            public void bind(BaseRichUpGift gift) {
                if (gift == null) {
                    return;
                }

                this.gift = gift;
                if (gift instanceof RichUpNormalGift) {
                    // The application context is used for the Glide request, so the load is not
                    // tied to the lifecycle of the hosting screen.
                    Glide.with(Util.getAppContext())
                            .asBitmap()
                            .load(gift.getIconUrl())
                            .placeholder(R.drawable.card_gift_placeholder)
                            .into(giftImage);
                    giftNameText.setText(gift.getSenderName());
                    giftDescText.setText(gift.getDescription());
                    actionText.setText(Util.getStringRes(R.string.card_gift_action));
                    actionText.setBackgroundResource(R.drawable.card_gift_action_bg);
                } else if (gift instanceof RichUpBlessingGift) {
                    giftImage.setImageResource(((RichUpBlessingGift) gift).getIconResId());
                    giftNameText.setText(gift.getSenderName());
                    giftDescText.setText(gift.getDescription());
                    actionText.setText(Util.getStringRes(R.string.card_blessing_action));
                    actionText.setBackgroundResource(R.drawable.card_blessing_action_bg);
                }

            }
        }

    }

    /**
     * Finds the first bean whose hist id matches the event, stores the new show money and
     * refreshes all rows. A null event, an empty list or no match changes nothing.
     */
    public void onMoneyChange(UserUpdateMoneyChangeBean userUpdateMoneyChangeBean) {
        Log.logDoTaskMsgIn(TAG, "onMoneyChange userUpdateMoneyChangeBean = " + userUpdateMoneyChangeBean);
        if (userUpdateMoneyChangeBean == null || panelBeans == null || panelBeans.size() == 0) {
            return;
        }

        for (UserUpdateShowPanelBean.UpdatePanelBean bean : panelBeans) {
            if (userUpdateMoneyChangeBean.getUserLevelHistId() == bean.getUserLevelHistId()) {
                bean.setShowMoney(userUpdateMoneyChangeBean.getShowMoney());
                notifyDataSetChanged();
                break;
            }
        }


    }

    /**
     * Called with the card's hist id when the user taps the money input, just before the keyboard
     * is requested.
     */
    public interface PannelFocusListner {
        void onPanelFocus(long levelHistId);
    }

    /**
     * Implemented by the host. The holders call it to send gifts and add money, and isInputBlocked
     * lets the host stop the open buttons from opening a panel.
     */
    public interface CardListener {

        void onSendGift(BaseRichUpGift gift);

        void onIncreaseMoney(long levelHistId, long money);

        boolean isInputBlocked();
    }
}

/*
 * Builds and runs the landscape gift picker popup: getView inflates the layout and wires up the
 * gift grid, the category tabs, the balance, the send-count picker and the recipient bar. State is
 * shared through the GiftSendManager and GiftDataManager singletons, whose position field holds
 * the index of the selected category and is read by resetGiftTabs, selectCategory and
 * handleCustomMessage. A tab click flows through selectCategory to notifyCategoryChanged, then
 * position, then loadCategory, then the balance refresh. updateSendToList switches the recipient
 * bar between a single-recipient view and a scrollable member strip. getView must run first,
 * because it assigns the views and adapter that the other methods use.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

/**
 * Landscape form of the gift popup; most view fields stay null until getView assigns them.
 */
public class HoriRoomGiftPop extends BaseRoomGiftPop {
	/**
	 * Shows the number of gifts to send; it is disabled and greyed when the chosen gift can only
	 * be sent one at a time.
	 */
	private TextView sendNumText;
	/** Click on a category tab; built with the tabs. */
	private View.OnClickListener itemClickListener;
	/**
	 * Holds one inflated tab per non-rich category, each tagged with its category index; this
	 * layout sits inside tabScroll.
	 */
	private LinearLayout tabLayout;
	private GridView gridView;
	/**
	 * Feeds the gift grid; loadCategory swaps its gift list.
	 */
	private GiftHoriAdapter adapter;
	/**
	 * Shown in place of the grid when the loaded category has no gifts; emptyHintText carries the
	 * reason.
	 */
	private View emptyView;
	private TextView emptyHintText;
	private TextView balanceText; //余额数值
	private ImageView balanceIcon; //余额图标
	private HorizontalScrollView tabScroll;
	/**
	 * Last isChoice value passed to updateSendToList, so syncSendTarget can redraw in the same
	 * mode.
	 */
	private boolean artistMode;
	
	/**
	 * Moves the highlight from the category at the current position to tagNmber, then loads it.
	 * The old category is read before position is overwritten, so the old tab can still be found
	 * by its tag. If either category is null, nothing changes.
	 */
	private void selectCategory(int tagNmber, LinearLayout tabLayout) {
		GiftCategory lastCategory = GiftDataManager.getInstance().getGiftCategory(
				GiftSendManager.getInstance().position);
		GiftCategory category = GiftDataManager.getInstance().getGiftCategory(tagNmber);
		if (category == null || lastCategory == null) {
			return;
		}
        // A stat event is recorded only when the new category's id maps to a code.
        if (getStatCodeForTab(category.getId()) != null)
        	MeshowUtilActionEvent.insertNormalPage(context, "309", getStatCodeForTab(category.getId()));
        // The rich category has no tab in tabLayout; its label is the header titleView, so it is
        // dimmed there instead.
        if (lastCategory.isRich()) {
        	titleView.setTextColor(dimColor);
        } else if (tabLayout != null) {
			// resetGiftTabs tags every tab with its index, so the old tab is found by the old
			// position.
			RelativeLayout tabView =
					(RelativeLayout) tabLayout.findViewWithTag(GiftSendManager.getInstance().position);
			TextView tabNameView = tabView.findViewById(R.id.kk_gift_tab_name);
			tabNameView.setTextColor(dimColor);
			ImageView badgeView = tabView.findViewById(R.id.kk_gift_tab_badge);
		}
		if (category.isRich()) {
			titleView.setTextColor(highlightColor);
		} else if (tabLayout != null) {
			RelativeLayout tabView =
					(RelativeLayout) tabLayout.findViewWithTag(tagNmber);
			TextView tabNameView = tabView.findViewById(R.id.kk_gift_tab_name);
			tabNameView.setTextColor(highlightColor);
			ImageView badgeView = tabView.findViewById(R.id.kk_gift_tab_badge);
		}
		// Any category being selected means tabs exist, so the empty-tabs marker is hidden.
		contentView.findViewById(R.id.kk_gift_tab_empty).setVisibility(View.GONE);
		notifyCategoryChanged(category, false);
		// Listeners are notified while position still holds the old index; loadCategory and the
		// balance refresh run after it holds the new one.
		GiftSendManager.getInstance().position = tagNmber;
		loadCategory(category, false, true);
		onCategoryChanged3(category);
	}

	/**
	 * Visitors see only the unit string. A zero balance shows "0 " followed by the unit. Any other
	 * amount is shown in localized form without the unit, for example 1500 through
	 * formatCountLocalized.
	 */
	private void updateBalanceText(GiftCategory category) {
		if (balanceText != null) {
			if (MeshowSetting.getInstance().isVisitor()) {
				balanceText.setText(context.getString(R.string.kk_money_unit));
			} else {
				if (MeshowSetting.getInstance().getMoney() == 0) {
					balanceText.setText("0 "+ context.getString(R.string.kk_money_unit));
				}
				else {
					balanceText.setText(Util.formatCountLocalized(MeshowSetting.getInstance().getMoney()));
				}
			}
		}

	}
	/**
	 * Resets the balance icon, then rewrites the balance text.
	 */
	private void refreshBalance(GiftCategory category){
		if(balanceIcon != null){
			balanceIcon.setImageResource(R.drawable.kk_money_icon);
		}

		updateBalanceText(category);
	}

	/**
	 * Follows the same rule as the grid item click: when the current item's gift is send-one-only,
	 * the count is forced to 1 and the field is locked. Otherwise the stored count is shown and
	 * the field can be edited.
	 */
	private void updateSendNumText() {
		if(GiftSendManager.getInstance().getCurrentItem() != null  && GiftSendManager.getInstance().getCurrentItem().hasGift()
				&& GiftSendManager.getInstance().getCurrentItem().gift != null && GiftSendManager.getInstance().getCurrentItem().gift.onlySendOne()){
			GiftSendManager.getInstance().setSendCount(1);
			if(sendNumText != null) {
				sendNumText.setText(GiftSendManager.getInstance().getSendCount() + "");
				sendNumText.setEnabled(false);
				sendNumText.setTextColor(ContextCompat.getColor(context, R.color.kk_send_num_disabled));
			}
		}else {
			if(sendNumText != null) {
				sendNumText.setText(GiftSendManager.getInstance().getSendCount() + "");
				sendNumText.setEnabled(true);
				sendNumText.setTextColor(ContextCompat.getColor(context, R.color.kk_send_num_enabled));
			}
		}

	}
	/**
	 * Red icons are cleared before the gift list is swapped. An empty category hides the grid, and
	 * the hint depends on the category id: secondConfig, id 256, or any other id.
	 */
	@Override
	protected void loadCategory(GiftCategory category, boolean isOpen, boolean isChangedCategory) {
		adapter.cleanRedIcons();
		adapter.setGifts(category.getGifts());
		
		if (category.getGifts().size() == 0) {
			gridView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			if(category.getId() == GiftDataManager.getInstance().secondConfig){
				emptyHintText.setText(context.getString(R.string.kk_gift_empty_second));
			}else if(category.getId() == 256){
				emptyHintText.setText(context.getString(R.string.kk_gift_empty_special));
			}else{
				emptyHintText.setText(context.getString(R.string.kk_gift_empty));
			}
		} else {
			gridView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);

		}
	}
	
	/**
	 * Delegates to selectValidCategory in the base class.
	 */
	protected void refreshTabs() {
		selectValidCategory();
	}
	
	/**
	 * When isChoice is true, the member strip is shown; when it is false, only the first selected
	 * recipient is shown. A non-zero selectedAvatarId takes priority over artistSelectedAvatarId
	 * when picking the member to highlight, and 0 means no selection. The method finishes by
	 * resizing the bar.
	 */
	protected void updateSendToList(boolean isChoice, long selectedAvatarId, long artistSelectedAvatarId) {
		Log.logDoTaskMsgIn("HoriRoomGiftPop","changeSendToList need ROOM_ARTIST_RECEIVER_INFO data ");
		// Does nothing before getView has assigned these views.
		if (rootView == null || giftScrollView == null) {
			return;
		}
		artistMode = isChoice;
		if (!isChoice) {
			giftScrollView.setVisibility(View.GONE);
			rootView.setVisibility(View.VISIBLE);

			// A nickname wider than 10 by getTextWidth is shortened with ellipsize(name, 4);
			// shorter or empty names are shown as they are.
			String firstNickName = GiftSendManager.getInstance().getFirstSelected().getNickName();
			String teshuFirstNickName = firstNickName;
			if (!TextUtils.isEmpty(firstNickName)){
				if (Util.getTextWidth(firstNickName) > 10){
					teshuFirstNickName = IChatMessage.MessageFormat.ellipsize(GiftSendManager.getInstance().getFirstSelected().getNickName(),4);
				}
			}
			TextView actorName = contentView.findViewById(R.id.kk_send_to_name);
			actorName.setText(teshuFirstNickName);
			CircleImageView profileImageView = contentView.findViewById(R.id.kk_send_to_avatar);
			profileImageView.setDrawBackground(false);
			// The gender placeholder is set first and reused as the load-error image, so it shows
			// both while the portrait loads and if the load fails.
			int resId = ResourceUtil.getGenderPlaceholderRes(
					GiftSendManager.getInstance().getFirstSelected().getSex());
			if (!TextUtils.isEmpty(GiftSendManager.getInstance().getFirstSelected().getPortrait256Url())) {
				profileImageView.setImageResource(resId);
				GlideUtil.loadImageWithConfig(profileImageView,
						GiftSendManager.getInstance().getFirstSelected().getPortrait256Url(), null,
						wrap -> wrap.setErrorResId(resId));
			} else {
				profileImageView.setImageDrawable(KKCommonApplication.getInstance().getResources().getDrawable(resId));
			}
		} else {
			rootView.setVisibility(View.GONE);
			giftScrollView.setVisibility(View.VISIBLE);
			// The strip's first child is the LinearLayout added in getView; it is emptied and
			// rebuilt from the member list on every call.
			if (giftScrollView.getChildAt(0) instanceof LinearLayout) {
				LinearLayout layout = (LinearLayout) giftScrollView.getChildAt(0);
				layout.removeAllViews();
				for (int i = 0; i < GiftSendManager.getInstance().getRoomMembers().size(); i++) {
					GiftRoomMember member =  GiftSendManager.getInstance().getRoomMembers().get(i);
					// Null entries in the member list are skipped without inflating a view.
					if (member != null) {
						LinearLayout artistView =
								(LinearLayout) LayoutInflater.from(context).inflate(R.layout.kk_send_to_member_item, null);
						CircleImageView iconview = artistView.findViewById(R.id.kk_member_avatar);
						TextView nickNameView = artistView.findViewById(R.id.kk_member_name);
						String memberNickName = member.getNickName();
						String nickName = memberNickName;
						if (!TextUtils.isEmpty(memberNickName)){
							if (Util.getTextWidth(memberNickName) > 10){
								nickName = IChatMessage.MessageFormat.ellipsize(member.getNickName(),4);
							} else {
								nickName = memberNickName;
							}
						}
						nickNameView.setText(nickName);
						// A member is matched by userId when selectedAvatarId is non-zero,
						// otherwise by artistId when artistSelectedAvatarId is non-zero. For
						// example, with (0, 7) only the member whose artistId is 7 gets the
						// selected colours; with (0, 0) every member is drawn plain.
						if (selectedAvatarId != 0){
							if (member.getUserId() == selectedAvatarId) {
								iconview.setBorderColor(context.getResources().getColor(R.color.kk_member_selected));
								iconview.setBorderWidth(Util.dpToPx(context, 1));
								nickNameView.setTextColor(context.getResources().getColor(R.color.kk_member_selected));
							} else {
								iconview.setBorderColor(context.getResources().getColor(R.color.kk_member_border));
								iconview.setBorderWidth(Util.dpToPx(context, 1));
								nickNameView.setTextColor(context.getResources().getColor(R.color.kk_member_name_text));
							}
						} else if (artistSelectedAvatarId != 0){
							if (member.artistId == artistSelectedAvatarId) {
								iconview.setBorderColor(context.getResources().getColor(R.color.kk_member_selected));
								iconview.setBorderWidth(Util.dpToPx(context, 1));
								nickNameView.setTextColor(context.getResources().getColor(R.color.kk_member_selected));
							} else {
								iconview.setBorderColor(context.getResources().getColor(R.color.kk_member_border));
								iconview.setBorderWidth(Util.dpToPx(context, 1));
								nickNameView.setTextColor(context.getResources().getColor(R.color.kk_member_name_text));
							}
						} else {
							iconview.setBorderColor(context.getResources().getColor(R.color.kk_member_border));
							iconview.setBorderWidth(Util.dpToPx(context, 1));
							nickNameView.setTextColor(context.getResources().getColor(R.color.kk_member_name_text));
						}
						int resId = ResourceUtil.getGenderPlaceholderRes(member.getSex());
						if (!TextUtils.isEmpty(member.getPortrait256Url())) {
							iconview.setImageResource(resId);
							Glide.with(KKCommonApplication.getInstance())
									.asBitmap().load(member.getPortrait256Url())
									.error(resId)
									.into(iconview);
						} else {
							iconview.setImageDrawable(KKCommonApplication.getInstance().getResources().getDrawable(resId));
						}
						// Tapping a member makes it the only selection, collapses the bar back to
						// single view with that member's ids, and then calls sendPkGiftIfNeeded.
						artistView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								GiftSendManager.getInstance().setSingleSelected(member);
								updateSendToList(false, member.getUserId(), member.artistId);
								sendPkGiftIfNeeded(false);
							}
						});
						layout.addView(artistView);
					}
				}
			}
		}
		// The bar height is given in pixels as density times dp: with density 3 it becomes 300 px
		// in strip mode or 162 px in single mode.
		View view = contentView.findViewById(R.id.kk_send_to_bar);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (isChoice) {
			params.height = (int) (Global.density * 100);
		} else {
			params.height = (int) (Global.density * 54);
		}
		view.setLayoutParams(params);
	}
	
	/**
	 * Hook run at the end of selectCategory; it only refreshes the balance views.
	 */
	protected void onCategoryChanged3(GiftCategory category) {
		refreshBalance(category);
	}
	/**
	 * Order matters here: the adapter, grid and empty view must exist before resetGiftTabs, which
	 * calls loadCategory on them. The header views (titleView, containerLayout, redIconView) and
	 * tabLayout must also be assigned before it, because the rich-category branch and the tab loop
	 * use them.
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	public View getView() {
		Log.logDoTaskMsgIn("HoriRoomGiftPop", "init View");
		contentView = LayoutInflater.from(context).inflate(R.layout.kk_hori_gift_pop, null);
		emptyView = contentView.findViewById(R.id.kk_gift_empty_view);
		emptyHintText = contentView.findViewById(R.id.kk_gift_empty_hint);
		gridView = contentView.findViewById(R.id.kk_gift_grid);
		adapter = new GiftHoriAdapter(context);
		adapter.setTouchGiftListener(touchGiftListener);
		// Logs the picked gift's id, then applies the same send-count lock rule as
		// updateSendNumText.
		adapter.setItemClickListener(new GiftHoriAdapter.ItemClickListener() {
			@Override
			public void onItemClick(Gift gift) {
				if (gift != null) {
					MeshowUtilActionEvent.postParams("309", "30919", "id", gift.getId() + "");
					if (gift.onlySendOne()) {
						GiftSendManager.getInstance().setSendCount(1);
						if (sendNumText != null) {
							sendNumText.setText(GiftSendManager.getInstance().getSendCount() + "");
							sendNumText.setEnabled(false);
							sendNumText.setTextColor(ContextCompat.getColor(context, R.color.kk_send_num_disabled));
						}
					} else {
						if (sendNumText != null) {
							sendNumText.setText(GiftSendManager.getInstance().getSendCount() + "");
							sendNumText.setEnabled(true);
							sendNumText.setTextColor(ContextCompat.getColor(context, R.color.kk_send_num_enabled));
						}
					}
				}
			}
		});

		adapter.setCleanRedIconListener(cleanRedIconListener);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				// Passes the visible item range to the adapter on every scroll callback.
				adapter.pruneLightGifts(firstVisibleItem, visibleItemCount);
			}
		});
		
		contentView.setFocusable(true);
		Log.logDoTaskMsgIn("HoriRoomGiftPop", "init tabLayout");
		// The send manager's saved state is restored before the PK check and before the tabs pick
		// their starting category.
		GiftSendManager.getInstance().restoreState();
		sendPkGiftIfNeeded(false);

		((RelativeLayout) contentView.findViewById(R.id.kk_gift_header)).setOnClickListener(mixerClickListener);
		containerLayout = (RelativeLayout) contentView.findViewById(R.id.kk_gift_rich_tab);
		titleView = (TextView) contentView.findViewById(R.id.kk_gift_tab_name);
		badgeView = contentView.findViewById(R.id.kk_gift_tab_badge);
		redIconView = (ImageView) contentView.findViewById(R.id.kk_gift_tab_red_icon);
		containerLayout.setClickable(true);
		
		tabScroll = contentView.findViewById(R.id.kk_gift_tab_scroll);
		tabLayout = new LinearLayout(context);
		tabScroll.addView(tabLayout);
		// Builds the tabs and loads the starting category.
		resetGiftTabs();
		
		// This local refers to a different view (kk_money_text) from the balanceText field
		// (kk_balance_text); it gets the raw money count and is then hidden by showTabs.
		TextView balanceText = contentView.findViewById(R.id.kk_money_text);
		balanceText.setMovementMethod(LinkMovementMethod.getInstance());
		balanceText.setText(Util.formatCountLocalized(MeshowSetting.getInstance().getMoney()));
		
		GiftCategory category =
				GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().position);
		balanceIcon = contentView.findViewById(R.id.kk_balance_icon);
		this.balanceText = contentView.findViewById(R.id.kk_balance_text);
		this.balanceText.setOnClickListener(extraClickListener);
		// Loads the icon and field text as soon as both views are assigned.
		refreshBalance(category);

		LinearLayout borderLinearLayout = contentView.findViewById(R.id.kk_border_layout);
		showTabs(balanceText, borderLinearLayout);
		
		// Assigned after resetGiftTabs, so on the first getView the updateSendNumText call inside
		// it skips the view; the call made below fills it in.
		sendNumText = (TextView) contentView.findViewById(R.id.kk_send_num);
		// Shared buffer for getLocationOnScreen in both popup click handlers.
		screenLocation = new int[2];
		
		nickNameView = contentView.findViewById(R.id.kk_send_to_nick);
		nickNameView.setVisibility(View.GONE);
		
		rootView = contentView.findViewById(R.id.kk_send_to_root);
		giftScrollView = (HorizontalScrollView) contentView.findViewById(R.id.kk_member_scroll);
		// The container that updateSendToList expects as the strip's first child.
		LinearLayout layout = new LinearLayout(context);
		giftScrollView.addView(layout);
		
		// Tapping the single recipient opens the member strip with the current selection
		// highlighted; when nothing is selected, both ids are 0.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long userId = GiftSendManager.getInstance().isSelectedEmpty() ? 0 :
						GiftSendManager.getInstance().getFirstSelected().getUserId();
				long artistId = GiftSendManager.getInstance().isSelectedEmpty() ? 0 :
						GiftSendManager.getInstance().getFirstSelected().artistId;
				updateSendToList(true, userId, artistId);
			}
		});
		
		// Starts the bar in single-recipient mode.
		refreshSendTarget();
		updateSendNumText();
		
		// Flips the arrow up and opens the count picker. A chosen value of -1 saves the send state
		// and reports a list refresh; any other value becomes the send count and updates the
		// field.
		sendNumText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Drawable drawableUp = context.getResources().getDrawable(R.drawable.kk_arrow_up);
				// 这一步必须要做,否则不会显示.
				drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(),
						drawableUp.getMinimumHeight());
				sendNumText.setCompoundDrawables(null, null, drawableUp, null);
				final SendGiftNumPop popupWindow = new SendGiftNumPop(context);
				popupWindow.setNumClickListener(new SendGiftNumPop.NumClickListener() {
					@Override
					public void onNumClick(int num) {
						Log.logVerbose("HoriRoomGiftPop", "onNumSelected:" + num);
						popStack.clearStack();
						Drawable drawableDown = context.getResources().getDrawable(R.drawable.kk_arrow_down);
						drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(),
								drawableDown.getMinimumHeight());
						sendNumText.setCompoundDrawables(null, null, drawableDown, null);
						if (num == -1) {
							GiftSendManager.getInstance().saveState();
							popListener.onGiftListRefreshed();
						} else {
							sendNumText.setText(num + "");
							GiftSendManager.getInstance().setSendCount(num);
							MeshowUtilActionEvent.insertNormalPage(context, "309", "30908");
						}
					}
				});
				sendNumText.getLocationOnScreen(screenLocation);
				// Centres the popup over the count field: screen x 500, popup width 200 and field
				// width 60 give 500 - 100 + 30 = 430.
				popupWindow.setSelectedNum((int)(screenLocation[0] - popupWindow.getWidth()/2 + sendNumText.getWidth()/2));
				popupWindow.setDefaultNum(Util.dpToPx(context, 44));
				popStack.pushPopable(popupWindow);
				popStack.showAtGravity(Gravity.BOTTOM | Gravity.LEFT);
				// Restores the down arrow on any dismissal, whether or not a number was picked.
				popStack.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						Drawable drawableDown = context.getResources().getDrawable(R.drawable.kk_arrow_down);
						drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(),
								drawableDown.getMinimumHeight());
						sendNumText.setCompoundDrawables(null, null, drawableDown, null);
					}
				});
			}
		});
		
		nickNameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no room members there is nothing to choose from, so no popup opens.
				if (GiftSendManager.getInstance().getRoomMembers().size() == 0) {
					return;
				}
				Drawable drawableUp = context.getResources().getDrawable(R.drawable.kk_arrow_up);
				drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(),
						drawableUp.getMinimumHeight());
				nickNameView.setCompoundDrawables(null, null, drawableUp, null);
				
				final SendToPop popupWindow =
						new SendToPop(context, GiftSendManager.getInstance().getRoomMembers(), sendUserId);
				nickNameView.getLocationOnScreen(screenLocation);
				// Offsets the popup 5 dp left of the nickname view: with density 2 and screen x
				// 300, the value is 290.
				popupWindow.setSelectedIndex((int) (screenLocation[0] - 5 * Global.density));
				popupWindow.setItemIndex(Util.dpToPx(context, 44));
				popupWindow.setItemClickListener(new SendToPop.SendToItemClickListener() {
					@Override
					public void onItemClick2(int position) {
						popStack.clearStack();
						// The index is checked against the current member list before it is used.
						if (position >= 0 &&
								position < GiftSendManager.getInstance().getRoomMembers().size()) {
							GiftRoomMember member = GiftSendManager.getInstance().getRoomMembers().get(position);
							String preNickName = member.getNickName();
							if (!TextUtils.isEmpty(preNickName) && Util.getTextWidth(preNickName) > 10){
								nickNameView.setText(IChatMessage.MessageFormat.ellipsize(member.getNickName(),4));
							}else {
								nickNameView.setText(preNickName);
							}
							GiftSendManager.getInstance().setSingleSelected(member);
							// sendPkGiftIfNeeded only runs when a send-to listener is set.
							if (sendToClickListener != null) {
								sendToClickListener.onSendToClick(member);
								sendPkGiftIfNeeded(false);
							}
							Drawable drawableDown = context.getResources().getDrawable(R.drawable.kk_arrow_down);
							drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(),
									drawableDown.getMinimumHeight());
							nickNameView.setCompoundDrawables(null, null, drawableDown, null);
							MeshowUtilActionEvent.insertNormalPage(context, "309", "30907");
						}
					}
				});
				popStack.pushPopable(popupWindow);
				popStack.showAtGravity(Gravity.BOTTOM | Gravity.LEFT);
				
				popStack.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						Drawable drawableDown = context.getResources().getDrawable(R.drawable.kk_arrow_down);
						drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(),
								drawableDown.getMinimumHeight());
						nickNameView.setCompoundDrawables(null, null, drawableDown, null);
					}
				});
			}
		});
		
		View vipOpen = contentView.findViewById(R.id.kk_vip_open);
		vipOpen.setOnClickListener(giftClickListener);
		return contentView;
	}
	
	@Override
	public int getWidth() {
		// Fixed popup width of 270 dp, converted to pixels.
		return Util.dpToPx(context, 270);
	}
	
	@Override
	public int getHeight() {
		// -1 is the value of the MATCH_PARENT layout constant.
		return -1;
	}
	
	@Override
	public void release() {
		// The base class is released first; the adapter is null when getView never ran.
		super.release();
		if (adapter != null) {
			adapter.cleanRedIcons();
		}
	}

	@Override
	public void refreshGiftList() {
		
	}

	protected HoriRoomGiftPop() {
		super(null, null, false);
	}
	
	@Override
	public String getTag() {
		return null;
	}
	
	@Override
	public int getAnimStyle() {
		// Animation style resource applied to the popup window.
		return R.style.kk_gift_pop_anim;
	}


	/**
	 * Redraws the bar in single mode using the first selected member's ids, or (0, 0) when nothing
	 * is selected.
	 */
	protected void refreshSendTarget() {
		updateSendToList(false, GiftSendManager.getInstance().isSelectedEmpty() ? 0 :
						GiftSendManager.getInstance().getFirstSelected().getUserId(),
				GiftSendManager.getInstance().isSelectedEmpty() ? 0 :
						GiftSendManager.getInstance().getFirstSelected().artistId);
	}

	/**
	 * Only acts when both views exist: it hides the money text and shows the bordered layout.
	 */
	protected void showTabs(TextView balanceText,LinearLayout borderLinearLayout){
		if (balanceText != null && borderLinearLayout != null) {
			balanceText.setVisibility(View.GONE);
			borderLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The selection counts as present only when a room member matches both its userId and its
	 * artistId. If none matches, the strip opens with nothing highlighted; otherwise the bar is
	 * redrawn in the last mode with the current ids.
	 */
	public void syncSendTarget() {
		// 当前选中对象是否仍在房间成员中
		boolean hasSelected = false;
		if (!GiftSendManager.getInstance().isSelectedEmpty() && null != GiftSendManager.getInstance().getRoomMembers()) {
			for (GiftRoomMember roomMember : GiftSendManager.getInstance().getRoomMembers()) {
				if (roomMember.getUserId() == GiftSendManager.getInstance().getFirstSelected().getUserId() && roomMember.artistId == GiftSendManager.getInstance().getFirstSelected().artistId) {
					hasSelected = true;
					break;
				}
			}
		}

		if(!hasSelected){
			updateSendToList(true, 0,0);
		}else {
			updateSendToList(artistMode, GiftSendManager.getInstance().getFirstSelected().getUserId(), GiftSendManager.getInstance().getFirstSelected().artistId);
		}

	}

	/**
	 * A null message is treated as handled. For what 8, the grid is redrawn only when the current
	 * category is rich. Any other value returns false and is left to the caller.
	 */
	@Override
	protected boolean handleCustomMessage(Message msg) {
		if(msg == null)
			return true;
		switch (msg.what) {
			case 8:
				GiftCategory cato = GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().position);
				if(cato!= null && cato.isRich() && adapter!=null){
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				return false;
		}
		return true;
	}

	/**
	 * With no categories, only the empty-tabs marker is shown. Otherwise the starting position
	 * comes from the saved state if it is in range, then from the pending state, and failing both
	 * from the current position, clamped into range. One tab is then built per category.
	 */
	@Override
	protected void resetGiftTabs() {
		int tabSize = GiftDataManager.getInstance().getCategories().size();
		if (tabSize <= 0) {
			contentView.findViewById(R.id.kk_gift_tab_empty).setVisibility(View.VISIBLE);
			return;
		} else {
			contentView.findViewById(R.id.kk_gift_tab_empty).setVisibility(View.GONE);
		}
		// Ignores views without a tag and taps on the category already selected.
		itemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() == null) {
					return;
				}
				int tagNmber = (int) v.getTag();
				if (GiftSendManager.getInstance().position == tagNmber) {
					return;
				}
				selectCategory(tagNmber, tabLayout);
			}
		};
		Log.logVerbose("HoriRoomGiftPop", "tabSize = " + tabSize);
		if (GiftSendManager.getInstance().savedPosition != -1 &&
				GiftSendManager.getInstance().savedPosition < tabSize) {
			GiftSendManager.getInstance().restoreSavedState();
		} else if (GiftSendManager.getInstance().pendingPosition != -1 &&
				GiftSendManager.getInstance().pendingPosition < tabSize) {
			GiftSendManager.getInstance().restoreState();
		} else {
			// Clamps an out-of-range index to the last tab: with 5 tabs, position 7 becomes 4.
			if (GiftSendManager.getInstance().position >= tabSize) {
				GiftSendManager.getInstance().position = tabSize - 1;
			}
			GiftCategory initialCat = GiftDataManager.getInstance().getGiftCategory(
					GiftSendManager.getInstance().position);
			// Visitors are moved off a rich starting category to index 0.
			if (initialCat != null && initialCat.isRich() && MeshowSetting.getInstance().isVisitor()) {
				GiftSendManager.getInstance().position = 0;
			}
			refreshTabs();
			// On this fallback path, the type and the selected items are reset after the tabs are
			// refreshed.
			GiftSendManager.getInstance().type = 0;
			GiftSendManager.getInstance().resetItemWithCount(null);
			GiftSendManager.getInstance().clearItems();
		}
		updateSendNumText();
		// The rich category gets no tab of its own: its name goes to the header titleView and
		// containerLayout takes its tag and click. Tags still keep the full index, so with the
		// rich category at index 0, the first tab in tabLayout carries tag 1.
		for (int i = 0; i < tabSize; i++) {
			Log.logDoTaskMsgIn("HoriRoomGiftPop", "==>init tab " + i);
			GiftCategory category = GiftDataManager.getInstance().getGiftCategory(i);
			if (category == null) {
				continue;
			}

			RelativeLayout tabItem =
					(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.kk_gift_tab_item, null);
			TextView tabName = tabItem.findViewById(R.id.kk_gift_tab_name);
			ImageView redIcon = tabItem.findViewById(R.id.kk_gift_tab_red_icon);
			redIcon.setVisibility(View.GONE);
			tabItem.setTag(i);
			tabItem.setClickable(true);
			tabItem.setOnClickListener(itemClickListener);
			int normalColor = dimColor;
			tabName.setTextColor(normalColor);

			String name = category.getCategoryName();
			Log.logDoTaskMsgIn("HoriRoomGiftPop", "tabName = " + name);
			if (!TextUtils.isEmpty(name)) {
				tabName.setText(name);
			}
			if (category.isRich()) {
				redIconView.setVisibility(View.GONE);
				titleView.setTextColor(normalColor);
				containerLayout.setOnClickListener(itemClickListener);
				if (GiftDataManager.getInstance().hasLightGift()) {
						redIconView.setVisibility(View.VISIBLE);
				}
				tabName.setText("");
				tabItem.setClickable(false);
				tabItem.setOnClickListener(null);
				titleView.setText(name);
				containerLayout.setTag(i);
			}

			// The tab at the current position is highlighted, and its gifts are loaded with isOpen
			// set to true.
			if (i == GiftSendManager.getInstance().position) {
				if (category.isRich())
					titleView.setTextColor(highlightColor);
				else
					tabName.setTextColor(highlightColor);
				contentView.findViewById(R.id.kk_gift_tab_empty).setVisibility(View.GONE);
				notifyCategoryChanged(category, true);
				loadCategory(category, true, false);

			}

			if (!category.isRich()) {
				tabLayout.addView(tabItem);
			}
		}
	}
}

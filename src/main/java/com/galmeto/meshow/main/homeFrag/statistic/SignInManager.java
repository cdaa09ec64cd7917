/*
 * Runs a daily sign-in feature. requestSignInList fetches the claimed-reward list and today's
 * status, tells the listener to show the sign-in entry, and may open a bottom popup that lays the
 * days out in two grids. The popup's sign button calls requestSignIn; on success it appends the
 * new reward to the shared list, refreshes both grids and shows a reward dialog, and certain error
 * codes show other dialogs or a toast instead. The popup and the reward dialog are each built on
 * first show and reused. signedToday and gifts are shared state read by the adapters and the
 * button styling, and reset clears them.
 */
package com.galmeto.meshow.main.homeFrag.statistic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.http.GetSignInListReq;
import com.galmeto.meshow.http.SignInGiftReq;
import com.galmeto.meshow.struct.SignInGiftInfo;
import com.galmeto.meshow.struct.SignInPopInfo;

import java.util.ArrayList;
import java.util.List;

public class SignInManager {

    private Context context;

    //签到状态
    private boolean signedToday = false;

    //签到状态变化回调接口
    private ISignInManagerListener listener;

    public SignInManager(Context context, ISignInManagerListener listener) {
        this.context = context;
        // Starts empty rather than null, so a successful sign-in before any list fetch still
        // appends its reward; after reset the append is skipped until a list fetch sets a list
        // again.
        this.gifts = new ArrayList<>();

        this.listener = listener;
    }

    /**
     * Indexed by day: cell k (0-based) shows gifts[k] when it exists, and index gifts.size() is
     * the first day with no reward yet.
     */
    private ArrayList<SignInGiftInfo> gifts;


    /**
     * Hides the sign-in entry through the listener. The built dialogs stay; a later showPopup
     * passes the null list, which setGifts turns into an empty one, so day 1 renders as the next
     * day and every other cell as a plain placeholder.
     */
    public void reset() {
        if (listener != null) {
            listener.onSignInStateChanged(false);
        }
        gifts = null;
        signedToday = false;
    }

    private View giftDialogView;
    private ImageView giftIconView;
    private TextView giftNameView;
    private TextView giftCountView;
    private ImageView giftDialogCloseButton;
    private Dialog giftDialog;

    public void showGiftDialog(SignInGiftInfo info) {
        if (info == null) {
            return;
        }

        // Built once and reused; later calls only refill the icon, name and count before showing
        // again.
        if (giftDialog == null) {
            giftDialog = new Dialog(context, 2131820875);
            giftDialog.setCanceledOnTouchOutside(true);

            giftDialogView = LayoutInflater.from(context).inflate(2131492997, null);
            giftIconView = giftDialogView.findViewById(2131297845);
            giftNameView = giftDialogView.findViewById(2131297816);
            giftCountView = giftDialogView.findViewById(2131297822);
            giftDialogCloseButton = giftDialogView.findViewById(2131298751);
            // Both the close button and the second view only dismiss the dialog.
            giftDialogCloseButton.setOnClickListener(v -> onGiftDialogOkClick(v));

            giftDialogView.findViewById(2131297086).setOnClickListener(v -> onGiftDialogCloseClick(v));
        }

        String giftUrl = GiftDataManager.getInstance().getGiftIconUrl(info.giftId);
        if (!TextUtils.isEmpty(giftUrl)) {
            Glide.with(KKCommonApplication.getInstance()).asBitmap().load(giftUrl)
                    .placeholder(2131231241).error(2131231241).into(giftIconView);
        }

        GiftDataManager.getInstance().getGift(info.giftId, new Callback1<Gift>() {
            @Override
            public void invoke(Gift gift) {
                if (!TextUtils.isEmpty(gift.getName())) {
                    giftNameView.setText(gift.getName());
                }
            }
        });
        // For giftNum 3 the count reads "X3".
        giftCountView.setText("X" + info.giftNum);

        giftDialog.setContentView(giftDialogView);

        giftDialog.show();
    }

    private void onGiftDialogCloseClick(View v) {
        giftDialog.dismiss();
    }

    private void onGiftDialogOkClick(View v) {
        giftDialog.dismiss();
    }

    private Dialog popupDialog;
    private View popupView;
    private View popupCloseButton;
    private ImageView popupBackButton;
    private RecyclerView popupGiftList;
    private RecyclerView popupSecondGiftList;
    private ImageView signButton;

    /**
     * Renders a fixed window of days from the reward list, starting at the day offset given by
     * type.
     */
    class SignInAdapter extends RecyclerView.Adapter<SignInAdapter.ViewHolder> {

        private ArrayList<SignInGiftInfo> gifts;
        private Context context;

        private int type; // offset of the first day shown by this adapter

        public SignInAdapter(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        @Override
        public void onBindViewHolder(@NonNull SignInAdapter.ViewHolder holder, int position) {
            // gifts must be set before binding; showPopup calls setGifts on both adapters before
            // the dialog shows. Example with 4 rewards, not yet signed: the first grid shows
            // indices 0-2 as rewards. In the second grid (type 3), index 3 is a reward, index 4
            // equals the size and gets the next-day style labelled day 5, and indices 5 and 6 are
            // plain placeholders for days 6 and 7.
            if (type + position < gifts.size()) {
                holder.itemLayout.setBackgroundResource(2131231246);
                SignInGiftInfo signInGiftInfo = gifts.get(position + type);
                String url = GiftDataManager.getInstance().getGiftIconUrl(signInGiftInfo.giftId);
                if (TextUtils.isEmpty(url)) {
                    holder.giftPlaceholderView.setVisibility(View.VISIBLE);
                    holder.giftIconView.setVisibility(View.GONE);
                } else {
                    holder.giftPlaceholderView.setVisibility(View.GONE);
                    holder.giftIconView.setVisibility(View.VISIBLE);
                    Glide.with(KKCommonApplication.getInstance()).asBitmap().load(url)
                            .placeholder(2131231241).error(2131231241).into(holder.giftIconView);
                }
                holder.giftCountView.setVisibility(View.VISIBLE);
                holder.giftCountView.setText("X" + signInGiftInfo.giftNum);

                holder.labelView.setTextColor(ContextCompat.getColor(context, 2131099769));
                holder.labelView.setText(2131755262);
            } else if (type + position == gifts.size() && !signedToday) {
                holder.itemLayout.setBackgroundResource(2131231247);
                holder.labelView.setTextColor(ContextCompat.getColor(context, 2131099735));

                holder.giftPlaceholderView.setVisibility(View.VISIBLE);
                holder.giftIconView.setVisibility(View.GONE);
                holder.giftPlaceholderView.setImageResource(2131231241);
                holder.giftCountView.setVisibility(View.GONE);
                // Day labels are 1-based: type 3 at position 1 shows day 5.
                holder.labelView.setText(context.getString(2131755716, String.valueOf(type + position + 1)));
            } else {
                holder.itemLayout.setBackgroundResource(2131231246);
                holder.labelView.setTextColor(ContextCompat.getColor(context, 2131099820));

                holder.giftPlaceholderView.setVisibility(View.VISIBLE);
                holder.giftIconView.setVisibility(View.GONE);
                holder.giftPlaceholderView.setImageResource(2131231241);
                holder.giftCountView.setVisibility(View.GONE);
                holder.labelView.setText(context.getString(2131755716, String.valueOf(type + position + 1)));
            }

        }

        @Override
        public int getItemCount() {
            // Three cells in the first grid and four in the second, whatever the list size. Days
            // past the list render as unclaimed placeholders.
            return type == 0 ? 3 : 4;
        }

        @NonNull
        @Override
        public SignInAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(2131492996, parent, false);
            return new ViewHolder(itemView);
        }

        /**
         * Copies into the adapter's own list, so later changes to the manager's gifts are not seen
         * until the next call; null input leaves the list empty.
         */
        public void setGifts(List<SignInGiftInfo> gifts) {
            if (this.gifts == null) {
                this.gifts = new ArrayList<>();
            } else {
                this.gifts.clear();
            }
            if (gifts != null) {
                this.gifts.addAll(gifts);
            }
            notifyDataSetChanged();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemLayout;
            ImageView giftIconView;
            ImageView giftPlaceholderView;
            TextView giftCountView;
            TextView labelView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(2131297829);
                giftIconView = itemView.findViewById(2131297845);
                giftPlaceholderView = itemView.findViewById(2131302187);
                giftCountView = itemView.findViewById(2131297822);
                labelView = itemView.findViewById(2131301360);
            }
        }
    }

    /**
     * Both adapters read the same rewards: offset 0 covers days 1-3 in a 3-column grid, offset 3
     * covers days 4-7 in a 4-column grid.
     */
    private SignInAdapter popupGiftAdapter;
    private SignInAdapter popupMonthAdapter;

    public void showPopup() {
        // The dialog, its views and both adapters are created once; the adapters exist from here
        // on, which the sign-in callback relies on.
        if (popupDialog == null) {
            popupDialog = new Dialog(context, 2131820873);
            // Fills the width and the screen height minus the status bar, anchored to the bottom.
            popupDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, Global.screenHeight - Util.getStatusBarHeight(context));
            popupDialog.getWindow().setGravity(Gravity.BOTTOM);
            popupDialog.setCanceledOnTouchOutside(true);

            popupView = LayoutInflater.from(context).inflate(2131492995, null);

            popupCloseButton = popupView.findViewById(2131301755);
            popupCloseButton.setOnClickListener(v -> onPopupCloseClick(v));
            popupBackButton = popupView.findViewById(2131301199);
            popupBackButton.setOnClickListener(view -> onPopupBackClick(view));

            popupGiftList = popupView.findViewById(2131301202);
            popupGiftList.setItemAnimator(new DefaultItemAnimator());
            popupGiftList.setLayoutManager(new GridLayoutManager(context, 3));
            popupGiftAdapter = new SignInAdapter(context, 0);
            popupGiftList.setAdapter(popupGiftAdapter);

            popupSecondGiftList = popupView.findViewById(2131301203);
            popupSecondGiftList.setItemAnimator(new DefaultItemAnimator());
            popupSecondGiftList.setLayoutManager(new GridLayoutManager(context, 4));
            popupMonthAdapter = new SignInAdapter(context, 3);
            popupSecondGiftList.setAdapter(popupMonthAdapter);

            signButton = popupView.findViewById(2131301200);
            signButton.setOnClickListener(view -> onSignButtonClick(view));

            popupDialog.setOnDismissListener(dialog -> onPopupDismissed(dialog));
        }

        // Refreshed on every show so the grids reflect the latest fetched or appended rewards.
        popupGiftAdapter.setGifts(gifts);
        popupMonthAdapter.setGifts(gifts);

        // The button look follows signedToday each time the popup opens; the sign-in callback also
        // updates it while the popup is open.
        if (signedToday) {
            signButton.setBackgroundResource(2131231052);
        } else {
            signButton.setBackgroundResource(2131231242);
        }

        popupDialog.setContentView(popupView);
        popupDialog.show();
    }

    /**
     * Tells the listener about the dismissal only while the common setting for the sign-in warning
     * pop is on.
     */
    private void onPopupDismissed(DialogInterface dialog) {
        if (CommonSetting.getInstance().isShowSignInWarnPop()) {
            if (listener != null) {
                listener.onSignInWarningDismissed();
            }
        }
    }

    /**
     * Taps after today's sign-in are ignored, so no second request is sent.
     */
    private void onSignButtonClick(View view) {
        if (!signedToday) {
            requestSignIn();
        }
    }

    private void onPopupCloseClick(View v) {
        popupDialog.dismiss();
    }

    private void onPopupBackClick(View v) {
        popupDialog.dismiss();
    }

    public void requestSignInList() {
        HttpTaskManager.getInstance().addTask(new GetSignInListReq(context, new IHttpCallback<EHParser<SignInPopInfo>>() {
            @Override
            public void onResult(EHParser<SignInPopInfo> parser) throws Exception {
                handleSignInList(parser);
            }
        }));
    }

    /**
     * Any success reports the entry as visible, even when the data is null. Error code 2000 hides
     * it, and other failures change nothing.
     */
    private void handleSignInList(EHParser<SignInPopInfo> parser) throws Exception {
        if (parser.isSuccess()) {
            if (listener != null) {
                listener.onSignInStateChanged(true);
            }

            SignInPopInfo signInPopInfo = parser.getData();
            if (signInPopInfo != null) {
                signedToday = signInPopInfo.todaySigninStatus == 1;

                // Keeps the response's list object itself, so requestSignIn's append changes this
                // same list.
                gifts = signInPopInfo.list;

                // The popup opens only after signedToday and gifts are updated, so the grids and
                // button show the new values.
                if (signInPopInfo.popStatus == 1) {
                    showPopup();
                }
            }
        } else if (parser.getErrorCode() == 2000L) {
            if (listener != null) {
                listener.onSignInStateChanged(false);
            }
        }
    }

    public void requestSignIn() {
        HttpTaskManager.getInstance().addTask(new SignInGiftReq(context, new IHttpCallback<EHParser<SignInGiftInfo>>() {
            @Override
            public void onResult(EHParser<SignInGiftInfo> parser) throws Exception {
                if (parser.isSuccess()) {
                    // The button is restyled only if the popup was ever built; otherwise showPopup
                    // styles it from signedToday later.
                    signedToday = true;
                    if (signButton != null) {
                        signButton.setBackgroundResource(2131231052);
                    }

                    SignInGiftInfo signInGiftInfo = parser.getData();
                    // With signedToday now true, the cell just past the longer list renders as a
                    // plain placeholder. Example: 4 rewards become 5, and day 6 shows as plain.
                    if (signInGiftInfo != null && gifts != null) {
                        gifts.add(signInGiftInfo);
                        // popupMonthAdapter is created together with popupGiftAdapter, so checking
                        // one covers both.
                        if (popupGiftAdapter != null) {
                            popupGiftAdapter.setGifts(gifts);
                            popupMonthAdapter.setGifts(gifts);
                        }
                    }

                    // A null reward shows nothing, since showGiftDialog returns early on null.
                    showGiftDialog(signInGiftInfo);
                } else if (parser.getErrorCode() == 2001L) {
                    KKDialog.Builder builder = new KKDialog.Builder(context);
                    builder.setMessage(context.getString(2131755550))
                            .setTitle(2131755713);

                    builder.setPositiveButton(context.getString(2131758278), dialog -> openForgotPassword(dialog))
                            .setNegativeButton(context.getString(2131755449), null)
                            .create().show();
                } else if (parser.getErrorCode() == 2003L) {
                    new KKDialog.Builder(context)
                            .setTitle(2131755292)
                            .setMessage(2131757745)
                            .setHideNeutralButton()
                            .create().show();
                } else if (parser.getErrorCode() == 2002L) {
                    Util.showToast(2131755471);
                    signedToday = true;
                    if (signButton != null) {
                        signButton.setBackgroundResource(2131231052);
                    }
                }
            }

            // Looks the activity up by class name, so if it cannot be loaded the stack trace is
            // printed and no screen opens.
            private void openForgotPassword(KKDialog dialog) {
                try {
                    Intent intent = new Intent(context, Class.forName("com.galmeto.meshow.retrievepw.ForgotPassWordActivity"));
                    intent.putExtra("phoneSmsType", 40000025);
                    intent.putExtra("backclass", "ApplyLiveHelper");
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * onSignInStateChanged gets true after any successful list fetch and false on reset or error
     * 2000; onSignInWarningDismissed fires when the popup closes while the warning-pop setting is
     * on.
     */
    public interface ISignInManagerListener {
        void onSignInWarningDismissed();

        void onSignInStateChanged(boolean visible);
    }
}

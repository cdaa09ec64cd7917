/*
 * Popup that shows one user's representative card and follows the activity's pause and resume. UI
 * state changes arrive as Handler messages: 2 shows progress, 3 shows the empty text, 4 ends
 * loading, 5 adds the card to the container and 6 restores the popup animation. addRepresentCard
 * chooses between a bare card with avatar and nickname and a full card with id, level, score and
 * rank, using the fields of info. onPause drops the window animation, and onResume posts message 6
 * after 400 ms to bring it back.
 */
package com.galmeto.meshow.room.represent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.poplayout.BaseFullPopWindow;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.RepresentInfo;

import java.lang.ref.WeakReference;

public class RoomRepresentRankPop extends BaseFullPopWindow
        implements IMeshowVertMgr.IActivityLifeCycle {

    protected RoomRepresentRankPop() {
        super(null);
    }

    /**
     * Static and holding the popup only through a WeakReference, so queued messages do not keep
     * the popup alive; a message that arrives after collection is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<RoomRepresentRankPop> popRef;

        @Override
        public void handleMessage(Message msg) {
            final RoomRepresentRankPop pop = popRef.get();
            if (pop == null)
                return;
            switch (msg.what) {
                // Loading state: hides the empty text and shows the progress dialog with the
                // default message.
                case 2:
                    pop.emptyText.setVisibility(View.GONE);
                    pop.showProgress(0);
                    break;
                // No-data state: shows the empty text, hides the card container and ends any
                // progress.
                case 3:
                    pop.emptyText.setVisibility(View.VISIBLE);
                    pop.container.setVisibility(View.GONE);
                    pop.dismissProgress();
                    break;
                // Loaded state: hides the empty text and ends progress without touching the
                // container.
                case 4:
                    pop.emptyText.setVisibility(View.GONE);
                    pop.dismissProgress();
                    break;
                // Shows the container and adds a card built from info, so info and context must be
                // set first. Each such message adds one more card view rather than replacing the
                // last.
                case 5:
                    pop.container.setVisibility(View.VISIBLE);
                    pop.addRepresentCard();
                    break;
                // Puts back the popup animation cleared in onPause, and update() applies it to the
                // window already showing.
                case 6:
                    pop.setAnimationStyle(R.style.represent_rank_pop_animation);
                    pop.update();
                    break;

            }
        }
    }

    private MyHandler handler;

    private TextView emptyText;
    private FrameLayout container;

    private RepresentInfo info;
    private Context context;

    /**
     * A card counts as empty when both actualId and level are 0; e.g. actualId 0 with level 3
     * still gets the full card. The card is inflated without a parent and attached by addView.
     */
    private void addRepresentCard() {
        if (info.actualId == 0 && info.level == 0) {
            View card =
                    LayoutInflater.from(context).inflate(R.layout.represent_card_empty, null);
            RoundAngleImageView avatar = card.findViewById(R.id.avatar);
            TextView aboutText = card.findViewById(R.id.nickname);
            aboutText.setText(info.nickname);
            int gender;
            if (info.gender == 1) {
                gender = ResourceUtil.getDrawableIdByName("kk_head_avatar_men");
            } else {
                gender = ResourceUtil.getDrawableIdByName("kk_head_avatar_women");
            }
            // A portrait URL is loaded with the gender avatar as placeholder; with no URL, the
            // gender drawable itself is loaded.
            if(info.portraitUrl!=null){
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(info.portraitUrl)
                        .placeholder(gender).into(avatar);
            }else{
                Glide.with(context.getApplicationContext()).asBitmap().load(gender).into(avatar);
            }
            container.addView(card);
        } else {
            View card =
                    LayoutInflater.from(context).inflate(R.layout.represent_card, null);
            RoundAngleImageView avatar = card.findViewById(R.id.avatar);
            TextView aboutText = card.findViewById(R.id.nickname);
            TextView idText = card.findViewById(R.id.represent_id_text);
            TextView levelText = card.findViewById(R.id.represent_level_text);
            ImageView rankIcon = card.findViewById(R.id.rank_icon);
            TextView valueText = card.findViewById(R.id.represent_value_text);
            TextView rankText = card.findViewById(R.id.rank_number_text);
            int gender;
            if (info.gender == 1) {
                gender = ResourceUtil.getDrawableIdByName("kk_head_avatar_men");
            } else {
                gender = ResourceUtil.getDrawableIdByName("kk_head_avatar_women");
            }
            if(info.portraitUrl!=null){
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(info.portraitUrl)
                        .placeholder(gender).into(avatar);
            }else{
                Glide.with(context.getApplicationContext()).asBitmap().load(gender).into(avatar);
            }
            aboutText.setText(info.nickname);
            // info.rank is one-based while getRankIcon takes a zero-based index, so rank 1 asks
            // for index 0.
            int rankResId = MeshowUtil.getRankIcon(info.rank - 1);
            // A score of 0 always shows the no-rank text. Otherwise, when an icon exists, rank 1
            // or 2 shows the icon and rank 3 shows the text "3". When no icon exists, the rank
            // views are left as inflated.
            if (info.score != 0) {
                if (rankResId != -1) {
                    if (info.rank < 3) {
                        rankIcon.setVisibility(View.VISIBLE);
                        rankIcon.setImageResource(rankResId);
                        rankText.setText("");
                    } else {
                        rankIcon.setVisibility(View.GONE);
                        rankText.setText(String.valueOf(info.rank));
                    }
                }
            } else {
                rankIcon.setVisibility(View.GONE);
                rankText.setText(R.string.represent_no_rank);
            }
            idText.setText(context.getResources().getString(R.string.represent_id_prefix) + info.actualId
                    + context.getResources().getString(R.string.represent_id_suffix));
            levelText.setText(context.getResources().getString(R.string.represent_level_prefix)
                    + info.level + context.getResources().getString(R.string.represent_level_suffix));
            valueText.setText(String.valueOf(info.score));
            container.addView(card);

        }
    }

    /**
     * Created on the first showProgress and reused after that.
     */
    public CustomProgressDialog progressDialog;

    /**
     * A msgId of 0 picks the default loading text, and any other value is used as a string
     * resource id. The dialog can be cancelled with back but not by touching outside it.
     */
    public void showProgress(int msgId) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(context);
        }
        if (msgId == 0)
            progressDialog.setMessage(context.getString(R.string.loading_message));
        else
            progressDialog.setMessage(context.getString(msgId));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    public void onPause() {
        // Clears the window animation while paused; onResume restores it 400 ms later.
        setAnimationStyle(0);
        // update() applies the cleared style to the popup already on screen.
        update();
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        // The handler is created lazily on the first resume, with the weak reference set before
        // any message is sent.
        if (handler == null) {
            handler = new MyHandler();
            handler.popRef = new WeakReference<>(this);
        }
        // Removing a pending 6 first means several resumes within 400 ms restore the animation
        // only once.
        handler.removeMessages(6);
        handler.sendEmptyMessageDelayed(6, 400);
    }
}

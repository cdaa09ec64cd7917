/*
 * Shows six gift cards, gathers them at a center card and spreads them back, then lets the user
 * claim up to three of them in turn. setGiftList binds the gifts and locks clicks, startMoveOut
 * records each card's offset to the center while moving it there, and playBackAnimation replays
 * those offsets in reverse before enabling clicks. A click tags a free card with the current
 * selection number and reports it to the listener. showGift later finds the card carrying that
 * number, rebinds and flips it, and advances the number; clearTag frees a card again.
 */
package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.PointBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw Gift View
 */
public class DrawLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Each card's tag holds 0 while unclaimed, or the selection number (1 to 3) that claimed it.
     */
    private DrawView giftView1;
    private DrawView giftView2;
    private DrawView giftView3;
    private DrawView giftView4;
    private DrawView giftView5;
    private DrawView giftView6;
    /**
     * Shared target point that startMoveOut moves every card toward.
     */
    private DrawView centerView;

    /**
     * Offsets from card to center, appended in giftView1 to giftView6 order by buildOutAnimator
     * and read back by buildBackAnimator with a 1-based index.
     */
    private ArrayList<PointBean> points;
    private ArrayList<DrawView> drawViews;

    private long sessionId;

    private OnConnectInfoListener connectInfoListener;

    /**
     * Stays false until the return animation ends, and setGiftList sets it false again for each
     * new round.
     */
    private boolean canClick = false;
    /**
     * Number the next click will claim; onClick never advances it, only showGift does.
     */
    private int clickNum = 1;

    public DrawLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_draw, this);
        giftView1 = findViewById(R.id.draw_view_1);
        giftView2 = findViewById(R.id.draw_view_2);
        giftView3 = findViewById(R.id.draw_view_3);
        giftView4 = findViewById(R.id.draw_view_4);
        giftView5 = findViewById(R.id.draw_view_5);
        giftView6 = findViewById(R.id.draw_view_6);
        centerView = findViewById(R.id.draw_view_center);

        points = new ArrayList<>();

        drawViews = new ArrayList<>();
        drawViews.add(giftView1);
        drawViews.add(giftView2);
        drawViews.add(giftView3);
        drawViews.add(giftView4);
        drawViews.add(giftView5);
        drawViews.add(giftView6);

        // Every card starts unclaimed and routes its clicks to onClick.
        for (int i = 0; i < drawViews.size(); i++) {
            drawViews.get(i).setTag(0);
            drawViews.get(i).setOnClickListener(this);
        }
    }

    private AnimatorSet buildOutAnimator(DrawView drawView) {

        Log.i("DrawLayout", "x = " + centerView.getLeft() + " y = " + centerView.getTop());
        Log.i("DrawLayout", "x = " + drawView.getLeft() + " y = " + drawView.getTop());

        // Offset is center minus card position, e.g. center at x 300 and card at x 100 gives toX
        // 200, so translationX runs from 0 to 200.
        float toX = (float) (centerView.getX() - drawView.getX());
        float toY = (float) (centerView.getY() - drawView.getY());
        PointBean point = new PointBean();
        point.x = toX;
        point.y = toY;
        // Storing the offset lets the return trip start exactly where this move ends.
        points.add(point);
        Log.i("DrawLayout", "x = " + toX + " y = " + toY);
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(drawView, "translationX", 0, toX);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(drawView, "translationY", 0, toY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(xAnimator, yAnimator);
        animatorSet.setDuration(300);
        return animatorSet;
    }

    private AnimatorSet buildBackAnimator(DrawView drawView, int index) {
        // Needs startMoveOut to have run first; with points empty, get throws
        // IndexOutOfBoundsException.
        PointBean point = points.get(index - 1);
        float fromX = point.x;
        float fromY = point.y;

        Log.i("DrawLayout", "x = " + fromX + " y = " + fromY);

        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(drawView, "translationX", fromX, 0);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(drawView, "translationY", fromY, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(xAnimator, yAnimator);
        animatorSet.setDuration(300);
        return animatorSet;
    }

    public void toggleAll() {
        for (DrawView drawView : drawViews) {
            drawView.toggle();
        }
    }

    @Override
    public void onClick(View v) {
        Log.i("DrawLayout", "canClick = " + canClick + "clickNum = " + clickNum + "Tag = " + v.getTag());
        // A click counts only when the cards are back in place, fewer than three numbers have been
        // used, the card is still free and a listener is set.
        if (canClick && clickNum < 4 && ((int) (v.getTag())) == 0 && connectInfoListener != null) {
            // Tagging the card with the number lets showGift and clearTag find it later.
            v.setTag(clickNum);
            connectInfoListener.onGiftSelected(clickNum, sessionId);
        }
    }

    public void setListener(OnConnectInfoListener onConnectInfoListener) {
        this.connectInfoListener = onConnectInfoListener;
    }

    public void startMoveOut() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                buildOutAnimator(giftView1),
                buildOutAnimator(giftView2),
                buildOutAnimator(giftView3),
                buildOutAnimator(giftView4),
                buildOutAnimator(giftView5),
                buildOutAnimator(giftView6)
        );
        // Duration on the set applies to all six child moves, so they finish together after 300
        // ms.
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    public void showGift(int clickNum, Gift gift) {
        if (gift == null) {
            return;
        }
        // The counter moves past the number just answered, e.g. a result for 1 makes the next
        // click claim 2, and after 3 it reaches 4 so onClick refuses more clicks.
        this.clickNum = clickNum + 1;
        for (int i = 0; i < drawViews.size(); i++) {
            // Only the card claimed with this number is rebound to the returned gift and flipped.
            if (drawViews.get(i).getTag() != null && clickNum == ((int) (drawViews.get(i).getTag()))) {
                drawViews.get(i).bindGift(gift);
                drawViews.get(i).toggle();
                MeshowUtilActionEvent.report659Value(clickNum);
            }
        }
    }

    /**
     * 恢复对应视图的点击状态
     *
     * @param clickNum
     */
    public void clearTag(int clickNum) {
        for (int i = 0; i < drawViews.size(); i++) {
            DrawView drawView = drawViews.get(i);
            // Putting the tag back to 0 makes the card clickable again; the counter is not
            // touched.
            if (clickNum == (int) drawView.getTag()) {
                drawView.setTag(0);
            }
        }
    }

    public void setGiftList(List<Gift> giftList, long sessionId) {
        this.sessionId = sessionId;
        canClick = false;
        clickNum = 1;
        // Binds the first giftList.size() cards; a list longer than six makes drawViews.get throw.
        for (int i = 0; i < giftList.size(); i++) {
            drawViews.get(i).setTag(0);
            drawViews.get(i).bindGift(giftList.get(i));
        }
    }

    public void resetAll() {
        for (DrawView drawView : drawViews) {
            drawView.reset();
        }
    }

    public void playBackAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Each card returns from its own recorded offset to translation 0; the argument order does
        // not matter because they play together.
        animatorSet.playTogether(
                buildBackAnimator(giftView6, 6),
                buildBackAnimator(giftView5, 5),
                buildBackAnimator(giftView4, 4),
                buildBackAnimator(giftView3, 3),
                buildBackAnimator(giftView2, 2),
                buildBackAnimator(giftView1, 1)
        );
        animatorSet.setDuration(300);
        animatorSet.start();
        animatorSet.addListener(new AniEndListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Unlocks selection only once every card has finished moving back.
                canClick = true;
            }
        });
    }

    //连接回调
    public interface OnConnectInfoListener {
        void onGiftSelected(int clickSum, long sessionId);
    }

}

/*
 * Presents a popup of emoji pages in a ViewPager with page indicators, and sends a chosen emoji
 * through the room's common action. getView inflates the layout. setupPager then builds an adapter
 * over the emojiViews list and a page listener that keeps indicatorViews in step with the selected
 * page. EmojiAdapter binds DateEmoji items into item views whose image clicks call sendEmoji and
 * post an analytics event.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkbasiclib.pop.PopUtils;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.DateEmoji;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class DateEmojiPop implements RoomPopable {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * This may be null, in which case sendEmoji does nothing.
     */
    protected ICommonAction commonAction;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Indicator views matched by index to pager pages; onPageSelected selects only the one at the
     * current position.
     */
    private List<View> indicatorViews;
    private PagerAdapter pagerAdapter;
    /**
     * The page views themselves. The adapter adds and removes these same instances rather than
     * creating new ones.
     */
    protected List<View> emojiViews;

    public DateEmojiPop(Context context, ICommonAction commonAction) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.commonAction = commonAction;
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Whether outside touches are allowed is decided by PopUtils for this popup.
        return PopUtils.isAllowed(this);
    }

    @Override
    public String getTag() {
        // The same "323" code is used as the page id of the emoji click analytics event.
        return "323";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(context.getResources().getColor(android.R.color.transparent));
    }

    @Override
    public int getAnimStyle() {
        return R.style.RoomPopAnimation;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // The popup is a fixed 205 dp tall and as wide as its parent.
        return Util.dpToPx2(205f);
    }

    @Override
    public View getView() {
        // inflater and context come from the constructor.
        View view = inflater.inflate(R.layout.date_emoji_pop, null);
        // setupPager uses viewPager, so these lookups must come before it.
        viewPager = view.findViewById(R.id.roomResId546);
        indicatorLayout = view.findViewById(R.id.emoji_indicator_layout);
        setupPager();
        return view;
    }


    @Override
    public void release() {

    }

    /**
     * Creates new empty lists on each call, so views from an earlier getView are dropped. The
     * adapter's page count always follows emojiViews.size().
     */
    private void setupPager() {

        indicatorViews = new ArrayList<>();
        emojiViews = new ArrayList<>();

        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return emojiViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Returns the stored view itself as the page key, which is why isViewFromObject
                // compares identity.
                View view = emojiViews.get(position);
                container.addView(view);
                return view;

            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                if (object instanceof View) {
                    container.removeView((View) object);
                }
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // The default PagerAdapter result reports positions as unchanged, so
                // notifyDataSetChanged keeps existing pages in place.
                return super.getItemPosition(object);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, selecting position 2 with four indicators selects only index 2 and
                // clears the other three.
                for (int i = 0; i < indicatorViews.size(); i++) {
                    View indicateView = indicatorViews.get(i);
                    if (position == i) {
                        indicateView.setSelected(true);
                    } else {
                        indicateView.setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Builds an expression socket message from the emoji id and icon value and hands it to
     * commonAction.onTitleChanged.
     */
    protected void sendEmoji(long id, int icon) {
        if (commonAction != null) {
            commonAction.onTitleChanged(SocketMessagFormer.formExpressionMessage(id, icon));
        }
    }


    private class EmojiPage {

    }

    private class EmojiAdapter extends RecyclerView.Adapter {
        /**
         * The owning popup, used for its inflater, context and sendEmoji. It must be set before
         * the adapter creates or binds items.
         */
        DateEmojiPop pop;
        private List<DateEmoji> emojis;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = pop.inflater.inflate(R.layout.date_emoji_item, parent,false);
            return new EmojiHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions index emojis directly, so both binding and getItemCount depend on emojis
            // being set.
            if (holder != null) {
                DateEmoji emoji = emojis.get(position);
                if (holder instanceof EmojiHolder) {
                    ((EmojiHolder)holder).bind(emoji);
                }
            }
        }

        @Override
        public int getItemCount() {
            return emojis.size();
        }

        private class EmojiHolder extends RecyclerView.ViewHolder {
            private ImageView emojiImage;
            private TextView emojiName;

            public EmojiHolder(View itemView) {
                super(itemView);
                emojiImage = itemView.findViewById(R.id.roomResId482);
                emojiName = itemView.findViewById(R.id.emoji_name);

                // The click reads the DateEmoji that bind stored as the image tag; a null tag
                // makes the click do nothing.
                emojiImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object obj = v.getTag();
                        if (obj != null && obj instanceof DateEmoji) {
                            DateEmoji emoji = (DateEmoji) obj;
                            // Passes resourceId as the id and resultCount as the icon argument,
                            // then posts event 32301 carrying the emoji id.
                            pop.sendEmoji(emoji.resourceId, emoji.resultCount);
                            MeshowUtilActionEvent.postParams("323", "32301", "emojiId", emoji.resourceId + "");
                        }
                    }
                });
            }

            public void bind(DateEmoji emoji) {
                // The tag is set before the null check, so a reused holder rebound to null stops
                // sending its previous emoji.
                emojiImage.setTag(emoji);
                if (emoji == null) return;
                if (!TextUtils.isEmpty(emoji.previewUrl)) {
                    // The preview loads at 45 dp only when a URL is present; otherwise the image
                    // is left unchanged.
                    GlideUtil.loadImageWithId(pop.context, Util.dpToPx2(45f), emoji.previewUrl, emojiImage);
                }
                emojiName.setText(emoji.emojiName);
            }
        }
    }
}

/*
 * Base for search-result lists that hold SearchInterestBean items and bind each into a row.
 * getLayoutResId picks the row layout, with 0 meaning the default layout. A non-zero value also
 * makes loadAvatar prefer the room thumbnail. Each bind fills the nickname, an age tag styled by
 * gender, a level icon, the avatar, a live badge and, when showComments is set, interest comments.
 * Tapping a row opens the live room when liveType is positive, otherwise the user profile. As an
 * OnActivityStateListener it rebinds all rows on resume and clears its items on destroy.
 * Subclasses supply the layout choice and may replace getView while reusing loadAvatar and
 * openProfile.
 */
package com.galmeto.meshow.main.search.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.widget.SearchInterestFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class SearchResultBaseAdapter extends BaseAdapter implements OnActivityStateListener {

    protected Context context;
    protected List<SearchInterestBean> items;

    /**
     * Nothing in this class reassigns it, so it stays empty and a relative portrait path is used
     * as it stands.
     */
    private String portraitPrefix = "";

    /**
     * Set this before rows are first built. Holders made while it is false have no interestLayout,
     * yet the comment binding in getView dereferences interestLayout whenever the flag is true.
     */
    protected boolean showComments = false;
    private BasePresenter presenter;

    public SearchResultBaseAdapter(Context context) {
        this.context = context;
        items = new ArrayList<SearchInterestBean>();
    }

    /**
     * Notifies right away so the list empties on screen as well.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // A subclass returning 0 gets the default row layout; any other value is inflated as
            // its own layout, which must carry the same view ids.
            if (getLayoutResId() == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.kk_meshow_search_item_base, viewGroup, false);
            } else {
                view = LayoutInflater.from(context).inflate(getLayoutResId(), viewGroup, false);
            }
            viewHolder = new ViewHolder();
            viewHolder.avatar = view.findViewById(R.id.avatar);
            viewHolder.richLevel = view.findViewById(R.id.rich_or_actor_lv);
            viewHolder.nickName = view.findViewById(R.id.nick_name);
            viewHolder.ageText = view.findViewById(R.id.tv_age);
            viewHolder.arrow = view.findViewById(R.id.item_arrow);
            viewHolder.onlineCount = view.findViewById(R.id.online_count);
            viewHolder.fansCount = view.findViewById(R.id.fans_count);
            viewHolder.lastPlayTime = view.findViewById(R.id.last_play_time);
            viewHolder.historyLine = view.findViewById(R.id.search_history_line);
            viewHolder.liveLayout = view.findViewById(R.id.rl_live);
            viewHolder.liveAnimation = view.findViewById(R.id.lav_live);
            if (showComments) {
                viewHolder.interestLayout = view.findViewById(R.id.search_interest_flow_layout);
            }
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final SearchInterestBean item = (SearchInterestBean) getItem(i);
        // A null item leaves the row as it was last bound.
        if (item == null) {
            return view;
        }
        viewHolder.nickName.setText(item.nickname);
        Drawable drawable;
        // Gender 0 selects the woman age drawable and color, and any other value selects the man
        // ones.
        if (item.gender == 0) {
            drawable = ResourceUtil.getDrawableById(R.drawable.eh_name_card_woman_age);
            viewHolder.ageText.setBackgroundColor(Util.getColorById(R.color.eh_ffb8bc));
        } else {
            drawable = ResourceUtil.getDrawableById(R.drawable.eh_name_card_man_age);
            viewHolder.ageText.setBackgroundColor(Util.getColorById(R.color.eh_9efcf2));
        }
        // TextView.setCompoundDrawables does not size drawables itself, so bounds are set to the
        // drawable's minimum size first, or it would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        viewHolder.ageText.setCompoundDrawables(drawable, null, null, null);
        if (item.actorTag == 1) {
            // For actorTag 1 a positive liveType starts the frame animation on the arrow's
            // background; the arrow itself is hidden in every branch here.
            if (item.liveType > 0) {
                viewHolder.lastPlayTime.setVisibility(View.GONE);
                viewHolder.onlineCount.setVisibility(View.GONE);
                viewHolder.arrow.setVisibility(View.GONE);
                AnimationDrawable rocketAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.kk_rank_play_img);
                if (Build.VERSION.SDK_INT <= 15) {
                    viewHolder.arrow.setBackgroundDrawable(rocketAnimation);
                } else {
                    viewHolder.arrow.setBackground(rocketAnimation);
                }
                rocketAnimation.start();
            } else if (item.liveType == 0) {
                String tmpTime = MeshowUtil.formatTimeAgo(context, item.lastTime);
                if (!TextUtils.isEmpty(tmpTime)) {
                    viewHolder.lastPlayTime.setVisibility(View.GONE);
                    viewHolder.lastPlayTime.setText(String.format(Locale.US, context.getString(R.string.last_play_time), tmpTime));
                } else {
                    viewHolder.lastPlayTime.setVisibility(View.GONE);
                }
                viewHolder.onlineCount.setVisibility(View.GONE);
                viewHolder.arrow.setVisibility(View.GONE);
            }
        } else {
            viewHolder.lastPlayTime.setVisibility(View.GONE);
            viewHolder.onlineCount.setVisibility(View.GONE);
            viewHolder.arrow.setVisibility(View.GONE);
        }

        // Rows with actorTag 1 show an actor-level image from Util.getScaledDimen; every other row
        // shows the rich-level icon chosen by ResourceUtil for that level and user.
        if (item.actorTag == 1) {
            int tempResId = Util.getScaledDimen(item.actorLevel);
            viewHolder.richLevel.setVisibility(View.VISIBLE);
            viewHolder.richLevel.setImageResource(tempResId);
        } else {
            ResourceUtil.setVLevelIconSimple(item.richLevel, item.userId, viewHolder.richLevel);
        }
        viewHolder.onlineCount.setText(String.valueOf(item.onlineCount));
        if (item.fansCount == 0) {
            viewHolder.fansCount.setVisibility(View.GONE);
        } else {
            if (item.liveType > 0) {
                viewHolder.fansCount.setVisibility(View.GONE);
                viewHolder.fansCount.setText(String.format(Locale.US, context.getString(R.string.fans_count_num), item.fansCount + ""));
            } else {
                viewHolder.fansCount.setVisibility(View.GONE);
            }
        }
        loadAvatar(viewHolder.avatar, item);

        // The Lottie badge is cancelled as well as hidden on non-live rows, so a recycled row that
        // was live does not keep animating.
        if (item.liveType > 0) {
            viewHolder.liveLayout.setVisibility(View.VISIBLE);
            viewHolder.liveAnimation.setVisibility(View.VISIBLE);
            viewHolder.liveAnimation.playAnimation();
        } else {
            viewHolder.liveLayout.setVisibility(View.GONE);
            viewHolder.liveAnimation.setVisibility(View.GONE);
            viewHolder.liveAnimation.cancelAnimation();
        }

        // Rebuilt each bind because it captures this row's item; the liveType check runs at tap
        // time against that captured item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.liveType > 0) {
                    openRoom(item);
                } else {
                    openProfile(item.userId, item.portrait_path_48, item.isActor());
                }
            }
        });

        if (showComments) {
            List<SearchInterestBean.CommentsBean> list = item.comments;
            // Only each comment's text is passed on; a null or empty comment list hides the flow
            // layout.
            if (list != null && list.size() > 0) {
                List<String> stringList = new ArrayList<>();
                stringList.clear();
                for (int num = 0; num < item.comments.size(); num++) {
                    stringList.add(item.comments.get(num).comment);
                }
                viewHolder.interestLayout.setVisibility(View.VISIBLE);
                viewHolder.interestLayout.setInterestComments(stringList, null);
            } else {
                viewHolder.interestLayout.setVisibility(View.GONE);
            }
        }

        if (getLayoutResId() != 0) {
            if (i != 0 && i == getCount() - 1) {
                viewHolder.historyLine.setVisibility(View.GONE);
            } else {
                viewHolder.historyLine.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Picks the avatar url and loads it sized by gender. With a non-zero layout and a room
     * thumbnail present, the thumbnail wins. Otherwise a null portrait_path_48 becomes "", a path
     * starting with "http" is used as is, and anything else gets portraitPrefix in front, so
     * "a.jpg" stays "a.jpg" while the prefix is empty.
     */
    protected void loadAvatar(ImageView imageView, SearchInterestBean result) {
        String avatarUrl;

        if (getLayoutResId() != 0 && !TextUtils.isEmpty(result.roomThumb_small)) {
            avatarUrl = result.roomThumb_small;
        } else {
            avatarUrl = (result.portrait_path_48 == null ? "" : (result.portrait_path_48.startsWith("http") ? result.portrait_path_48 : portraitPrefix + result.portrait_path_48));
        }

        // The 45 base size is scaled by the poster DPI coefficient and truncated to an int.
        int dimen = (int) (45 * ((getLayoutResId() != 0) ? Global.ACOM_POSTER_SMALL_DPI_COEFS : Global.ACOM_POSTER_SMALL_DPI_COEFS));

        GlideUtil.loadImageSized(imageView.getContext(), result.gender, dimen,
                avatarUrl, imageView);
    }

    private void openRoom(SearchInterestBean result) {
        if (result == null) {
            return;
        }
        // The room id comes from the bean's getRoomId, unlike the hot-search path, and the entry
        // is tagged Search_Result.
        Util.openRoom(context, result.userId, result.getRoomId(), result.roomSource, result.screenType,
                EnterFromManager.FromItem.Search_Result.buildName());
    }

    /**
     * Protected so subclasses can reuse or redirect the profile opening.
     */
    protected void openProfile(long userId, String portraitPath, boolean isActor) {
        Util.openUserProfile(context, userId, false, false, portraitPath, isActor);
    }

    class ViewHolder {
        ImageView avatar;
        ImageView richLevel;
        TextView nickName;
        TextView ageText;
        ImageView arrow;
        TextView onlineCount;
        TextView fansCount;
        TextView lastPlayTime;
        ImageView historyLine;
        RelativeLayout liveLayout;
        SearchInterestFlowLayout interestLayout;
        LottieAnimationView liveAnimation;
    }

    /**
     * Rebinding the rows restarts the live badges' animations.
     */
    @Override
    public void onActivityResumed() {
        notifyDataSetChanged();
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityDestroyed() {
        // Clears items without notifying, so an adapter still attached would report a count of
        // zero on its next layout.
        items.clear();
        presenter = null;
    }

    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Package-private and abstract, so every subclass lives in this package. A return of 0 selects
     * the default layout, skips the history-line branch and makes loadAvatar use the portrait
     * path.
     */
    abstract int getLayoutResId();
}

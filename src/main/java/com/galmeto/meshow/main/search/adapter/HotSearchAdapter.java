/*
 * Shows a ranked hot-search list with one row per HotSearch entry: a 1-based rank number, colored
 * per position for the first three, and the entry's content cut to 10 with an ellipsis. A tap
 * hands the entry's jumpExtra to UrlChecker, which calls back to open a live room, a web page
 * titled with the hot text, or a user profile. Each tap then posts an action event carrying the
 * entry's wordId.
 */
package com.galmeto.meshow.main.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.HotSearch;

import java.util.ArrayList;
import java.util.List;

public class HotSearchAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty; getCount reports its size and getView reads entries by position.
     */
    private List<HotSearch> hotSearches;

    class HotItem {
        TextView rankText;
        TextView contentText;
    }

    public HotSearchAdapter(Context c) {
        hotSearches = new ArrayList<HotSearch>();
        this.context = c;
    }

    @Override
    public int getCount() {
        return hotSearches.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        HotItem item;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.kk_item_hot_search, viewGroup, false);
            item = new HotItem();
            item.rankText = ((TextView) view.findViewById(R.id.tv_no));
            item.contentText = ((TextView) view.findViewById(R.id.tv_txt));
            view.setTag(item);
        } else {
            item = (HotItem) view.getTag();
        }

        // Positions 0, 1 and 2 each get their own color resource and every later position shares
        // kk_cccccc, so rank colors follow list order.
        switch (i) {
            case 0:
                item.rankText.setTextColor(ResourceUtil.getColorById(R.color.kk_E42A18));
                break;
            case 1:
                item.rankText.setTextColor(ResourceUtil.getColorById(R.color.kk_FE6F3E));
                break;
            case 2:
                item.rankText.setTextColor(ResourceUtil.getColorById(R.color.kk_FCB806));
                break;
            default:
                item.rankText.setTextColor(ResourceUtil.getColorById(R.color.kk_cccccc));
        }
        // Rank is the position plus one, so position 0 shows "1".
        item.rankText.setText(String.valueOf(i + 1));
        final String hotText = hotSearches.get(i).content;
        if (!TextUtils.isEmpty(hotText)) {
            item.contentText.setText(Util.truncateWithEllipsis(hotText, 10));
        } else {
            item.contentText.setText("");
        }
        final HotSearch hotSearch = hotSearches.get(i);
        final String jumpUrl = hotSearch.jumpExtra;
        // The click lambda captures this row's url, text and entry, so it is rebuilt on every bind
        // to stay correct under view recycling.
        view.setOnClickListener(v -> {
            onHotSearchClick(jumpUrl, hotText, hotSearch, v);
        });
        return view;
    }

    public void clear(){
        if (hotSearches != null){
            hotSearches.clear();
        }
    }

    /**
     * UrlChecker decides which callback runs from the jump url; the event post below runs whatever
     * the outcome.
     */
    private void onHotSearchClick(String jumpUrl, String hotText, HotSearch hotSearch, View v) {
        UrlChecker.INSTANCE.handleUrl(jumpUrl, new UrlChecker.UrlCheckerListener() {
            @Override
            public void onUserLive(long userId, int roomSource, int screenType) {
                // The user id is passed as both user and room id, and the entry point is tagged as
                // Search_Hot.
                Util.openRoom(context, userId, userId, roomSource, screenType, EnterFromManager.FromItem.Search_Hot.buildName());
            }

            @Override
            public void onUrl(String url) {
                new WebViewBuilder().setContext(context).setUrl(url).setTitle(hotText).open();
            }

            @Override
            public void onNotLive(long userId) {
                Util.openUserProfile(context, userId, false, false, "", true);
            }
        });

        MeshowUtilActionEvent.postParamList("45", "4507", "" + hotSearch.wordId);
    }
}

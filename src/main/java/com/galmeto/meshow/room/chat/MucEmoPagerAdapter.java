/*
 * PagerAdapter for the chat emoji panel, whose pages are split into segments by emoCountList.
 * Pages in the first segment are 7-column grids of static emojis from emoNames, backed by
 * StaticEmoAdapter and the shared bitmapCache. Pages in later segments are 4-column GifEmoAdapter
 * grids built by createEmoPage, and only faceId 2 receives roomEmoList and obeys allowClick.
 * Clicks from either kind reach emoClickListener.onEmoSelected with a type code: 0 static, 1
 * other, 2 faceId 2. setEmoCountList, setEmoNames, setGridWidth and setPageCount must run before
 * the ViewPager instantiates pages, and releaseResources must be the last call.
 */
package com.galmeto.meshow.room.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class MucEmoPagerAdapter extends PagerAdapter {
    /**
     * Each entry's getCount is a cumulative end page and getPosition the face id of that segment;
     * counts 3, 5, 8 mean pages 0–2, 3–4 and 5–7.
     */
    private ArrayList<EmoScroller.EmoCountInfo> emoCountList = new ArrayList<EmoScroller.EmoCountInfo>();
    private static final String LOG_TAG = "MucEmoPagerAdapter";
    private int pageCount;
    private String[] emoNames;
    private int gridWidth;
    private RoomListener.EmoClickListener emoClickListener;
    private boolean allowClick;

    private Context appContext;

    /**
     * One cache shared by every static page: each StaticEmoAdapter gets this array and stores
     * decoded bitmaps keyed by its cell index.
     */
    private SparseArray<Bitmap> bitmapCache = new SparseArray<>();
    private SparseArray<ProgressBar> progressBars = new SparseArray<>();
    /**
     * Face id of whichever page was instantiated most recently, rewritten on each instantiateItem.
     */
    private int currentFaceId;
    private List<RoomEmoInfo> roomEmoList;

    public MucEmoPagerAdapter(Context context) {
        appContext = context.getApplicationContext();
    }

    static String getTag() {
        return LOG_TAG;
    }

    /**
     * 创建item
     *
     * @param inPageAt 该页在此类表情中的序号
     * @param faceId   表情类型的id
     */
    private View createEmoPage(final int inPageAt, final int faceId) {
        View v = LayoutInflater.from(appContext).inflate(R.layout.emo_gif_grid, null);
        GridView gv = v.findViewById(R.id.gvEmoPager);
        gv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gv.setSelector(new ColorDrawable(0));

        gv.setNumColumns(4);
        int padding = (int) (8 * Global.DENSITY);
        gv.setPadding(padding, padding, padding, padding);
        // Item height is half the width less padding; with gridWidth 1080 and DENSITY 3 that is
        // (1080 - 48) / 2 - 3 = 513 px. Only faceId 2 gets roomEmoList.
        final GifEmoAdapter adapter = new GifEmoAdapter(appContext, inPageAt, (int) ((gridWidth - 16 * Global.DENSITY) / 2 - 1 * Global.DENSITY), faceId == 2 ? roomEmoList : null);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 判断表情有效性
                if ((faceId == 2 && !allowClick)) {
                    return;
                }
                RoomEmoInfo emo = adapter.getEmoAt(position);
                if (MucEmoPagerAdapter.this.emoClickListener != null) {
                    // Type is 2 for faceId 2 and 1 for every other GIF page; a position with no
                    // emo sends an empty string and a null emo.
                    MucEmoPagerAdapter.this.emoClickListener.onEmoSelected(faceId != 2 ? 1 : 2, emo == null ? "" : emo.getAnimUrl(), emo);
                }
            }
        });
        gv.setAdapter(adapter);

        return v;
    }

    void setEmoNames(String[] emoNames) {
        this.emoNames = emoNames;
    }

    public void setAllowClick(boolean allowClick) {
        this.allowClick = allowClick;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        Log.logDoTaskMsgIn(MucEmoPagerAdapter.LOG_TAG, "destroyItem position=" + position);
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        Log.logDoTaskMsgIn(LOG_TAG, "position=" + position + ",emoCountList.size()=" + emoCountList.size());
        // Walks the segment boundaries: with counts 3, 5, 8, position 1 takes the static branch,
        // position 4 matches at i = 1, and position 6 matches after the loop advances to i = 2.
        for (int i = 0; i < emoCountList.size(); i++) {
            // 第一段页面为静态表情，其余按分段边界创建对应类型的表情页
            if (i == 0 && position < emoCountList.get(0).getCount()) {
                currentFaceId = emoCountList.get(i).getPosition();
                GridView gv = new GridView(appContext);
                ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                gv.setBackgroundColor(appContext.getResources().getColor(R.color.emo_page_bg));
                gv.setLayoutParams(lp);
                gv.setSelector(new ColorDrawable(0));
                gv.setNumColumns(7);
                int padding = (int) (8 * Global.DENSITY);
                gv.setPadding(padding, padding, padding, padding);
                // Static item height is a third of the width less padding; with gridWidth 1080 and
                // DENSITY 3 that is (1080 - 48) / 3 - 3 = 341 px.
                final StaticEmoAdapter adapter = new StaticEmoAdapter(appContext, emoNames, position, bitmapCache, (int) ((gridWidth - 16 * Global.DENSITY) / 3 - 1 * Global.DENSITY));
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String emoName = adapter.getItem(position);
                        Log.logDoTaskMsgIn(LOG_TAG, "onItemClick->" + emoName);
                        // The name is passed to recordUse before the listener is told, so usage is
                        // counted even when no listener is set.
                        EmoScroller.UsedEmo.getInstance().recordUse(emoName);
                        if (MucEmoPagerAdapter.this.emoClickListener != null) {
                            MucEmoPagerAdapter.this.emoClickListener.onEmoSelected(0, emoName, null);
                        }
                    }
                });

                gv.setAdapter(adapter);
                ((ViewPager) container).addView(gv);
                return gv;
            } else {
                // Segment 0 has no earlier boundary, so the comparison starts at segment 1 against
                // the end of segment 0; the for-loop increment then continues from i = 2.
                if (i == 0)
                    i++;
                if (position >= emoCountList.get(i - 1).getCount() && position < emoCountList.get(i).getCount()) {
                    currentFaceId = emoCountList.get(i).getPosition();
                    Log.logDoTaskMsgIn(LOG_TAG, "init view faceId=" + currentFaceId);
                    // inPageAt counts from the start of the segment: with counts 3, 5, 8, position
                    // 6 becomes GIF page 1 of segment 2.
                    View view = createEmoPage(position - emoCountList.get(i - 1).getCount(), currentFaceId);
                    ((ViewPager) container).addView(view);
                    return view;
                }
            }
        }
        // Reached when position lies past the last boundary or emoCountList is empty; the returned
        // View is not added to the container.
        Log.logError(LOG_TAG, "error add empty view");
        View emptyView = new View(appContext);
        return emptyView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the ViewPager destroy and re-create every page on notifyDataSetChanged, so new
        // segment data or names show immediately.
        return POSITION_NONE;
    }

    /**
     * 表情区域宽度
     */
    public void setGridWidth(int gridWidth) {
        this.gridWidth = gridWidth;
    }

    /**
     * 各类表情的分页信息
     */
    void setEmoCountList(ArrayList<EmoScroller.EmoCountInfo> emoCountList) {
        this.emoCountList = emoCountList;
    }

    public void setRoomEmoList(List<RoomEmoInfo> roomEmoList) {
        this.roomEmoList = roomEmoList;
    }

    /**
     * Afterwards emoCountList and bitmapCache are null, so instantiateItem must not be called
     * again.
     */
    void releaseResources() {
        emoCountList.clear();
        emoCountList = null;
        bitmapCache.clear();
        bitmapCache = null;
        progressBars.clear();
        progressBars = null;
        emoNames = null;
    }

    /**
     * pageCount is kept separately from emoCountList; positions beyond its last boundary get the
     * fallback view.
     */
    public void setPageCount(int pageCount) {
        Log.logDoTaskMsgIn(LOG_TAG, "set count =" + pageCount);
        this.pageCount = pageCount;
    }

    public void setEmoClickListener(RoomListener.EmoClickListener emoClickListener) {
        this.emoClickListener = emoClickListener;
    }
}
